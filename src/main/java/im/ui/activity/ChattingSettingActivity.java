/*
 * Shows and edits per-conversation settings for a chat with one other user. onCreate reads the
 * conversation id, peer id, name and avatar from the "bundle" extra, looks up the cached
 * conversation and the stored room, and closes with an open error if no room is found. The header
 * shows the peer. The three switches start from the room's stored flags, and a toggle writes its
 * flag to the room table; the top and disturb toggles also push the setting to the conversation.
 * Blacklisting needs a confirmation popup and reports back through the IBlackRelationCallBack
 * methods, while clearing history deletes stored messages and posts at most one ClearHistoryEvent
 * per screen.
 */
package im.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.greendao.im.RoomDao;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwin;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinItem;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinListener;

import com.avos.avoscloud.im.v2.AVIMConversation;

import de.greenrobot.event.EventBus;

import im.event.ClearHistoryEvent;
import im.im.data.bean.RoomBean;
import im.im.data.cache.ConvCache;
import im.im.data.db.greendao.TMsgsTable;
import im.im.data.db.greendao.TRoomsTable;
import im.ui.view.ShSwitchView;
import im.ui.view.SwitchView;
import im.utils.ConvConfigureUtils;
import im.utils.ErrorUtils;
import im.utils.IBlackRelationCallBack;
import im.utils.ImageLoaderUtils;
import im.utils.JmpUtils;
import im.utils.UserRelationUtils;
import im.utils.Utils;

import java.util.HashMap;

/**
 * 聊天设置页
 */
public class ChattingSettingActivity extends BaseTitleBarResizeAppCompatActivity implements IBlackRelationCallBack{

    // 会话
    private AVIMConversation conversation;
    // 房间信息
    private RoomBean room;
    // 会话ID
    private String convId;

    /**
     * View fields with package access, assigned by ChattingSettingActivity$$ViewInjector and
     * nulled again by its reset.
     */
    RelativeLayout avatarLayout;
    ImageView avatarImage;
    TextView nameText;
    TextView codeText;
    SwitchView chatToTopSwitch;
    SwitchView disturbSwitch;
    SwitchView blacklistSwitch;
    RelativeLayout clearLayout;
    RelativeLayout reportLayout;
    LinearLayout rootLayout;

    // 对方ID
    private String userId;
    // 对方昵称
    private String convName;
    // 对方头像
    private String convImage;

    private EventBus eventBus = EventBus.getDefault();
    private boolean historyCleared = false; // 如果已经执行过清空操作，需要做一个标志，避免多次post
    // 更新动作的Updates
    HashMap<String, Object> pendingUpdates = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // 获取参数
            Intent intent = getIntent();
            // getBundleExtra returns null when the intent has no "bundle" extra, so the bundle.get
            // call below throws a NullPointerException while room is still null.
            Bundle bundle = intent.getBundleExtra("bundle");
            convId = ((String)bundle.get("convid"));
            userId = ((String)bundle.get("userid"));
            convName = ((String)bundle.get("convname"));
            convImage = ((String)bundle.get("convimage"));

