package im.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.ui.UiJobSteps;

import im.ui.view.DownLoadItem;
import im.utils.PathUtils;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/**
 * The emoticon centre that the chat keyboard opens lists the server's packs under its title, a row
 * each with the download button on the pack's line; a tap downloads the free pack.
 */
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
    public void packsShowUnderTheTitleAndOneIsDownloaded() throws Exception {
        EmoticonCenterActivity center = Robolectric.buildActivity(EmoticonCenterActivity.class).setup().get();
        assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(center, "Basic emoticons (seed)"), 10000));
        DownLoadItem row = UiJobSteps.find(center.findViewById(R.id.rv_content), DownLoadItem.class);
        ImageView button = row.findViewById(R.id.iv_download);
        View title = row.findViewById(R.id.tv_title);
        int[] at = new int[2], titleAt = new int[2];
        button.getLocationInWindow(at);
        title.getLocationInWindow(titleAt);
        // One line: the button right of the title, level with it.
        assertTrue(at[0] >= titleAt[0] + title.getWidth() && at[1] < titleAt[1] + title.getHeight() && titleAt[1] < at[1] + button.getHeight());
        button.performClick();
        assertTrue(UiJobSteps.runUntil(() -> button.getDrawable() != null
                && shadowOf(button.getDrawable()).getCreatedFromResId() == R.drawable.icon_downloaded, 10000));
        // The pack's images lie in its folder, where the chat keyboard reads them.
        assertTrue(UiJobSteps.runUntil(() -> new File(PathUtils.getEmoticonDir("basic"), "basic_1.png").isFile(), 10000));
    }

    @Test
    public void membersPackIsRefusedInTheAppsWords() throws Exception {
        // The app takes her for a member (a lapsed one, say); the server, which holds no members, refuses the pack.
        GlobalVariable.getInstance().setPrivateCode("basic");
        try {
            EmoticonCenterActivity center = Robolectric.buildActivity(EmoticonCenterActivity.class).setup().get();
            ViewGroup list = (ViewGroup) center.findViewById(R.id.rv_content);
            assertTrue(UiJobSteps.runUntil(() -> UiJobSteps.shows(list, "Gold emoticons (seed)"), 10000));
            for (int i = 0; i < list.getChildCount(); i++) {
                if (UiJobSteps.shows(list.getChildAt(i), "Gold")) {
                    list.getChildAt(i).findViewById(R.id.iv_download).performClick();
                }
            }
            assertTrue(UiJobSteps.runUntil(() -> "开通会员后才能使用这套表情".equals(ShadowToast.getTextOfLatestToast()), 10000));
        } finally {
            GlobalVariable.getInstance().setPrivateCode("novip");
        }
    }
}
