/*
 * Shows a recommended post as a feed row built from listitem_recommend_imagetext. The row has a
 * strip of forwarding users above the topic name, user info, content and bottom bar. initViews
 * finds those views and registers this item as the callback of each except the notice. bindData
 * fills them only when the post has info, and the topic type selects audio, image-text or the
 * unsupported notice. An optional source tag set on the item is passed on to the user-info view,
 * and the view type defaults to 10.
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
import cc.raltanix.app.ui.thread.ui.view.PostFowardUsersView;
import cc.raltanix.app.ui.thread.ui.view.PostImageTextView;
import cc.raltanix.app.ui.thread.ui.view.PostTopicNameView;
import cc.raltanix.app.ui.thread.ui.view.PostUserInfoView;
import cc.raltanix.app.utils.NightModeUtils;

import kale.adapter.AdapterItem;

/**
 * 推荐图文混编
 */
public class RecommendImageTextItem extends PostBaseItem implements
		AdapterItem<PostFeedBean.PostDataBean> {
	private SparseBooleanArray checkedStates;
	private PostFowardUsersView fowardUsersView;
	private PostTopicNameView topicNameView;
	private PostUserInfoView userInfoView;
	private PostBottomBarView bottomBarView;
	private PostImageTextView imageTextView;
	private PostAudioView audioView;
	private TextView unsupportView;
	
	/**
	 * Stays null unless setSourceTag is called; bindData passes it to the user-info view as it is,
	 * null included.
	 */
	private String sourceTag;

	public static RecommendImageTextItem newInstance(Context context, View view,
			SparseBooleanArray checkedStates) {
		// Default view type 10, used when the caller gives none.
		return new RecommendImageTextItem(context, view, checkedStates,10);
	}
	public static RecommendImageTextItem newInstance(Context context, View view,
			SparseBooleanArray checkedStates,int type) {
		return new RecommendImageTextItem(context, view, checkedStates,type);
	}

	private RecommendImageTextItem(Context context, View view,
			SparseBooleanArray checkedStates,int type) {
		super(context,type);
		setCheckedStates(checkedStates);
		setRootView(view);
	}

	public void setCheckedStates(SparseBooleanArray checkedStates) {
		this.checkedStates = checkedStates;
	}
	
	public void setSourceTag(String tag) {
		sourceTag = tag;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.listitem_recommend_imagetext;
	}

	@Override
	public void initViews(View root) {
		// Tags the root under R.id.id_type with this class's name, so code holding only the view
		// can tell which item built it.
		root.setTag(R.id.id_type,"RecommendImageTextItem");
		fowardUsersView = (PostFowardUsersView) root.findViewById(R.id.postfowarduserview);
		fowardUsersView.setCallBack(this);

		topicNameView = (PostTopicNameView) root.findViewById(R.id.posttopicnameview);
		topicNameView.setCallBack(this);
		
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
		// Replaces the bean's id with the row position on each bind, so position 2 yields id 2.
		item.setId(position);
		PostBean postBean = item.getInfo();
		// With null info the whole row is left as the previous bind set it, since every view
		// update is inside this check.
		if(postBean != null) {
			
			// Passes the post's own id, not the row position, with the fixed label "recommend".
			fowardUsersView.setUsers(item.getUsers(), postBean.getId(), "recommend");
			topicNameView.setPostDataBean(item);
			// Unlike the other post rows, it uses the two-argument user-info call so that the
			// source tag travels with it.
			userInfoView.setUserInfo(item,sourceTag);
			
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
			
			// Bound last and only for posts with info, like the rest of the row.
			bottomBarView.setPostBean(item);
		}
	}
}
