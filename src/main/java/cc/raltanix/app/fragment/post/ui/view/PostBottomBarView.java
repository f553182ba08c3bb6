/*
 * Renders a post's footer row with its creation time and its repost, comment and like counts, and
 * turns taps into actions that only run when checkLogin returns true. The constructor stores the
 * callback and injects the views. bind then caches the post data that every click handler reads,
 * so handlers act on the last bound post. Each action is a PostActionBean built by the base class
 * from the callback: like sends result code 41, unlike sends 42 and delete sends 31 to
 * PostActionCom.
 */
package cc.raltanix.app.fragment.post.ui.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.GlobalVariable;
import cc.raltanix.app.R;
import cc.raltanix.app.fragment.post.bean.PostBean;
import cc.raltanix.app.fragment.post.bean.PostFeedBean;
import cc.raltanix.app.fragment.post.event.action.PostActionBean;
import cc.raltanix.app.fragment.post.item.BaseItemCallBack;
import cc.raltanix.app.fragment.post.net.PostActionCom;
import cc.raltanix.app.fragment.post.ui.util.ViewUtil;
import cc.raltanix.app.fragment.post.ui.widget.PostBottomTextView;
import cc.raltanix.app.fragment.post.util.PopwinUtil;
import cc.raltanix.app.fragment.post.util.PostItemUtil;
import cc.raltanix.app.fragment.post.util.Util;
import cc.raltanix.app.fragment.topic.ThreadDetailsActivity;
import cc.raltanix.app.utils.DateTimeUtil;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.dialog.DialogUtil;

import im.utils.JmpUtils;

public class PostBottomBarView extends PostBaseView {

	LinearLayout layout;
	TextView timeText;
	PostBottomTextView forwardButton;
	PostBottomTextView commentButton;
	PostBottomTextView likeButton;
	
	private PostFeedBean.PostDataBean data;
	
	public PostBottomBarView(View itemView, BaseItemCallBack callback) {
		this.callback = callback;
		ButterKnife.inject(this, itemView);
	}

	/**
	 * Throws NullPointerException when no callback was given, and data and its getInfo() must be
	 * non-null. The forward button also receives whether the post is the user's own and whether
	 * its author is the current user, while the comment button's flag is always true.
	 */
	public void bind(PostFeedBean.PostDataBean data) {
		if (callback == null) {
			throw new NullPointerException("BaseItemCallBack is null");
		}
		
		this.data = data;
		
		PostBean bean = data.getInfo();
		bindTimeAndDelete(timeText, callback.getContext(), bean.getCreated(), bean.getAuthor_id());
		forwardButton.setCount(bean.getRepost(), Util.isTrue(bean.getIsself()), ViewUtil.isCurrentUser(bean.getAuthor_id()));
		commentButton.setCount(bean.getComment(), true);
		likeButton.setCount(bean.getHeart(), Util.isTrue(bean.getIs_like()));
	}

	/**
	 * setText replaces any earlier text, so a recycled row keeps no delete link from a previous
	 * post unless the new post's author matches again; the check is skipped when no user id is
	 * stored.
	 */
	private void bindTimeAndDelete(TextView text, final Context context, String dateValue, String authorId) {
		text.setText(DateTimeUtil.formatTime(dateValue));

		// The author of the post gets a clickable delete link after the time
		if (GlobalVariable.getInstance().getUserId() != null && GlobalVariable.getInstance().getUserId().equalsIgnoreCase(authorId)) {
			SpannableString spn = new SpannableString("  删除");
			// The span covers offsets 0 to 4, which is the whole four-character string including
			// its two leading spaces. updateDrawState does not call super, so it drops
			// ClickableSpan's default link colour and underline and draws plain text in the day or
			// night gray.
			spn.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					confirmDelete();
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setColor(context.getResources().getColor(NightModeUtils.getInstance().getResId(R.color.gray_day, R.color.gray_night)));
				}
			}, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			text.append(spn);
			// Without LinkMovementMethod the TextView would not deliver taps to the span's
			// onClick.
			text.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
	
	void showMoreMenu() {
		if (JmpUtils.checkLogin(callback.getContext())) {
			int type = PostItemUtil.getPostType(data);
			// Items flagged as the user's own and post types 20 and 50 get the limited menu; every
			// other post gets the full menu.
			if ((data.getUsers() != null && Util.isTrue(data.getUsers().isself()) || (type == 20 || type == 50))) {
				PopwinUtil.showLimitedMenu(callback.getContext(), callback.getView(), createAction(), data.getInfo(), GlobalVariable.getInstance().getUserId());
			} else {
				PopwinUtil.showMenu(callback.getContext(), callback.getView(), createAction(), data.getInfo(), GlobalVariable.getInstance().getUserId());
			}
		}
	}
	
	void openComments() {
		if (JmpUtils.checkLogin(callback.getContext())) {
			ThreadDetailsActivity.start(callback.getContext(), data, createAction(), true);
		}
	}
	
	/**
	 * Reads the liked flag from the bound data to choose the request: a liked post sends unlike,
	 * otherwise like. The flag itself is not changed here.
	 */
	void toggleLike() {
		if (JmpUtils.checkLogin(callback.getContext())) {
			// sourceInfo is dereferenced directly, so getSourceInfo must return a non-null value.
			SourceInfo sourceInfo = PostItemUtil.getSourceInfo(data);
			
			if (Util.isTrue(data.getInfo().getIs_like())) { //取消点赞
				PostActionCom.unlike(callback.getContext(), createLikeAction(true), GlobalVariable.getInstance().getUserId(), data.getInfo().getId(), sourceInfo.sourceId, sourceInfo.sourceType);
			} else {
				PostActionCom.like(callback.getContext(), createLikeAction(false), GlobalVariable.getInstance().getUserId(), data.getInfo().getId(), sourceInfo.sourceId, sourceInfo.sourceType);
			}
		}
	}
	
	/**
	 * The delete request is sent only from onConfirm; cancelling the dialog does nothing.
	 */
	private void confirmDelete() {
		DialogUtil.DialogClickListener dialogClickListener = new DialogUtil.DialogClickListener() {
			
			@Override
			public void onCancel() {
			}
			@Override
			public void onConfirm() {
				PostActionCom.delete(callback.getContext(), createActionWithCode(31), GlobalVariable.getInstance().getUserId(), data.getInfo().getId());
			}
		};
		
		DialogUtil.showDeleteDialog(callback.getContext(), dialogClickListener);
	}
	
	/**
	 * true means the post is currently liked, so true yields 42 for unlike and false yields 41 for
	 * like.
	 */
	private PostActionBean createLikeAction(boolean isLike) {
		if (isLike) {
			return createActionWithCode(42);
		} else {
			return createActionWithCode(41);
		}
	}
	
	/**
	 * Carries the source id and type that like and unlike requests send along with the post id.
	 */
	public static class SourceInfo {
		public String sourceId;
		public String sourceType;
	}
}
