/*
 * Shows one topic's name, intro, creation time, follow state and creator label, and turns taps on
 * the name and follow button into opening the topic page or sending a follow request. The
 * constructor must run first, since it stores the callback and has the injector fill the view
 * fields. bind then stores the topic that both click handlers read.
 */
package cc.raltanix.app.fragment.post.ui.view;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.GlobalVariable;
import cc.raltanix.app.fragment.post.bean.TopicInfoBean;
import cc.raltanix.app.fragment.post.item.BaseItemCallBack;
import cc.raltanix.app.fragment.post.net.PostActionCom;
import cc.raltanix.app.fragment.post.ui.util.ViewUtil;
import cc.raltanix.app.fragment.topic.TopicDetailsActivity;
import cc.raltanix.app.utils.DateTimeUtil;

import im.utils.JmpUtils;

public class PostTopicFollowView extends PostBaseView {

	// Views and click handlers are bound by PostTopicFollowView$$ViewInjector
	TextView topicName;

	TextView follow;

	TextView intro;

	TextView time;

	TextView create;

	private TopicInfoBean topicInfo;

	public PostTopicFollowView(View topicLayout, BaseItemCallBack callbackItem) {
		this.callBack = callbackItem;
		ButterKnife.inject(this, topicLayout);
	}

	public void bind(TopicInfoBean item) {
		// The callback supplies the context for every helper below, so a missing one is reported
		// before any view is touched.
		if (callBack == null) {
			throw new NullPointerException("BaseItemCallBack is null");
		}

		topicInfo = item;
		// A null item leaves the views showing their previous text, and both click handlers then
		// do nothing because topicInfo is null.
		if (topicInfo != null) {
			topicName.setText(topicInfo.getTopic_name());
			intro.setText(Html.fromHtml(topicInfo.getIntro()));
			time.setText(DateTimeUtil.formatTime(topicInfo.getCreated()));

			ViewUtil.updateFollowState(callBack.getContext(), follow,
					topicInfo.getIsfollow());

			ViewUtil.bindCreatorLabel(callBack.getContext(), create,
					topicInfo.getUser_id(), topicInfo.getUser_name(),
					topicInfo.getAvatar(), topicInfo.getIshide());
		}
	}

	void openTopic() {
		if (topicInfo != null) {
			TopicDetailsActivity.startWithTopic(callBack.getContext(),
					topicInfo.getTopic_id(), topicInfo.getTopic_name());
		}
	}

	void followTopic() {
		if (topicInfo != null && JmpUtils.checkLogin(callBack.getContext())) {
			PostActionCom.followTopic(callBack.getContext(), createAction(61),
					GlobalVariable.getInstance().getUserId(),
					topicInfo.getTopic_id());
		}
	}

}
