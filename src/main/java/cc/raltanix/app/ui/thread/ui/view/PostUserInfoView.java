/*
 * Author header of a post item. setUserInfo picks the post or its forwarded parent by dataKey,
 * then shows the author's name, avatar with badge, a follow button and an optional more arrow. The
 * injector's listeners call openPersonPage, onArrowClick, followAuthor and openDetail, which read
 * callBack and the state stored by the last bind, so setCallBack and setUserInfo must come first.
 * The more popup is chosen from who wrote the post or its parent. Action beans pair the callback
 * position with the current view type, or with the next view type when acting on the parent.
 */
package cc.raltanix.app.ui.thread.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.network.bean.thread.FwUsersBean;
import cc.raltanix.app.network.bean.thread.PostBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.network.bean.thread.PostUserBean;
import cc.raltanix.app.network.com.thread.PostActionCom;
import cc.raltanix.app.ui.person.PersonMainActivity;
import cc.raltanix.app.ui.thread.event.action.PostActionBean;
import cc.raltanix.app.ui.thread.item.BaseItemCallBack;
import cc.raltanix.app.ui.thread.ui.util.ViewUtil;
import cc.raltanix.app.ui.thread.util.PopwinUtil;
import cc.raltanix.app.ui.thread.util.PostItemUtil;
import cc.raltanix.app.ui.thread.util.Util;
import cc.raltanix.app.ui.topic.comment.ThreadDetailsActivity;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.view.imageview.AvatarView;

import im.utils.ImageLoaderUtils;
import im.utils.JmpUtils;

import login.utils.UserUtils;

/**
 * 用户信息view
 */
public class PostUserInfoView extends RelativeLayout {

	AvatarView avatarView;

	ImageView arrowView;

	TextView followView;

	TextView nameView;

	private PostFeedBean.PostDataBean postData;

	/**
	 * The bean shown by the last bind; openPersonPage and followAuthor take the author from it.
	 */
	private PostUserBean userBean;

	/**
	 * Only the two-argument setUserInfo sets this; openPersonPage uses it to skip the viewer's own
	 * profile.
	 */
	private String currentUserId;

	/**
	 * "info" shows the post itself; "parentinfo", set by the forward subclass, shows the forwarded
	 * parent and switches lookups to the next view type.
	 */
	public String dataKey = "info";

	/**
	 * Index 0 is showFollowedLabel and index 1 is showFollowButton. Filled on the first setUserInfo and
	 * reused for every later bind of this view.
	 */
	private boolean[] flags = null;

	/**
	 * Set to false once a sticky post shows the arrow and never set back here. Passed to the
	 * own-post popup as hidePublic.
	 */
	boolean hidePublicItem = true;

	public PostUserInfoView(Context context) {
		super(context);
		initView();
	}

	public PostUserInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public PostUserInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Must be set before setUserInfo, which throws without it; the click handlers also read it.
	 */
	public BaseItemCallBack callBack;

	public void setCallBack(BaseItemCallBack callBack) {
		this.callBack = callBack;
	}

	public void initView() {
		inflate(getContext(),
				R.layout.view_post_userinfo, this);
		ButterKnife.inject(this);
	}

	public void setUserInfo(PostFeedBean.PostDataBean postData,
			String currentUserId) {
		setUserInfo(postData);
		this.currentUserId = currentUserId;
	}

	public void setUserInfo(PostFeedBean.PostDataBean postData) {
		if (callBack == null) {
			throw new NullPointerException("BaseItemCallBack is null");
		}
		this.postData = postData;
		// With dataKey parentinfo this is the parent bean, so the name, avatar and follow relation
		// come from the forwarded post's author.
		userBean = getBeanByKey(dataKey);

		// 账户名
		nameView.setText(userBean.getAuthor());

		// 头像
		ImageLoaderUtils.displayDefaultAvatar(callBack.getContext(), avatarView, userBean.getAvatar());
		// 账户验证标识
		UserUtils.updateAvatarBadge(avatarView, userBean.getRole(),
				userBean.getVip_type());

		// 关注
		if (flags == null) {
			// For the parent bar the type is the next view type, so a forward bar resolves its
			// flags from the nested item's type.
			flags = resolveFlags(getTypeByKey(dataKey));
		}

		ViewUtil.bindFriendFollowButton(callBack.getContext(), followView,
				userBean.getAuthor_id(), userBean.getRelation(), flags[0], flags[1]);

		// 更多
		if (callBack.getViewType() == 80
				|| callBack.getViewType() == 81) {
			arrowView.setVisibility(View.GONE);
		} else {
			if (postData.getInfo() != null
					&& !TextUtils.isEmpty(postData.getInfo().getSticky())) {
				arrowView.setVisibility(View.VISIBLE);
				hidePublicItem = false;
			}
		}
	}

