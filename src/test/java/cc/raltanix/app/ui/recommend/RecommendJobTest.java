package cc.raltanix.app.ui.recommend;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cc.raltanix.app.ui.UiJobSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/**
 * Recommendations: the centre shows the server's categories as tabs, the first with users to
 * follow.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendJobTest {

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
    public void recommendationCentreListsCategoriesAndUsers() throws Exception {
        Activity center = Robolectric.buildActivity(RecommendCenterActivity.class).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(center, "Music") && UiJobSteps.shows(center, "Official"), 10000));
    }
}
