/*
 * Shows one topic's information screen, using the topic id passed in the launch intent. onCreate
 * calls loadTopicInfo, and a successful response flows into bindTopicInfo, updateInviteInfo and
 * addShareView, which fill the title, intro, stats, creator, followers, invite counts and share
 * panel. The field topicDetails is set only by updateInviteInfo, so the invite row works only
 * after a load succeeds. All clicks on this activity's own views go through onClick, which
 * switches on the view id. showLoading and hideLoading share one lazily created dialog, and every
 * request path has to close it.
 */
package cc.raltanix.app.ui.topic.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.models.TopicInformationReturn;
import cc.raltanix.app.models.UserInfoSimpleWithCity;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.network.com.TopicCom;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.ui.person.PersonMainActivity;
import cc.raltanix.app.ui.topic.invite.TopicInviteListActivity;
import cc.raltanix.app.ui.topic.utils.IPostFollowCallBack;
import cc.raltanix.app.ui.topic.utils.PostRelationUtils;
import cc.raltanix.app.utils.DateTimeUtil;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.utils.TopicUtils;
import cc.raltanix.app.view.commonpopwin.view.HchBundleUtil;
import cc.raltanix.app.view.commonpopwin.view.HchShareView;
import cc.raltanix.app.view.dialog.DialogUtil;
import cc.raltanix.app.view.imageview.AvatarView;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import im.utils.ImageLoaderUtils;
import im.utils.JmpUtils;

import java.util.List;

import login.utils.LoginUtils;
import login.utils.UserUtils;