	void openDetail() {
		// Details open only when requireLogin returns true, post data is bound, the bar shows the
		// parent, and the parent's view type is not 80.
		if (JmpUtils.requireLogin(callBack.getContext())
				&& postData != null
				&& isParentInfo(dataKey)
				&& getTypeByKey(dataKey) != 80) {
			if ("info".equalsIgnoreCase(dataKey)) {
				ThreadDetailsActivity.startWithPostData(callBack.getContext(), postData,
						getPostActionBean(), true);
			} else {
				// Opens the forwarded parent post with an action bean carrying the next view type.
				ThreadDetailsActivity.startWithPost(callBack.getContext(),
						postData.getParentinfo(), getActionBean(true), true);
			}
		}
	}

	void openPersonPage() {
		if (JmpUtils.requireLogin(callBack.getContext()) && userBean != null) {
			// Without a stored current user id the profile always opens; with one, tapping one's
			// own avatar does nothing, and ids are compared ignoring case.
			if (!TextUtils.isEmpty(currentUserId)) {
				if (currentUserId.equalsIgnoreCase(userBean.getAuthor_id())) {
					return;
				}
			}
			PersonMainActivity.startNewTask(callBack.getContext(),
					userBean.getAuthor_id(), userBean.getAuthor(),
					userBean.getAvatar());
		}
	}

	void onArrowClick() {
		if (JmpUtils.requireLogin(callBack.getContext())) {
			showMorePopup();
		}
	}

	void followAuthor() {
		if (JmpUtils.requireLogin(callBack.getContext())) {
			// Authors whose relation already counts as followed are skipped; the request carries
			// action type 51 and, for the parent bar, the next view type.
			if (!Util.isFollowState(userBean.getRelation())) {
				PostActionCom.followUser(callBack.getContext(),
                        getActionBeanWithType(51, isParentInfo(dataKey)),
                        GlobalVariable.getInstance().getUserId(),
                        userBean.getAuthor_id());
			}
		}
	}

	@Override
	public void setVisibility(int visibility) {
		// Acts on the four child views only, leaving the bar's own visibility unchanged.
		arrowView.setVisibility(visibility);
		avatarView.setVisibility(visibility);
		followView.setVisibility(visibility);
		nameView.setVisibility(visibility);
	}

	/**
	 * Resolves the flags of the follow button for the given view type.
	 */
	private boolean[] resolveFlags(int type) {
		// Returns {showFollowedLabel, showFollowButton}: type 10 gives {false, true}; 11, 20, 21,
		// 31, 41, 50 and 60 give {true, true}; 30, 40 and any other type give {false, false}.
		boolean showFollowButton = false;
		boolean showFollowedLabel = false;
		switch (type) {
		case 10:
			showFollowButton = true;
			showFollowedLabel = false;
			break;
		case 11:
			showFollowButton = true;
			showFollowedLabel = true;
			break;
		case 20:
		case 21:
			showFollowButton = true;
			showFollowedLabel = true;
			break;
		case 30:
			showFollowButton = false;
			showFollowedLabel = false;
			break;
		case 31:
			showFollowButton = true;
			showFollowedLabel = true;
			break;
		case 40:
			showFollowButton = false;
			showFollowedLabel = false;
			break;
		case 41:
			showFollowButton = true;
			showFollowedLabel = true;
			break;
		case 50:
		case 60:
			showFollowButton = true;
			showFollowedLabel = true;
			break;
		default:
			showFollowButton = false;
			showFollowedLabel = false;
			break;
		}
		return new boolean[] { showFollowedLabel, showFollowButton };
	}

