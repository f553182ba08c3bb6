package cc.raltanix.app.ui.search;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.UiJobSteps;
import cc.raltanix.app.ui.search.ui.SearchMoreUserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/**
 * Search: a typed keyword lists the server's matching users and topics; the more-users page
 * lists the matching users.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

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

    @Test
    public void keywordFindsUsersAndTopics() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_topic)).setText("Bob");
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(activity, "Bob"), 10000));
        ((EditText) activity.findViewById(R.id.edt_topic)).setText("Smile");
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(activity, "Smiles"), 10000));

        SearchMoreUserActivity.start(activity, "Bob");
        Intent more = shadowOf(activity).getNextStartedActivity();
        Activity users = Robolectric.buildActivity(SearchMoreUserActivity.class, more).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(users, "Bob"), 10000));
    }
}
