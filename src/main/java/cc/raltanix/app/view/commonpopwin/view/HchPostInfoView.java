/*
 * Builds the forward, comment and like bar shown inside a popup for one post, and handles its
 * taps. The constructor inflates the layout, lets ButterKnife bind the three counters, then fills
 * them from the post. createView keeps only the root view, and the instance lives on through the
 * click listeners that reference it. Each tap runs the close callback and checks login through
 * JmpUtils, then starts a repost menu, the thread details screen, or a like or unlike request.
 */
package cc.raltanix.app.view.commonpopwin.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.network.bean.thread.PostBean;
import cc.raltanix.app.network.com.thread.PostActionCom;
import cc.raltanix.app.ui.thread.event.action.PostActionBean;
import cc.raltanix.app.ui.thread.ui.util.ViewUtil;
import cc.raltanix.app.ui.thread.ui.view.PostBottomBarView;
import cc.raltanix.app.ui.thread.ui.widget.PostBottomTextView;
import cc.raltanix.app.ui.thread.util.PopwinUtil;
import cc.raltanix.app.ui.thread.util.Util;
import cc.raltanix.app.ui.topic.comment.ThreadDetailsActivity;

import im.utils.JmpUtils;

public class HchPostInfoView {
	private PostActionBean actionBean;
	private PostBean post;
	private View anchorView;
	private String sourceId;
	private String sourceTag;
	private Context context;
	private HchCloseCallBack closeCallBack;
	private View rootView;

	PostBottomTextView forwardView;
	PostBottomTextView commentView;
	PostBottomTextView likeView;

	public static View createView(Context context, View anchorView, PostActionBean actionBean, PostBean post, String sourceId, String sourceTag, HchCloseCallBack closeCallBack) {
		HchPostInfoView hchPopView = new HchPostInfoView(context, anchorView, actionBean, post, sourceId, sourceTag, closeCallBack);
		return hchPopView.rootView;
	}

	public HchPostInfoView(Context context, View anchorView, PostActionBean actionBean, PostBean post, String sourceId, String sourceTag, HchCloseCallBack closeCallBack) {
		this.context = context;
		this.anchorView = anchorView;
		this.actionBean = actionBean;
		this.post = post;
		this.sourceId = sourceId;
		this.sourceTag = sourceTag;
		this.closeCallBack = closeCallBack;
		rootView = LayoutInflater.from(context).inflate(R.layout.popwin_postinfo, null);
		// Injection must come before setCount, because the three counter fields stay null until it
		// runs.
		ButterKnife.inject(this, rootView);

		forwardView.setCount(post.getRepost(), Util.isOne(post.getIsself()), ViewUtil.isCurrentUser(post.getAuthor_id()));
		commentView.setCount(post.getComment(), true);
		likeView.setCount(post.getHeart(), Util.isOne(post.getIs_like()));
	}

	void onForwardClick() {
		if(closeCallBack!=null){
			closeCallBack.onClose();
		}
		// The close callback fires before the login check, so it runs even when the tap ends at
		// login.
		if (!JmpUtils.requireLogin(context)) {
			return;
		}

		// A post by the current user cannot be reposted from here; the tap just returns.
		if (ViewUtil.isCurrentUser(post.getAuthor_id())) {
			return;
		}

		// 转发
		if (Util.isOne(post.getIsself())) {
			// 显示简化的转发popup窗口
			PopwinUtil.showRecommendMenuSimple(context, anchorView, actionBean, post, GlobalVariable.getInstance().getUserId());
		} else {
			// 显示转发popup窗口
			PopwinUtil.showRecommendMenu(context, anchorView, actionBean, post, GlobalVariable.getInstance().getUserId());
		}
	}

	/**
	 * Unlike the other two handlers, this one opens the details screen first and runs the close
	 * callback afterwards, whether or not login passed.
	 */
	void onCommentClick() {
		if (JmpUtils.requireLogin(context)) {
			ThreadDetailsActivity.startWithPost(context, post, actionBean, true);
		}
		
		if(closeCallBack!=null){
			closeCallBack.onClose();
		}
	}

	void onLikeClick() {
		if(closeCallBack!=null){
			closeCallBack.onClose();
		}
		if (!JmpUtils.requireLogin(context)) {
			return;
		}

		PostBottomBarView.SourceInfo sourceInfo = new PostBottomBarView.SourceInfo();
		// The tag sent with the request is sourceId, with "#" and sourceTag appended when
		// sourceTag is non-empty, so "feed" and "hot" give "feed#hot".
		sourceInfo.sourceTag = sourceId;
		if (!TextUtils.isEmpty(sourceTag)) {
			sourceInfo.sourceTag += "#" + sourceTag;
		}
		sourceInfo.sourceUrl = "forwarder";

		// 取消赞
		if (Util.isOne(post.getIs_like())) {
			// The action code is set on the shared actionBean before the request: 42 for removing
			// a like and 41 for adding one.
			actionBean.setAction(42);
			PostActionCom.dislikeThread(context, actionBean, GlobalVariable.getInstance().getUserId(), post.getId(), sourceInfo.sourceUrl, sourceInfo.sourceTag);
			return;
		}

		actionBean.setAction(41);
		// 添加赞
		PostActionCom.likeThread(context, actionBean, GlobalVariable.getInstance().getUserId(), post.getId(), sourceInfo.sourceUrl, sourceInfo.sourceTag);

	}

}
