// Replaces DBHelper of the emoticons keyboard 1.x (com.keyboard.db): stores emoticon sets and
// their emoticons in a SQLite database and reads them back.
package com.keyboard.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.keyboard.bean.EmoticonBean;
import com.keyboard.bean.EmoticonSetBean;

import java.util.ArrayList;

public class DBHelper {
    private static final String DATABASE_NAME = "emoticons.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_SET = "emoticonset";
    private static final String TABLE_EMOTICON = "emoticons";

    private final OpenHelper openHelper;

    public DBHelper(Context context) {
        openHelper = new OpenHelper(context);
    }

    /** Stores the set and its emoticons; returns the set's row id, or -1. */
    public synchronized long insertEmoticonSet(EmoticonSetBean bean) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("name", bean.getName());
            values.put("line", bean.getLine());
            values.put("row", bean.getRow());
            values.put("iconuri", bean.getIconUri());
            values.put("isshowdelbtn", bean.isShowDelBtn() ? 1 : 0);
            values.put("itempadding", bean.getItemPadding());
            values.put("horizontalspacing", bean.getHorizontalSpacing());
            values.put("verticalspacing", bean.getVerticalSpacing());
            long id = db.insert(TABLE_SET, null, values);
            if (id != -1 && bean.getEmoticonList() != null) {
                for (EmoticonBean emoticon : bean.getEmoticonList()) {
                    ContentValues row = new ContentValues();
                    row.put("eventtype", emoticon.getEventType());
                    row.put("iconuri", emoticon.getIconUri());
                    row.put("content", emoticon.getContent());
                    row.put("setname", bean.getName());
                    db.insert(TABLE_EMOTICON, null, row);
                }
            }
            db.setTransactionSuccessful();
            return id;
        } finally {
            db.endTransaction();
        }
    }

    /** All stored sets in the order they were stored, each with its emoticons. */
    public synchronized ArrayList<EmoticonSetBean> queryAllEmoticonSet() {
        SQLiteDatabase db = openHelper.getReadableDatabase();
        ArrayList<EmoticonSetBean> sets = new ArrayList<EmoticonSetBean>();
        Cursor cursor = db.query(TABLE_SET, null, null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                EmoticonSetBean bean = new EmoticonSetBean(
                        cursor.getString(cursor.getColumnIndexOrThrow("name")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("line")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("row")));
                bean.setIconUri(cursor.getString(cursor.getColumnIndexOrThrow("iconuri")));
                bean.setShowDelBtn(cursor.getInt(cursor.getColumnIndexOrThrow("isshowdelbtn")) == 1);
                bean.setItemPadding(cursor.getInt(cursor.getColumnIndexOrThrow("itempadding")));
                bean.setHorizontalSpacing(cursor.getInt(cursor.getColumnIndexOrThrow("horizontalspacing")));
                bean.setVerticalSpacing(cursor.getInt(cursor.getColumnIndexOrThrow("verticalspacing")));
                bean.setEmoticonList(queryEmoticons(db, bean.getName()));
                sets.add(bean);
            }
        } finally {
            cursor.close();
        }
        return sets;
    }

    private ArrayList<EmoticonBean> queryEmoticons(SQLiteDatabase db, String setName) {
        ArrayList<EmoticonBean> emoticons = new ArrayList<EmoticonBean>();
        Cursor cursor = db.query(TABLE_EMOTICON, null, "setname = ?", new String[]{setName}, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                emoticons.add(new EmoticonBean(
                        cursor.getLong(cursor.getColumnIndexOrThrow("eventtype")),
                        cursor.getString(cursor.getColumnIndexOrThrow("iconuri")),
                        cursor.getString(cursor.getColumnIndexOrThrow("content"))));
            }
        } finally {
            cursor.close();
        }
        return emoticons;
    }

    public void cleanup() {
        openHelper.close();
    }

    private static class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_SET + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                    + " line INTEGER, row INTEGER, iconuri TEXT, isshowdelbtn INTEGER, itempadding INTEGER,"
                    + " horizontalspacing INTEGER, verticalspacing INTEGER)");
            db.execSQL("CREATE TABLE " + TABLE_EMOTICON + " (id INTEGER PRIMARY KEY AUTOINCREMENT, eventtype INTEGER,"
                    + " iconuri TEXT, content TEXT, setname TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
