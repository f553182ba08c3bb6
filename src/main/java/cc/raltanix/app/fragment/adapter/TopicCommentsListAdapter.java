/*
 * Binds a list of TopicComments to recycled list rows, each showing author, time, expandable text,
 * an optional thumbnail scaled to the row width, avatar, like/share/comment counts and an arrow or
 * cancel icon. getView fills a ViewHolder cached in the row's tag and stores the row position as
 * the tag of each clickable view. Shared listeners read that tag, look the comment back up and
 * forward to ITopicDetailsCallBack or ITopicThreadCallBack. Several actions first pass through
 * requireLogin. Per-row collapsed state lives in one SparseBooleanArray handed to every
 * ExpandableTextView and cleared by refreshAdapter.
 */
package cc.raltanix.app.fragment.adapter;

import android.content.Context;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.MatchBoxInfos;
import cc.raltanix.app.models.TopicCommentsDataReturn.TopicComments;
import cc.raltanix.app.interfaces.IAdapterCallBack;
import cc.raltanix.app.ui.thread.util.Util;
import cc.raltanix.app.utils.SPUtil.SharePreferencePersonUtil;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.interfaces.ITopicDetailsCallBack;
import cc.raltanix.app.view.interfaces.ITopicThreadCallBack;
import cc.raltanix.app.view.widget.ExpandableTextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TopicCommentsListAdapter extends BaseAdapter implements IAdapterCallBack{
	@SuppressWarnings("unused")
	private String TAG = toString();
	private Context context;
	private LayoutInflater mInflater;
	private List<TopicComments> topicComments;
	private boolean isOnlyRead = false;
	private boolean onFling = false;
	private int readmode;
	/**
	 * Read once at construction, so each row's cancel-or-arrow choice compares against the id
	 * stored at that time.
	 */
	private String userId;
	/**
	 * Thumbnail width in pixels: screen width minus the list's horizontal margin on both sides,
	 * e.g. 1080 - 2 * 24 = 1032.
	 */
	private float bitmapWidth;
	private ITopicDetailsCallBack detailsCallBack;
	private ITopicThreadCallBack threadCallBack;
	private ExpandableTextView.IListViewSelectionCallBack selectionCallBack;
	/**
	 * Passed to each ExpandableTextView together with the row position, so the state outlives view
	 * recycling.
	 */
	private final SparseBooleanArray mCollapsedStatus;
	
	public TopicCommentsListAdapter(Context context, List<TopicComments> topicComments,
			ITopicDetailsCallBack detailsCallBack, ITopicThreadCallBack threadCallBack,
			ExpandableTextView.IListViewSelectionCallBack selectionCallBack){
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.topicComments = topicComments;
		this.detailsCallBack = detailsCallBack;
		this.threadCallBack = threadCallBack;
		this.selectionCallBack = selectionCallBack;
		readmode = SharePreferenceUtil.getReadMode(context);
		userId = new SharePreferencePersonUtil(context).getUserId();
        bitmapWidth = (float) (MatchBoxInfos.DeviceInfomation.getScreenWidth(context)
				- context.getResources().getDimensionPixelSize(R.dimen.app_listview_marginH) * 2);
        mCollapsedStatus = new SparseBooleanArray();
	}

	@Override
	public void setOnFling(boolean onFling) {
		this.onFling = onFling;
	}
	public boolean getOnFling(){
		return onFling;
	}
	public void setOnlyRead(boolean isOnlyRead) {
		this.isOnlyRead = isOnlyRead;
	}
	public boolean getOnlyRead() {
		return isOnlyRead;
	}
	public void refreshAdapter() {
		// Drops every stored collapsed entry before the rows are rebound.
		mCollapsedStatus.clear();
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return topicComments.size();
	}
	@Override
	public Object getItem(int position) {
		return topicComments.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The id is just the position, so it shifts whenever items are inserted or removed before
		// it.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its child views are looked up once; recycled rows reuse the
		// holder kept in their tag.
		if(convertView==null) {
			holder = new ViewHolder();
			// Inflating with a null parent means the root layout_ attributes of the item XML are
			// not applied.
			convertView = mInflater.inflate(R.layout.topic_comments_list_item, null);
			holder.imgAvatar = (ImageView)convertView.findViewById(R.id.topic_comments_list_img_avatar);
			holder.imgArrow = (ImageView)convertView.findViewById(R.id.topic_comments_list_img_arrow);
			holder.tvName = (TextView)convertView.findViewById(R.id.topic_comments_list_tv_author);
			holder.tvTime = (TextView)convertView.findViewById(R.id.topic_comments_list_tv_time);
			holder.imgThumb = (ImageView)convertView.findViewById(R.id.topic_comments_list_img_thumb);
			holder.expandableTextView = (ExpandableTextView)convertView.findViewById(R.id.topic_comments_list_tv_content);
			// Set only at inflation because the same callback serves every row.
			holder.expandableTextView.setListViewSelectionCallBack(selectionCallBack);
			holder.liHeart = (RelativeLayout)convertView.findViewById(R.id.topic_comments_list_layout_heart);
			holder.liShare = (RelativeLayout)convertView.findViewById(R.id.topic_comments_list_layout_share);
			holder.liComment = (RelativeLayout)convertView.findViewById(R.id.topic_comments_list_layout_comment);
			holder.tvHeart = (TextView)convertView.findViewById(R.id.topic_comments_list_tv_heart);
			holder.tvShare = (TextView)convertView.findViewById(R.id.topic_comments_list_tv_share);
			holder.tvComments = (TextView)convertView.findViewById(R.id.topic_comments_list_tv_comment);
			holder.imgHeart = (ImageView)convertView.findViewById(R.id.topic_comments_list_img_heart);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		TopicComments comments = topicComments.get(position);
		// A null entry leaves a recycled row showing whatever it last displayed.
		if(comments!=null){
			holder.tvName.setText(comments.getAuthor());
			// Appending an empty string forces the String overload of setText.
			holder.tvTime.setText(comments.getCreated_interval()+"");
			if(!StringUtil.isNullOrEmpty(comments.getContent())){
				// Read-only mode renders the content as HTML; otherwise the newline-converted
				// content is shown.
				holder.expandableTextView.setText(
						isOnlyRead ? Html.fromHtml(comments.getContent()) : comments.getContentNewLine(),
						mCollapsedStatus, position);
				holder.expandableTextView.setVisibility(View.VISIBLE);
			} else {
				holder.expandableTextView.setVisibility(View.GONE);
			}
			// Both branches set an image so a recycled row never keeps the previous comment's like
			// state.
			if(Util.isOne(comments.getIs_zan())){
                holder.imgHeart.setImageResource(R.drawable.action_heart_like);
            }
            else{
               holder.imgHeart.setImageResource(R.drawable.action_heart_unlike);
            }
			if(!StringUtil.isNullOrEmpty(comments.getThumb())){
				holder.imgThumb.setVisibility(View.VISIBLE);
				// The position tag lets the long-click listener find this comment's thumb URL and
				// topic name.
				holder.imgThumb.setTag(position);
				holder.imgThumb.setOnLongClickListener(longClickListener);
				holder.imgThumb.setOnClickListener(thumbClickListener);
				// MATCH_PARENT is kept when the comment has no width or height, so the view falls
				// back to matching its parent.
				float bitmapHeight = LinearLayout.LayoutParams.MATCH_PARENT;
				if(!StringUtil.isNullOrEmpty(comments.getWidth()) && !StringUtil.isNullOrEmpty(comments.getHeight())){
					// Keeps the aspect ratio at the fixed width, e.g. width "800", height "600",
					// bitmapWidth 1032 gives 600 * 1032 / 800 = 774.
					bitmapHeight = StringUtil.toInt(comments.getHeight()) * bitmapWidth / StringUtil.toInt(comments.getWidth());
				}
				// Both values are truncated to whole pixels; MATCH_PARENT survives the float round
				// trip as -1.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)bitmapWidth, (int)bitmapHeight);
				params.setMargins(0, StringUtil.dip2px(context, 6f), 0, 0);
				holder.imgThumb.setLayoutParams(params);
				ImageLoader.getInstance().displayImage(comments.getThumb(), holder.imgThumb,
						MatchBoxInfos.ImageLoaderOptions.getDefaultOptions());
			} else {
				holder.imgThumb.setVisibility(View.GONE);
			}
			
			ImageLoader.getInstance().displayImage(comments.getAvatar(), holder.imgAvatar,
					MatchBoxInfos.ImageLoaderOptions.getDefaultOptions());
			// The current user's own comment gets the cancel icon; any other author's gets the
			// unfold arrow.
			if(userId.equals(comments.getAuthor_id())){
				holder.imgArrow.setImageResource(R.drawable.person_comment_cancel);
				// The keyed tag is separate from the plain position tag set below, so both can be
				// read in clickListener.
				holder.imgArrow.setTag(R.id.tag_first, "cancel");
			} else {
				holder.imgArrow.setImageResource(R.drawable.topic_comments_unfold);
				holder.imgArrow.setTag(R.id.tag_first, "arrow");
			}
			holder.tvHeart.setText(comments.getHeart());
			holder.tvShare.setText(comments.getForward());
			holder.tvComments.setText(comments.getComment());
			
			// Positions are rewritten on every bind because recycled views move between rows.
			holder.imgAvatar.setTag(position);
			holder.liComment.setTag(position);
			holder.liShare.setTag(position);
			holder.liHeart.setTag(position);
			holder.imgArrow.setTag(position);
			holder.imgAvatar.setOnClickListener(clickListener);
			holder.liComment.setOnClickListener(clickListener);
			holder.liShare.setOnClickListener(clickListener);
			holder.liHeart.setOnClickListener(clickListener);
			holder.imgArrow.setOnClickListener(clickListener);
		}
		return convertView;
	}
	private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// Relies on the position tag set in getView.
			int position = (Integer) v.getTag();
			TopicComments comments = topicComments.get(position);
			if (null != comments) {
				if (null != threadCallBack) {
					threadCallBack.showSavePhotoPopwin(comments.getThumb(), comments.getTopic_name());
				}
			}
			// Returning false leaves the long press unconsumed.
			return false;
		}
	};
	private View.OnClickListener thumbClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A tap on the thumbnail only closes the soft keyboard.
			if (null != detailsCallBack) {
				detailsCallBack.onCloseSoftInput();
			}
		}
	};
	/**
	 * 动态设置thread_item的content行数
	 * 
	 * @param tvContent
	 * @param tvContentShowMore
	 * @param isContentShowMore
	 */
	private void setContentLine(final TextView tvContent, final TextView tvContentShowMore, final boolean isContentShowMore){
		// Line count is known only after layout, so the check runs in a global layout listener.
		tvContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
		    public void onGlobalLayout() {
				// Removed first so the check runs once per call rather than on every later layout
				// pass.
				tvContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		    	// Over 15 lines shows the toggle; the true/false tag_first value records whether
		    	// the text is fully expanded (no line limit) or capped at 15.
		    	if (tvContent.getLineCount() > 15) {
		    		tvContentShowMore.setVisibility(View.VISIBLE);
		    		tvContentShowMore.setOnClickListener(clickListener);
		    		tvContent.setOnClickListener(clickListener);
		    		if(isContentShowMore){
		    			tvContentShowMore.setText(context.getResources().getString(R.string.community_topic_thread_fold));
		    			tvContentShowMore.setTag(R.id.tag_first, true);
		    			tvContent.setTag(R.id.tag_first, true);
		    			tvContent.setMaxLines(Integer.MAX_VALUE);
		    		} else {
		    			tvContentShowMore.setTag(R.id.tag_first, false);
		    			tvContent.setTag(R.id.tag_first, false);
		    			tvContentShowMore.setText(context.getResources().getString(R.string.community_topic_thread_showmore));
		    			tvContent.setMaxLines(15);
		    		}
		    	} else {
		    		tvContentShowMore.setVisibility(View.GONE);
		    	}
			}
		});
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every view routed here carries its row position as its plain tag.
			int position = (Integer) v.getTag();
			TopicComments comments = topicComments.get(position);
			switch(v.getId()){
			case R.id.topic_comments_list_img_avatar:
				if(requireLogin(context.getResources().getString(R.string.login_tips_others))){
					if(null!=comments && null!=detailsCallBack){
						detailsCallBack.openAuthorPage(comments.getAuthor_id(), comments.getAuthor(), comments.getAvatar());
					}
				}
				break;
			case R.id.topic_comments_list_tv_topicname:
				if(null!=comments && null!=detailsCallBack){
					detailsCallBack.openTopicPage(comments.getTopic_id(), comments.getTopic_name());
				}
				break;
			case R.id.topic_comments_list_layout_comment:
				if(requireLogin(context.getResources().getString(R.string.login_tips_comment))){
					if(null!=threadCallBack){
						threadCallBack.onOpenThreadDetails(position);
					}
				}
				break;
			case R.id.topic_comments_list_layout_heart:
				if(null!=threadCallBack){
					threadCallBack.onToggleLike(position);
				}
				break;
			case R.id.topic_comments_list_img_arrow:
				if(requireLogin(context.getResources().getString(R.string.login_tips_person))){
					// Holds "cancel" or "arrow", as chosen in getView from the author id.
					String arrow = (String)v.getTag(R.id.tag_first);
					if(arrow.equals("cancel")){
						if(null!=comments && null!=detailsCallBack){
							detailsCallBack.confirmDeleteComment(position, comments.getId());
						}
					} else if(arrow.equals("arrow")){
						// Opens the menu for another user's comment with its author details and
						// comment id.
						detailsCallBack.showCommentMenu(position, comments.getAuthor_id(), comments.getAuthor(), comments.getId());
					}
				}
				break;
			case R.id.topic_comments_list_img_thumb:
				if(null!=comments && null!=detailsCallBack){
					detailsCallBack.openPhotoPreview(position);
				}
				break;
			case R.id.topic_comments_list_layout_share:
				if(requireLogin(context.getResources().getString(R.string.login_tips_share))){
					if(null!=threadCallBack){
						threadCallBack.onShowActionMenu(position);
					}
				}
				break;
			}
		}
	};
	/**
	 * Returns true only when both the stored login type and user id are non-empty; otherwise shows
	 * the message if one is given, asks detailsCallBack to start login and returns false.
	 */
	public boolean requireLogin(String msg){
		SharePreferencePersonUtil sp = new SharePreferencePersonUtil(context);
		if((!StringUtil.isNullOrEmpty(sp.getLoginType())) && (!StringUtil.isNullOrEmpty(sp.getUserId()))){
			return true;
		} else {
			if(!StringUtil.isNullOrEmpty(msg)){
				ToastUtil.showToast(context, msg);
			}
			detailsCallBack.onLoginRequired();
		}
		return false;
	}
	
	/**
	 * Caches a row's child views so rebinding skips findViewById.
	 */
	private class ViewHolder{
		private ImageView imgAvatar;
		private TextView tvName;
		private TextView tvTime;
		private ExpandableTextView expandableTextView;
		private ImageView imgThumb;
		private RelativeLayout liHeart;
		private RelativeLayout liShare;
		private RelativeLayout liComment;
		private TextView tvHeart;
		private TextView tvShare;
		private TextView tvComments;
		private ImageView imgHeart;
		private ImageView imgArrow;
	}

	@Override
	public void cancelRequest() {
		
	}
	
}
