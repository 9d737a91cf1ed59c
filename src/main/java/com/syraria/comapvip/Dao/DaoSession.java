/*
 * greenDAO session that builds UsersDao and AppsDao from cloned entries of the shared config map
 * and registers them for the Users and Apps entities, each with an identity scope of the given
 * type.
 */
package com.syraria.comapvip.Dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig usersDaoConfig;
    private final DaoConfig appsDaoConfig;

    private final UsersDao usersDao;
    private final AppsDao appsDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from the map's entry and from other
        // sessions built from it.
        usersDaoConfig = daoConfigMap.get(UsersDao.class).clone();
        usersDaoConfig.initIdentityScope(type);

        appsDaoConfig = daoConfigMap.get(AppsDao.class).clone();
        appsDaoConfig.initIdentityScope(type);

        usersDao = new UsersDao(usersDaoConfig, this);
        appsDao = new AppsDao(appsDaoConfig, this);

        registerDao(Users.class, usersDao);
        registerDao(Apps.class, appsDao);
    }
    
    /**
     * Empties both identity scopes, dropping cached entity instances held by this session.
     */
    public void clear() {
        usersDaoConfig.getIdentityScope().clear();
        appsDaoConfig.getIdentityScope().clear();
    }

    public UsersDao getUsersDao() {
        return usersDao;
    }

    public AppsDao getAppsDao() {
        return appsDao;
    }

}
