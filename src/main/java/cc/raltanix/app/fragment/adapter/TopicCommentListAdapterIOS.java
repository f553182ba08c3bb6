/*
 * Fills a list of topic comments. Each row has the author, time, HTML content in an
 * ExpandableTextView, an optional thumbnail sized to the screen width, a combined activity count
 * and two icons. Avatar, more, arrow and topic-name taps all go through one shared listener, which
 * finds the row from the position stored in the view tag and dispatches on the view id. Actions
 * that need an account first pass through isUserShouldLogin, which otherwise shows a toast and
 * asks the details callback to open login. The more icon opens a popup with like, comment and
 * share entries, which report the row index to the thread callback.
 */
package cc.raltanix.app.fragment.adapter;

import android.content.Context;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.MatchBoxInfos;
import cc.raltanix.app.entitys.TopicCommentsDataReturn;
import cc.raltanix.app.entitys.TopicCommentsDataReturn.TopicComments;
import cc.raltanix.app.interfaces.ITopicDetailsCallBack;
import cc.raltanix.app.interfaces.ITopicThreadCallBack;
import cc.raltanix.app.utils.SharePreferencePersonUtil;
import cc.raltanix.app.utils.SharePreferenceUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.actiongroup.ActionItem;
import cc.raltanix.app.view.actiongroup.TitlePopup;
import cc.raltanix.app.view.widget.ExpandableTextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TopicCommentListAdapterIOS extends BaseAdapter {

	private String TAG = this.toString();
	private Context context;	
	private List<TopicCommentsDataReturn.TopicComments> topicComments;
	private LayoutInflater mInflater;
	private ITopicDetailsCallBack detailsCallBack;
	private ITopicThreadCallBack threadCallBack;
	private ExpandableTextView.IListViewSelectionCallBack selectionCallBack;
	private boolean isOnlyRead = false;
	private boolean onFling = false;
	private int readmode;
	/**
	 * Device width, read once. Every thumbnail is laid out at this width and its height is scaled
	 * to match.
	 */
	private float bitmapWidth;
	/**
	 * The signed-in user's id, read once at construction. getView compares it with each comment's
	 * author id to choose between the delete icon and the menu arrow.
	 */
	private String userId;
	private boolean isShowTopicName = false;
	/**
	 * Per-position expanded or collapsed state, handed to ExpandableTextView so a row keeps its
	 * state when its view is recycled.
	 */
	private final SparseBooleanArray mCollapsedStatus;
	public TopicCommentListAdapterIOS(Context context, List<TopicCommentsDataReturn.TopicComments> topicComments, ITopicDetailsCallBack detailsCallBack, ITopicThreadCallBack threadCallBack, ExpandableTextView.IListViewSelectionCallBack selectionCallBack) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.topicComments = topicComments;
		this.detailsCallBack = detailsCallBack;
		this.threadCallBack = threadCallBack;
		this.selectionCallBack = selectionCallBack;
		this.readmode = SharePreferenceUtil.getSettingReadMode(context);
		this.userId = new SharePreferencePersonUtil(context).getPersonUserId();
		this.bitmapWidth = MatchBoxInfos.DeviceInfomation.getDeviceWidth(context);
		mCollapsedStatus = new SparseBooleanArray();
	}
	public void setOnFling(boolean onFling) {
		this.onFling = onFling;
	}
	public boolean getOnFling(){
		return onFling;
	}
	public void setOnlyRead(boolean isOnlyRead){
		this.isOnlyRead = isOnlyRead;
	}
	public boolean getOnlyRead(){
		return isOnlyRead;
	}
	public void setIsShowTopicName(boolean isShow){
		this.isShowTopicName = isShow;
	}
	//Refresh adapter
	public void refreshAdapter(){
		mCollapsedStatus.clear();
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return topicComments.size();
	}

	@Override
	public Object getItem(int position) {
		return  topicComments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.topic_comments_list_item_ios, null);
			
			holder.imgAvatar = (ImageView) convertView.findViewById(R.id.topic_comments_list_img_avatar);
			holder.imgArrow = (ImageView) convertView.findViewById(R.id.topic_comments_list_img_arrow);
			holder.tvTopicName = (TextView) convertView.findViewById(R.id.topic_comments_list_tv_topicname);
			holder.tvName = (TextView) convertView.findViewById(R.id.topic_comments_list_tv_author);
			holder.tvTime = (TextView) convertView.findViewById(R.id.topic_comments_list_tv_time);
			holder.imgThumb = (ImageView) convertView.findViewById(R.id.topic_comments_list_img_thumb);
			holder.expandableTextView = (ExpandableTextView) convertView.findViewById(R.id.topic_comments_list_tv_content);
			
			// Wired once per inflated row, because the callback is the same for every row.
			holder.expandableTextView.setListViewSelectionCallBack(selectionCallBack);
			holder.tvMore = (TextView) convertView.findViewById(R.id.topic_comments_list_tv_more);
			holder.imgMore = (ImageView) convertView.findViewById(R.id.topic_comments_list_img_more);
			holder.reMore = (RelativeLayout) convertView.findViewById(R.id.topic_comments_list_layout_more);

			convertView.setTag(holder);			
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		TopicComments threadData = topicComments.get(position);
		if(threadData != null){
			holder.tvName.setText(threadData.getAuthor());
			holder.tvTime.setText(threadData.getCreated_interval()+"");

			if(!StringUtil.isNullOrEmpty(threadData.getContent())){
				holder.expandableTextView.setText(Html.fromHtml(threadData.getContent()), mCollapsedStatus, position);
				holder.expandableTextView.setVisibility(View.VISIBLE);
			}else{
				holder.expandableTextView.setVisibility(View.GONE);
			}
			
			if(!StringUtil.isNullOrEmpty(threadData.getThumb())){
				holder.imgThumb.setVisibility(View.VISIBLE);
				holder.imgThumb.setTag(position);
				holder.imgThumb.setOnLongClickListener(longClickListener);
				holder.imgThumb.setOnClickListener(thumbClickListener);

				float bitmapHeight;
				// Height keeps the image's aspect ratio. For example, width "400", height "300"
				// and a 1080 px screen give 300 × 1080 / 400 = 810. The cast makes the division
				// floating point.
				if(!StringUtil.isNullOrEmpty(threadData.getWidth()) && !StringUtil.isNullOrEmpty(threadData.getHeight())){
					 bitmapHeight = (float) StringUtil.format2Integer(threadData.getHeight())* bitmapWidth
								/ StringUtil.format2Integer(threadData.getWidth());
				}else{
					// -1 is the value of LayoutParams.MATCH_PARENT, so a thumbnail without sizes
					// takes the parent's height.
					bitmapHeight = -1;
				}
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)bitmapWidth, (int)bitmapHeight);
				int margins = (int)StringUtil.dip2px(context, 6);
				params.setMargins(0, margins, 0, 0);
				holder.imgThumb.setLayoutParams(params);
				
				ImageLoader.getInstance().displayImage(threadData.getThumb(), holder.imgThumb, MatchBoxInfos.ImageLoaderOptions.getTopicThumbOptions());
				
			}else{
				holder.imgThumb.setVisibility(View.GONE);
			}
			
			ImageLoader.getInstance().displayImage(threadData.getAvatar(), holder.imgAvatar, MatchBoxInfos.ImageLoaderOptions.getAvatarOptions());
			// Comments by the signed-in user get the delete icon and the flag "cancel"; all others
			// get the arrow and "arrow". The flag sits under R.id.tag_first so it does not collide
			// with the plain position tag set below.
			if(userId.equals(threadData.getAuthor_id())){
				holder.imgArrow.setImageResource(R.drawable.person_comment_cancel);
				holder.imgArrow.setTag(R.id.tag_first, "cancel");
			}else{
				holder.imgArrow.setImageResource(R.drawable.topic_comments_unfold);
				holder.imgArrow.setTag(R.id.tag_first, "arrow");
			}
			
			// Shows the sum of forwards, comments and hearts. For example, "2", "5" and "10"
			// display "17".
			holder.tvMore.setText(""+(StringUtil.format2Integer(threadData.getForward()) + StringUtil.format2Integer(threadData.getComment()) + StringUtil.format2Integer(threadData.getHeart())));
			
			// When the flag is off, this view's visibility is left as it is; only the flag-on path
			// sets and wires it.
			if(isShowTopicName){
				holder.tvTopicName.setVisibility(View.VISIBLE);
				holder.tvTopicName.setText(threadData.getTopic_name());
				holder.tvTopicName.setTag(position);
				holder.tvTopicName.setOnClickListener(clickListener);
			}
			
			// These position tags are what clickListener casts back to an Integer to find the
			// comment.
			holder.imgAvatar.setTag(position);
			holder.imgMore.setTag(position);
			holder.imgArrow.setTag(position);
			
			holder.imgAvatar.setOnClickListener(clickListener);
			holder.imgMore.setOnClickListener(clickListener);
			holder.imgArrow.setOnClickListener(clickListener);
		}
		return convertView;
	}
	
	/**
	 * Returns true only when the stored login type is non-zero and a user id is stored. Otherwise
	 * it shows the given message if there is one, calls detailsCallBack.onStartLoginActivity and
	 * returns false. detailsCallBack must therefore be set wherever this can fail.
	 */
	public boolean isUserShouldLogin(String string){
		SharePreferencePersonUtil sPersonUtil = new SharePreferencePersonUtil(context);
		if(sPersonUtil.getPersonLoginType()!=0 && !StringUtil.isNullOrEmpty(sPersonUtil.getPersonUserId())){
			return true;
		}else{
			if(!StringUtil.isNullOrEmpty(string)){
				ToastUtil.showToast(context, string);
			}
			detailsCallBack.onStartLoginActivity();
			return false;
		}
	}
	private class ViewHolder{
		private ImageView imgAvatar;
		private TextView tvName;
		private TextView tvTime;
		private ImageView imgArrow;
		private TextView tvTopicName;
		private ImageView imgThumb;
		private ExpandableTextView expandableTextView;
		private ImageView imgMore;
		private TextView tvMore;
		private RelativeLayout reMore;
	}
	private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			// The thumbnail's tag is the row position set in getView.
			int position = (Integer) v.getTag();
			TopicComments threadData = topicComments.get(position);
			if(threadData != null){
				if(threadCallBack != null){
					threadCallBack.showSavePhotoPopwin(threadData.getThumb(), threadData.getTopic_name());
				}
			}
			// Returning false leaves the long press unconsumed, so the view's normal click
			// handling can still run when the finger lifts.
			return false;
		}
	};

	private View.OnClickListener thumbClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A thumbnail tap does nothing else here besides closing the keyboard through the
			// details callback.
			if(detailsCallBack != null){
				detailsCallBack.onCloseSoftInput();
			}
		}
	};
	/**
	 * Switches the more icon to its unfolded image, then opens a 210×35 dp popup with three
	 * actions: 0 like, 1 comment, 2 share. Each carries the comment's matching count. On dismiss
	 * the icon switches back to its folded image.
	 */
	private void showActionMorePopwin(final ImageView targetImageView, final int index) {
		final TopicComments threadData = topicComments.get(index);
		targetImageView.setImageResource(R.drawable.action_more_unfold);
		TitlePopup titlePopup = new TitlePopup(context, dip2px(context, 210), dip2px(context, 35));
		// The two heart images are passed in opposite order, chosen by is_zan.
		titlePopup.addAction(0, new ActionItem(context, threadData.getHeart(),
				getHeartImageBg(threadData.getIs_zan()), getHeartImageBg2(threadData.getIs_zan())));
		titlePopup.addAction(1, new ActionItem(context, threadData.getComment(), R.drawable.community_comment_icon_ios));
		titlePopup.addAction(2, new ActionItem(context, threadData.getForward(), R.drawable.action_share_ios));
		
		titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
		
			@Override
			public void onItemClick(ActionItem item, int position) {
				// Like reports the index without a login check; comment and share first pass
				// through isUserShouldLogin with their own prompt text.
				if(position == 0){	
					//Like the thread
					if (threadCallBack != null) {
						threadCallBack.onSendLike(index);
					}
				}
				if (position == 1) {
					if(isUserShouldLogin(context.getResources().getString(R.string.login_tips_comment))){
						//Start TopicCommentDetailsActivity
						if (threadCallBack != null) {
							threadCallBack.onStartTopicCommentDetailsActivity(index);
						}
					}
				} else if(position == 2) {
					if(isUserShouldLogin(context.getResources().getString(R.string.login_tips_share))){
						//Forward this thread
						if (threadCallBack != null) {
							threadCallBack.onShowSharePopwin(index);
						}
					}
				}

			}
		});
		titlePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				targetImageView.setImageResource(R.drawable.action_more_fold);
			}
		});
		titlePopup.show(targetImageView);
	}
	
	/**
	 * Shared by the avatar, more icon, arrow and topic name; the view id picks the action.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			TopicComments threadData = topicComments.get(index);
			switch (v.getId()) {
			case R.id.topic_comments_list_img_avatar:
				// Opening another user's profile requires a signed-in account.
				if(isUserShouldLogin(context.getResources().getString(R.string.login_tips_others))){
					if(threadData != null){
						if(detailsCallBack != null){
							detailsCallBack.onStartUserInfoActivity(threadData.getAuthor_id(), threadData.getAuthor(), threadData.getAvatar());
						}
					}
				}
				break;
			case R.id.topic_comments_list_img_more:
				showActionMorePopwin((ImageView)v, index);
				break;
			// Needs login, then the "cancel" or "arrow" flag set in getView chooses between
			// deleting the user's own comment and showing the author menu.
			case R.id.topic_comments_list_img_arrow:
				if(isUserShouldLogin(context.getResources().getString(R.string.login_tips_person))){
					String flag = (String) v.getTag(R.id.tag_first);
					if(flag.equals("cancel")){
						if(threadData != null){
							if(detailsCallBack != null){
								detailsCallBack.onDeleteComments(index, threadData.getId());
							}
						}
					}else if(flag.equals("arrow")){
						detailsCallBack.showUserMorePopwin(threadData.getAuthor_id(),threadData.getAuthor(),threadData.getId());
					}
				}
				break;
			case R.id.topic_comments_list_tv_topicname:
				if(threadData != null){
					if(detailsCallBack != null){
						detailsCallBack.onstartTopicDetails(threadData.getTopic_id(), threadData.getTopic_name());
					}
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * is_zan of 1 gives the liked heart; any other value gives the unliked one.
	 */
	private int getHeartImageBg(int is_zan) {
		return is_zan == 1 ? R.drawable.action_heart_like_ios : R.drawable.action_heart_unlike_ios;
	}

	/**
	 * The reverse of getHeartImageBg for the same is_zan.
	 */
	private int getHeartImageBg2(int is_zan) {
		return is_zan == 1 ? R.drawable.action_heart_unlike_ios : R.drawable.action_heart_like_ios;
	}
	
	/**
	 * Converts dp to pixels, rounding half up. For example, 35 dp at density 1.5 gives 52.5 + 0.5
	 * = 53, and 210 dp at density 2.0 gives 420.5, which truncates to 420.
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5);
	}

}
