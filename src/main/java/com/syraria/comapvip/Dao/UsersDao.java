/*
 * Maps Users to the USERS table: _id is the Long primary key, followed by PK as INTEGER and
 * USERNAME and PROFILE_PIC_URL as TEXT. Reads assign the entity's package-visible fields directly,
 * because Users has no setters for pk, username or picture url. The Properties indexes, bind
 * positions and cursor offsets must line up.
 */
package com.syraria.comapvip.Dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class UsersDao extends AbstractDao<Users, Long> {

    public static final String TABLENAME = "USERS";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Pk = new Property(1, Long.class, "pk", false, "PK");
        public final static Property Username = new Property(2, String.class, "username", false, "USERNAME");
        public final static Property ProfilePicUrl = new Property(3, String.class, "profilePicUrl", false, "PROFILE_PIC_URL");
    }

    public UsersDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"USERS\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"PK\" INTEGER," +
                "\"USERNAME\" TEXT," +
                "\"PROFILE_PIC_URL\" TEXT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USERS\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Users entity) {
        // Clearing first keeps values from an earlier entity off this statement. Null fields are
        // left unbound and stored as NULL.
        stmt.clearBindings();
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        if (entity.getPk() != null) stmt.bindLong(2, entity.getPk());
        if (entity.getUsername() != null) stmt.bindString(3, entity.getUsername());
        if (entity.getProfilePicUrl() != null) stmt.bindString(4, entity.getProfilePicUrl());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public Users readEntity(Cursor cursor, int offset) {
        Users entity = new Users();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Users entity, int offset) {
        // Columns are read from offset onward: _id at offset, PK at offset+1, USERNAME at offset+2
        // and PROFILE_PIC_URL at offset+3. A NULL column gives a null field.
        entity.id = cursor.isNull(offset) ? null : cursor.getLong(offset);
        entity.pk = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
        entity.username = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.profilePicUrl = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
    }

    @Override
    protected Long updateKeyAfterInsert(Users entity, long rowId) {
        // Writing the rowid back is what gives a newly inserted Users, built with a null id, its
        // key. AddAccount reads that key right after insert to store current_userId.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Users entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows a stored Users row to be updated by its key.
        return true;
    }
}
