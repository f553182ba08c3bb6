/*
 * Maps Room objects to rows of the SQLite table "rooms" through the greenDAO AbstractDao base
 * class, which drives the hooks here. createTable and dropTable manage the schema. On save the
 * base class calls bindValues to fill a prepared statement, and on load it calls readKey and one
 * of the readEntity methods to turn a cursor row back into a Room. Every hook depends on one
 * column order, fixed by the ordinal of each Properties entry: ordinal n is cursor column offset+n
 * and statement parameter n+1. After an insert, updateKeyAfterInsert writes the new row id into
 * the entity.
 */
package cc.raltanix.app.greendao.im;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "rooms".
*/
public class RoomDao extends AbstractDao<Room, Long> {

    /**
     * The SQL strings in createTable and dropTable spell the table name out again, so renaming the
     * table means changing them as well.
     */
    public static final String TABLENAME = "rooms";

    /**
     * Properties of entity Room.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal, which must match both the CREATE TABLE order
         * and the cursor offsets used when reading; the fourth argument marks Id as the primary
         * key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property With_otherid = new Property(1, String.class, "with_otherid", false, "WITH_OTHERID");
        public final static Property Convid = new Property(2, String.class, "convid", false, "CONVID");
        public final static Property Updatetime = new Property(3, String.class, "updatetime", false, "UPDATETIME");
        public final static Property Convname = new Property(4, String.class, "convname", false, "CONVNAME");
        public final static Property Convimage = new Property(5, String.class, "convimage", false, "CONVIMAGE");
        /**
         * The flag and counter columns are nullable Integers stored as SQLite INTEGER, so an unset
         * value stays NULL rather than becoming zero.
         */
        public final static Property Is_syncoldmsg = new Property(6, Integer.class, "is_syncoldmsg", false, "IS_SYNCOLDMSG");
        public final static Property Is_disturbmode = new Property(7, Integer.class, "is_disturbmode", false, "IS_DISTURBMODE");
        public final static Property Is_black = new Property(8, Integer.class, "is_black", false, "IS_BLACK");
        public final static Property Is_totop = new Property(9, Integer.class, "is_totop", false, "IS_TOTOP");
        public final static Property Is_follow = new Property(10, Integer.class, "is_follow", false, "IS_FOLLOW");
        public final static Property Convtype = new Property(11, Integer.class, "convtype", false, "CONVTYPE");
        public final static Property Unread_count = new Property(12, Integer.class, "unread_count", false, "UNREAD_COUNT");
    }


    public RoomDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is applied to the index too, so passing true lets the whole call run
        // again on an existing database.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // WITH_OTHERID and CONVID are both NOT NULL UNIQUE, so a plain insert of a second room
        // that reuses either value fails with a constraint error, and a room lacking either value
        // cannot be stored.
        db.execSQL("CREATE TABLE " + constraint + "\"rooms\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"WITH_OTHERID\" TEXT NOT NULL UNIQUE ," + // 1: with_otherid
                "\"CONVID\" TEXT NOT NULL UNIQUE ," + // 2: convid
                "\"UPDATETIME\" TEXT NOT NULL ," + // 3: updatetime
                "\"CONVNAME\" TEXT," + // 4: convname
                "\"CONVIMAGE\" TEXT," + // 5: convimage
                "\"IS_SYNCOLDMSG\" INTEGER," + // 6: is_syncoldmsg
                "\"IS_DISTURBMODE\" INTEGER," + // 7: is_disturbmode
                "\"IS_BLACK\" INTEGER," + // 8: is_black
                "\"IS_TOTOP\" INTEGER," + // 9: is_totop
                "\"IS_FOLLOW\" INTEGER," + // 10: is_follow
                "\"CONVTYPE\" INTEGER," + // 11: convtype
                "\"UNREAD_COUNT\" INTEGER);"); // 12: unread_count
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_rooms_ID ON rooms" +
                " (\"ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"rooms\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Room entity) {
        // The statement is reused across entities and null fields below skip their bind call;
        // clearing first makes those skipped parameters NULL instead of keeping the previous
        // entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so AUTOINCREMENT assigns the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // These three columns are bound without a null check, in line with their NOT NULL schema;
        // bindString rejects null, so all three must be set before saving.
        stmt.bindString(2, entity.getWithOtherId());
        stmt.bindString(3, entity.getConvId());
        stmt.bindString(4, entity.getUpdateTime());
 
        String convName = entity.getConvName();
        if (convName != null) {
            stmt.bindString(5, convName);
        }
 
        String convImage = entity.getConvImage();
        if (convImage != null) {
            stmt.bindString(6, convImage);
        }
 
        Integer isSyncOldMsg = entity.getIsSyncOldMsg();
        if (isSyncOldMsg != null) {
            stmt.bindLong(7, isSyncOldMsg);
        }
 
        Integer isDisturbMode = entity.getIsDisturbMode();
        if (isDisturbMode != null) {
            stmt.bindLong(8, isDisturbMode);
        }
 
        Integer isBlack = entity.getIsBlack();
        if (isBlack != null) {
            stmt.bindLong(9, isBlack);
        }
 
        Integer isToTop = entity.getIsToTop();
        if (isToTop != null) {
            stmt.bindLong(10, isToTop);
        }
 
        Integer isFollow = entity.getIsFollow();
        if (isFollow != null) {
            stmt.bindLong(11, isFollow);
        }
 
        Integer convType = entity.getConvType();
        if (convType != null) {
            stmt.bindLong(12, convType);
        }
 
        Integer unreadCount = entity.getUnreadCount();
        if (unreadCount != null) {
            // Parameter 13 is column ordinal 12 plus one: statement parameters count from 1,
            // cursor offsets from 0.
            stmt.bindLong(13, unreadCount);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first Room column, found at offset because the Room columns need not
        // start at cursor index 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Room readEntity(Cursor cursor, int offset) {
        // The three NOT NULL text columns are read without an isNull check; every nullable column
        // maps SQL NULL to Java null, because getInt alone would return 0 and a missing flag would
        // read back as 0.
        Room entity = new Room( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // with_otherid
            cursor.getString(offset + 2), // convid
            cursor.getString(offset + 3), // updatetime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // convname
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // convimage
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // is_syncoldmsg
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // is_disturbmode
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // is_black
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // is_totop
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // is_follow
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // convtype
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12) // unread_count
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Room entity, int offset) {
        // Uses the same column mapping as the method above but overwrites an existing Room in
        // place, setting nullable fields back to null when their column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWithOtherId(cursor.getString(offset + 1));
        entity.setConvId(cursor.getString(offset + 2));
        entity.setUpdateTime(cursor.getString(offset + 3));
        entity.setConvName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setConvImage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsSyncOldMsg(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setIsDisturbMode(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setIsBlack(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setIsToTop(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setIsFollow(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setConvType(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setUnreadCount(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Room entity, long rowId) {
        // rowId is the key SQLite assigned on insert; storing it in the entity lets later update
        // or delete calls find the same row through getKey.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Room entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Room has setters for every field, the id included, so it reports itself to the base
        // class as updateable.
        return true;
    }
    
}
