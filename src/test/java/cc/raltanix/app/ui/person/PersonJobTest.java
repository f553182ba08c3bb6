package cc.raltanix.app.ui.person;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.ui.UiJobSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/**
 * A person's page shows their threads; unfollowing and following them from its menu is
 * recorded by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonJobTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start(0);
        UiJobSteps.signIn(server, "13800000001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private boolean serverSaysFollowing(String userId, boolean following) {
        try {
            return UiJobSteps.post(server, "/v1/user/info", "{\"id\":\"" + userId + "\",\"token_key\":\""
                    + GlobalVariable.getInstance().getToken() + "\"}").contains("\"is_follow\":\"" + (following ? 1 : 0) + "\"");
        } catch (Exception e) {
            return false;
        }
    }

    private void chooseFromMenu(PersonMainActivity activity, int label) {
        activity.findViewById(R.id.rl_right).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        UiJobSteps.tap(menu.getContentView(), activity.getString(label));
    }

    @Test
    public void personPageShowsThreadsAndFollowsAreRecorded() throws Exception {
        String bob = UiJobSteps.userIdOf(server, "13800000002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonMainActivity.class)
                .putExtra("userid", bob).putExtra("username", "Bob");
        PersonMainActivity activity = Robolectric.buildActivity(PersonMainActivity.class, intent).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(activity, "Hello from Bob (seed)"), 10000));

        // Alice follows Bob from the start: she unfollows him, then follows him again.
        chooseFromMenu(activity, R.string.popwin_user_more_follow_delete);
        assertTrue(UiJobSteps.runUntil(() -> serverSaysFollowing(bob, false), 10000));
        UiJobSteps.runUntil(() -> false, 500);
        chooseFromMenu(activity, R.string.popwin_user_more_follow);
        assertTrue(UiJobSteps.runUntil(() -> serverSaysFollowing(bob, true), 10000));
    }
}
