/*
 * Shows a post author's name, avatar, follow button and more-options arrow, for either the post
 * itself or the post it forwards, and routes taps to the thread, profile, menu or follow actions.
 * infoType picks the side: "parentinfo" reads the parent post and the callback's next type, and
 * any other value reads the post itself and the callback's type. bind must come before the tap
 * handlers, which read the stored item and author, and each handler first passes the login check.
 */
package cc.raltanix.app.fragment.post.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.GlobalVariable;
import cc.raltanix.app.fragment.person.Person_MainActivity;
import cc.raltanix.app.fragment.post.bean.FwUsersBean;
import cc.raltanix.app.fragment.post.bean.PostBean;
import cc.raltanix.app.fragment.post.bean.PostFeedBean;
import cc.raltanix.app.fragment.post.bean.PostUserBean;
import cc.raltanix.app.fragment.post.item.BaseItemCallBack;
import cc.raltanix.app.fragment.post.net.PostActionCom;
import cc.raltanix.app.fragment.post.ui.util.ViewUtil;
import cc.raltanix.app.fragment.post.util.PopwinUtil;
import cc.raltanix.app.fragment.post.util.PostItemUtil;
import cc.raltanix.app.fragment.post.util.Util;
import cc.raltanix.app.fragment.topic.ThreadDetailsActivity;
import cc.raltanix.app.utils.StringUtil;

import im.utils.ImageLoaderUtils;
import im.utils.JmpUtils;

public class PostUserInfoView extends PostBaseView {

	// Views and click handlers are bound by PostUserInfoView$$ViewInjector
	RelativeLayout userInfoLayout;

	ImageView avatar;

	ImageView arrow;

	TextView follow;

	TextView name;

	private PostFeedBean.PostDataBean postData;
	private PostUserBean userBean;
	public String infoType = "info";

	/**
	 * Computed on the first bind from that moment's post type, then kept for every later bind of
	 * this view.
	 */
	private boolean[] relationFlags = null;

	public PostUserInfoView(View userInfoLayout, BaseItemCallBack callbackItem) {
		this.callBack = callbackItem;
		ButterKnife.inject(this, userInfoLayout);
	}

	public void bind(PostFeedBean.PostDataBean item) {
		if (callBack == null) {
			throw new NullPointerException("BaseItemCallBack is null");
		}
		postData = item;
		userBean = selectPost(infoType);
		name.setText(userBean.getAuthor());
		ImageLoaderUtils.displayImage(callBack.getContext(), avatar, userBean.getAvatar());
		if (relationFlags == null) {
			relationFlags = decodeRelation(getPostType(infoType));
		}
		// relationFlags[0] is hasOperation and relationFlags[1] is hasUserTag, in the order
		// decodeRelation builds them.
		ViewUtil.updateTopicFollowButton(callBack.getContext(), follow,
				userBean.getAuthor_id(), userBean.getRelation(),
				relationFlags[0], relationFlags[1]);
		// Callback type 80 hides the arrow; openThread likewise refuses to open when the side's
		// type is 80.
		if (callBack.getType() == 80) {
			arrow.setVisibility(View.GONE);
		}
	}

	void openThread() {
		// Opening requires login, a bound item, the parent side and a side type other than 80.
		if (JmpUtils.checkLogin(callBack.getContext()) && postData != null
				&& isParentInfo(infoType)
				&& getPostType(infoType) != 80) {
			if ("info".equalsIgnoreCase(infoType)) {
				ThreadDetailsActivity.startWithPostData(callBack.getContext(),
						postData, createAction(), true);
			} else {
				ThreadDetailsActivity
						.startWithPost(callBack.getContext(),
								postData.getParentinfo(), createAction(true),
								true);
			}
		}
	}

	void openProfile() {
		if (JmpUtils.checkLogin(callBack.getContext()) && userBean != null) {
			Person_MainActivity.startWithUser(callBack.getContext(),
					userBean.getAuthor_id(), userBean.getAuthor(),
					userBean.getAvatar());
		}
	}

	void onArrowClick() {
		if (JmpUtils.checkLogin(callBack.getContext())) {
			showMoreMenu();
		}
	}

