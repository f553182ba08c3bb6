/*
 * Holds one emoticon set's metadata plus its emoticon list, and converts it between three forms: a
 * row of the set table read through a Cursor, the greenDAO EmoticonSet entity, and ContentValues
 * for writing a row. Both converting constructors leave every field at its default when given
 * null. The emoticon list takes part in none of these conversions, so it has to be set separately
 * after building the bean.
 */
package cc.raltanix.app.view.keyboard.manage.db.data;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;
import java.util.ArrayList;

import cc.raltanix.app.greendao.im.EmoticonSet;
import cc.raltanix.app.view.keyboard.manage.db.TableColumns;

/**
 * 一套表情：名字、md5、每页的行数和列数、图标、类型（是否会员）、下载地址和进度，以及其中的表情
 */
public class EmoticonSetBean implements TableColumns.EmoticonSetColumns, Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String md5;
    private int line;
    private int row;
    private String icon;
    private String type;
    private String downloadUrl;
    private int downloadProgress;
    /**
     * 表情：表情库（greenDAO）读出的是 Emoticon，旧的键盘数据库读出的是 EmoticonBean
     */
    private ArrayList<?> emoticonBeanList;

    public EmoticonSetBean() {
    }

    /**
     * 从表情套的表中读一行，游标需已在这一行上
     */
    public EmoticonSetBean(Cursor cursor) {
        if (cursor != null) {
            // Each column is looked up by name, so the query's column order does not matter, but
            // all eight columns must be in the projection or the lookup yields -1 and the read
            // fails.
            name = cursor.getString(cursor.getColumnIndex(NAME));
            md5 = cursor.getString(cursor.getColumnIndex(MD5));
            line = cursor.getInt(cursor.getColumnIndex(LINE));
            row = cursor.getInt(cursor.getColumnIndex(ROW));
            icon = cursor.getString(cursor.getColumnIndex(ICON));
            type = cursor.getString(cursor.getColumnIndex(TYPE));
            downloadUrl = cursor.getString(cursor.getColumnIndex(DOWNLOADURL));
            downloadProgress = cursor.getInt(cursor.getColumnIndex(DOWNLOADPROGRESS));
        }
    }

    public EmoticonSetBean(EmoticonSet emoticonSet) {
        if (emoticonSet != null) {
            name = emoticonSet.getName();
            md5 = emoticonSet.getMd5();
            line = emoticonSet.getLine();
            row = emoticonSet.getRow();
            icon = emoticonSet.getIcon();
            type = emoticonSet.getType();
            downloadUrl = emoticonSet.getDownloadurl();
            // A null progress in the entity becomes 0, because the field here is a primitive int.
            downloadProgress = emoticonSet.getDownloadprogress() == null ? 0 : emoticonSet.getDownloadprogress();
        }
    }

    /**
     * All eight columns are written, null strings included, so an insert or update through these
     * values also overwrites columns with null.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(NAME, name);
        cv.put(MD5, md5);
        cv.put(LINE, line);
        cv.put(ROW, row);
        cv.put(ICON, icon);
        cv.put(TYPE, type);
        cv.put(DOWNLOADURL, downloadUrl);
        cv.put(DOWNLOADPROGRESS, downloadProgress);
        return cv;
    }

    public EmoticonSet toEmocticonSet() {
        // The leading null and the order of the arguments must match the EmoticonSet constructor;
        // the emoticon list is not carried into the entity.
        return new EmoticonSet(null, name, md5, line, row, icon, type, downloadUrl, downloadProgress);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setLine(int line) {
        this.line = line;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    /**
     * The cast is unchecked, so the caller chooses T; a wrong T fails only later, with a
     * ClassCastException where an element is read.
     */
    @SuppressWarnings("unchecked")
    public <T> ArrayList<T> getEmoticonBeanList() {
        return (ArrayList<T>) emoticonBeanList;
    }

    public void setEmoticonBeanList(ArrayList<?> emoticonBeanList) {
        this.emoticonBeanList = emoticonBeanList;
    }
}
