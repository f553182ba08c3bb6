/*
 * Opens one writable SQLite database holding two tables, emoticon sets and emoticons, and builds
 * its schema on first use. The nested open helper routes creation through the upgrade path, so a
 * new file is built by applying each version step from 0 up to the current version in order.
 * Subclasses use the protected database field, which the constructor fills before returning.
 */
package cc.raltanix.app.view.keyboard.manage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cc.raltanix.app.view.keyboard.manage.db.TableColumns.EmoticonColumns;
import cc.raltanix.app.view.keyboard.manage.db.TableColumns.EmoticonSetColumns;

public class DBHelper {

    protected DBOpenHelper openHelper;
    protected SQLiteDatabase database;

    /**
     * Opening is eager, so building this object does the disk work and any schema creation on the
     * calling thread.
     */
    public DBHelper(Context context){
        openHelper = new DBOpenHelper(context);
        openDatabase();
    }

    /**
     * The null check keeps a repeated call from replacing a handle that is already open.
     */
    private void openDatabase() {
        if (database == null) {
            database = openHelper.getWritableDatabase();
        }
    }

    private static class DBOpenHelper extends SQLiteOpenHelper {

        /**
         * 数据库文件名
         */
        private static final String DB_NAME = "emoticonmanage.db";
        /**
         * 数据库当前版本
         */
        private static final int CURRENT_VERSION = 1;

        public DBOpenHelper(Context context) {
            super(context, DB_NAME, null, CURRENT_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A fresh file is treated as version 0 so it reuses the step chain; with version 1
            // this runs only upgradeTo(db, 1), which creates both tables.
            onUpgrade(db, 0, CURRENT_VERSION);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            for (int i = oldVersion + 1; i <= newVersion; i++) {
                upgradeTo(db, i);
            }
        }

        /**
         * Each schema version needs its own case; raising CURRENT_VERSION without adding one makes
         * opening fail with IllegalStateException.
         */
        private void upgradeTo(SQLiteDatabase db, int version) {
            switch (version) {
                case 1:
                    createTables(db);
                    break;
                default:
                    throw new IllegalStateException("Don't know how to upgrade to "
                            + version);
            }
        }

        private static void createTables(SQLiteDatabase db) {
            // The set md5 is NOT NULL and UNIQUE, so a second set with the same md5 is rejected.
            db.execSQL("CREATE TABLE " + EmoticonSetColumns.TABLE + " ( " + EmoticonSetColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + EmoticonSetColumns.NAME + " TEXT, " + EmoticonSetColumns.MD5
                    + " TEXT NOT NULL UNIQUE, " + EmoticonSetColumns.LINE + " INTEGER, " + EmoticonSetColumns.ROW + " INTEGER, " + EmoticonSetColumns.ICON + " TEXT, " + EmoticonSetColumns.TYPE + " TEXT, " + EmoticonSetColumns.DOWNLOADURL + " TEXT, " + EmoticonSetColumns.DOWNLOADPROGRESS + " INTEGER);");
            // Emoticons point at their set only through the setmd5 text, which must be non-null
            // but may repeat, one row per emoticon; no foreign key ties it to the set table.
            db.execSQL("CREATE TABLE " + EmoticonColumns.TABLE + " ( " + EmoticonColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + EmoticonColumns.SETNAME + " TEXT, " + EmoticonColumns.SETMD5
                    + " TEXT NOT NULL, " + EmoticonColumns.NAME + " TEXT, " + EmoticonColumns.MD5 + " TEXT, " + EmoticonColumns.CONTENT + " TEXT, " + EmoticonColumns.TYPE + " TEXT, " + EmoticonColumns.IMAGE + " TEXT, "
                    + EmoticonColumns.IMAGE_MD5 + " TEXT, " + EmoticonColumns.IMAGE_COVER + " TEXT, " + EmoticonColumns.IMAGE_COVER_MD5
                    + " TEXT);");
        }
    }
}
