/*
 * Runs the interest-tag screen as a signed-in user against a fresh stub server that the setup
 * starts on a free port. The test picks one tag, checks the three-tag tip, then picks two more. It
 * then asks the server which topics the user follows. The tear-down drains the main looper before
 * stopping the server.
 */
package cc.raltanix.app.ui.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.UiJobSteps;
import cc.raltanix.app.ui.community.CommunityMainActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/**
 * The interest tags after sign-up: the server's tags are picked, finishing asks for three, and
 * three are followed on the server before the main screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class TagSelectJobTest {

    private StubServer server;
    /**
     * Alice's id from sign-in, used to ask the server for her followed topics.
     */
    private String userId;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start(0);
        userId = UiJobSteps.signIn(server, "13800000001");
    }

    @After
    public void tearDown() {
        // Runs what the last taps posted while the server is still up to answer any requests they
        // make.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void finishingAsksForThreeTagsThenFollowsThem() throws Exception {
        TagSelectActivity tags = Robolectric.buildActivity(TagSelectActivity.class).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(tags, "Songs"), 10000));
        UiJobSteps.tap(tags, "Songs");
        UiJobSteps.tap(tags, tags.getString(R.string.common_finish));
        // The tip shows in the latest dialog, and its decor view is searched for the text.
        View tip = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(UiJobSteps.shows(tip, "请至少选择三个标签"));
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();   // a moment between taps (the button drops quick repeats)

        // Alice already follows Daily; she picks two more of the tags offered and finishes.
        UiJobSteps.tap(tags, "Pets");
        UiJobSteps.tap(tags, "Food");
        UiJobSteps.tap(tags, tags.getString(R.string.common_finish));
        assertTrue(UiJobSteps.runUntil(tags::isFinishing, 10000));
        assertEquals(CommunityMainActivity.class.getName(), shadowOf(tags).getNextStartedActivity().getComponent().getClassName());
        Set<String> followed = new TreeSet<>();
        // Posts a follow-type query for this user and collects each topic_name in data.list.
        for (JsonElement t : JsonParser.parseString(UiJobSteps.post(server, "/v1/topic/user",
                "{\"other_user_id\":\"" + userId + "\",\"type\":\"follow\"}")).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonArray("list")) {
            followed.add(t.getAsJsonObject().get("topic_name").getAsString());
        }
        // Comparing TreeSets ignores order. The set must hold exactly the four: Daily from before,
        // plus the three picked here.
        assertEquals(new TreeSet<>(Arrays.asList("Daily", "Songs", "Pets", "Food")), followed);
    }
}
