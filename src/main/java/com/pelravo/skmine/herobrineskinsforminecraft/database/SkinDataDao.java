/*
 * Maps SkinData objects to the SKIN_DATA table for greenDAO. Properties fixes the column order.
 * The same order runs through createTable, the bind index (ordinal + 1) in both bindValues
 * overloads and the cursor offsets (offset + ordinal) in readEntity, so adding or moving a column
 * means changing all of them together. The key is the nullable _id column: an insert binds it as
 * NULL when the entity has no id and takes the generated row id back through updateKeyAfterInsert.
 */
package com.pelravo.skmine.herobrineskinsforminecraft.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "SKIN_DATA". */
public class SkinDataDao extends AbstractDao<SkinData, Long> {

    public static final String TABLENAME = "SKIN_DATA";

    public static class Properties {
        /**
         * Ordinal 0 is the key; true marks it as the primary key, stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property FileName = new Property(2, String.class, "fileName", false, "FILE_NAME");
        public final static Property Category = new Property(3, String.class, "category", false, "CATEGORY");
        public final static Property CountLike = new Property(4, int.class, "countLike", false, "COUNT_LIKE");
        public final static Property CountDownload = new Property(5, int.class, "countDownload", false, "COUNT_DOWNLOAD");
        /**
         * Booleans are stored as INTEGER 1 or 0.
         */
        public final static Property IsLike = new Property(6, boolean.class, "isLike", false, "IS_LIKE");
        public final static Property IsDownload = new Property(7, boolean.class, "isDownload", false, "IS_DOWNLOAD");
    }

    public SkinDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists an existing table is left as it is; without it, creating over an
        // existing table fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SKIN_DATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"NAME\" TEXT," +
                "\"FILE_NAME\" TEXT," +
                "\"CATEGORY\" TEXT," +
                "\"COUNT_LIKE\" INTEGER NOT NULL ," +
                "\"COUNT_DOWNLOAD\" INTEGER NOT NULL ," +
                "\"IS_LIKE\" INTEGER NOT NULL ," +
                "\"IS_DOWNLOAD\" INTEGER NOT NULL );");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SkinData entity) {
        // Statements are reused, so clearing comes first: a null field is left unbound and must
        // read as NULL, not as the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id stays NULL, and the INTEGER PRIMARY KEY column then gets a new row id from
            // SQLite.
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(4, category);
        }
        stmt.bindLong(5, entity.getCountLike());
        stmt.bindLong(6, entity.getCountDownload());
        // true binds 1, false binds 0.
        stmt.bindLong(7, entity.getIsLike() ? 1L : 0L);
        stmt.bindLong(8, entity.getIsDownload() ? 1L : 0L);
    }

    /**
     * Same binding as the overload above, for the platform SQLiteStatement; the two must stay
     * identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SkinData entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(4, category);
        }
        stmt.bindLong(5, entity.getCountLike());
        stmt.bindLong(6, entity.getCountDownload());
        stmt.bindLong(7, entity.getIsLike() ? 1L : 0L);
        stmt.bindLong(8, entity.getIsDownload() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the position of _id among the cursor's columns.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public SkinData readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal. Nullable columns check isNull first, so
        // an SQL NULL becomes a Java null rather than 0 or an empty string.
        return new SkinData(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.getInt(offset + 4),
                cursor.getInt(offset + 5),
                cursor.getShort(offset + 6) != 0,
                cursor.getShort(offset + 7) != 0);
    }

    @Override
    public void readEntity(Cursor cursor, SkinData entity, int offset) {
        // Fills an existing object instead of creating one, using the same column mapping as the
        // constructor form.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCategory(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCountLike(cursor.getInt(offset + 4));
        entity.setCountDownload(cursor.getInt(offset + 5));
        entity.setIsLike(cursor.getShort(offset + 6) != 0);
        entity.setIsDownload(cursor.getShort(offset + 7) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(SkinData entity, long rowId) {
        // rowId is the id SQLite assigned; writing it back gives the entity its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SkinData entity) {
        // A null entity gives a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SkinData entity) {
        // Expects a non-null entity; false means it has not been stored yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO write fields back into existing entities, as updateKeyAfterInsert and
        // the refilling readEntity do.
        return true;
    }
}
