/*
 * Shows one message-notification list under a title taken from the launching intent. The two
 * static starters build that intent with a type and title; the second also adds a flag and starts
 * the screen in a new task with clear-top. onCreate applies the night-mode theme, sets the title,
 * and passes the type to showFragment, which adds the matching list fragment. Hosted fragments
 * call onNotificationRead through the callback interface. That marks the type read in the global
 * message-count model and posts the same count object on EventBus so other screens can refresh
 * their badges.
 */
package cc.raltanix.app.ui.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.MessageRefreshBean.DataEntity.MsgCountEntity;
import cc.raltanix.app.ui.common.activity.tower.second.BaseBackCommunityFragmentActivity;
import cc.raltanix.app.ui.common.fragment.BaseFragment;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.interfaces.IMessageNotificationReadCallBack;

import de.greenrobot.event.EventBus;

/**
 * 消息列表详情
 */
public class MessageNotificationDetailsActivity extends BaseBackCommunityFragmentActivity implements IMessageNotificationReadCallBack {
    /**
     * Opens the detail screen with no intent flags. The type picks which list fragment
     * showFragment adds, and typeName becomes the title.
     */
    public static void startDetails(Context c, int type, String typeName) {
        Intent intent = new Intent();
        intent.setClass(c, MessageNotificationDetailsActivity.class);
        intent.putExtra("EXTRA_TYPE", type);
        intent.putExtra("EXTRA_TITLE", typeName);

        c.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-Activity Context, and CLEAR_TOP
     * removes activities above an existing instance of this screen in that task.
     */
    public static void startBackCommunityDetails(Context c, int type, String typeName, boolean isBackCommunity) {
        Intent intent = new Intent();
        intent.setClass(c, MessageNotificationDetailsActivity.class);
        intent.putExtra("EXTRA_TYPE", type);
        intent.putExtra("EXTRA_TITLE", typeName);
        intent.putExtra("IS_BACK_COMMUNITY", isBackCommunity);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout picks up the night or
        // day style.
        setTheme(NightModeUtils.getInstance().getThemeRes());
        setContentView(R.layout.activity_common_fragment);
        setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());
        setTitleText(getIntent().getStringExtra("EXTRA_TITLE"));
        // A missing type extra falls back to the comment list.
        showFragment(getIntent().getIntExtra("EXTRA_TYPE", MsgCountEntity.NOTIFICATION_TYPE_COMMENT));
    }

    private void showFragment(int type) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();

        BaseFragment fragment = null;
        // A type matching none of the five cases leaves fragment null, so no fragment is added and
        // the container stays empty.
        switch(type){
        case MsgCountEntity.NOTIFICATION_TYPE_COMMENT:
            fragment = new MessageNotificationFragmentComment();
            break;
        case MsgCountEntity.NOTIFICATION_TYPE_LIKE:
            fragment = new MessageNotificationFragmentLike();
            break;
        case MsgCountEntity.NOTIFICATION_TYPE_FANS:
            fragment = new MessageNotificationFragmentFans();
            break;
        case MsgCountEntity.NOTIFICATION_TYPE_FOWARD:
            fragment = new MessageNotificationFragmentFoward();
            break;
        case MsgCountEntity.NOTIFICATION_TYPE_OFFICIAL:
            fragment = new MessageNotificationFragmentOfficial();
            break;
        }

        if (fragment != null) {
            // The fragment is added into the fl_content container of activity_common_fragment.
            fragmentTransaction.add(R.id.fl_content, fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onNotificationRead(int typeId) {
    	// Any step of the global lookup chain can throw, for example while no message data has
    	// been fetched yet; the exception is printed and no event is posted.
    	try {
    		GlobalVariable.getInstance().getMessageRefresh().getData().getMsgCount().setMsgRead(typeId);
    		// Subscribers receive the MsgCountEntity instance that was just updated.
    		EventBus.getDefault().post(GlobalVariable.getInstance().getMessageRefresh().getData().getMsgCount());
    	} catch (Exception e){
    		e.printStackTrace();
    	}
    }
}
