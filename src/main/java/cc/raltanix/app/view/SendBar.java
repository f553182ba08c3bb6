/*
 * A post reply bar that switches between an action mode, which shows the share and like icons, and
 * a typing mode, which shows the send button. The constructor inflates the layout, binds the
 * fields, wires the listeners and starts in action mode. setData supplies the post and action bean
 * that the like toggle, the share menu and the icon refresh read; until it is called, those clicks
 * return early. The send, share and like clicks also notify the optional SendBarHandle after the
 * bar's own work, and setSendState, updateLikeState and showSendResult let the owner push outcomes
 * back in.
 */
package cc.raltanix.app.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.network.bean.thread.BeanUtil;
import cc.raltanix.app.network.bean.thread.PostBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.network.com.thread.PostActionCom;
import cc.raltanix.app.ui.thread.event.action.PostActionBean;
import cc.raltanix.app.ui.thread.ui.view.PostBottomBarView;
import cc.raltanix.app.ui.thread.util.PopwinUtil;
import cc.raltanix.app.ui.thread.util.PostItemUtil;
import cc.raltanix.app.ui.thread.util.Util;
import cc.raltanix.app.utils.ToastUtil;

import im.utils.JmpUtils;

public class SendBar extends RelativeLayout {
	LinearLayout lyAction;
	ImageView ivShare;
	ImageView ivLike;
	LinearLayout lyContent;
	String defaultHint;

	public EditText getEtContent() {
		return etContent;
	}

	LoadingTextView ltvSend;
	EditText etContent;
	SendBarHandle sendBarHandle;
	/**
	 * Holds the input stashed when entering action mode and restored when leaving it; starts
	 * empty.
	 */
	String draftText = "";
	private PostFeedBean.PostDataBean postData;
	private PostActionBean postAction;

	public enum SENDSTATE {
		RESET, SENDING,
	}

	public interface SendBarHandle {
		public void onSend(String content);

		public void onShare();

		public void onLike();
	}

	View rootView;

	public SendBar(Context context) {
		this(context, null);
	}