            conversation = ConvCache.getConversation(convId);
            room = TRoomsTable.getRoom(convId);
        } catch (NullPointerException e) {
            if (room == null) {
                ErrorUtils.showOpenError(null);
                finish();
                return;
            }
        } catch (Throwable throwable) {
            // A throwable here ends the activity only when no room was loaded; otherwise it is
            // rethrown.
            if (room == null) {
                ErrorUtils.showOpenError(null);
                finish();
                return;
            } else {
                throw throwable;
            }
        }

        // Covers getRoom returning null without throwing, which the catch blocks never see.
        if (room == null) {
            ErrorUtils.showOpenError(null);
            finish();
            return;
        }

        // The theme is set before setContentView so the inflated layout uses the day or night
        // theme.
        setTheme(NightModeUtils.getInstance().getThemeId());
        setContentView(R.layout.activity_chattingsetting);

        setLeftBackground(NightModeUtils.getInstance().getLeftBackgroundRes());
        setTitleText(getString(R.string.chatting_setting_title));

        // Must follow setContentView, because the views are looked up in the inflated layout.
        // initViews reads the bound fields, so it must come after inject.
        ButterKnife.inject(this);
        initViews();
    }

    public void initViews() {
        fillHeader();
        bindSwitches();
    }

    public void fillHeader() {
        ImageLoaderUtils.displayDefaultAvatar(avatarImage.getContext(),
                avatarImage, convImage);
        nameText.setText(convName);
        // userId is substituted into the placeholder of the chatting_setting_user_id format
        // string.
        codeText.setText(String.format(getString(R.string.chatting_setting_user_id), userId));
    }

    public void bindSwitches() {
        // Initial states are set before any listener is attached, so loading them cannot reach the
        // save handlers below.
        chatToTopSwitch.setCheck(room.getToTop());
        disturbSwitch.setCheck(room.getDisturb());
        blacklistSwitch.setCheck(room.getBlacklisted());

        chatToTopSwitch.getCheckSwitchButton().setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isChecked) {
                onChatToTopChanged(isChecked);
            }
        });

        disturbSwitch.getCheckSwitchButton().setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isChecked) {
                onDisturbChanged(isChecked);
            }
        });

        blacklistSwitch.getCheckSwitchButton().setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isChecked) {
                onBlacklistChanged(isChecked);
            }
        });
    }

    private void onChatToTopChanged(boolean isChecked) {
        // The local room table is written first, then the conversation is configured with the same
        // value.
        saveRoomFlag(RoomDao.Properties.Is_totop.name, isChecked);
        ConvConfigureUtils.setTop(conversation, isChecked, true);
    }

    private void onDisturbChanged(boolean isChecked) {
        saveRoomFlag(RoomDao.Properties.Is_disturbmode.name, isChecked);
        ConvConfigureUtils.setDisturb(conversation, isChecked, true);
    }

    private void onBlacklistChanged(boolean isChecked) {
        // Turning the switch on only opens the confirmation popup, and nothing is saved until the
        // user picks item 1. Turning it off saves false and calls remove at once, with no
        // confirmation.
        if (isChecked) {
            showBlacklistDialog();
        } else {
            saveRoomFlag(RoomDao.Properties.Is_black.name, false);
            removeFromBlacklist();
        }
    }

    /**
     * 保存房间
     */
    private void saveRoomFlag(String key, boolean value) {
        // pendingUpdates is one shared map, so it is cleared first to keep an earlier key from
        // being sent again. For example, after toggling top and then disturb, the second update
        // carries only the Is_disturbmode key.
        pendingUpdates.clear();
        pendingUpdates.put(key, value);
        TRoomsTable.updateRoom(convId, pendingUpdates);
    }

    /**
     * 加入黑名单Dialog
     */
    private void showBlacklistDialog() {
        HchCommonPopwin commonPopwin = new HchCommonPopwin(getAppContext());
        // The header item, with value 20, warns that after blacklisting both sides stop receiving
        // each other's private messages and seeing each other's community content.
        commonPopwin.setHeaderItem(new HchCommonPopwinItem(20, "加入黑名单后，你们将互相收不到对方的私信，且互相看不见对方的社区内容", 2));
        commonPopwin.addItem(new HchCommonPopwinItem(1, "加入黑名单", 1));
        commonPopwin.addBottomItem(new HchCommonPopwinItem(10, "取消", 2), true);
        commonPopwin.setListener(new HchCommonPopwinListener() {

            @Override
            public void onItemClick(int itemValue) {
                // itemValue matches the first constructor argument of the items built above: 1
                // confirms, and 10 is the cancel item.
                switch (itemValue) {
                    case 1:
                        saveRoomFlag(RoomDao.Properties.Is_black.name, true);
                        UserRelationUtils.addToBlacklist(ChattingSettingActivity.this, GlobalVariable.getInstance().getUserId(),
                                userId, null, ChattingSettingActivity.this);
                        break;
                    default:
                        // Any choice other than confirming puts the switch back off, because no
                        // flag was saved for the on state.
                        blacklistSwitch.setCheck(false);
                        break;
                }
            }
        });
        // rootLayout is the ly_root view bound by the injector.
        commonPopwin.show(rootLayout);
    }

    private void removeFromBlacklist() {
        UserRelationUtils.removeFromBlacklist(this, GlobalVariable.getInstance().getUserId(),
                userId, null, ChattingSettingActivity.this);
    }


    /**
     * 打开个人个人页
     */
    public void openProfile() {
        // The profile opens only when requireLoginWithReason returns true.
        if (JmpUtils.requireLoginWithReason(this, getResources().getString(R.string.login_tips_others))) {
            JmpUtils.openPersonProfile(ChattingSettingActivity.this, userId, convName, convImage);
        }
    }

    /**
     * 清空历史Dialog
     */
    public void showClearDialog() {
        HchCommonPopwin commonPopwin = new HchCommonPopwin(getAppContext());
        commonPopwin.addItem(new HchCommonPopwinItem(1, "清空聊天记录", 1));
        commonPopwin.addBottomItem(new HchCommonPopwinItem(10, "取消", 2), true);
        commonPopwin.setListener(new HchCommonPopwinListener() {

            @Override
            public void onItemClick(int itemValue) {
                onClearChoice(itemValue);
            }
        });
        commonPopwin.show(rootLayout);
    }

    private void onClearChoice(int itemValue) {
        switch (itemValue) {
            case 1:
                // Messages are deleted every time the user confirms.
                TMsgsTable.deleteByConversation(convId);
                // The event is posted only on the first clear in this activity instance. For
                // example, confirming twice deletes twice but posts one ClearHistoryEvent.
                if (!historyCleared) {
                    eventBus.post(new ClearHistoryEvent(true, convId));
                }
                historyCleared = true;
                break;
            case 10:
            default:
                break;
        }
    }

    public void openReport() {
        // Passes the current user's id and the peer's id to the report screen.
        ChattingReportActivity.start(ChattingSettingActivity.this,
                GlobalVariable.getInstance().getUserId(), userId);
    }

    /**
     * 查找消息界面
     */
    public void openHistory() {
        ChattingHistoryActivity.start(ChattingSettingActivity.this, convId);
    }

    @Override
    public void onAddToBlacklistResult(boolean result, HashMap<String, Object> data, String desc) {
        try {
            // The short toast shows only when the call succeeded and data carries a non-empty
            // other id. A null data map or a non-String value throws, and the empty catch just
            // skips the toast.
            if (result && !TextUtils.isEmpty((String) data.get(UserRelationUtils.otherIdKey))) {
                ToastUtil.show("加入黑名单");
            }
        } catch (Exception e) {
        }
        // desc is shown whatever the result, so a success can produce two toasts in a row.
        Utils.showToastOnCurrent(desc);
    }

    @Override
    public void onRemoveFromBlacklistResult(boolean result, HashMap<String, Object> data, String desc) {
        try {
            // Same checks as onAddToBlacklistResult: the toast needs success and a non-empty other
            // id in data.
            if (result && !TextUtils.isEmpty((String) data.get(UserRelationUtils.otherIdKey))) {
                ToastUtil.show("移出黑名单");
            }
        } catch (Exception e) {
        }
        // As above, desc is shown on every result.
        Utils.showToastOnCurrent(desc);
    }

}
