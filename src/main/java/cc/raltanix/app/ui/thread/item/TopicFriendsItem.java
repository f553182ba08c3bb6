/*
 * Shows a topic-follow row built from listitem_post_topic, always with view type 10. The row pairs
 * a forwarding-users strip with a topic-follow view. bindData feeds both from the entry's topic
 * info and replaces the entry's id with the row position.
 */
package cc.raltanix.app.ui.thread.item;

import android.content.Context;
import android.view.View;

import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.ui.thread.ui.view.PostFowardUsersView;
import cc.raltanix.app.ui.thread.ui.view.PostTopicFollowView;

import kale.adapter.AdapterItem;

/**
 * 微友关注
 */
public class TopicFriendsItem extends PostBaseItem implements AdapterItem<PostFeedBean.PostDataBean> {
	private PostFowardUsersView fowardUsersView;
	private PostTopicFollowView topicFollowView;

	public static TopicFriendsItem newInstance(Context context) {
		return new TopicFriendsItem(context,10);
	}

	private TopicFriendsItem(Context context,int type) {
		super(context,type);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.listitem_post_topic;
	}

	@Override
	public void initViews(View root) {
		fowardUsersView = (PostFowardUsersView) root.findViewById(R.id.postfowarduserview);
		fowardUsersView.setCallBack(this);
		// Built around the root instead of being looked up by id, with this item passed in as its
		// callback.
		topicFollowView = new PostTopicFollowView(root,this);
	}

	@Override
	public void setupListeners() {

	}

	@Override
	public void bindData(PostFeedBean.PostDataBean item, int position) {
		setPosition(position);
		item.setId(position);
		// The topic id is passed with the fixed label "follow", where the recommended post row
		// passes a post id labelled "recommend".
		fowardUsersView.setUsers(item.getUsers(),item.getTopicinfo().getTopic_id(), "follow");
		topicFollowView.bindTopicInfo(item.getTopicinfo());
	}
}
