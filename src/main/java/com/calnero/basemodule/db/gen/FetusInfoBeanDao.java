/*
 * DAO for table "FETUS_INFO_BEAN", written in the style of greenDAO 3.3.0's generator output for
 * FetusInfoBean.
 */
package com.calnero.basemodule.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calnero.basemodule.db.entity.FetusInfoBean;
import com.calnero.basemodule.db.entity.FetusInfoBean.PicsConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.List;

public class FetusInfoBeanDao extends AbstractDao<FetusInfoBean, Long> {

    public static final String TABLENAME = "FETUS_INFO_BEAN";

    /**
     * Properties of entity FetusInfoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 follow the column order of createTable and the cursor offsets that
         * readEntity reads; Id is the primary key, stored as _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ExamId = new Property(1, String.class, "examId", false, "EXAM_ID");
        public final static Property ProductId = new Property(2, int.class, "productId", false, "PRODUCT_ID");
        /**
         * Declared as String because the column holds the text made by PicsConverter, not the
         * list.
         */
        public final static Property Pics = new Property(3, String.class, "pics", false, "PICS");
    }

    /**
     * Turns the URL list into newline-joined text and back, e.g. ["a","b"] becomes "a\nb".
     */
    private final PicsConverter picsConverter = new PicsConverter();

    public FetusInfoBeanDao(DaoConfig config) {
        super(config);
    }

    public FetusInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true, as UpgradeHelper passes through createAllTables, an existing table and its
        // rows stay as they are.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // PRODUCT_ID is NOT NULL because productId is a primitive int; the other columns accept
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"FETUS_INFO_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EXAM_ID\" TEXT," + // 1: examId
                "\"PRODUCT_ID\" INTEGER NOT NULL ," + // 2: productId
                "\"PICS\" TEXT);"); // 3: pics
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FETUS_INFO_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FetusInfoBean entity) {
        // Clearing first makes a null field leave its parameter NULL instead of keeping the value
        // bound for the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Parameter indexes start at 1, i.e. ordinal plus one; with no id bound, SQLite
            // assigns the next AUTOINCREMENT key.
            stmt.bindLong(1, id);
        }

        String examId = entity.getExamId();
        if (examId != null) {
            stmt.bindString(2, examId);
        }
        // productId is always bound, so an unset value is stored as 0.
        stmt.bindLong(3, entity.getProductId());

        List<String> pics = entity.getPics();
        if (pics != null) {
            // An empty list binds "", which PicsConverter reads back as an empty list, not null.
            stmt.bindString(4, picsConverter.convertToDatabaseValue(pics));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FetusInfoBean entity) {
        // Same binding as above, for the platform SQLiteStatement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String examId = entity.getExamId();
        if (examId != null) {
            stmt.bindString(2, examId);
        }
        stmt.bindLong(3, entity.getProductId());

        List<String> pics = entity.getPics();
        if (pics != null) {
            stmt.bindString(4, picsConverter.convertToDatabaseValue(pics));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the position of this entity's first column in the cursor; the key is at offset
        // + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FetusInfoBean readEntity(Cursor cursor, int offset) {
        // productId is read without a null check, since its column is NOT NULL; a NULL PICS column
        // gives a null list.
        FetusInfoBean entity = new FetusInfoBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // examId
                cursor.getInt(offset + 2), // productId
                cursor.isNull(offset + 3) ? null : picsConverter.convertToEntityProperty(cursor.getString(offset + 3)) // pics
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FetusInfoBean entity, int offset) {
        // Overwrites every field of the given entity from the row at offset, in ordinal order.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setExamId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProductId(cursor.getInt(offset + 2));
        entity.setPics(cursor.isNull(offset + 3) ? null : picsConverter.convertToEntityProperty(cursor.getString(offset + 3)));
    }

    @Override
    protected final Long updateKeyAfterInsert(FetusInfoBean entity, long rowId) {
        // The new row id is written back, so the entity now has a key and hasKey returns true for
        // it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FetusInfoBean entity) {
        // A null entity yields a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FetusInfoBean entity) {
        // False for an entity that was never inserted or given an id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets update calls write changed fields of stored entities.
        return true;
    }
}
