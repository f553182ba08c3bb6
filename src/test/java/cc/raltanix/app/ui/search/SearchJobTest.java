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

import im.ui.activity.SearchFriendActivity;

import post.ui.activity.TopicPickActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/**
 * Search: a typed keyword lists the server's matching users and topics, or says that none match;
 * the more-users page lists the matching users (the searcher among them, who can't follow herself); the
 * friend search lists matching follows and fans.
 * The search's topic-group banner opens the group's topics. A user who switches "let others find me"
 * off is not found, and is again once it is on. The topic picker of a voice post finds voice topics only.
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
        // Every matching user has a cell in the header, above the matching topics.
        ((EditText) activity.findViewById(R.id.edt_topic)).setText("o");
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(activity, "Bob") && UiJobSteps.shows(activity, "Official")
                && UiJobSteps.shows(activity, "Songs"), 10000));
        // An image topic's name is followed by its type icon, a span over the word "icon".
        UiJobSteps.post(server, "/v1/topic/createtopic", "{\"user_id\":\"" + UiJobSteps.userIdOf(server, "13800000001")
                + "\",\"name\":\"Photos\",\"topic_type\":\"image\"}");
        ((EditText) activity.findViewById(R.id.edt_topic)).setText("Photos");
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(activity, "Photos icon"), 10000));
        ((EditText) activity.findViewById(R.id.edt_topic)).setText("zzz");
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(activity, "没有找到相关的用户")
                && UiJobSteps.shows(activity, "没有找到相关的话题"), 10000));

        SearchMoreUserActivity.start(activity, "Bob");
        Intent more = shadowOf(activity).getNextStartedActivity();
        Activity users = Robolectric.buildActivity(SearchMoreUserActivity.class, more).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(users, "Bob"), 10000));

        // The friend search lists the user's follows; a search that finds none leaves no old rows.
        Activity friends = Robolectric.buildActivity(SearchFriendActivity.class).setup().get();
        ((EditText) friends.findViewById(R.id.cet_search)).setText("Bob");
        UiJobSteps.tap(friends, "搜索");
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(friends, "我的关注") && UiJobSteps.shows(friends, "Bob"), 10000));
        ((EditText) friends.findViewById(R.id.cet_search)).setText("zzz");
        UiJobSteps.tap(friends, "搜索");
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(friends, "没有找到"), 10000));
        assertFalse(UiJobSteps.shows(friends, "Bob"));
    }

    @Test
    public void searcherFollowingHerselfIsToldSheCant() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SearchMoreUserActivity.start(activity, "Alice");
        Activity users = Robolectric.buildActivity(SearchMoreUserActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(users, "Alice"), 10000));
        users.findViewById(R.id.img_follow).performClick();
        assertTrue(UiJobSteps.runUntil(() -> "不能关注自己".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void friendSearchFindsWhoFollowsTheSearcherAmongTheFans() throws Exception {
        UiJobSteps.signIn(server, "13800000002");   // Alice follows Bob; he doesn't follow her
        Activity friends = Robolectric.buildActivity(SearchFriendActivity.class).setup().get();
        ((EditText) friends.findViewById(R.id.cet_search)).setText("Alice");
        UiJobSteps.tap(friends, "搜索");
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(friends.findViewById(R.id.ly_fans), "Alice"), 10000));
        assertTrue(UiJobSteps.shows(friends, "我的粉丝") && !UiJobSteps.shows(friends, "我的关注"));
    }

    @Test
    public void topicGroupBannerOpensTheGroupsTopics() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(activity, "Topic group (seed)"), 10000));
        UiJobSteps.tap(activity, "Topic group (seed)");
        Activity group = Robolectric.buildActivity(TopicGroupActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(group, "Daily") && UiJobSteps.shows(group, "Songs"), 10000));
    }

    @Test
    public void voicePostsTopicSearchFindsVoiceTopicsOnly() throws Exception {
        Intent voice = new Intent(RuntimeEnvironment.getApplication(), TopicPickActivity.class).putExtra("extra_topic_type", "voice");
        Activity pick = Robolectric.buildActivity(TopicPickActivity.class, voice).setup().get();
        pick.findViewById(R.id.view_header_search).performClick();
        Activity search = Robolectric.buildActivity(SearchTopicOnlyActivity.class, shadowOf(pick).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.edt_topic)).setText("s");   // Songs (voice), Smiles (text and photos)
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(search, "Songs"), 10000));
        assertFalse(UiJobSteps.shows(search, "Smiles"));
    }

    @Test
    public void whoSwitchesLetOthersFindMeOffIsNotFoundUntilOnAgain() throws Exception {
        UiJobSteps.signIn(server, "13800000002");
        Activity privacy = Robolectric.buildActivity(SettingPrivacyActivity.class).setup().get();
        HchToogleView findMe = privacy.findViewById(R.id.privacy_setting_searchme);
        assertTrue(UiJobSteps.runUntil(UiJobSteps::settled, 10000));   // the setting loads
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
