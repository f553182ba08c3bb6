package cc.raltanix.app.ui.community.box;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cc.raltanix.app.ui.UiJobSteps;
import cc.raltanix.app.ui.community.CommunityMainActivity;
import cc.raltanix.app.ui.homepage.HomePageFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/**
 * The box tab: its hot threads entry, tapped by its title, lists the server's threads, its voice
 * entry the voice threads only; its daily entry opens the home page of daily items with the
 * server's article.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxJobTest {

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
    public void boxOpensHotThreadsVoicesAndDailyItems() throws Exception {
        // A voice thread, then a newer text thread.
        UiJobSteps.post(server, "/v1/thread/create", "{\"user_id\":\"" + userId
                + "\",\"content\":\"A song\",\"voice_url_mp3\":\"song.mp3\",\"voice_long_time\":\"3\"}");
        UiJobSteps.post(server, "/v1/thread/create", "{\"user_id\":\"" + userId + "\",\"content\":\"Just words\"}");
        Intent main = new Intent(RuntimeEnvironment.getApplication(), CommunityMainActivity.class)
                .putExtra("EXTRA_PAGE", CommunityMainActivity.PAGE_BOX);
        CommunityMainActivity activity = Robolectric.buildActivity(CommunityMainActivity.class, main).setup().get();

        UiJobSteps.tap(activity, "热门图文");
        Activity hot = Robolectric.buildActivity(CommunityBoxDetailsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The list takes the screen below the title, a row each thread.
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(hot, "Just words")
                && UiJobSteps.shows(hot, "Welcome! (seed)"), 10000));

        // The voice list holds the voice thread only.
        UiJobSteps.tap(activity, "热门声音");
        Activity voices = Robolectric.buildActivity(CommunityBoxDetailsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(voices, "A song"), 10000));
        assertFalse(UiJobSteps.shows(voices, "Just words"));

        UiJobSteps.tap(activity, "每日精选");
        Activity daily = Robolectric.buildActivity(HomePageFragmentActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(daily, "Seed article"), 10000));
    }
}
