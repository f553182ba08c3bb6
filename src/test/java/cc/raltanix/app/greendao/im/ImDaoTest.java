/*
 * Checks the greenDAO chat store against a database file that openDatabase opens through
 * DaoMaster's dev helper before each test. One test runs a filtered, newest-first message query,
 * and the other checks that a conversation keeps a single draft.
 */
package cc.raltanix.app.greendao.im;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImDaoTest {

    private DaoSession session;

    @Before
    public void openDatabase() {
        SQLiteDatabase db = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "chat_test.db3", null)
                .getWritableDatabase();
        session = new DaoMaster(db).newSession();
    }

    private static ImMsg message(String id, String conv, long time, int status) {
        // The time goes in as its decimal text ("" + 1500000000000L gives "1500000000000"), while
        // the query below compares the Timestamp column against a long. The two-byte array is the
        // content the first test reads back.
        return new ImMsg(null, id, conv, "" + time, new byte[]{1, 2}, 0, 0, status, 1);
    }

    @Test
    public void messagesOfAConversationComeBackLatestFirstWithoutDeletedOnes() {
        ImMsgDao dao = session.getImMsgDao();
        dao.insert(message("m1", "c1", 1500000000000L, 0));
        dao.insert(message("m2", "c1", 1600000000000L, 0));
        dao.insert(message("m3", "c1", 1700000000000L, 1));
        dao.insert(message("m4", "c2", 1800000000000L, 0));

        QueryBuilder<ImMsg> qb = dao.queryBuilder();
        // Only m1 and m2 pass all three conditions. m3 fails both the strict lt (its time equals
        // the bound) and the status check, and m4 belongs to conversation c2.
        qb.where(qb.and(ImMsgDao.Properties.ConversationId.eq("c1"),
                ImMsgDao.Properties.Timestamp.lt(1700000000000L),
                ImMsgDao.Properties.Status.eq(0)));
        // Newest first: m2 at 1600000000000 comes before m1 at 1500000000000.
        qb.orderDesc(new Property[]{ImMsgDao.Properties.Timestamp});
        List<ImMsg> found = qb.list();

        assertEquals(2, found.size());
        assertEquals("m2", found.get(0).getMessageId());
        assertEquals("m1", found.get(1).getMessageId());
        // The byte content survives the round trip at its inserted length of 2.
        assertEquals(2, found.get(0).getContent().length);
    }

    @Test
    public void aSecondDraftOfAConversationReplacesTheFirst() {
        // Both drafts are inserted with convid c1, and the test expects the store to keep only one
        // row for that conversation, holding the later text.
        session.insert(new Draft(null, "c1", "hello"));
        session.insert(new Draft(null, "c1", "hello again"));

        List<Draft> drafts = session.getDraftDao().queryBuilder()
                .where(DraftDao.Properties.convid.eq("c1"), new WhereCondition[0]).build().list();
        assertEquals(1, drafts.size());
        assertEquals("hello again", drafts.get(0).getContent());
    }
}
