/*
 * Topic name bar inside a post item. It inflates and injects its views at construction.
 * setPostDataBean stores the post and shows the topic of either the post itself or its forwarded
 * parent, as chosen by dataKey. Clicks on the name open topic details from the stored id, name and
 * type, and clicks on the layout open thread details for forwarded posts. setCallBack must come
 * first, because binding throws without it and the handlers read it.
 */
package cc.raltanix.app.ui.thread.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.thread.PostBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.ui.thread.event.action.PostActionBean;
import cc.raltanix.app.ui.thread.item.BaseItemCallBack;
import cc.raltanix.app.ui.thread.util.PostItemUtil;
import cc.raltanix.app.ui.topic.comment.ThreadDetailsActivity;
import cc.raltanix.app.ui.topic.thread.TopicDetailsActivity;
import cc.raltanix.app.utils.TopicUtils;

/**
 * 话题名控件
 */
public class PostTopicNameView extends RelativeLayout {

	TextView topicNameView;

	ImageView pinImage;

	RelativeLayout layout;

	public BaseItemCallBack callBack;

	private PostFeedBean.PostDataBean postData;

	private String topicId;

	private String topicName;

	private String topicType;

	/**
	 * Selects the bean getPostBean returns: "info" in any case reads the post itself, and any
	 * other value reads the parent info.
	 */
	public String dataKey = "info";

	public PostTopicNameView(Context context) {
		super(context);
		// initView is overridable and runs from each constructor after field initializers, so a
		// subclass can replace the inflated layout.
		initView();
	}

	public PostTopicNameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public PostTopicNameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public void setCallBack(BaseItemCallBack callBack) {
		this.callBack = callBack;
	}

	public void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_post_topicname, this);
		ButterKnife.inject(this);
	}

	protected void bindTopic(String topicId, String topicName, String topicType) {
		if (callBack == null) {
			throw new NullPointerException("BaseItemCallBack is null");
		}
		TopicUtils.setTopicName(topicNameView, topicName, topicType);

		this.topicId = topicId;
		this.topicName = topicName;
		this.topicType = topicType;
	}

	public void setPostDataBean(final PostFeedBean.PostDataBean postData) {
		this.postData = postData;
		// getPostBean is evaluated for each argument, so all three values come from the same bean
		// chosen by dataKey.
		bindTopic(getPostBean().getTopic_id(), getPostBean().getTopic_name(),
				getPostBean().getTopic_type());
	}

	private PostBean getPostBean(){
		return "info".equalsIgnoreCase(dataKey) ? postData.getInfo() : postData.getParentinfo();
	}

	@Override
	public void setVisibility(int visibility) {
		// Acts on child views only, so the bar's own visibility never changes through this call;
		// without the optional layout, the name and pin are toggled directly.
		if(layout != null){
            this.layout.setVisibility(visibility);
		}else{
            this.topicNameView.setVisibility(visibility);
            this.pinImage.setVisibility(visibility);
		}
	}

	void openTopicDetails() {
		if (this.topicId != null) {
			TopicDetailsActivity.launch(callBack.getContext(), this.topicId,
					this.topicName, this.topicType);
		}
	}

	void openThreadDetails() {
        // Only forwarded post types open anything. The info bar passes the whole post data with
        // the current view type, while the parent bar passes the parent bean with the next view
        // type.
        if(PostItemUtil.isForwardType(postData.getType())) {
            if (!"parentinfo".equalsIgnoreCase(dataKey) || postData == null) {
                ThreadDetailsActivity.startWithPostData(callBack.getContext(), postData,
                        getPostActionBean(), true);
            } else {
                ThreadDetailsActivity.startWithPost(callBack.getContext(), getPostBean(),
                        getActionBean(true), true);
            }
        }
	}

	public PostActionBean getPostActionBean() {
		return new PostActionBean(callBack.getPosition(), callBack.getViewType());
	}
	
	/**
	 * true picks the next view type and false the current one; for example, position 3 with next
	 * type 21 gives PostActionBean(3, 21).
	 */
	public PostActionBean getActionBean(boolean first){
		return new PostActionBean(callBack.getPosition(), first ? callBack.getNextViewType() : callBack.getViewType());
	}

	public TextView getTv_topicname() {
		return topicNameView;
	}
}
