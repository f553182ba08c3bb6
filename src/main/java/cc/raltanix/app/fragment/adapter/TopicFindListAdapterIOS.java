/*
 * Feeds a ListView with two kinds of rows from one shared list: thread rows with author, time,
 * HTML content, an optional thumbnail sized to the device width and a summed counter, and topic
 * rows with a name and view count. getView picks the row kind through getItemViewType, inflates
 * and caches child views in a holder on first use, and rebinds that holder on every call. Each
 * clickable view carries its row position as its tag, so the outside listeners and the internal
 * popup handler can find the item. Expand state for post text lives in one SparseBooleanArray that
 * refreshAdapter clears before redrawing.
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
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.MatchBoxInfos;
import cc.raltanix.app.entitys.TopicFindListReturn;
import cc.raltanix.app.interfaces.ITopicThreadCallBack;
import cc.raltanix.app.utils.SharePreferenceUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.view.actiongroup.ActionItem;
import cc.raltanix.app.view.actiongroup.TitlePopup;
import cc.raltanix.app.view.widget.ExpandableTextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TopicFindListAdapterIOS extends BaseAdapter {

	/**
	 * Values returned by getItemViewType; they must lie between 0 and getViewTypeCount()-1, which
	 * is why getViewTypeCount returns two.
	 */
	public static final int ITEM_TYPE_THREAD=0,ITEM_TYPE_TOPIC=1;
	/**
	 * Raw type strings from the data; both thread variants render as thread rows, and only the
	 * cream variant also shows the essence badge.
	 */
	public static final String TYPE_THEAD="thread",TYPE_TOPIC="topic",TYPE_THEAD_CREAM="Creamthread";
	
	private String TAG=toString();
	private LayoutInflater mInflater;
	private List<TopicFindListReturn.TopicFindListData> personComments;
	private View.OnClickListener clickListener;
	private View.OnClickListener topicClickListener;
	private ExpandableTextView.IListViewSelectionCallBack selectionCallBack;
	private ITopicThreadCallBack threadCallBack;
	private int readmode;
	/**
	 * Device width in pixels, used as the thumbnail width and as the scale for its height.
	 */
	private float bitmapWidth;
	/**
	 * Expand state for post text, passed to each ExpandableTextView together with the row
	 * position; refreshAdapter clears it.
	 */
	private final SparseBooleanArray mCollapsedStatus;
	private Context context;
	
	public TopicFindListAdapterIOS(Context context,
			List<TopicFindListReturn.TopicFindListData> personComments,
			View.OnClickListener clickListener,View.OnClickListener topicClickListener,
			ITopicThreadCallBack threadCallBack,
			ExpandableTextView.IListViewSelectionCallBack selectionCallBack) {
		super();
		this.context=context;
		mInflater=LayoutInflater.from(context);
		this.personComments = personComments;
		this.clickListener = clickListener;
		this.topicClickListener = topicClickListener;
		this.threadCallBack=threadCallBack;
		this.selectionCallBack = selectionCallBack;
		readmode=SharePreferenceUtil.getSettingReadMode(context);
		bitmapWidth=MatchBoxInfos.DeviceInfomation.getDeviceWidth(context);
		mCollapsedStatus=new SparseBooleanArray();
	}

	private boolean onFling=false;
 public void setOnFling(boolean onFling){
	 this.onFling=onFling;
 }
 public boolean getOnFling(){
	 return this.onFling;
 }

	/**
	 * Clears collapse state before notifying, so rows rebuilt from changed data do not pick up
	 * entries stored for their positions by earlier data.
	 */
	public void refreshAdapter() {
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
		return position;
	}
	
	/**
	 * Maps the item's type string to a view type: "thread" and "Creamthread" give
	 * ITEM_TYPE_THREAD, "topic" gives ITEM_TYPE_TOPIC, and any other string falls back to the
	 * thread layout.
	 */
	public int getItemViewType(int position){
		 TopicFindListReturn.TopicFindListData topicFindData = personComments.get(position);
		 if(topicFindData.getType().equals(TYPE_THEAD)||topicFindData.getType().equals(TYPE_THEAD_CREAM))
			 return ITEM_TYPE_THREAD;
		 else if(topicFindData.getType().equals(TYPE_TOPIC))
			 return ITEM_TYPE_TOPIC;
		return ITEM_TYPE_THREAD;
	}
	
	/**
	 * Must equal the number of ITEM_TYPE values so ListView keeps a separate recycle pool for each
	 * row kind.
	 */
	public int getViewTypeCount(){
		return 2;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Because rows are recycled per view type, a non-null convertView carries a holder of the
		// class matching this type, which the casts below rely on.
		int type=getItemViewType(position);
		if(convertView==null){
			switch (type) {
			case ITEM_TYPE_THREAD:
				ViewHolderThread holderThread=new ViewHolderThread();
				// Inflated with a null parent, so the inflater does not apply layout params from
				// the row XML root.
				convertView = mInflater.inflate(R.layout.person_friend_comment_list_item_ios, null);
				initViewHolderThread(holderThread, convertView);
				// Binding runs both after first inflation and on reuse, so every row shows its own
				// item.
				setViewHolderThread(position, holderThread);
				convertView.setTag(holderThread);
				break;
			case ITEM_TYPE_TOPIC:
				ViewHolderTopic holderTopic=new ViewHolderTopic();
				convertView = mInflater.inflate(R.layout.topic_find_listview_item, null);
				initViewHolderTopic(holderTopic, convertView);
				setViewHolderTopic(position, holderTopic);
				convertView.setTag(holderTopic);
				break;
			}
		}else{
			switch (type) {
			case ITEM_TYPE_THREAD:
				ViewHolderThread holderThread=(ViewHolderThread)convertView.getTag();
				setViewHolderThread(position, holderThread);
				break;
			case ITEM_TYPE_TOPIC:
				ViewHolderTopic holderTopic=(ViewHolderTopic)convertView.getTag();
				setViewHolderTopic(position, holderTopic);
				break;
			}
			
		}	
		
		return convertView;
	}
	
	/**
	 * Looks up each child view once per inflated row; the selection callback is attached here
	 * because it is the same for every row.
	 */
	private void initViewHolderThread(ViewHolderThread holder,View convertView){
		holder.tvTopicName=(TextView)convertView.findViewById(R.id.person_friend_comments_list_tv_topicname);
		holder.imgAvatar = (ImageView) convertView.findViewById(R.id.person_friend_comments_list_img_avatar);
		holder.imgArrow = (ImageView) convertView.findViewById(R.id.person_friend_comments_list_img_arrow);
		holder.imgEssense = (ImageView) convertView.findViewById(R.id.person_friend_comments_list_img_essence);
		holder.imgMore = (ImageView) convertView.findViewById(R.id.person_friend_comments_list_img_more);
		
		holder.tvTopicName=(TextView) convertView.findViewById(R.id.person_friend_comments_list_tv_topicname);
		holder.tvName=(TextView)convertView.findViewById(R.id.person_friend_comments_list_tv_author);
		holder.tvTime=(TextView)convertView.findViewById(R.id.person_friend_comments_list_tv_time);
		holder.imgThumb=(ImageView)convertView.findViewById(R.id.person_friend_comments_list_img_thumb);
		holder.expandableTextView = (ExpandableTextView) convertView.findViewById(R.id.person_friend_comments_list_tv_content);
		holder.expandableTextView.setListViewSelectionCallBack(selectionCallBack);
		holder.tvMore=(TextView)convertView.findViewById(R.id.person_friend_comments_list_tv_more);
	}
	/**
	 * Called for both new and recycled rows, so every view is set explicitly, including
	 * visibility. A row whose infos is null is cleared, loses its click handlers and returns early.
	 */
	private void setViewHolderThread(final int position,ViewHolderThread holderThread){
		
		TopicFindListReturn.TopicFindListData topicFindData = personComments.get(position);
		TopicFindListReturn.TopicFindDataInfo info=topicFindData.getInfos();
		
		if(info==null){
			holderThread.tvTopicName.setText("");
			holderThread.tvName.setText("");
			holderThread.tvTime.setText("");
			holderThread.tvMore.setText("");
			holderThread.expandableTextView.setVisibility(View.GONE);
			holderThread.imgThumb.setVisibility(View.GONE);
			holderThread.imgEssense.setVisibility(View.GONE);
			// Stops any pending avatar load for this recycled view, so a late image from an
			// earlier row is not drawn into the cleared row.
			ImageLoader.getInstance().cancelDisplayTask(holderThread.imgAvatar);
			holderThread.imgAvatar.setImageDrawable(null);
			holderThread.imgAvatar.setOnClickListener(null);
			holderThread.imgArrow.setOnClickListener(null);
			holderThread.tvTopicName.setOnClickListener(null);
			holderThread.imgMore.setOnClickListener(null);
			return;
		}
		
			holderThread.tvTopicName.setText(info.getTopic_name());
			holderThread.tvName.setText(info.getAuthor());
			// Concatenation makes sure setText receives a string.
			holderThread.tvTime.setText(info.getCreated_interval()+"");

			if (!StringUtil.isNullOrEmpty(info.getContent())) {
				// Content is rendered as HTML; the shared state map and the position are passed so
				// the expand state is tied to this row.
				holderThread.expandableTextView.setText(Html.fromHtml(info.getContent()), mCollapsedStatus, position);
				holderThread.expandableTextView.setVisibility(View.VISIBLE);
			} else {// 没有内容，不显示内容
				holderThread.expandableTextView.setVisibility(View.GONE);
			}

			// 显示主帖图片，设置了onLongClick事件
			if (!StringUtil.isNullOrEmpty(info.getThumb())) {
				holderThread.imgThumb.setVisibility(View.VISIBLE);
				// The position tag is refreshed on every bind, so the long-click handler reads the
				// row currently shown, not the one the view was first built for.
				holderThread.imgThumb.setTag(position);
				holderThread.imgThumb.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						int temp = (Integer) v.getTag();
						TopicFindListReturn.TopicFindDataInfo comments = personComments.get(temp).getInfos();
						if (comments != null) {
							if (threadCallBack != null) {
								threadCallBack.showSavePhotoPopwin(comments.getThumb(), comments.getTopic_name());
							}
						}
							// Returning false reports the long press as not consumed.
							return false;
					}
				});

				// -2 equals LayoutParams.WRAP_CONTENT, the height used when the data gives no
				// width or height.
				float bitmapHeight=-2;
				
				// Height keeps the source aspect ratio at full device width: height 300, width 600
				// and a 1080 px screen give 300*1080/600 = 540.
				if(!StringUtil.isNullOrEmpty(info.getWidth())&&!StringUtil.isNullOrEmpty(info.getHeight()))
					bitmapHeight=StringUtil.format2Integer(info.getHeight()).intValue()*bitmapWidth/StringUtil.format2Integer(info.getWidth()).intValue();
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) bitmapWidth, (int) bitmapHeight);
				// Adds a 6 dp top margin, converted to pixels.
				params.setMargins(0, (int) StringUtil.dip2px(context, 6), 0, 0);
				holderThread.imgThumb.setLayoutParams(params);
				ImageLoader.getInstance().displayImage(info.getThumb(), holderThread.imgThumb, MatchBoxInfos.ImageLoaderOptions.getTopicThumbOptions());
			} else {
				holderThread.imgThumb.setVisibility(View.GONE);
			}

			ImageLoader.getInstance().displayImage(info.getAvatar(), holderThread.imgAvatar, MatchBoxInfos.ImageLoaderOptions.getAvatarOptions());

			// Shows the sum of the forward, comment and heart counts; the inner parentheses make
			// it a numeric addition before the string join, so 3, 5 and 2 show as "10", not "352".
			holderThread.tvMore.setText(""+((StringUtil.format2Integer(info.getForward())+StringUtil.format2Integer(info.getComment())+StringUtil.format2Integer(info.getHeart()))));
		
			// Every clickable view carries the row position, so the shared listeners can find the
			// item through getTag.
			holderThread.imgArrow.setTag(position);
			holderThread.imgAvatar.setTag(position);
			holderThread.tvTopicName.setTag(position);
			holderThread.imgMore.setTag(position);
			
			holderThread.imgAvatar.setOnClickListener(clickListener);
			holderThread.imgArrow.setOnClickListener(clickListener);
			holderThread.tvTopicName.setOnClickListener(clickListener);
			// The more icon opens this adapter's action popup; the other views go to the listener
			// passed in the constructor.
			holderThread.imgMore.setOnClickListener(actionClickListener);
			
			// The badge is hidden for other types so a recycled row does not keep it from an
			// earlier cream thread.
			if (topicFindData.getType().equals(TYPE_THEAD_CREAM)) {
				holderThread.imgEssense.setTag(position);
				holderThread.imgEssense.setVisibility(View.VISIBLE);
				holderThread.imgEssense.setOnClickListener(clickListener);
			}else{
				holderThread.imgEssense.setVisibility(View.GONE);
			}
			
			
	}
	/**
	 * Caches the topic row's child views once per inflation; tags and listeners are set at bind
	 * time because the position changes on reuse.
	 */
	private void initViewHolderTopic(ViewHolderTopic holder,View convertView){
		
		holder.liTopic=(LinearLayout)convertView.findViewById(R.id.topic_find_listitem_li_topic);
		holder.tvTitle=(TextView)convertView.findViewById(R.id.topic_find_listitem_tv_title);
		holder.tvSum=(TextView)convertView.findViewById(R.id.topic_find_listitem_tv_sum);
		holder.imgCancel=(ImageView)convertView.findViewById(R.id.topic_find_listitem_img_delete);
	}
	/**
	 * Binds a topic row: name, view count with its suffix, and position tags on the row and its
	 * delete icon, both routed to topicClickListener.
	 */
	private void setViewHolderTopic(final int position,ViewHolderTopic holderTopic){
		TopicFindListReturn.TopicFindDataInfo info=personComments.get(position).getInfos();
		
				holderTopic.tvTitle.setText(info.getTopic_name());
				holderTopic.tvSum.setText(info.getView()+"次浏览");
				holderTopic.liTopic.setTag(position);
				holderTopic.imgCancel.setTag(position);
				
				holderTopic.liTopic.setOnClickListener(topicClickListener);
				holderTopic.imgCancel.setOnClickListener(topicClickListener);
		
	}
	
	/**
	 * Builds a 210 by 35 dp popup anchored to the more icon with like, comment and share entries
	 * at indices 0, 1 and 2, and forwards item clicks to threadCallBack with the row index. The
	 * icon shows the unfolded drawable while the popup is open and returns to the folded drawable
	 * on dismiss.
	 */
	private void showActionMorePopwin(final ImageView targetImageView,final int index) {
		
		TopicFindListReturn.TopicFindDataInfo comments = personComments.get(index).getInfos();
		targetImageView.setImageResource(R.drawable.action_more_unfold);
		
        TitlePopup titlePopup=new TitlePopup(context,dip2px(context, 210),dip2px(context, 35));
     	ActionItem item;
     	// The like entry gets two drawables in opposite order depending on is_zan: with is_zan ==
     	// 1 the liked heart comes first and the unliked heart second, otherwise the reverse.
     	item=new ActionItem(context, comments.getHeart(),getHeartImageBg(comments.getIs_zan()),getHeartImageBg2(comments.getIs_zan()));
     	titlePopup.addAction(0,item);     
     	item=new ActionItem(context, comments.getComment(), R.drawable.community_comment_icon_ios);
     	titlePopup.addAction(1,item);
		item=new ActionItem(context, comments.getForward(), R.drawable.action_share_ios);
		titlePopup.addAction(2,item);
     
	      
	          //弹出窗口点击事件
	          titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener(){  
	       
	            @Override  
	            public void onItemClick(ActionItem item, int position) {  
	            	
	         		// These indices match the order in which the actions were added above.
	         		if(position==0){
	         			if (threadCallBack != null) {
							threadCallBack.onSendLike(index);
						}
	         		}else if(position==1){
	         			if (threadCallBack != null) {
							threadCallBack.onStartTopicCommentDetailsActivity(index);
						}
	         		}
	         		else if(position==2){
	         			if (threadCallBack != null) {
							threadCallBack.onShowSharePopwin(index);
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
	 * Reads the row index from the clicked view's tag and picks the action by view id. In this
	 * adapter it is set on the more icon, which opens the popup; a view with the heart id would
	 * send a like directly.
	 */
	private View.OnClickListener actionClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int index=(Integer)v.getTag();
			personComments.get(index).getInfos();
			switch (v.getId()) {
			case R.id.person_friend_comments_list_tv_heart:
				if (threadCallBack != null) {
					threadCallBack.onSendLike(index);
				}
				break;
			case R.id.person_friend_comments_list_img_more:
				showActionMorePopwin((ImageView) v,index);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Returns the liked heart for is_zan == 1 and the unliked heart for any other value.
	 */
	private int getHeartImageBg(int is_zan){
		
		return is_zan==1?R.drawable.action_heart_like_ios:R.drawable.action_heart_unlike_ios;
	}
	/**
	 * Mirror of getHeartImageBg: the unliked heart for is_zan == 1, the liked heart otherwise.
	 */
	private int getHeartImageBg2(int is_zan){
		
		return is_zan==1?R.drawable.action_heart_unlike_ios:R.drawable.action_heart_like_ios;
	}
	/**
	 * Converts dp to pixels, rounding by adding 0.5 before truncation: 35 dp at density 1.5 gives
	 * 52.5 + 0.5 = 53.
	 */
	public int dip2px(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue * scale + 0.5);
	}
	/**
	 * Views of a thread row, looked up once per inflation and kept in the row's tag.
	 */
	private class ViewHolderThread {
		private ImageView imgAvatar,imgArrow,imgEssense,imgThumb,imgMore;
		private TextView tvTopicName,tvName,tvTime,tvMore;
		private ExpandableTextView expandableTextView;
	}
	private class ViewHolderTopic{
		private ImageView imgCancel;
		private TextView tvTitle,tvSum;
		private LinearLayout liTopic;
	}
	
	
}
