/*
 * Binds a topic header row. The constructor injects the views from a given root. bindTopicInfo
 * then fills the name, HTML intro, creation time, follow state and creator label from a
 * TopicInfoBean and keeps the bean. The two click handlers wired by the injector read that stored
 * bean to open topic details or to send a follow request. callBack and createActionBean are
 * inherited from PostBaseView.
 */
package cc.raltanix.app.ui.thread.ui.view;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.network.bean.thread.TopicInfoBean;
import cc.raltanix.app.network.com.thread.PostActionCom;
import cc.raltanix.app.ui.thread.item.BaseItemCallBack;
import cc.raltanix.app.ui.thread.ui.util.ViewUtil;
import cc.raltanix.app.ui.topic.thread.TopicDetailsActivity;
import cc.raltanix.app.utils.DateTimeUtil;
import cc.raltanix.app.utils.TopicUtils;

import im.utils.JmpUtils;

/**
 * 话题描述信息
 */
public class PostTopicFollowView extends PostBaseView {

	/**
	 * Package-private so the generated injector in this package can assign it.
	 */
	TextView topicNameView;

	TextView followView;

	TextView introView;

	TextView timeView;

	TextView createView;

	private TopicInfoBean topicInfo;

	public PostTopicFollowView(View rootView, BaseItemCallBack callBack) {
		this.callBack = callBack;
		ButterKnife.inject(this, rootView);
	}

	public void bindTopicInfo(TopicInfoBean topicInfo) {
		// The callback is checked before topicInfo, so binding null still throws when no callback
		// was given.
		if (callBack == null) {
			throw new NullPointerException("BaseItemCallBack is null");
		}
		this.topicInfo = topicInfo;
		// A null bean still replaces the stored one, so both click handlers turn into no-ops while
		// the views keep their earlier text.
		if (topicInfo != null) {
			TopicUtils.setTopicTitle(topicNameView,topicInfo.getTopic_name(), topicInfo.getTopic_type());
			introView.setText(Html.fromHtml(topicInfo.getIntro()));
			timeView.setText(DateTimeUtil.formatCreateTime(topicInfo.getCreated()));
			//bind the follow state
			ViewUtil.bindFollowButton(callBack.getContext(), followView,
					topicInfo.getIsfollow());
			//bind the topic creator
			ViewUtil.bindCreatorLabel(callBack.getContext(), createView,
					topicInfo.getUser_id(), topicInfo.getUser_name(),
					topicInfo.getAvatar(), topicInfo.getIshide());
		}
	}

	void openTopicDetails() {
		if (topicInfo != null) {
			TopicDetailsActivity.launch(callBack.getContext(),
					topicInfo.getTopic_id(), topicInfo.getTopic_name(),
					topicInfo.getTopic_type());
		}
	}

	void followTopic() {
        // topicInfo is checked first, so requireLogin is not consulted when nothing is bound; the
        // request carries the global user id and the topic id.
        if (topicInfo != null && JmpUtils.requireLogin(callBack.getContext())) {
            //action to perform follow topic
            PostActionCom.followTopic(callBack.getContext(),
                    createActionBean(61), GlobalVariable.getInstance()
                            .getUserId(), topicInfo.getTopic_id());
        }
	}
}
