/*
 * Shows the topic name of either a post or the post it forwards, and handles taps on it. infoType
 * picks the side: "info" reads the post itself, and any other value reads its parent. bind copies
 * the id and title out of the chosen post, and openTopic and openThread later use those fields and
 * the stored item.
 */
package cc.raltanix.app.fragment.post.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.fragment.post.bean.PostBean;
import cc.raltanix.app.fragment.post.bean.PostFeedBean;
import cc.raltanix.app.fragment.post.item.BaseItemCallBack;
import cc.raltanix.app.fragment.post.util.PostItemUtil;
import cc.raltanix.app.fragment.topic.ThreadDetailsActivity;
import cc.raltanix.app.fragment.topic.TopicDetailsActivity;

public class PostTopicNameView extends PostBaseView {

	// Views and click handlers are bound by PostTopicNameView$$ViewInjector
	TextView topicName;

	ImageView pin;

	RelativeLayout layout;

	private String topicId;
	private String topicTitle;

	private PostFeedBean.PostDataBean postData;
	public String infoType = "info";

	public PostTopicNameView(View topicLayout, BaseItemCallBack callbackItem) {
		this.callBack = callbackItem;
		ButterKnife.inject(this, topicLayout);
	}

	protected void setTopic(String id, String title) {
		if (callBack == null) {
			throw new NullPointerException("BaseItemCallBack is null");
		}
		topicName.setText(title);
		topicId = id;
		topicTitle = title;
	}

	public void bind(PostFeedBean.PostDataBean item) {
		this.postData = item;
		// postData must be non-null here because currentPost reads it directly.
		setTopic(currentPost().getTopic_id(), currentPost().getTopic_name());
	}

	private PostBean currentPost() {
		return "info".equalsIgnoreCase(infoType) ? postData.getInfo()
				: postData.getParentinfo();
	}

	/**
	 * Callers get the whole row when the optional layout was bound, otherwise the name text alone.
	 */
	public View getClickView() {
		return layout != null ? layout : topicName;
	}

	void openTopic() {
		if (topicId != null) {
			TopicDetailsActivity.startWithTopic(callBack.getContext(), topicId,
					topicTitle);
		}
	}

	void openThread() {
		// Only forward-type items open a thread. The parent side opens the forwarded post with
		// createAction(true), and the other side opens the whole item.
		if (PostItemUtil.isForwardType(postData.getType())) {
			if ("parentinfo".equalsIgnoreCase(infoType) && postData != null) {
				ThreadDetailsActivity.startWithPost(callBack.getContext(),
						currentPost(), createAction(true), true);
			} else {
				ThreadDetailsActivity.startWithPostData(callBack.getContext(),
						postData, createAction(), true);
			}
		}
	}

}
