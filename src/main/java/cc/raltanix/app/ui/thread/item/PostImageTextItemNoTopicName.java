/*
 * Shows one post as a feed row built from listitem_post_imagetext_without_topicname. It is the
 * image-text row without a topic-name strip. initViews finds the user-info, image-text, audio,
 * unsupported-notice and bottom-bar views and makes this item their callback, except for the
 * notice. bindData fills them only when the post has info, and the topic type picks which content
 * view is visible.
 */
package cc.raltanix.app.ui.thread.item;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.core.MBView.topictextview.TopicTypeUtil;
import cc.raltanix.app.network.bean.thread.PostBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.ui.thread.ui.view.PostAudioView;
import cc.raltanix.app.ui.thread.ui.view.PostBottomBarView;
import cc.raltanix.app.ui.thread.ui.view.PostImageTextView;
import cc.raltanix.app.ui.thread.ui.view.PostUserInfoView;
import cc.raltanix.app.utils.NightModeUtils;

import kale.adapter.AdapterItem;

/**
 * 图文混编无话题
 */
public class PostImageTextItemNoTopicName extends PostBaseItem implements AdapterItem<PostFeedBean.PostDataBean> {
	/**
	 * Stored as passed, not copied, and forwarded with the row position to the audio or image-text
	 * view.
	 */
	private SparseBooleanArray checkedStates;
	private PostUserInfoView userInfoView;
	private PostBottomBarView bottomBarView;
	private PostImageTextView imageTextView;
	private PostAudioView audioView;
	private TextView unsupportView;

	public static PostImageTextItemNoTopicName newInstance(Context context, View view,
			SparseBooleanArray checkedStates,int type) {
		return new PostImageTextItemNoTopicName(context, view, checkedStates,type);
	}

	private PostImageTextItemNoTopicName(Context context, View view,
			SparseBooleanArray checkedStates,int type) {
		super(context, type);
		setCheckedStates(checkedStates);
		setRootView(view);
	}

	public void setCheckedStates(SparseBooleanArray checkedStates) {
		this.checkedStates = checkedStates;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.listitem_post_imagetext_without_topicname;
	}

	@Override
	public void initViews(View root) {
		userInfoView = (PostUserInfoView) root.findViewById(R.id.postuserinfoview);
		userInfoView.setCallBack(this);

		imageTextView = (PostImageTextView) root.findViewById(R.id.postimagetextview);
		imageTextView.setCallBack(this);
		audioView = (PostAudioView) root.findViewById(R.id.postaudioview);
		audioView.setCallBack(this);

		unsupportView = (TextView)root.findViewById(R.id.tv_unsupport);
		unsupportView.setBackgroundColor(getContext().getResources().getColor(NightModeUtils.getInstance()
				.pickByMode(R.color.post_listitem_delete,R.color.post_listitem_delete_night)));

		bottomBarView = (PostBottomBarView) root.findViewById(R.id.postbottombarview);
		bottomBarView.setCallBack(this);
	}

	@Override
	public void setupListeners() {

	}

	@Override
	public void bindData(PostFeedBean.PostDataBean item, int position) {
		setPosition(position);
		// Replaces the bean's id with the list position; binding at position 7 makes its id 7.
		item.setId(position);
		PostBean postBean = item.getInfo();
		
		// Everything is inside this check, so a null info changes nothing, not even the content
		// visibilities, and the row keeps its previous bind.
		if(postBean != null) {
			userInfoView.setUserInfo(item);
			
			//内容
			if(TopicTypeUtil.isSupportedType(postBean.getTopic_type())){
				if(TopicTypeUtil.isAudioType(postBean.getTopic_type())) {
					audioView.setPostBean(item,checkedStates,position);
					audioView.setVisibility(View.VISIBLE);
					imageTextView.setVisibility(View.GONE);
					unsupportView.setVisibility(View.GONE);
				} else {
					imageTextView.setPostBean(item,checkedStates,position);
					imageTextView.setVisibility(View.VISIBLE);
					audioView.setVisibility(View.GONE);
					unsupportView.setVisibility(View.GONE);
				}
				
			} else {
				imageTextView.setVisibility(View.GONE);
				audioView.setVisibility(View.GONE);
				unsupportView.setVisibility(View.VISIBLE);
			}
			
			// The bottom bar is bound last, after the content, and only for posts that have info.
			bottomBarView.setPostBean(item);
		}
	}
}