public class TopicDetailsInfoActivity extends BaseTitleBarResizeAppCompatActivity implements
        View.OnClickListener {

    /**
     * Created on the first showLoading call and reused afterwards, so hideLoading does nothing
     * until then.
     */
    private DialogUtil.CustomLoadingDialog loadingDialog;
    private ImageView reloadImage;
    private TextView inviteTitleView, inviteHintView, inviteCountView;
    private FrameLayout shareLayout;

    private RelativeLayout inviteLayout;
    /**
     * Null until a response reaches updateInviteInfo; both the invite click and onActivityResult
     * read or change it.
     */
    private TopicInformationReturn.TopicInfomationDetails topicDetails;
    private String topicId;
    /**
     * anonView and anonTextView are filled once, by ensureAnonViewInflated, because a ViewStub can
     * be inflated only once.
     */
    private TextView anonTextView;
    private View anonView;
    /**
     * Only the initial limit shown in the invite hint; updateInviteInfo rewrites the hint with the
     * server's limit_count.
     */
    private final int inviteHintLimit = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout picks up the current day
        // or night theme.
        setTheme(NightModeUtils.getInstance().getThemeRes());
        setContentView(R.layout.activity_topic_details_info);
        // 设置标题栏
        setLeftBackground(
                NightModeUtils.getInstance().getBackgroundRes());
        setTitleText(
                getResources().getString(R.string.popwin_topic_details_sort_info));

        reloadImage = (ImageView) findViewById(R.id.topic_information_img_reload);
        reloadImage.setOnClickListener(this);
        // invite
        inviteTitleView = (TextView) findViewById(R.id.tv_invite_title);
        inviteHintView = (TextView) findViewById(R.id.tv_invite_hint);
        inviteCountView = (TextView) findViewById(R.id.tv_invite_count);
        inviteLayout = (RelativeLayout) findViewById(R.id.rl_invite);
        shareLayout = (FrameLayout) findViewById(R.id.fl_share);
        inviteHintView.setText(String.format(getString(R.string.topic_info_invite_hint), inviteHintLimit));
        // If this extra is missing or empty, loadTopicInfo sends no request and nothing is bound.
        topicId = getIntent().getStringExtra("topic_id");
        loadTopicInfo(topicId);
    }

    private void addShareView(TopicInformationReturn.TopicInfomationDetails mDetails) {
        // Clearing first means a reload replaces the share view instead of adding a second one.
        shareLayout.removeAllViews();
        shareLayout.addView(HchShareView.createView(this, HchBundleUtil.createTopicBundle(mDetails), true));
    }

    /**
     * The only place that stores topicDetails and sets a click listener on the invite row. Before
     * a successful load, taps on that row do nothing. For 3 invited out of a limit of 10, the
     * count string is formatted with 3 and 10, and the hint with 10.
     */
    private void updateInviteInfo(TopicInformationReturn.TopicInfomationDetails mDetails) {
        if (null != mDetails) {
            topicDetails = mDetails;
            inviteCountView.setText(String.format(getString(R.string.topic_info_invite_count), mDetails.getInvited_count(), mDetails.getLimit_count()));
            inviteHintView.setText(String.format(getString(R.string.topic_info_invite_hint), mDetails.getLimit_count()));
            inviteLayout.setOnClickListener(this);
            inviteTitleView.setTextColor(NightModeUtils.getInstance().isNightMode() ? getResources().getColor(R.color.grey_day_light) : getResources().getColor(R.color.topic_text_color_content));
        }
    }

    /**
     * Returns true only when details exist, the user is logged in, invited_count is below
     * limit_count, and the user either owns the topic or follows it ("1"). Not being logged in
     * returns false without any message. The other failing cases show a dialog.
     */
    private boolean canInvite(final TopicInformationReturn.TopicInfomationDetails mDetails) {
        if (mDetails == null) {
            return false;
        } else if (!LoginUtils.isLoggedIn()) {
            return false;
        } else if (mDetails.getInvited_count() >= mDetails.getLimit_count()) {
            DialogUtil.showTipDialog(TopicDetailsInfoActivity.this, getResources().getString(R.string.invite_limit));
            return false;
        } else if (!GlobalVariable.getInstance().getUserId().equals(mDetails.getUser_id())
                && !"1".equals(mDetails.getIs_follow())) {
            // A non-follower gets a follow prompt instead. If the follow succeeds, the invite list
            // is opened straight from the callback, so the false returned here does not block
            // inviting.
            DialogUtil.showImageTitleTipsButtonsDialog(TopicDetailsInfoActivity.this, new DialogUtil.DialogClickListener() {
                @Override
                public void onConfirmClick() {
                    // Cancelling this loading dialog cancels every request registered under this
                    // activity.
                    final DialogUtil.DialogDismissListener listener = DialogUtil.showLoadingDialogForDismiss(TopicDetailsInfoActivity.this, new DialogUtil.DialogCancelListener() {
                        @Override
                        public void onCancel() {
                            RequestManager.getInstance().cancelAll(TopicDetailsInfoActivity.this);
                        }
                    });
                    PostRelationUtils.follow(this, topicId, new IPostFollowCallBack() {
                        @Override
                        public void onFollowResult(boolean success, String topicId, String message) {
                            listener.dismiss();
                            if (success) {
                                // The cached details are marked as followed so the next invite tap
                                // passes this check without asking again.
                                mDetails.setIs_follow("1");
                                // Result code 1001 is passed back to whatever started this
                                // activity once the follow succeeds.
                                setResult(1001);
                                TopicInviteListActivity.start(TopicDetailsInfoActivity.this, mDetails.getTopic_id(), mDetails.getInvited_count(), mDetails.getLimit_count());
                            }
                        }

                        @Override
                        public void onUnfollowResult(boolean success, String topicId, String message) {
                            listener.dismiss();
                        }
                    });
                }

                @Override
                public void onCancelClick() {
                }
            }, null, getString(R.string.invite_limit_follow_commit), getResources().getString(R.string.invite_limit_follow), null, null);
        } else {
            return true;
        }
        // Reached only from the branches above that showed a dialog.
        return false;
    }

    /**
     * With null details, only the reload button is hidden and nothing is bound. The main layout
     * stays hidden because it is made visible further down this method.
     */
    private void bindTopicInfo(TopicInformationReturn.TopicInfomationDetails details,
                               List<TopicInformationReturn.TopicInformationFollowData> followUsers) {
        if (null == details) {
            reloadImage.setVisibility(View.GONE);
            return;
        }

        // 帖子标题
        TextView titleText = (TextView) findViewById(R.id.topic_information_topic_name);
        TopicUtils.setTopicName(titleText, details.getTopic_name(), details.getTopic_type());

        // 帖子简介

        ((TextView) findViewById(R.id.topic_information_topic_info)).setText(details.getInfo());

        // 帖子统计
        StringBuilder statBuilder = new StringBuilder();
        // Builds two lines: the post count, then the creation date, or "未知" when the created field
        // is empty.
        statBuilder.append("帖子总数：");
        statBuilder.append(details.getCount() + "\n");
        statBuilder.append("创建时间：");
        if (!TextUtils.isEmpty(details.getCreated())) {
            statBuilder.append(DateTimeUtil.formatDate(details.getCreated()));
        } else {
            statBuilder.append("未知");
        }
        ((TextView) findViewById(R.id.topic_information_thread_count)).setText(statBuilder
                .toString());

        // 创建者用户信息
        if (details.isTopicHasAnoned()) {
            showAnonymousUser();

        } else {
            View userView = inflateUserInfoView();
            bindUserInfo(userView, details);
            userView.findViewById(R.id.widget_userinfo_img_line).setVisibility(View.GONE);
            FrameLayout container = (FrameLayout) findViewById(R.id.topic_information_topic_userinfo);
            container.removeAllViews();
            container.addView(userView);
        }
        // 显示信息内容
        findViewById(R.id.topic_information_layout).setVisibility(View.VISIBLE);

        // 帖子关注用户列表
        bindFollowUsers(followUsers, StringUtil.parseInteger(details.getFolowCount()));

        // Runs after the creator row is in place, because resetAnonymousView later reuses that
        // container's first child.
        handleAnonStatus(details);

    }

    /**
     * 处理关注用户列表
     */
    private void bindFollowUsers(List<TopicInformationReturn.TopicInformationFollowData> list, int followCount) {
        // A null list leaves the container and the "more" footer exactly as they were.
        if (null != list) {
            LinearLayout container = (LinearLayout) findViewById(R.id.topic_information_topic_follow_users);
            container.removeAllViews();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                View userView = inflateUserInfoView();
                bindUserInfo(userView, list.get(i));
                container.addView(userView);
                // The fourth row (index 3) and the last row get a divider whose layout params are
                // set to MATCH_PARENT. With two users, only index 1 gets it; with six, both index
                // 3 and index 5 do.
                if (i == 3 || i == size - 1) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    userView.findViewById(R.id.widget_userinfo_img_line).setLayoutParams(params);
                }
            }

            TextView moreBtn = (TextView) findViewById(R.id.topic_information_topic_follow_more);
            // More than 4 shows "more" and makes it clickable. Fewer than 4 with a non-empty list
            // hides it. Zero or an empty list shows the "none" text without a listener. A count of
            // exactly 4 with a non-empty list matches no branch, so the footer keeps its current
            // state.
            if (followCount > 4) { // 显示更多
                moreBtn.setVisibility(View.VISIBLE);
                findViewById(R.id.topic_information_more_line_down).setVisibility(View.VISIBLE);
                findViewById(R.id.topic_information_more_line_up).setVisibility(View.VISIBLE);
                moreBtn.setText(R.string.topic_information_follow_more);
                moreBtn.setOnClickListener(this);
            } else if (followCount < 4 && size > 0) { // 显示1-3
                moreBtn.setVisibility(View.GONE);
                findViewById(R.id.topic_information_more_line_down).setVisibility(View.VISIBLE);
            } else if (followCount == 0 || size == 0) { // 显示无
                moreBtn.setVisibility(View.VISIBLE);
                findViewById(R.id.topic_information_more_line_down).setVisibility(View.VISIBLE);
                findViewById(R.id.topic_information_more_line_up).setVisibility(View.VISIBLE);
                moreBtn.setText(R.string.topic_information_follow_none);
            }
        }
    }

    /**
     * Every user row gets the same id and carries its user object as a tag, so onClick handles all
     * rows in one case and reads the user from the tag. A null user leaves the view unbound and
     * not clickable.
     */
    private void bindUserInfo(View view, UserInfoSimpleWithCity userInfo) {
        if (null != userInfo) {
            view.setId(R.id.id_hchuserinfo_item);
            view.setOnClickListener(this);
            view.setTag(userInfo);
            AvatarView avatarImage = (AvatarView) view
                    .findViewById(R.id.widget_userinfo_img_avatar);
            TextView userName = (TextView) view.findViewById(R.id.widget_userinfo_tv_name);
            TextView userIDCity = (TextView) view.findViewById(R.id.widget_userinfo_tv_info);

            ImageLoaderUtils.displayDefaultAvatar(getAppContext(), avatarImage,
                    userInfo.getAvatar());
            UserUtils.updateAvatarBadge(avatarImage, userInfo.getRole(), userInfo.getVip_type());
            userName.setText(userInfo.getUsername());
            // With id 42 and city "Lyon" this shows "ID:42  Lyon" (two spaces before the city);
            // with no city it shows just "ID:42".
            userIDCity.setText("ID:"
                    + (TextUtils.isEmpty(userInfo.getCity()) ? userInfo.getUser_id() : userInfo
                    .getUser_id() + "  " + userInfo.getCity()));
        }
    }

    /**
     * Reuses the creator row if one exists, or else inflates a new one. Turning off clickability
     * comes after any listener set by bindUserInfo, so taps on an anonymous creator do nothing.
     */
    private void showAnonymousUser() {
        FrameLayout container = (FrameLayout) findViewById(R.id.topic_information_topic_userinfo);
        View userView = container.getChildAt(0);
        if (null == userView) {
            userView = inflateUserInfoView();
            container.addView(userView);
        }
        userView.setClickable(false);
        ImageView avatarImage = (ImageView) userView
                .findViewById(R.id.widget_userinfo_img_avatar);
        TextView userName = (TextView) userView.findViewById(R.id.widget_userinfo_tv_name);
        // UserIdCityView
        userView.findViewById(R.id.widget_userinfo_tv_info).setVisibility(View.GONE);
        // Arrow
        userView.findViewById(R.id.widget_userinfo_img_arrow).setVisibility(View.GONE);
        ImageLoaderUtils.displayCircleResourceImage(getAppContext(), avatarImage,
                R.drawable.icon_anonymous);
        userName.setText(getString(R.string.topic_information_anoned));
    }

    private View inflateUserInfoView() {
        // Inflated with a null parent, so the root's layout attributes are not applied; the
        // inflater uses the current night-mode theme.
        return NightModeUtils.getInstance().getThemedInflater(getAppContext())
                .inflate(R.layout.widget_userinfo_item_layout, null);
    }

    /**
     * Available leads to a tappable action, the some-days state leads to a non-tappable grey
     * message, and in any other state the stub is never inflated.
     */
    private void handleAnonStatus(TopicInformationReturn.TopicInfomationDetails details) {
        if (details.isTopicAnonVailable()) {
            showAnonymousAction(details.getStatusMsg(), details.getTopic_id());
        } else if (details.isTopicAnonSomeDays()) {
            showAnonymousUnavailable(details.getStatusMsg());
        }
    }

    /**
     * Applied after anonymizing succeeds: it hides the anon section and turns the creator row into
     * the anonymous entry without reloading the topic.
     */
    private void resetAnonymousView() {
        ensureAnonViewInflated();
        anonView.setVisibility(View.GONE);
        showAnonymousUser();
    }

    /**
     * The click goes through a confirmation dialog first; the request is sent only when the user
     * confirms.
     */
    private void showAnonymousAction(String msg, final String topicId) {
        ensureAnonViewInflated();
        anonTextView.setText(msg);
        anonTextView.setClickable(true);
        anonTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onAnonymousClick(topicId, v);

            }
        });
    }

    private void onAnonymousClick(String topicId, View v) {
        confirmAnonymous(topicId);
    }

    private void showAnonymousUnavailable(String msg) {
        ensureAnonViewInflated();
        anonTextView.setText(msg);
        anonTextView.setTextColor(NightModeUtils.getInstance().pickByMode(getResources().getColor(R.color.gray_day_light_light), getResources().getColor(R.color.gray_day_light_light)));
        anonTextView.setClickable(false);
    }

    private void ensureAnonViewInflated() {
        if (null == anonView) {
            ViewStub stub = (ViewStub) findViewById(R.id.topic_information_anon_viewstub);
            anonView = stub.inflate();
            anonTextView = (TextView) anonView.findViewById(R.id.topic_information_tv_anon);
        }

    }

    private void loadTopicInfo(String topicId) {
        // An empty id returns here, before any request and without showing the dialog.
        if (TextUtils.isEmpty(topicId)) {
            hideLoading();
            return;
        }
        // Every path that follows must call hideLoading.
        showLoading();

        // The reload button stays hidden while the request runs, and comes back on an error or an
        // unsuccessful response.
        reloadImage.setVisibility(View.GONE);
        TopicCom.getTopicInfo(this, topicId, new Response.Listener<TopicInformationReturn>() {

            @Override
            public void onResponse(TopicInformationReturn response) {
                // Closing the dialog before binding means it goes away even if binding throws. A
                // thrown exception is only printed, so part of the screen may be left unbound.
                hideLoading();
                try {
                    if (null != response && response.isSuccess()) {
                        // All three calls receive the same details object from getList(); only
                        // bindTopicInfo also gets the follower list.
                        bindTopicInfo(response.getData().getList(), response.getData().getFollow_list());
                        updateInviteInfo(response.getData().getList());
                        addShareView(response.getData().getList());
                    } else {
                        reloadImage.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleRequestError(error);
                reloadImage.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Network errors show a toast.
     */
    private void handleRequestError(VolleyError error) {
        // Closes the dialog, then picks a toast by Volley error type; any error type not matched
        // gets the generic message.
        hideLoading();
        if (error instanceof TimeoutError) {
            ToastUtil.show(R.string.http_error_msg_timeout);
        } else if (error instanceof ServerError) {
            ToastUtil.show(R.string.http_error_msg_errorrequest);
        } else if (error instanceof NoConnectionError) {
            ToastUtil.show(R.string.http_error_msg_nolink);
        } else {
            ToastUtil.show(R.string.http_error);
        }
    }

    /**
     * Every response closes the dialog, but the view changes only when both isSuccess and
     * isActionSuccess are true; any other response gives the user no message. Errors go through
     * the toast handler.
     */
    private void submitAnonymous(String topicId) {
        showLoading();
        TopicCom.setTopicAnonymize(this, topicId, new Response.Listener<ActionReturn>() {
            @Override
            public void onResponse(ActionReturn response) {
                if (null != response && response.isSuccess()) {
                    hideLoading();
                    if (response.isActionSuccess()) {
                        resetAnonymousView();
                    }
                } else {
                    hideLoading();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleRequestError(error);
            }
        });

    }

    private void confirmAnonymous(final String topicId) {
        DialogUtil.DialogClickListener listener = new DialogUtil.DialogClickListener() {
            @Override
            public void onConfirmClick() {
                // 帖子设为匿名
                submitAnonymous(topicId);
            }

            @Override
            public void onCancelClick() {

            }
        };

        DialogUtil.showTitleTipsDialog(this, listener, getString(R.string.topic_information_anon),
                getString(R.string.topic_information_anon_warn));
    }

    private void openPersonMain(String userID, String userName, String imgUrl) {
        // Requires login first; when this returns false, nothing more happens here.
        if (!JmpUtils.requireLoginWithReason(this, getResources()
                .getString(R.string.login_tips_others))) {
            return;
        }

        // An empty id or the id "0" opens nothing.
        if (TextUtils.isEmpty(userID) || userID.equals("0"))
            return;

        Intent intent = new Intent(this, PersonMainActivity.class);
        intent.putExtra("username", userName);
        intent.putExtra("userid", userID);
        intent.putExtra("avatar", imgUrl);
        startActivity(intent);
    }

    private void openFollowsList(String topicId) {
        Intent intent = new Intent(this, TopicDetailsFollowsActivity.class);
        // The key here is "topicId", which is not the "topic_id" key this activity reads from its
        // own intent.
        intent.putExtra("topicId", topicId);
        startActivity(intent);
    }

    protected void showLoading() {
        // Skipped while the activity is finishing. The dialog is created with no cancel listener,
        // so cancelling it does not stop the request.
        if (!isFinishing()) {
            if (null == loadingDialog) {
                loadingDialog = DialogUtil.createLoadingDialog((Context) this, (DialogUtil.DialogCancelListener) null);
            }
            loadingDialog.show();
        }
    }

    protected void hideLoading() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topic_information_img_reload: {
                loadTopicInfo(topicId);
                break;
            }
            case R.id.topic_information_topic_follow_more: {

                Intent intent = getIntent();
                // The value is read again from the launch intent; it is the same one onCreate
                // stored in topicId.
                String topicID = intent.getStringExtra("topic_id");
                openFollowsList(topicID);
                break;
            }
            case R.id.id_hchuserinfo_item: {
                UserInfoSimpleWithCity userInfo = (UserInfoSimpleWithCity) v.getTag();
                if (null != userInfo) {
                    openPersonMain(userInfo.getUser_id(), userInfo.getUsername(),
                            userInfo.getAvatar());
                }
                break;
            }
            case R.id.rl_invite: {
                // canInvite can show dialogs or start a follow, so a tap here may open the invite
                // list later or not at all.
                if (topicDetails != null && canInvite(topicDetails)) {
                    TopicInviteListActivity.start(TopicDetailsInfoActivity.this, topicDetails.getTopic_id(), topicDetails.getInvited_count(), topicDetails.getLimit_count());
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on RESULT_OK with data and request code 100; any other result is ignored.
        if (resultCode == RESULT_OK && data != null && requestCode == 100) {
            int count = data.getIntExtra("EXTRA_INVITE_COUNT", 0);
            if (topicDetails != null) {
                // Adds the returned count to show the new total at once, for example 3 plus 2
                // shows 5, until the reload below replaces it with the server's value.
                topicDetails.setInvited_count(topicDetails.getInvited_count() + count);
                updateInviteInfo(topicDetails);
            }
            loadTopicInfo(topicId);
        }
    }
}
