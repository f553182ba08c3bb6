/*
 * Screen where a user picks people to invite into a topic and sends all the invitations in one
 * request. start passes the topic id and the current and maximum invite counts as extras. onCreate
 * reads them, shows the count as text and adds a TopicInviteFragment that holds the selection. The
 * fragment's selection decides whether the send button is enabled. A successful send returns the
 * number of people invited to the caller as an activity result.
 */
package cc.raltanix.app.ui.topic.invite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.network.com.InviteCom;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.TextUtils;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.dialog.DialogUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import sj.keyboard.utils.EmoticonsKeyboardUtils;

public class TopicInviteListActivity extends
		BaseTitleBarResizeAppCompatActivity {

	FrameLayout flContent;
	TextView tvCountSelect;
	TextView tvSend;

	RelativeLayout rlFooter;

	protected String topicId;

	private TopicInviteFragment fragment;

	private int inviteCount = 0;
	private int inviteLimitCount = 0;
	private DialogUtil.DialogDismissListener dismissListener;

	/**
	 * Nothing happens for a null activity. The caller's onActivityResult receives request code
	 * 100, together with the EXTRA_INVITE_COUNT extra that is set on success.
	 */
	public static void start(Activity activity, String topicId,
			int inviteCount, int inviteLimitCount) {
		if (activity != null) {
			Intent intent = new Intent(activity, TopicInviteListActivity.class);
			intent.putExtra("EXTRA_TOPIC_INVITE_COUNT",
					inviteCount);
			intent.putExtra(
					"EXTRA_TOPIC_INVITE_LIMIT_COUNT",
					inviteLimitCount);
			intent.putExtra("EXTRA_TOPIC_ID", topicId);
			activity.startActivityForResult(intent,
					100);
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(NightModeUtils.getInstance().getThemeRes());
		setContentView(R.layout.activity_topicinvitelist);
		setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());
		setTitleText(getString(R.string.topic_invitelist_title));
		// Views must be injected before readIntentData, which writes to tvCountSelect.
		// readIntentData must run before initFragment, which needs topicId.
		ButterKnife.inject(this);
		readIntentData();
		initFragment();

	}

	private void readIntentData() {
		topicId = getIntent().getStringExtra("EXTRA_TOPIC_ID");
		// Missing extras default to 0, so a screen opened without start shows 0 of 0 and
		// canInviteMore returns false.
		inviteCount = getIntent().getIntExtra(
				"EXTRA_TOPIC_INVITE_COUNT", 0);
		inviteLimitCount = getIntent().getIntExtra(
				"EXTRA_TOPIC_INVITE_LIMIT_COUNT", 0);
		tvCountSelect.setText(String.format(
				getString(R.string.topic_info_invite_count), inviteCount,
				inviteLimitCount));
	}

	private void initFragment() {
		fragment = TopicInviteFragment.newInstance(topicId);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fl_content, fragment).commit();
		// The send button starts disabled until refreshSubmitButton sees at least one selected
		// user.
		TextUtils.setClickableWithColor(this, tvSend, false);
	}

	public void setInviteCounts(int inviteCount, int inviteLimitCount) {
		this.inviteCount = inviteCount;
		this.inviteLimitCount = inviteLimitCount;
		tvCountSelect.setText(String.format(
				getString(R.string.topic_info_invite_count), this.inviteCount,
				this.inviteLimitCount));
		refreshSubmitButton();
	}

	public void incrementInviteCount() {
		inviteCount++;
		tvCountSelect.setText(String.format(
				getString(R.string.topic_info_invite_count), inviteCount,
				inviteLimitCount));
		refreshSubmitButton();
	}

	public void decrementInviteCount() {
		inviteCount--;
		tvCountSelect.setText(String.format(
				getString(R.string.topic_info_invite_count), inviteCount,
				inviteLimitCount));
		refreshSubmitButton();
	}

	/**
	 * The enabled state follows the fragment's selected ids, not inviteCount, so the counters here
	 * only change the text. For example, a null or empty id list disables the button.
	 */
	private void refreshSubmitButton() {
		boolean enabled = fragment.getInvitedUserIds() != null
				&& fragment.getInvitedUserIds().size() > 0;
		TextUtils.setClickableWithColor(this, tvSend, enabled);
	}

	public void submitInvites() {
		if (fragment != null) {
			EmoticonsKeyboardUtils.closeSoftKeyboard(this);
			if (dismissListener != null) {
				dismissListener.dismiss();
			}
			// Any earlier loading dialog is dismissed first so that only one stays open.
			// Cancelling the new one asks RequestManager to cancel the requests held for this
			// activity.
			dismissListener = DialogUtil.showLoadingDialogForDismiss(this,
					new DialogUtil.DialogCancelListener() {

						@Override
						public void onCancel() {
							RequestManager.getInstance().cancelAll(TopicInviteListActivity.this);
						}
					});
			final ArrayList invitedUserIds = fragment
					.getInvitedUserIds();
			if (invitedUserIds != null && !invitedUserIds.isEmpty()) {
				InviteCom.sendInvites(this, topicId, invitedUserIds,
						new Response.Listener() {

							@Override
							public void onResponse(Object jsonObject) {
								try {
									// A response that is not an ActionReturn throws here and ends
									// in onInviteFailed through the catch below.
									ActionReturn actionReturn = (ActionReturn) jsonObject;
									if (actionReturn.isActionSuccess()) {
										ToastUtil
												.showToast(TopicInviteListActivity.this,
														getString(R.string.topic_invite_success));
										// Sets RESULT_OK with the size of the sent id list, so
										// three selected users give EXTRA_INVITE_COUNT 3.
										finishWithInviteCount(invitedUserIds
												.size());
										dismissListener.dismiss();
										finish();
									} else {
										dismissListener.dismiss();
										ToastUtil
												.showToast(TopicInviteListActivity.this,
														actionReturn
																.getError_msg());
									}
								} catch (Exception e) {
									e.printStackTrace();
									onInviteFailed();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								onInviteFailed();
							}
						});
			}
		}
	}

	private void onInviteFailed() {
		ToastUtil.showToast(this, getString(R.string.topic_invite_fail));
		dismissListener.dismiss();
	}

	private void finishWithInviteCount(int selectedFriendCount) {
		Intent intent = new Intent();
		intent.putExtra("EXTRA_INVITE_COUNT",
				selectedFriendCount);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * True only while the count is below the limit: 4 of 5 allows one more and 5 of 5 allows none.
	 */
	public boolean canInviteMore() {
		return inviteCount < inviteLimitCount;
	}

}
