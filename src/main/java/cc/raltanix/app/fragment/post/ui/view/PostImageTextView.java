/*
 * Shows a post's expandable HTML text and a thumbnail sized by its ratio. It reads either the post
 * itself or, when infoKey is "parentinfo", its parent post. bind caches the feed data used by
 * getCurrentBean and the click handlers. Image taps open the image, and taps on the text or
 * wrapper open the thread details for forward-type posts.
 */
package cc.raltanix.app.fragment.post.ui.view;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cc.raltanix.app.fragment.post.bean.PostBean;
import cc.raltanix.app.fragment.post.bean.PostFeedBean;
import cc.raltanix.app.fragment.post.item.BaseItemCallBack;
import cc.raltanix.app.fragment.post.ui.util.ViewUtil;
import cc.raltanix.app.fragment.post.util.PostItemUtil;
import cc.raltanix.app.fragment.topic.ThreadDetailsActivity;
import cc.raltanix.app.view.widget.ExpandableTextView;

import im.utils.JmpUtils;

public class PostImageTextView extends PostBaseView {
	public RelativeLayout layout;
	public ImageView thumb;
	public ImageView thumbAlpha;
	public ExpandableTextView content;

	private PostFeedBean.PostDataBean data;
	/**
	 * Any value other than "info", compared without case, selects the parent post.
	 */
	public String infoKey = "info";

	public PostImageTextView(View itemView, BaseItemCallBack callback) {
		this.callback = callback;
		ButterKnife.inject(this, itemView);
	}

	/**
	 * Throws NullPointerException without a callback; data must be non-null because getCurrentBean
	 * dereferences it.
	 */
	public void bind(PostFeedBean.PostDataBean data, SparseBooleanArray collapsedStatus, int position) {
		if (callback == null) {
			throw new NullPointerException("BaseItemCallBack is null");
		}
		
		this.data = data;
		
		PostBean bean = getCurrentBean();
		ViewUtil.setExpandableHtml(content, bean.getContent(), collapsedStatus, position);
		ViewUtil.showRatioImage(callback.getContext(), thumb, thumbAlpha, bean.getThumb(), position,
				bean.getWidth(), bean.getHeight());
	}
	
	private PostBean getCurrentBean() {
		if ("info".equalsIgnoreCase(infoKey)) {
			return data.getInfo();
		} else {
			return data.getParentinfo();
		}
	}
	
	void onThumbClick() {
		JmpUtils.openImage(callback.getContext(), getCurrentBean().getThumb(), getCurrentBean().getThumb_org());
	}

	/**
	 * Does nothing unless the post is a forward type. The parent view opens the parent post with
	 * the callback's next type; otherwise the whole item opens unless the item type is 80.
	 */
	void onContentClick() {
		if (data != null && PostItemUtil.isForwardType(data.getType())) {
			if ("parentinfo".equalsIgnoreCase(infoKey) && data != null) {
				ThreadDetailsActivity.startWithPost(callback.getContext(), getCurrentBean(), createActionForState(true), true);
			} else {
				if (callback.getType() != 80) {
					ThreadDetailsActivity.start(callback.getContext(), data, createAction(), true);
				}
			}
		}
	}

	/**
	 * Routes exactly like onContentClick, but is triggered from the optional wrapper layout.
	 */
	void onLayoutClick() {
		if (data != null && PostItemUtil.isForwardType(data.getType())) {
			if ("parentinfo".equalsIgnoreCase(infoKey) && data != null) {
				ThreadDetailsActivity.startWithPost(callback.getContext(), getCurrentBean(), createActionForState(true), true);
			} else {
				if (callback.getType() != 80) {
					ThreadDetailsActivity.start(callback.getContext(), data, createAction(), true);
				}
			}
		}
	}
	
	public View getLayout() {
		return layout;
	}
}
