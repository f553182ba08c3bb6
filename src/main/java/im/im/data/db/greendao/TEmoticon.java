/*
 * Writes and reads single emoticons in the per-user database, grouped by the md5 of the set they
 * belong to.
 */
package im.im.data.db.greendao;

import android.text.TextUtils;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.greendao.im.Emoticon;
import cc.raltanix.app.greendao.im.EmoticonDao;

import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;

public class TEmoticon {

    /**
     * 保存表情
     */
    public static long saveEmoticons(ArrayList<Emoticon> emoticons) {
        // Returns 0 on success and -1 when the list is null or the write fails; TEmoticonSet
        // checks for -1.
        long result = -1;
        if (emoticons != null) {
            try {
                EmoticonDao emoticonDao = DbManager.getInstance(MatchBoxActivityManager.getContext()).
                        getDaoSession().getEmoticonDao();
                // Runs all inserts in one transaction and replaces rows whose primary key already
                // exists.
                emoticonDao.insertOrReplaceInTx(emoticons);
                result = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 获取表情集里的表情
     */
    public static ArrayList<Emoticon> getEmoticons(String md5) {
        // A null result means an empty md5, no DbManager or a failed query; a query with no match
        // gives an empty list.
        if (TextUtils.isEmpty(md5)) {
            return null;
        }

        EmoticonDao emoticonDao = null;
        try {
            emoticonDao = DbManager.getInstance(MatchBoxActivityManager.getContext()).
                    getDaoSession().getEmoticonDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<Emoticon> emoticons = null;
        try {
            if (emoticonDao == null) {
                return null;
            }
            // The cast relies on list() yielding an ArrayList; any other List type would throw, be
            // logged and leave the result null.
            emoticons = (ArrayList<Emoticon>) emoticonDao.queryBuilder().where
                    (EmoticonDao.Properties.setmd5.eq(md5), new WhereCondition[0]).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return emoticons;
    }


}
