/*
 * Shows one post as a feed row built from listitem_post_imagetext. initViews looks up the
 * topic-name, user-info, image-text, audio, unsupported-notice and bottom-bar views and registers
 * this item as the callback of each of them except the notice. bindData then shows the audio view,
 * the image-text view or the notice, chosen by the post's topic type, and fills the header and
 * bottom bar. The view type given at construction controls the topic strip: types 50 and 60 hide
 * it and skip binding it. initViews must run before bindData, because every view field stays null
 * until it runs.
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
import cc.raltanix.app.ui.thread.ui.view.PostTopicNameView;
import cc.raltanix.app.ui.thread.ui.view.PostUserInfoView;
import cc.raltanix.app.utils.NightModeUtils;

import kale.adapter.AdapterItem;

/**
 * 图文混编
 */
public class PostImageTextItem extends PostBaseItem implements AdapterItem<PostFeedBean.PostDataBean> {
	/**
	 * Held by reference, not copied, and handed with the row position to whichever content view is
	 * bound, so all rows built with the same array share it.
	 */
	private SparseBooleanArray checkedStates;
	private PostTopicNameView topicNameView;
	private PostUserInfoView userInfoView;
	private PostBottomBarView bottomBarView;
	private PostImageTextView imageTextView;
	private PostAudioView audioView;
	private TextView unsupportView;

	public static PostImageTextItem newInstance(Context context, View view,
			SparseBooleanArray checkedStates) {
		// Uses view type 20 when none is given, which is neither 50 nor 60, so the topic-name
		// strip stays visible.
		return new PostImageTextItem(context, view, checkedStates, 20);
	}
	public static PostImageTextItem newInstance(Context context, View view,
			SparseBooleanArray checkedStates,int type) {
		return new PostImageTextItem(context, view, checkedStates,type);
	}

	private PostImageTextItem(Context context, View view,
			SparseBooleanArray checkedStates,int type) {
		// The type goes to the base class, and getViewType() is compared against 50 and 60 here
		// and in bindData.
		super(context, type);
		setCheckedStates(checkedStates);
		setRootView(view);
	}

	public void setCheckedStates(SparseBooleanArray checkedStates) {
		this.checkedStates = checkedStates;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.listitem_post_imagetext;
	}

	@Override
	public void initViews(View root) {
		topicNameView = (PostTopicNameView) root.findViewById(R.id.posttopicnameview);
		topicNameView.setCallBack(this);
		// Hides the topic strip for types 50 and 60; bindData checks the same two values so that
		// the hidden view is never filled.
		if(getViewType() == 50 || getViewType() == 60) {
			topicNameView.setVisibility(View.GONE);
		}
		
		userInfoView = (PostUserInfoView) root.findViewById(R.id.postuserinfoview);
		userInfoView.setCallBack(this);
		
		imageTextView = (PostImageTextView) root.findViewById(R.id.postimagetextview);
		imageTextView.setCallBack(this);
		audioView = (PostAudioView) root.findViewById(R.id.postaudioview);
		audioView.setCallBack(this);

		unsupportView = (TextView)root.findViewById(R.id.tv_unsupport);
		// The night-mode colour is chosen once here and not in bindData, so a later change of mode
		// does not repaint a row that already exists.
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
		// Replaces the bean's id with the row position on every bind; a post bound at position 3
		// gets id 3.
		item.setId(position);
		PostBean postBean = item.getInfo();
		
		//内容
		if(postBean != null && TopicTypeUtil.isSupportedType(postBean.getTopic_type())){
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
		
		// When info is null, the header and bottom bar are not touched and keep whatever an
		// earlier bind put there.
		if(postBean != null) {
			if(getViewType() != 50 && getViewType() != 60){
				topicNameView.setPostDataBean(item);
			}
			userInfoView.setUserInfo(item);
			bottomBarView.setPostBean(item);
		}
	}
}