	void followUser() {
		// The follow request goes out only if the author's relation does not already count as
		// following. It is sent with action code 51 and a flag for the parent side.
		if (JmpUtils.checkLogin(callBack.getContext())
				&& !Util.isFollowing(userBean.getRelation())) {
			PostActionCom.followUser(callBack.getContext(),
					createAction(51, isParentInfo(infoType)),
					GlobalVariable.getInstance().getUserId(),
					userBean.getAuthor_id());
		}
	}

	public View getClickView() {
		return userInfoLayout;
	}

	// Maps a post type to the flags for the follow button: { hasOperation, hasUserTag }
	private boolean[] decodeRelation(int type) {
		boolean hasUserTag = false;
		boolean hasOperation = false;

		// Unlisted types, such as 30, 40 or any other value, leave both flags false. For example,
		// 10 gives { false, true } and 21 gives { true, true }.
		switch (type) {
		case 10:
			hasUserTag = true;
			break;
		case 11:
			hasUserTag = true;
			hasOperation = true;
			break;
		case 20:
		case 21:
			hasUserTag = true;
			hasOperation = true;
			break;
		case 30:
			break;
		case 31:
			hasUserTag = true;
			hasOperation = true;
			break;
		case 40:
			break;
		case 41:
			hasUserTag = true;
			hasOperation = true;
			break;
		}

		return new boolean[] { hasOperation, hasUserTag };
	}

	private void showMoreMenu() {
		// On the parent side, the menu is built from the parent post and also receives the
		// forwarding post's author and the forward user id.
		if (isParentInfo(infoType)) {
			PostBean parent = postData.getParentinfo();
			String parentUserId = parent.getAuthor_id();
			String infoUserId = postData.getInfo().getAuthor_id();
			String forwardUserId = getForwardUserId();

			// The current user id is compared case-insensitively with the author. A match shows
			// the post menu; otherwise the user menu appears, which also receives the item type.
			if (GlobalVariable.getInstance().getUserId()
					.equalsIgnoreCase(parentUserId)) {
				PopwinUtil.showPostMenuWithInfo(callBack.getContext(),
						callBack.getView(), createAction(true), parent,
						GlobalVariable.getInstance().getUserId(),
						infoUserId, forwardUserId);
			} else {
				PopwinUtil.showUserMenuWithInfo(callBack.getContext(),
						callBack.getView(), createAction(true), parent,
						postData.getType(), GlobalVariable.getInstance()
								.getUserId(), infoUserId, forwardUserId);
			}
		} else {
			PostBean post = postData.getInfo();
			String userId = post.getAuthor_id();
			if (GlobalVariable.getInstance().getUserId()
					.equalsIgnoreCase(userId)) {
				PopwinUtil.showPostMenu(callBack.getContext(),
						callBack.getView(), createAction(), post);
			} else {
				PopwinUtil.showUserMenu(callBack.getContext(),
						callBack.getView(), createAction(), post,
						postData.getType(), GlobalVariable.getInstance()
								.getUserId());
			}
		}
	}

	private boolean isParentInfo(String type) {
		return type.equalsIgnoreCase("parentinfo");
	}

	private PostBean selectPost(String type) {
		return isParentInfo(type) ? postData.getParentinfo() : postData.getInfo();
	}

	private int getPostType(String type) {
		// The parent side uses the callback's next type and the post side uses its own type; the
		// result feeds both decodeRelation and the type-80 checks.
		return isParentInfo(type) ? callBack.getNextType() : callBack.getType();
	}

	private String getForwardUserId() {
		FwUsersBean bean = postData.getUsers();
		// Example: with recommenders, count 2 and a non-empty list, the first listed user's id is
		// returned. With count 0 or an empty list, it falls back to the current user's id, and
		// without recommenders it returns null.
		if (PostItemUtil.hasRecommenders(bean)) {
			if (StringUtil.toInteger(bean.getCount()) > 0) {
				if (bean.getRlist() != null && bean.getRlist().size() > 0) {
					return ((FwUsersBean.UserBean) bean.getRlist().get(0)).getUser_id();
				}
			}
			return GlobalVariable.getInstance().getUserId();
		}
		return null;
	}

}
