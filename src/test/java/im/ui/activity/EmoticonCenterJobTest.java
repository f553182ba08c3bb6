package im.ui.activity;

import static org.junit.Assert.assertTrue;

import cc.raltanix.app.ui.UiJobSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** The emoticon centre that the chat keyboard opens lists the server's packs under its title. */
@RunWith(RobolectricTestRunner.class)
public class EmoticonCenterJobTest {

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
    public void packsShowUnderTheTitle() throws Exception {
        EmoticonCenterActivity center = Robolectric.buildActivity(EmoticonCenterActivity.class).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(center, "Basic emoticons (seed)"), 10000));
    }
}
