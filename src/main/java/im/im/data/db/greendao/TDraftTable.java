/*
 * Stores, reads and deletes conversation drafts in the per-user database through DbManager,
 * converting between the Draft entity and DraftBean. Each method catches and logs its own
 * exceptions, including a null DbManager, so callers see no error: saves and deletes then do
 * nothing and reads return null.
 */
package im.im.data.db.greendao;

import android.text.TextUtils;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.greendao.im.Draft;
import cc.raltanix.app.greendao.im.DraftDao;

import de.greenrobot.dao.query.WhereCondition;

import im.im.data.bean.DraftBean;

import java.util.List;

public class TDraftTable {

    public static void saveDraft(DraftBean draft) {

        if (draft != null) {
            try {
                Draft draftDb = new Draft();
                draftDb.setConvid(draft.getConvid());
                draftDb.setContent(draft.getContent());
                // Uses a plain insert rather than insert-or-replace, so the row's identity comes
                // from whatever the Draft entity assigns.
                DbManager.getInstance(MatchBoxActivityManager.getContext()).
                        getDaoSession().insert(draftDb);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void deleteDraft(String convid) {
        if (!TextUtils.isEmpty(convid)) {
            try {
                DraftDao draftDao = DbManager.getInstance(MatchBoxActivityManager.getContext()).
                        getDaoSession().getDraftDao();
                // Deletes directly in SQL without detaching cached entities, so Draft objects
                // already loaded in the session stay in its memory.
                draftDao.queryBuilder().where
                        (DraftDao.Properties.convid.eq(convid), new WhereCondition[0]).buildDelete().executeDeleteWithoutDetachingEntities();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static DraftBean getDraft(String convid) {
        if (TextUtils.isEmpty(convid)) {
            return null;
        }

        try {
            DraftDao draftDao = DbManager.getInstance(MatchBoxActivityManager.getContext()).
                    getDaoSession().getDraftDao();
            List<Draft> rooms = draftDao.queryBuilder().where
                    (DraftDao.Properties.convid.eq(convid), new WhereCondition[0]).build().list();
            // When several rows share the convid, the first row the query returns is used.
            if (rooms != null && rooms.size() > 0) {
                Draft draft = rooms.get(0);
                return new DraftBean(draft.getConvid(), draft.getContent());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


}
