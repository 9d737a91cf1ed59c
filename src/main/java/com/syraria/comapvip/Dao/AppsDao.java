/*
 * Maps Apps entities to the APPS SQLite table for greenDAO. Column 0 is the Long primary key _id,
 * and columns 1 to 4 hold the PACK, INSTALLED, SINGLE and COST text fields. The Properties
 * indexes, the bind positions (index plus one) and the cursor offsets must stay in the same order,
 * because rows are written and read by position.
 */
package com.syraria.comapvip.Dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class AppsDao extends AbstractDao<Apps, Long> {

    public static final String TABLENAME = "APPS";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Pack = new Property(1, String.class, "Pack", false, "PACK");
        public final static Property Installed = new Property(2, String.class, "Installed", false, "INSTALLED");
        public final static Property Single = new Property(3, String.class, "Single", false, "SINGLE");
        public final static Property Cost = new Property(4, String.class, "Cost", false, "COST");
    }

    public AppsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists the create can run on a database that may already have the table, without
     * failing.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"APPS\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"PACK\" TEXT," +
                "\"INSTALLED\" TEXT," +
                "\"SINGLE\" TEXT," +
                "\"COST\" TEXT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APPS\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Apps entity) {
        // Clearing first keeps values from a previous entity off this statement. A null field is
        // then left unbound and stored as SQL NULL.
        stmt.clearBindings();
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        if (entity.getPack() != null) stmt.bindString(2, entity.getPack());
        if (entity.getInstalled() != null) stmt.bindString(3, entity.getInstalled());
        if (entity.getSingle() != null) stmt.bindString(4, entity.getSingle());
        if (entity.getCost() != null) stmt.bindString(5, entity.getCost());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor. The key sits at offset and
        // the four fields at offset+1 to offset+4.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public Apps readEntity(Cursor cursor, int offset) {
        Apps entity = new Apps();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Apps entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setPack(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setInstalled(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSingle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCost(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(Apps entity, long rowId) {
        // After an insert, the SQLite rowid becomes the entity's id. This works because an INTEGER
        // PRIMARY KEY column such as _id is the rowid.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Apps entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO update stored rows by their key.
        return true;
    }
}
