package cc.raltanix.app.ui.launch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.UiJobSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/** The interest tags after sign-up: the server's tags are picked, and finishing asks for three. */
@RunWith(RobolectricTestRunner.class)
public class TagSelectJobTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start(0);
        UiJobSteps.signIn(server, "13800000001");
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void finishingWithOneTagAsksForThree() throws Exception {
        TagSelectActivity tags = Robolectric.buildActivity(TagSelectActivity.class).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(tags, "Songs"), 10000));
        UiJobSteps.tap(tags, "Songs");
        UiJobSteps.tap(tags, tags.getString(R.string.common_finish));
        View tip = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(UiJobSteps.shows(tip, "请至少选择三个标签"));
    }
}
