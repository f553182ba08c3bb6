package cc.raltanix.app.ui.create;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.UiJobSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/**
 * Creating a topic: the server's permission check passes for a user who posted and made no topic
 * lately; type, name and description are chosen, each step by its words; the server then holds
 * the topic and the screen says so.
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
        CreateMainActivity activity = openNameStep();

        ((EditText) activity.findViewById(R.id.topic_create_editname_edittext)).setText("Rainy days");
        UiJobSteps.tap(activity, "下一步");
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(activity, "提交"), 10000));
        UiJobSteps.find(activity.findViewById(R.id.create_topic_edit_desc_numberedittext), EditText.class).setText("Tell of the rain");
        // 提交 lies on the screen below the description (the field filled the screen and pushed it off).
        View commit = activity.findViewById(R.id.create_topic_edit_desc_commit);
        int[] at = new int[2];
        commit.getLocationInWindow(at);
        assertTrue(commit.getHeight() > 0 && at[1] + commit.getHeight() <= activity.getWindow().getDecorView().getHeight());
        UiJobSteps.tap(activity, "提交");

        // The form gives way to the success message.
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(activity, "话题创建成功"), 10000));
        assertFalse(UiJobSteps.shows(activity, "提交"));
        assertTrue(UiJobSteps.post(server, "/?ac=searchTopicList", "{\"keyword\":\"Rainy days\"}").contains("\"same\""));
        UiJobSteps.tap(activity, "完成");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void takenOrBlankNameIsRefusedInTheAppsWords() throws Exception {
        CreateMainActivity activity = openNameStep();
        EditText name = (EditText) activity.findViewById(R.id.topic_create_editname_edittext);

        // "songs " is the name of Songs: the name step says so before anything is sent.
        name.setText("songs ");
        UiJobSteps.tap(activity, "下一步");
        assertTrue(UiJobSteps.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && UiJobSteps.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "社区内已有相同的话题"), 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_cancel).performClick();

        // A name of spaces alone, taken past the similar topics, is refused by the server in Chinese.
        name.setText("  ");
        UiJobSteps.tap(activity, "下一步");
        assertTrue(UiJobSteps.runUntil(() -> activity.findViewById(R.id.create_topic_edit_name_button_continu) != null, 10000));
        activity.findViewById(R.id.create_topic_edit_name_button_continu).performClick();
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(activity, "提交"), 10000));
        UiJobSteps.find(activity.findViewById(R.id.create_topic_edit_desc_numberedittext), EditText.class).setText("Blank");
        UiJobSteps.tap(activity, "提交");
        assertTrue(UiJobSteps.runUntil(() -> "话题名称不能为空".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    /** The create-topic screen past its checks, on the name step of a plain topic. */
    private static CreateMainActivity openNameStep() {
        CreateMainActivity activity = Robolectric.buildActivity(CreateMainActivity.class).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> activity.findViewById(R.id.topic_create_check_button).isSelected(), 10000));
        UiJobSteps.tap(activity, "下一步");
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(activity, "普通话题"), 10000));
        UiJobSteps.tap(activity, "普通话题");
        UiJobSteps.runUntil(() -> activity.findViewById(R.id.topic_create_editname_edittext) != null, 10000);
        return activity;
    }
}
