package cc.raltanix.app.ui.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.UiJobSteps;
import cc.raltanix.app.ui.search.ui.SearchMoreUserActivity;
import cc.raltanix.app.ui.setting.SettingPrivacyActivity;
import cc.raltanix.app.ui.topic.TopicGroupActivity;
import cc.raltanix.app.view.HchToogleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/**
 * Search: a typed keyword lists the server's matching users and topics; the more-users page
 * lists the matching users. The search's topic-group banner opens the group's topics. A user who
 * switches "let others find me" off is not found, and is again once it is on.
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

    @Test
    public void topicGroupBannerOpensTheGroupsTopics() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(activity, "Daily and Songs (seed)"), 10000));
        UiJobSteps.tap(activity, "Daily and Songs (seed)");
        Activity group = Robolectric.buildActivity(TopicGroupActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(group, "Songs"), 10000));
    }

    @Test
    public void whoSwitchesLetOthersFindMeOffIsNotFoundUntilOnAgain() throws Exception {
        UiJobSteps.signIn(server, "13800000002");
        Activity privacy = Robolectric.buildActivity(SettingPrivacyActivity.class).setup().get();
        HchToogleView findMe = privacy.findViewById(R.id.privacy_setting_searchme);
        UiJobSteps.runUntil(() -> false, 500);   // the setting loads
        findMe.performClick();
        assertTrue(UiJobSteps.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));
        assertFalse(findMe.getChecked() || found("Bob"));
        findMe.performClick();
        assertTrue(UiJobSteps.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));

        UiJobSteps.signIn(server, "13800000001");
        keywordFindsUsersAndTopics();
    }

    /** Whether the server's user search finds the name. */
    private boolean found(String name) {
        try {
            return UiJobSteps.post(server, "/v1/search/user", "{\"keyword\":\"" + name + "\"}").contains(name);
        } catch (Exception e) {
            return false;
        }
    }
}
