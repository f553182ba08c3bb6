package cc.raltanix.app.ui.create;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.UiJobSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/**
 * Creating a topic: the server's permission check passes for a user who posted and made no topic
 * lately; type, name and description are chosen; the server then holds the topic.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateTopicJobTest {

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
    public void checkedUserCreatesTopic() throws Exception {
        CreateMainActivity activity = Robolectric.buildActivity(CreateMainActivity.class).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> activity.findViewById(R.id.topic_create_check_button).isSelected(), 10000));
        activity.findViewById(R.id.topic_create_check_button).performClick();
        UiJobSteps.runUntil(() -> activity.findViewById(R.id.rl_normaltopic) != null, 2000);
        activity.findViewById(R.id.rl_normaltopic).performClick();
        UiJobSteps.runUntil(() -> activity.findViewById(R.id.topic_create_editname_edittext) != null, 2000);

        ((EditText) activity.findViewById(R.id.topic_create_editname_edittext)).setText("Rainy days");
        activity.findViewById(R.id.create_topic_edit_name_button_next).performClick();
        assertTrue(UiJobSteps.runUntil(() -> activity.findViewById(R.id.create_topic_edit_desc_commit) != null, 10000));
        UiJobSteps.find(activity.findViewById(R.id.create_topic_edit_desc_numberedittext), EditText.class).setText("Tell of the rain");
        activity.findViewById(R.id.create_topic_edit_desc_commit).performClick();

        assertTrue(UiJobSteps.runUntil(() -> activity.findViewById(R.id.create_topic_complete_button_back) != null, 10000));
        assertTrue(UiJobSteps.post(server, "/?ac=searchTopicList", "{\"keyword\":\"Rainy days\"}").contains("\"same\""));
    }
}
