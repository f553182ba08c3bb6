package cc.raltanix.app.ui.recommend;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.UiJobSteps;
import cc.raltanix.app.ui.community.CommunityMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StubServer;

/**
 * Recommendations: the friends feed carries a card recommending a user, whose more link (更多) opens
 * the centre with the server's categories as tabs, the first with users to follow; the
 * recommended-follow screen lists the users to follow, and following one is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendJobTest {

    private StubServer server;
    private String userId;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start(0);
        userId = UiJobSteps.signIn(server, "13800000001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void feedCardOpensRecommendationCentreListingCategoriesAndUsers() throws Exception {
        Activity main = Robolectric.buildActivity(CommunityMainActivity.class).setup().get();
        // Alice follows Bob; below their threads a card recommends another user.
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(main, "Hello from Bob (seed)"), 10000));
        ViewPager feeds = main.findViewById(R.id.vp_fragment);
        assertTrue(UiJobSteps.runUntil(() -> {
            for (int i = 0; i < feeds.getChildCount(); i++) {
                ListView feed = UiJobSteps.find(feeds.getChildAt(i), ListView.class);
                feed.scrollListBy(feed.getHeight() / 2);   // the user scrolls down
            }
            return main.findViewById(R.id.tv_more) != null && main.findViewById(R.id.tv_more).isShown();
        }, 10000));
        // On a phone's screen the card (its user, a row of up to three threads, the more link) fits in the list.
        View card = (View) main.findViewById(R.id.tv_more).getParent();
        assertTrue(card.getHeight() <= ((View) card.getParent()).getHeight());
        // Carol posts under the second category (Music) alone.
        String carol = UiJobSteps.newUser(server, "c1", "Carol");
        String songs = UiJobSteps.topicIdOf(server, UiJobSteps.userIdOf(server, "13800000002"));
        UiJobSteps.post(server, "/v1/thread/create", "{\"user_id\":\"" + carol + "\",\"topic_id\":\"" + songs + "\",\"content\":\"La la\"}");
        UiJobSteps.tap(main, main.getString(R.string.common_more));
        Intent opened = shadowOf(main).getNextStartedActivity();
        RecommendCenterActivity center = Robolectric.buildActivity(RecommendCenterActivity.class, opened).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(center, "Music") && UiJobSteps.shows(center, "Official"), 10000));
        assertFalse(UiJobSteps.shows(center, "Alice"));   // not recommended to herself
        // The first tab, Life, lists the authors under Life: Carol shows under Music alone.
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(center, "Carol"), 10000));
        View life = null;
        for (Fragment tab : center.getSupportFragmentManager().getFragments()) {
            life = tab instanceof RecommendUserFragment && !tab.getArguments().getBoolean("EXTRA_PARAM2") ? tab.getView() : life;
        }
        assertTrue(UiJobSteps.shows(life, "Official") && !UiJobSteps.shows(life, "Carol"));
        // Official's row shows its signature under its name, not again as a reason above it.
        assertFalse(UiJobSteps.shows(life.findViewById(R.id.tv_reason), "Official account (seed)"));
        // The tabs are a row above the lists, which take the rest of the screen.
        assertTrue(center.findViewById(R.id.stl_content).getHeight() * 4 < center.findViewById(R.id.vp_content).getHeight());
        // Fun, where Alice alone posts, says it has no one to recommend.
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.settled() && UiJobSteps.shows(center, "暂无内容"), 10000));
        assertFalse(UiJobSteps.shows(life, "暂无内容"));

        // Ignored (×, the first row's), Official stays off Life at the next visit.
        life.findViewById(R.id.imgBtn_ignore).performClick();
        assertTrue(UiJobSteps.runUntil(UiJobSteps::settled, 10000));
        RecommendCenterActivity again = Robolectric.buildActivity(RecommendCenterActivity.class, opened).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(again, "Bob"), 10000));
        assertFalse(UiJobSteps.shows(again, "Official"));
    }

    @Test
    public void recommendFollowListsUsersAndFollowsOne() throws Exception {
        Activity follow = Robolectric.buildActivity(RecommendFollowActivity.class).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(follow, "Official account (seed)"), 10000));
        follow.findViewById(R.id.iv_follow).performClick();
        assertTrue(UiJobSteps.runUntil(() -> {
            try {
                return UiJobSteps.post(server, "/v1/im/follow_list", "{\"user_id\":\"" + userId + "\"}").contains("Official");
            } catch (Exception e) {
                return false;
            }
        }, 10000));
    }
}