	private void showMorePopup() {
		// For the parent bar the popup depends on whether the viewer wrote the parent post; both
		// parent menus get the forwarding post's author id, the recommender id and the next view
		// type.
		if (isParentInfo(dataKey)) {
			String parentauthorId = postData.getParentinfo().getAuthor_id();
			String authorId = postData.getInfo().getAuthor_id();
			String recommenderId = getRecommenderId();
			if (GlobalVariable.getInstance().getUserId().equalsIgnoreCase(parentauthorId)) {
				PopwinUtil.showParentPostMenu(callBack.getContext(), callBack.getRootView(),
						getActionBean(true), postData, authorId, recommenderId);
			} else {
				PopwinUtil.showParentUserMenu(callBack.getContext(), callBack.getRootView(),
						getActionBean(true), postData, GlobalVariable.getInstance().getUserId(),
						authorId, recommenderId);
			}
		} else {
			final PostBean postBean = postData.getInfo();
			String authorId = postBean.getAuthor_id();
			boolean hasParent = PostItemUtil.hasParentInfo(
					postData.getParentinfo(), postData.getParentinfo_state());
			// Copies the parent's topic name onto the post's own bean, changing the shared bean
			// that later reads of getInfo see.
			if(hasParent && postData.getParentinfo() != null){
				postBean.setTopic_name(postData.getParentinfo().getTopic_name());
			}

			// the author's own post gets its own popup
			if (GlobalVariable.getInstance().getUserId().equalsIgnoreCase(authorId)) {
				// The viewer's own post gets the post menu; anyone else's post gets the user menu
				// with the post type and the viewer id.
				PopwinUtil.showPostMenu(callBack.getContext(), callBack.getRootView(),
						getPostActionBean(), postData, hasParent, hidePublicItem);
			} else {
				PopwinUtil.showUserMenu(callBack.getContext(), callBack.getRootView(),
						getPostActionBean(), postData, postData.getType(),
						GlobalVariable.getInstance().getUserId(), hasParent);
			}
		}
	}

	private boolean isParentInfo(String dataKey) {
		// Compared ignoring case, so any other key counts as the post itself.
		return dataKey.equalsIgnoreCase("parentinfo");
	}

	private PostBean getBeanByKey(String dataKey) {
		return isParentInfo(dataKey) ? postData.getParentinfo() : postData
				.getInfo();
	}

	private int getTypeByKey(String dataKey) {
		return isParentInfo(dataKey) ? callBack.getNextViewType() : callBack
				.getViewType();
	}

	/**
	 * 获得推荐人ID
	 */
	private String getRecommenderId() {
		// Returns null when there are no recommenders. A count above zero with a non-empty list
		// yields the first entry's user id, so a list A, B, C yields A; otherwise the viewer's own
		// id is used.
		String recommenderId = null;
		FwUsersBean rusers = postData.getUsers();
		if (PostItemUtil.hasRecommenders(rusers)) {
			int count = StringUtil.toInteger(rusers.getCount()).intValue();
			if (count > 0 && rusers.getRlist() != null
					&& rusers.getRlist().size() > 0) {
				recommenderId = (rusers.getRlist().get(0)).getUser_id();
			} else {
				recommenderId = GlobalVariable.getInstance().getUserId();
			}
		}
		return recommenderId;
	}
	
	
	public PostActionBean getPostActionBean() {
		return new PostActionBean(callBack.getPosition(), callBack.getViewType());
	}
	
	/**
	 * true picks the next view type, for actions on the forwarded parent; false gives the same
	 * bean as getPostActionBean.
	 */
	public PostActionBean getActionBean(boolean first){
		return new PostActionBean(callBack.getPosition(), first ? callBack.getNextViewType() : callBack.getViewType());
	}
	
	/**
	 * Same choice of view type as getActionBean, plus an explicit action type such as 51 for
	 * following.
	 */
	public PostActionBean getActionBeanWithType(int actionType, boolean first){
		return new PostActionBean(callBack.getPosition(), first ? callBack.getNextViewType() : callBack.getViewType(), actionType);
	}
}
