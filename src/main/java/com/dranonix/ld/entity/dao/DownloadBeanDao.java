/*
 * Maps DownloadBean objects to the DOWNLOAD_BEAN table with greenDAO: a text ID primary key plus
 * user ID, course ID and gson text columns, all NOT NULL. createTable and dropTable manage the
 * schema. The two bindValues methods write an entity into statement parameters 1 to 4, and the
 * readEntity methods read the columns back from a cursor in the same order, starting at an offset.
 * The key type is the String ID, so keys come from the entity and not from SQLite row ids.
 */
package com.dranonix.ld.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class DownloadBeanDao extends AbstractDao<DownloadBean, String> {

    public static final String TABLENAME = "DOWNLOAD_BEAN";

    /**
     * Properties of entity DownloadBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position; it matches both the CREATE TABLE order and
         * the cursor offsets used in readEntity, so reordering one means reordering all.
         */
        public final static Property ID = new Property(0, String.class, "ID", true, "ID");
        public final static Property UserID = new Property(1, String.class, "userID", false, "USER_ID");
        public final static Property CourseID = new Property(2, String.class, "courseID", false, "COURSE_ID");
        public final static Property Gson = new Property(3, String.class, "gson", false, "GSON");
    }


    public DownloadBeanDao(DaoConfig config) {
        super(config);
    }
    
    public DownloadBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_BEAN\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: ID
                "\"USER_ID\" TEXT NOT NULL ," + // 1: userID
                "\"COURSE_ID\" TEXT NOT NULL ," + // 2: courseID
                "\"GSON\" TEXT NOT NULL );"); // 3: gson
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadBean entity) {
        // Cleared first because greenDAO reuses statements; without it a null ID would leave the
        // previous entity's ID bound at parameter 1.
        stmt.clearBindings();
 
        String ID = entity.getID();
        if (ID != null) {
            stmt.bindString(1, ID);
        }
        stmt.bindString(2, entity.getUserID());
        stmt.bindString(3, entity.getCourseID());
        stmt.bindString(4, entity.getGson());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadBean entity) {
        stmt.clearBindings();
 
        String ID = entity.getID();
        if (ID != null) {
            stmt.bindString(1, ID);
        }
        stmt.bindString(2, entity.getUserID());
        stmt.bindString(3, entity.getCourseID());
        stmt.bindString(4, entity.getGson());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The offset lets the same row layout be read when the entity's columns start later in the
        // cursor; the key is always the first of the four.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public DownloadBean readEntity(Cursor cursor, int offset) {
        DownloadBean entity = new DownloadBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // ID
            cursor.getString(offset + 1), // userID
            cursor.getString(offset + 2), // courseID
            cursor.getString(offset + 3) // gson
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DownloadBean entity, int offset) {
        entity.setID(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserID(cursor.getString(offset + 1));
        entity.setCourseID(cursor.getString(offset + 2));
        entity.setGson(cursor.getString(offset + 3));
     }
    
    @Override
    protected final String updateKeyAfterInsert(DownloadBean entity, long rowId) {
        // The ID is a text primary key, so the SQLite rowId is ignored and the key already set on
        // the entity is kept.
        return entity.getID();
    }
    
    @Override
    public String getKey(DownloadBean entity) {
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(DownloadBean entity) {
        return entity.getID() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
