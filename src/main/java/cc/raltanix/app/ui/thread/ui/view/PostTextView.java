/*
 * Shows the text of a forwarded post, centered when it fits on one line, and opens the post's
 * details on click. setText stores the post data and leaves the gravity choice to a pre-draw
 * listener, because the line count is known only after layout.
 */
package cc.raltanix.app.ui.thread.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.ui.thread.event.action.PostActionBean;
import cc.raltanix.app.ui.thread.item.BaseItemCallBack;
import cc.raltanix.app.ui.thread.util.PostItemUtil;
import cc.raltanix.app.ui.topic.comment.ThreadDetailsActivity;

/**
 * 文本视图，用于转发帖子
 *
 */
public class PostTextView extends RelativeLayout {


	TextView contentText;

	public BaseItemCallBack itemCallBack;

	private PostFeedBean.PostDataBean postData;

	public PostTextView(Context context) {
		super(context);
		initView();
	}

	public PostTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public PostTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	public void setCallBack(BaseItemCallBack callBack) {
		itemCallBack = callBack;
	}
	public void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_post_text, this);
		ButterKnife.inject(this);
	}

	/**
	 * Reset by each setText, so only the first pre-draw after it picks the gravity, even if
	 * several listeners are pending.
	 */
	boolean gravityApplied = false;
	public void setText(String content, PostFeedBean.PostDataBean postData) {
		this.postData = postData;
		contentText.setText(content);
		gravityApplied = false;
		contentText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (!gravityApplied) {
					gravityApplied = true;
					// For example, a short caption laid out on one line is centered, while a
					// two-line text is left-aligned.
					if (contentText.getLineCount() == 1) {
						contentText.setGravity(Gravity.CENTER_HORIZONTAL);
					} else {
						contentText.setGravity(Gravity.LEFT);
					}
				}
				contentText.getViewTreeObserver().removeOnPreDrawListener(this);
				// Returning false cancels this draw, so the next one uses the new gravity.
				return false;
			}
		});
	}

	void onTextClick() {
		if (postData != null && PostItemUtil.isForwardType(postData.getType())) {
			// Opens details only for forward-type posts, and never when the row's view type is 80;
			// itemCallBack must be set by then.
			if(itemCallBack.getViewType() == 80) {
				return;
			}else {
				ThreadDetailsActivity.startWithPostData(itemCallBack.getContext(), postData, getPostActionBean(), true);
			}
		}
	}

	/**
	 * 获取评论事件中转Bean类
	 */
	public PostActionBean getPostActionBean() {
		return new PostActionBean(itemCallBack.getPosition(), itemCallBack.getViewType());
	}

}
