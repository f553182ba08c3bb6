/*
 * Stores and reads emoticon sets and their emoticons through the database opened by the parent
 * class. A set is saved by inserting its own row and then its emoticons in one transaction.
 * Reading returns the sets whose download progress is 100, each with its emoticons attached by a
 * second query on the set md5. markDownloaded sets that progress, which is what makes a set appear
 * in queryDownloadedSets.
 */
package cc.raltanix.app.view.keyboard.manage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;

import cc.raltanix.app.view.keyboard.manage.db.TableColumns.EmoticonColumns;
import cc.raltanix.app.view.keyboard.manage.db.TableColumns.EmoticonSetColumns;
import cc.raltanix.app.view.keyboard.manage.db.data.EmoticonBean;
import cc.raltanix.app.view.keyboard.manage.db.data.EmoticonSetBean;

import java.util.ArrayList;

public class DBManage extends DBHelper implements EmoticonColumns {

    public DBManage(Context context) {
        super(context);
    }

    /**
     * All inserts share one transaction and null entries are skipped; the result is the row id of
     * the last insert, or -1 when the list is empty or holds only nulls. A thrown exception ends
     * the transaction without marking it successful, so endTransaction rolls back every row of
     * this call.
     */
    public long insertEmoticons(ArrayList<ContentValues> values) {
        long index = -1;
        database.beginTransaction();
        try {
            for (ContentValues v : values) {
                if (v != null) {
                    index = database.insert(EmoticonColumns.TABLE, null, v);
                }
            }
            database.setTransactionSuccessful();
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        return index;
    }

    /**
     * The set row goes in first and outside the emoticons' transaction; when the set has an
     * emoticon list, the returned value is what insertEmoticons returns rather than the set's row
     * id.
     */
    public long insertEmoticonSet(EmoticonSetBean bean) {
        long index = -1;
        if (bean != null) {
            if (database != null) {
                ContentValues values = bean.toContentValues();
                if (values != null) {
                    try {
                        index = database.insert(EmoticonSetColumns.TABLE, null, values);
                    } catch (SQLiteConstraintException e) {
                        e.printStackTrace();
                        return index;
                    }
                    // -1 means the set row was not written, so no emoticons are stored for it.
                    if (index == -1) return index;
                    ArrayList<EmoticonBean> emoticonBeans = bean.getEmoticonBeanList();
                    if (emoticonBeans != null) {
                        ArrayList<ContentValues> list = new ArrayList<ContentValues>();
                        for (int i = 0; i < emoticonBeans.size(); i++) {
                            if (emoticonBeans.get(i) != null) list.add(emoticonBeans.get(i).toContentValues());
                        }
                        index = insertEmoticons(list);
                    }
                }
            }
        }
        return index;
    }

    /**
     * Returns null only without a database or cursor, otherwise a list that may be empty; each set
     * found costs one more query for its emoticons.
     */
    public ArrayList<EmoticonSetBean> queryDownloadedSets() {
        ArrayList<EmoticonSetBean> list = null;
        if (database != null) {
            // Progress is passed as the text "100"; SQLite converts it for the INTEGER column, so
            // only rows at exactly 100 match.
            Cursor c = database
                    .query(EmoticonSetColumns.TABLE, EmoticonSetColumns.columns, EmoticonSetColumns.DOWNLOADPROGRESS + "=? ", new String[]{
                            String.valueOf(100)}, null, null, null, null);
            if (c != null) {
                list = new ArrayList<EmoticonSetBean>();
                while (c.moveToNext()) {
                    EmoticonSetBean bean = new EmoticonSetBean(c);
                    bean.setEmoticonBeanList(queryEmoticons(bean.getMd5()));
                    list.add(bean);
                }
                c.close();
            }
        }
        return list;
    }

    public ArrayList<EmoticonBean> queryEmoticons(String setMd5) {
        ArrayList<EmoticonBean> list = null;
        if (database != null) {
            Cursor c = database.query(EmoticonColumns.TABLE, EmoticonColumns.columns, EmoticonColumns.SETMD5 + "=? ",
                    new String[]{String.valueOf(setMd5)}, null, null, null, null);
            if (c != null) {
                list = new ArrayList<EmoticonBean>();
                while (c.moveToNext()) {
                    EmoticonBean bean = new EmoticonBean(c);
                    list.add(bean);
                }
                c.close();
            }
        }
        return list;
    }


    /**
     * Each row with this md5 is read, given progress 100 and written back in full under the same
     * md5; md5 being unique, at most one row changes. It returns true whenever the database
     * exists, even if nothing matched.
     */
    public boolean markDownloaded(String md5) {
        if (database == null) return false;
        Cursor c = database.query(EmoticonSetColumns.TABLE, EmoticonSetColumns.columns, EmoticonSetColumns.MD5 + "=? ",
                new String[]{String.valueOf(md5)}, null, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                EmoticonSetBean bean = new EmoticonSetBean(c);
                bean.setDownloadProgress(100);
                database.update(EmoticonSetColumns.TABLE, bean.toContentValues(), EmoticonSetColumns.MD5 + "=? ", new String[]{String.valueOf(md5)});
            }
            c.close();
        }
        return true;
    }

}