	public SendBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SendBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater inflater = LayoutInflater.from(context);
		rootView = inflater.inflate(R.layout.view_sendbar, this);
		// Fields must be bound before initListeners, which uses every one of them.
		ButterKnife.inject(this, rootView);
		initListeners();

	}

	private void initListeners() {
		// 发送按钮
		ltvSend.setText(getResources().getStringArray(R.array.sending_anim));
		ltvSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sendBarHandle != null) {
					sendBarHandle.onSend(etContent.getText().toString());
				}
			}
		});

		// 分享
		ivShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The menu is shown whether or not a handle is set; the handle is told afterwards.
				showPopupMenu();
				if (sendBarHandle != null) {
					sendBarHandle.onShare();
				}
			}
		});
		// 点赞
		ivLike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleLike();
				if (sendBarHandle != null) {
					sendBarHandle.onLike();
				}

			}
		});
		// Captured from the inflated layout so restoreHint can reapply it.
		defaultHint = etContent.getHint().toString();
		// Starts in action mode; with the field still empty, this stashes an empty draft.
		toggleSendingMode(true);
	}

	public void setData(PostFeedBean.PostDataBean postData,
			PostActionBean postAction) {
		// A null postData is ignored entirely, so postAction is also left unchanged.
		if (postData != null) {
			this.postData = postData;
			this.postAction = postAction;
			refreshActionIcons();
		}
	}

	/**
     * refresh like and share icons according to post
     */
	private void refreshActionIcons() {
		// A null info leaves both icons untouched. For the user's own posts, the share icon is
		// dimmed and made unclickable on top of whichever forward image was chosen.
		PostBean post = this.postData.getInfo();
		if (post != null) {
			if (Util.isOne(post.getIs_like())) {
				ivLike.setImageResource(R.drawable.icon_post_like);
			} else {
				ivLike.setImageResource(R.drawable.icon_post_unlike);
			}
			if (Util.isOne(post.getIsself())) {
				ivShare.setImageResource(R.drawable.icon_post_foward);
			} else {
				ivShare.setImageResource(R.drawable.icon_post_unfoward);
			}

			String userId = post.getAuthor_id();
			if (userId.equalsIgnoreCase(GlobalVariable.getInstance()
					.getUserId())) {
				// 是自己发的贴子，分享图标透明度为50%，而且点击不响应
				ivShare.setAlpha(0.5f);
				ivShare.setClickable(false);
			} else {
				ivShare.setAlpha(1f);
				ivShare.setClickable(true);
			}
		}

	}

	/**
	 * 更新赞或者推荐的状态
	 */
	public void updateLikeState(boolean isAddStatus, PostActionBean actionBean) {
		boolean changed = false;
		// The action code picks the BeanUtil handler: 41 handleLike, 42 handleUnLike, 44
		// handleRecommend, 45 handleUnRecommend. Any other code changes nothing, and the icons are
		// redrawn only when the handler reports a change.
		switch (actionBean.getAction()) {
		case 41:
			changed = BeanUtil.handleLike(isAddStatus, this.postData.getInfo());
			break;
		case 42:
			changed = BeanUtil.handleUnLike(isAddStatus, this.postData.getInfo());
			break;
		case 44:
			changed = BeanUtil.handleRecommend(isAddStatus,
					this.postData.getInfo(), null, false);
			break;
		case 45:
			changed = BeanUtil.handleUnRecommend(isAddStatus,
					this.postData.getInfo(), null, false);
			break;
		default:
			break;
		}
		if (changed) {
			// 更新状态
			refreshActionIcons();
		}
	}

	/**
	 * 恢复输入框提示文字
	 */
	public void restoreHint() {
		etContent.setHint(defaultHint);
	}

	/**
	 * true shows the action icons and stashes the input text; false restores
	 * the stashed text and shows the send button
	 */
	public void toggleSendingMode(boolean isSendingMod) {
		// Example: in typing mode with "hi", switching to action mode stashes "hi" and clears the
		// field; switching back restores "hi". An empty stash leaves the field as it is.
		if (isSendingMod) {
			ltvSend.setVisibility(View.GONE);
			lyAction.setVisibility(View.VISIBLE);
			draftText = etContent.getText().toString();
			etContent.setText("");
		} else {
			if (!TextUtils.isEmpty(draftText)) {
				etContent.setText(draftText);
			}
			ltvSend.setVisibility(View.VISIBLE);
			lyAction.setVisibility(View.GONE);
		}
	}

	public void setSendState(SENDSTATE state) {
		switch (state) {
		case SENDING:
			// While sending, the label is cleared and the button made unclickable, so a second tap
			// cannot send again; RESET and any other state restore the label and clickability.
			ltvSend.setTextBold("");
			ltvSend.startLoading();
			ltvSend.setClickable(false);
			break;
		case RESET:
		default:
			ltvSend.stopLoading();
			ltvSend.setTextNoBold("发布");
			ltvSend.setClickable(true);
			break;

		}
	}

	public void showSendResult(ActionReturn actionReturn) {
		// When actionReturn is null or has an empty error message, the fixed failure text is shown
		// instead.
		if (ActionReturn.isSuccess(actionReturn)) {
			ToastUtil.showToast(getContext(), "发送成功");
		} else {
			ToastUtil.showToast(getContext(),
					(actionReturn == null || TextUtils.isEmpty(actionReturn
							.getError_msg())) ? "发送失败" : actionReturn
							.getError_msg());
		}
	}

	public void setSendBarHandle(SendBarHandle sendBarHandle) {
		this.sendBarHandle = sendBarHandle;
	}

	/**
     * 处理赞或者取消赞
     */
	private void toggleLike() {
		// Needs a logged-in user, postData, postAction and post info; without any of them it does
		// nothing.
		if (!JmpUtils.requireLogin(getContext())) {
			return;
		}
		if (this.postData == null || this.postAction == null
				|| this.postData.getInfo() == null) {
			return;
		}
		PostBottomBarView.SourceInfo sourceInfo = PostItemUtil.getSourceInfo(this.postData);
		// The current is_like flag decides the request: liked posts get dislikeThread, others
		// likeThread. The icon is not changed here; it changes only when updateLikeState is later
		// called.
		if (Util.isOne(this.postData.getInfo().getIs_like())) {
			// 取消赞
			PostActionCom.dislikeThread(getContext(), postAction, GlobalVariable
					.getInstance().getUserId(), postData.getInfo().getId(),
					sourceInfo.sourceUrl, sourceInfo.sourceTag);
		} else {
			// 添加赞
			PostActionCom.likeThread(getContext(), postAction, GlobalVariable
					.getInstance().getUserId(), postData.getInfo().getId(),
					sourceInfo.sourceUrl, sourceInfo.sourceTag);
		}
	}

	/**
     * 根据type显示弹出菜单
     */
	private void showPopupMenu() {
		if (!JmpUtils.requireLogin(getContext())) {
			return;
		}
		if (this.postData == null || this.postAction == null) {
			return;
		}
		// The own-post menu is used when the users entry is marked as self or the feed item type
		// is 20 or 50; otherwise the user menu is used, which also receives the post type and the
		// current user id.
		int type = PostItemUtil.getFeedItemType(this.postData);
		if ((this.postData.getUsers() != null && Util
				.isOne(this.postData.getUsers().isself()))
				|| type == 20
				|| type == 50) {
			PopwinUtil.showOwnPostMenu(getContext(), this,
					postAction, postData, false);
		} else {
			PopwinUtil.showUserMenu(getContext(), this,
					postAction, postData, postData.getType(), GlobalVariable
							.getInstance().getUserId(), false);
		}
	}
}
