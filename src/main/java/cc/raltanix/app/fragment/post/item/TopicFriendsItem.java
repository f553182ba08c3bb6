/*
 * List item for a topic: a row of users tied to the topic, plus the topic's follow view. Both are
 * built in a(View) and filled from the bean's topic info.
 */
package cc.raltanix.app.fragment.post.item;

import android.content.Context;
import android.view.View;

import cc.raltanix.app.R;
import cc.raltanix.app.fragment.post.bean.PostFeedBean;
import cc.raltanix.app.fragment.post.ui.view.PostFowardUsersView;
import cc.raltanix.app.fragment.post.ui.view.PostTopicFollowView;

import kale.adapter.AdapterItem;

public class TopicFriendsItem extends PostBaseItem implements AdapterItem<PostFeedBean.PostDataBean> {

	private PostFowardUsersView usersView;

	private PostTopicFollowView topicFollowView;

	public static TopicFriendsItem create(Context context) {
		return new TopicFriendsItem(context, 10);
	}

	/**
	 * No root view is stored, so getView() returns null for this item.
	 */
	private TopicFriendsItem(Context context, int type) {
		super(context, type);
	}

	@Override
	public int f() {
		return R.layout.listitem_post_topic;
	}

	@Override
	public void a(View view) {

		usersView = new PostFowardUsersView(view, this);

		topicFollowView = new PostTopicFollowView(view, this);

	}

	@Override
	public void g() {

	}

	@Override
	public void a(PostFeedBean.PostDataBean data, int position) {

		setId(position);
		data.setId(position);

		// The bean must carry topic info; its id and the label "follow" go to the users row.
		usersView.a(data.getUsers(), data.getTopicinfo().getTopic_id(), "follow");

		topicFollowView.a(data.getTopicinfo());

	}

}
