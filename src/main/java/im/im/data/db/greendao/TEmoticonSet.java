/*
 * Persists emoticon sets together with their emoticons, marks sets as downloaded and lists
 * downloaded sets with their emoticons attached. A save writes the emoticons first and the set row
 * second. Reading back keeps only sets whose download progress is 100, so a set saved at lower
 * progress shows up in getEmoticonSets only after markEmoticonSetDownloaded.
 */
package im.im.data.db.greendao;

import android.text.TextUtils;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.greendao.im.EmoticonSet;
import cc.raltanix.app.greendao.im.EmoticonSetDao;
import cc.raltanix.app.view.keyboard.manage.db.data.EmoticonSetBean;

import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

public class TEmoticonSet {

    /**
     * 保存表情集
     */
    public static long saveEmoticonSet(EmoticonSetBean emoticonSet) {
        // Returns 0 on success and -1 for a null set, a failed emoticon save or a failed set
        // write.
        long result = -1;
        if (emoticonSet != null) {
            //新增表情到emoticon
            long emoticonsResult = TEmoticon.saveEmoticons(emoticonSet.getEmoticonBeanList());
            // A null emoticon list also yields -1 from saveEmoticons, so such a set is never
            // stored, and the set row is skipped whenever its emoticons failed.
            if (emoticonsResult == -1) {
                return -1;
            }
            try {
                EmoticonSetDao emoticonSetDao = DbManager.getInstance(MatchBoxActivityManager.getContext()).
                        getDaoSession().getEmoticonSetDao();
                // Replaces any row with the same primary key, so saving a set again overwrites it.
                emoticonSetDao.insertOrReplace(emoticonSet.toEmocticonSet());
                result = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 找到表情集
     */
    private static EmoticonSet findEmoticonSet(String md5) {
        if (TextUtils.isEmpty(md5)) {
            return null;
        }
        try {
            EmoticonSetDao emoticonSetDao = DbManager.getInstance(MatchBoxActivityManager.getContext()).
                    getDaoSession().getEmoticonSetDao();
            if (emoticonSetDao == null) {
                return null;
            }
            List<EmoticonSet> emoticonSetList = emoticonSetDao.queryBuilder().where
                    (EmoticonSetDao.Properties.md5.eq(md5), new WhereCondition[0]).list();
            // Takes the first match when the md5 query returns any rows.
            if (emoticonSetList != null && emoticonSetList.size() > 0) {
                return emoticonSetList.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将表情集的下载进度设为100并保存
     */
    public static boolean markEmoticonSetDownloaded(String md5) {
        if (!TextUtils.isEmpty(md5)) {
            EmoticonSet emoticonSet = findEmoticonSet(md5);
            if (emoticonSet != null) {
                // Only the progress field changes in memory; update then writes the whole entity
                // back by its key.
                emoticonSet.setDownloadprogress(100);
                try {
                    EmoticonSetDao emoticonSetDao = DbManager.getInstance(MatchBoxActivityManager.getContext()).
                            getDaoSession().getEmoticonSetDao();
                    emoticonSetDao.update(emoticonSet);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // False covers an empty md5, an unknown set and a failed update alike.
        return false;
    }

    /**
     * 获取下载进度为100的表情集，includeAll为false时排除type为"1"的表情集
     */
    public static ArrayList<EmoticonSetBean> getEmoticonSets(boolean includeAll) {
        EmoticonSetDao emoticonSetDao = null;
        try {
            emoticonSetDao = DbManager.getInstance(MatchBoxActivityManager.getContext()).
                    getDaoSession().getEmoticonSetDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<EmoticonSetBean> emoticonSetBeanList = null;
        // The result is null only when no DbManager was obtained; a failed query returns the list
        // built so far, possibly empty.
        if (emoticonSetDao != null) {
            emoticonSetBeanList = new ArrayList<EmoticonSetBean>();
            try {
                List<EmoticonSet> emoticonSetList = null;
                if (includeAll) {
                    emoticonSetList = emoticonSetDao.queryBuilder().where
                            (EmoticonSetDao.Properties.downloadprogress.eq(100), new WhereCondition[0]).list();
                } else {
                    // notEq("1") keeps sets whose type is anything but "1"; under SQL comparison a
                    // NULL type also fails this test and is dropped.
                    emoticonSetList = emoticonSetDao.queryBuilder().where
                            (EmoticonSetDao.Properties.downloadprogress.eq(100),
                                    new WhereCondition[]{EmoticonSetDao.Properties.type.notEq("1")})
                            .list();
                }
                if (emoticonSetList != null) {
                    for (EmoticonSet emoticonSet : emoticonSetList) {
                        EmoticonSetBean model = new EmoticonSetBean(emoticonSet);
                        // Each set runs its own emoticon query; a failure there leaves that set's
                        // list null instead of stopping the loop.
                        model.setEmoticonBeanList(TEmoticon.getEmoticons(model.getMd5()));
                        emoticonSetBeanList.add(model);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return emoticonSetBeanList;
    }


}
