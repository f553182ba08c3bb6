/*
 * Shows TopicComments as compact rows that replace the separate heart, share and comment counters
 * with one total of the three and a more button. Rows are recycled through a ViewHolder kept in
 * the row's tag. Content expand state is kept by position in mCollapsedStatus, and thumbnails are
 * scaled to the device width. Tapping the more button opens a TitlePopup anchored to it, offering
 * like, comment and share actions that call threadCallBack with the row index. The button's image
 * shows unfold while the popup is open and fold again once it is dismissed.
 */
package cc.raltanix.app.fragment.adapter;

import android.content.Context;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.MatchBoxInfos;
import cc.raltanix.app.entitys.TopicCommentsDataReturn.TopicComments;
import cc.raltanix.app.interfaces.ITopicThreadCallBack;
import cc.raltanix.app.utils.SharePreferenceUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.view.actiongroup.ActionItem;
import cc.raltanix.app.view.actiongroup.TitlePopup;
import cc.raltanix.app.view.actiongroup.TitlePopup.OnItemOnClickListener;
import cc.raltanix.app.view.widget.ExpandableTextView;
import cc.raltanix.app.view.widget.ExpandableTextView.IListViewSelectionCallBack;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PersonFriendCommentListAdapterIOS extends BaseAdapter{

	// 网络请求标示
	private String TAG = toString();
	// 滑行标示
	private boolean onFling = false;
	private Context context;
	private LayoutInflater mInflater;
	private List<TopicComments> personComments;
	/**
	 * Set in the constructor from the device width alone, with no margins subtracted, so
	 * thumbnails span the screen width.
	 */
	private float bitmapWidth;
	/**
	 * In getView, actionClickListener is attached only to the more button.
	 */
	private View.OnClickListener clickListener, actionClickListener;
	// 回调接口
	private ITopicThreadCallBack threadCallBack;
	private IListViewSelectionCallBack selectionCallBack;
	//读取模式
	private int readmode;
	// 展开或者收缩的状态
	private final SparseBooleanArray mCollapsedStatus;

	public PersonFriendCommentListAdapterIOS(Context context,
			List<TopicComments> personComments, boolean isUserSelf,
			View.OnClickListener clickListener,
			ITopicThreadCallBack threadCallBack,
			IListViewSelectionCallBack selectionCallBack) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.personComments = personComments;
		this.clickListener = clickListener;
		this.threadCallBack = threadCallBack;
		this.selectionCallBack = selectionCallBack;
		// Read once, so a later preference change does not reach an adapter that already exists.
		this.readmode = SharePreferenceUtil.getSettingReadMode(context);
		this.actionClickListener = new ActionClickListener();
		// 图片宽度
		bitmapWidth = MatchBoxInfos.DeviceInfomation.getDeviceWidth(context);
		mCollapsedStatus = new SparseBooleanArray();
	}

	public void setOnFling(boolean onFling) {
		this.onFling = onFling;
	}

	public boolean getOnFling() {
		return onFling;
	}
	
	// 轮回刷新Adapter
	public void refreshAdapter() {
		// Expand states are stored per position, so they are dropped before the rows rebind to a
		// changed list.
		mCollapsedStatus.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return personComments.size();
	}

	@Override
	public Object getItem(int position) {
		return personComments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is also the id, so ids do not stay with an item across insertions or
		// removals.
		return position;
	}

	/**
	 * The three counters have no views of their own; their sum goes into tvMore.
	 */
	private class ViewHolder {
		private TextView tvTopicName, tvName, tvTime,tvMore;
		private ImageView imgAvatar, imgArrow, imgThumb,imgMore;
		private ExpandableTextView expandableTextView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row looks up its children once; a recycled row takes its holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.person_friend_comment_list_item_ios, null);

			holder.tvTopicName = (TextView) convertView
					.findViewById(R.id.person_friend_comments_list_tv_topicname);
			holder.imgAvatar = (ImageView) convertView
					.findViewById(R.id.person_friend_comments_list_img_avatar);
			holder.imgArrow = (ImageView) convertView
					.findViewById(R.id.person_friend_comments_list_img_arrow);
			holder.imgMore = (ImageView) convertView
					.findViewById(R.id.person_friend_comments_list_img_more);
			holder.tvTopicName = (TextView) convertView
					.findViewById(R.id.person_friend_comments_list_tv_topicname);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.person_friend_comments_list_tv_author);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.person_friend_comments_list_tv_time);
			holder.imgThumb = (ImageView) convertView
					.findViewById(R.id.person_friend_comments_list_img_thumb);
			holder.expandableTextView = (ExpandableTextView) convertView
					.findViewById(R.id.person_friend_comments_list_tv_content);
			holder.expandableTextView.setListViewSelectionCallBack(selectionCallBack);
			holder.tvMore = (TextView) convertView
					.findViewById(R.id.person_friend_comments_list_tv_more);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TopicComments comment = personComments.get(position);
		// A null element leaves the row unchanged, so a recycled row keeps the previous item's
		// data.
		if (comment != null) {

			holder.tvTopicName.setText(comment.getTopic_name());
			holder.tvName.setText(comment.getAuthor());
			holder.tvTime.setText(comment.getCreated_interval() + "");
			// 适配ExpandableTextView
			if(!StringUtil.isNullOrEmpty(comment.getContent())){
				// Content is parsed as HTML; the map and position restore this item's expanded
				// state in whichever row shows it.
				holder.expandableTextView.setText(Html.fromHtml(comment
						.getContent()), mCollapsedStatus, position);
				holder.expandableTextView.setVisibility(View.VISIBLE);
			}else{
				holder.expandableTextView.setVisibility(View.GONE);
			}
		
			// 适配图片
			if (!StringUtil.isNullOrEmpty(comment.getThumb())) {
				holder.imgThumb.setVisibility(View.VISIBLE);
				holder.imgThumb.setTag(position);
				holder.imgThumb.setOnLongClickListener(new OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
							int position = (Integer)v.getTag();
							TopicComments comments = personComments.get(position);
							if(comments != null ){
								// Only the thumbnail URL and topic name are passed, read from the
								// list when the long click fires.
								if(threadCallBack != null){
									threadCallBack.showSavePhotoPopwin(comments.getThumb(), comments.getTopic_name());
								}
							}
						return false;
					}
				});
				// -2 is the value of ViewGroup.LayoutParams.WRAP_CONTENT, kept when width or
				// height is missing.
				float imgHeight = -2;
				if (!StringUtil.isNullOrEmpty(comment.getWidth())
						&& !StringUtil.isNullOrEmpty(comment.getHeight())) {
					// Scales by the image's aspect ratio: on a 1080 px wide device, width 640 and
					// height 480 give 1080 * 480 / 640 = 810 px.
					imgHeight = bitmapWidth
							* StringUtil
									.format2Integer(comment.getHeight())
									.intValue()
							/ StringUtil.format2Integer(comment.getWidth())
									.intValue();
				}
				LinearLayout.LayoutParams params;
				params = new LinearLayout.LayoutParams((int) bitmapWidth,
						(int) imgHeight);
				int top = (int) StringUtil.dip2px(context, 6f);
				params.setMargins(0, top, 0, 0);
				// Params are set again on each bind because a recycled row may carry another
				// thumbnail's height.
				holder.imgThumb.setLayoutParams(params);
				ImageLoader.getInstance().displayImage(comment.getThumb(),
						holder.imgThumb,
						MatchBoxInfos.ImageLoaderOptions.getTopicThumbOptions());
			} else {
				holder.imgThumb.setVisibility(View.GONE);
			}		
			ImageLoader.getInstance().displayImage(comment.getAvatar(),
					holder.imgAvatar,
					MatchBoxInfos.ImageLoaderOptions.getAvatarOptions());
			// 适配数据
			int moreCount = StringUtil.format2Integer(comment.getForward()).intValue() + StringUtil.format2Integer(comment.getComment()).intValue() + StringUtil.format2Integer(comment.getHeart()).intValue();
			// The sum of forwards, comments and hearts, e.g. 3 + 5 + 12 = 20, shown as one number.
			holder.tvMore.setText(moreCount+ "");
			// 位置标记
			holder.imgArrow.setTag(position);
			// Positions are set again on each bind so that recycled rows report the item they now
			// show.
			holder.imgAvatar.setTag(position);
			holder.tvTopicName.setTag(position);	
			holder.imgMore.setTag(position);
			// 监听
			holder.imgAvatar.setOnClickListener(clickListener);
			holder.imgArrow.setOnClickListener(clickListener);
			holder.tvTopicName.setOnClickListener(clickListener);
			// The more button's click reaches the img_more case of ActionClickListener.
			holder.imgMore.setOnClickListener(actionClickListener);
		}
		return convertView;
	}

	private class ActionClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The position comes back from the tag set in getView.
			int position = (Integer) v.getTag();
			TopicComments comment = personComments.get(position);
			// The heart id calls onSendLike directly, while the more button opens the action popup
			// anchored to itself.
			switch (v.getId()) {
			case R.id.person_friend_comments_list_tv_heart:
				if (threadCallBack != null) {
					threadCallBack.onSendLike(position);
				}
				break;
			case R.id.person_friend_comments_list_img_more:
				ImageView imgMore = (ImageView)v;
				showActionMorePopwin(imgMore, position);
				break;
			}
		}
	}
	
	// 显示响应More界面
		private void showActionMorePopwin(final ImageView targetImageView ,final int index) {
			// The item is looked up when the popup opens, so its counts and like state come from
			// the current list.
			final TopicComments comment = personComments.get(index);
			// Shown as unfolded while the popup is open; the dismiss listener below switches it
			// back.
			targetImageView.setImageResource(R.drawable.action_more_unfold);
			// Popup size is 210 x 35 dp through this class's dip2px, e.g. 420 x 70 px at density
			// 2.0.
			TitlePopup titlePopup = new TitlePopup(context,
					dip2px(context, 210), dip2px(context, 35));
			// Slot 0 holds the heart count with two icons picked from is_zan; slots 1 and 2 hold
			// the comment and forward counts.
			titlePopup.addAction(0,
					new ActionItem(context, comment.getHeart(),getHeartImageBg(comment.getIs_zan()),getHeartImageBg2(comment.getIs_zan())));
			titlePopup.addAction(
					1,
					new ActionItem(context, comment.getComment(),
							R.drawable.community_comment_icon_ios));
			titlePopup.addAction(
					2,
					new ActionItem(context, comment.getForward(),
							R.drawable.action_share_ios));
			titlePopup.setItemOnClickListener(new OnItemOnClickListener() {

				@Override
				public void onItemClick(ActionItem item, int position) {
					// The popup position matches the addAction slot (0 like, 1 comment details, 2
					// share), while index is the list row captured when the popup opened.
					if (position == 0) {
						if (threadCallBack != null) {
							threadCallBack.onSendLike(index);
						}

					} else if (position == 1) {
						if (threadCallBack != null) {
							threadCallBack.onStartTopicCommentDetailsActivity(index);
						}
					} else if (position == 2) {
						if (threadCallBack != null) {
							threadCallBack.onShowSharePopwin(index);
						}
					}
				}
			});
			titlePopup.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss() {
					targetImageView.setImageResource(R.drawable.action_more_fold);
					
				}
			});
			// Anchored to the tapped button so the popup appears next to its row.
			titlePopup.show(targetImageView);
		}
		// 设置点赞图片
		private int getHeartImageBg(int isHeart) {
			int result; 
			// Only exactly 1 counts as liked; any other value gives the unliked icon.
			if(isHeart == 1)
				result= R.drawable.action_heart_like_ios;
			else 
				result= R.drawable.action_heart_unlike_ios;
			return result;
		}
		private int getHeartImageBg2(int isHeart) {
			int result; 
			// Returns the opposite icon for the same value, e.g. 1 gives the unliked icon.
			if(isHeart == 1)
				result = R.drawable.action_heart_unlike_ios;						
			else 
				result = R.drawable.action_heart_like_ios;
			return result;
		}
		/**
		 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
		 */
		public  int dip2px(Context context, float dpValue) {
			float scale = context.getResources().getDisplayMetrics().density;
			// Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating: 35
			// dp at density 1.5 is 52.5 + 0.5, which gives 53 px.
			return (int) (dpValue * scale + 0.5);
		}
}
