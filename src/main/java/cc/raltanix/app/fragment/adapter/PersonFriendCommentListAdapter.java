/*
 * Shows a list of TopicComments as rows, reusing each inflated row through a ViewHolder stored in
 * its tag. A row shows topic name, author, time, optional HTML content in an ExpandableTextView,
 * an optional thumbnail scaled to a fixed width, and heart, share and comment counts. The
 * ExpandableTextView's expanded state is kept in mCollapsedStatus, keyed by position. Each
 * clickable child is tagged with its row position, so the caller's clickListener and the inner
 * ActionClickListener can look the item up again; the action listener passes heart, share and
 * comment taps to threadCallBack. refreshAdapter clears the expand state before notifying, and
 * cancelRequest cancels network requests filed under this instance's TAG.
 */
package cc.raltanix.app.fragment.adapter;

import android.content.Context;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.thread.util.Util;
import cc.raltanix.app.constants.MatchBoxInfos;
import cc.raltanix.app.models.TopicCommentsDataReturn.TopicComments;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.interfaces.IAdapterCallBack;
import cc.raltanix.app.view.interfaces.ITopicThreadCallBack;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.view.widget.ExpandableTextView;
import cc.raltanix.app.view.widget.ExpandableTextView.IListViewSelectionCallBack;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PersonFriendCommentListAdapter extends BaseAdapter implements IAdapterCallBack {

	// 网络请求标示
	private String TAG = toString();
	// 滑行标示
	private boolean onFling = false;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Positions stored as view tags index straight into this list, so they stay valid only until
	 * the list changes and the adapter is notified.
	 */
	private List<TopicComments> personComments;
	/**
	 * Fixed pixel width for every thumbnail, computed once in the constructor as screen width
	 * minus twice the list's horizontal margin, e.g. 1080 - 2 * 24 = 1032.
	 */
	private float bitmapWidth;
	/**
	 * clickListener comes from the caller and gets avatar, arrow and topic taps;
	 * actionClickListener is this adapter's own handler for the heart, share and comment areas.
	 */
	private View.OnClickListener clickListener, actionClickListener;
	// 回调接口
	private ITopicThreadCallBack threadCallBack;
	private IListViewSelectionCallBack selectionCallBack;
	//读取模式
	private int readmode;
	// 展开或者收缩的状态
	private final SparseBooleanArray mCollapsedStatus;

	/**
	 * bitmapWidth and readmode are read once here, so a later change in screen size or preference
	 * does not reach an adapter that already exists.
	 */
	public PersonFriendCommentListAdapter(Context context,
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
		this.readmode = SharePreferenceUtil.getReadMode(context);
		this.actionClickListener = new ActionClickListener();
		// 图片宽度
		bitmapWidth = MatchBoxInfos.DeviceInfomation.getScreenWidth(context)
				- context.getResources().getDimensionPixelSize(
						R.dimen.app_listview_marginH) * 2;
		mCollapsedStatus = new SparseBooleanArray();
	}

	/**
	 * Required by IAdapterCallBack; the flag is only stored here and read back by getOnFling, and
	 * getView does not consult it.
	 */
	@Override
	public void setOnFling(boolean onFling) {
		this.onFling = onFling;
	}

	public boolean getOnFling() {
		return onFling;
	}
	
	// 轮回刷新Adapter
	public void refreshAdapter() {
		// Stored states are keyed by position and would attach to other items once the list
		// changes, so they are cleared before the rows rebind.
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
		// The position is also the id, so ids do not stay with an item when items are inserted or
		// removed.
		return position;
	}

	/**
	 * Saved as the row's tag so that a recycled row skips the findViewById lookups.
	 */
	private class ViewHolder {
		private RelativeLayout liTopic, liHeart, liShare, liComment;
		private TextView tvTopic, tvName, tvTime, tvHeart, tvShare,
				tvComments;
		private ImageView imgAvatar, imgArrow, imgThumb, imgHeart;
		private ExpandableTextView expandableTextView;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means a new row, so every child is looked up once; otherwise the
		// holder saved in the tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.person_friend_comment_list_item, null);

			holder.liTopic = (RelativeLayout) convertView
					.findViewById(R.id.person_friend_comments_list_layout_topicname);
			holder.imgAvatar = (ImageView) convertView
					.findViewById(R.id.person_friend_comments_list_img_avatar);
			holder.imgArrow = (ImageView) convertView
					.findViewById(R.id.person_friend_comments_list_img_arrow);
			holder.tvTopic = (TextView) convertView
					.findViewById(R.id.person_friend_comments_list_tv_topicname);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.person_friend_comments_list_tv_author);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.person_friend_comments_list_tv_time);
			holder.imgThumb = (ImageView) convertView
					.findViewById(R.id.person_friend_comments_list_img_thumb);
			holder.expandableTextView = (ExpandableTextView) convertView
					.findViewById(R.id.person_friend_comments_list_tv_content);
			// Set only when the row is created, because every row uses the same callback.
			holder.expandableTextView.setListViewSelectionCallBack(selectionCallBack);
			holder.liHeart = (RelativeLayout) convertView
					.findViewById(R.id.person_friend_comments_list_layout_heart);
			holder.liShare = (RelativeLayout) convertView
					.findViewById(R.id.person_friend_comments_list_layout_share);
			holder.liComment = (RelativeLayout) convertView
					.findViewById(R.id.person_friend_comments_list_layout_comment);
				
			holder.tvHeart = (TextView) convertView
					.findViewById(R.id.person_friend_comments_list_tv_heart);
			holder.tvShare = (TextView) convertView
					.findViewById(R.id.person_friend_comments_list_tv_share);
			holder.tvComments = (TextView) convertView
					.findViewById(R.id.person_friend_comments_list_tv_comment);
			holder.imgHeart = (ImageView) convertView
					.findViewById(R.id.person_friend_comments_list_img_heart);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TopicComments comment = personComments.get(position);
		// A null element leaves the row unchanged: a recycled row keeps its previous item's data
		// and a new row keeps the layout defaults.
		if (comment != null) {

			holder.tvTopic.setText(comment.getTopic_name());
			holder.tvName.setText(comment.getAuthor());
			// Appending an empty string turns the interval into a String, which also stops an int
			// value from being taken by setText as a resource id.
			holder.tvTime.setText(comment.getCreated_interval() + "");
			// 适配ExpandableTextView
			if(!StringUtil.isNullOrEmpty(comment.getContent())){
				// The shared map and the position let the view restore this item's expanded or
				// collapsed state even in a recycled row.
				holder.expandableTextView.setText(Html.fromHtml(comment
						.getContent()), mCollapsedStatus, position);
				holder.expandableTextView.setVisibility(View.VISIBLE);
			}else{
				holder.expandableTextView.setVisibility(View.GONE);
			}
			
									
			// 适配心形状态
			if (Util.isOne(comment.getIs_zan())) {
				// Both branches set an image, so a recycled row never keeps the previous item's
				// heart state.
				holder.imgHeart.setImageResource(R.drawable.action_heart_like);
			} else {
				holder.imgHeart.setImageResource(R.drawable.action_heart_unlike);
			}
			// 适配图片
			if (!StringUtil.isNullOrEmpty(comment.getThumb())) {
				holder.imgThumb.setVisibility(View.VISIBLE);
				holder.imgThumb.setTag(position);
				// A new listener is attached on each bind; it reads the position from the tag when
				// the long click fires, so it follows rebinding.
				holder.imgThumb.setOnLongClickListener(new OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
							int position = (Integer)v.getTag();
							TopicComments comments = personComments.get(position);
							if(comments != null ){
								if(threadCallBack != null){
									threadCallBack.showSavePhotoPopwin(comments.getThumb(), comments.getTopic_name());
								}
							}
						// Returning false reports the long click as not handled.
						return false;
					}
				});
				// WRAP_CONTENT is used when the width or height is missing. Otherwise height =
				// imageWidth * h / w; for example 1032 * 600 / 800 = 774 px.
				float imgHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
				if (!StringUtil.isNullOrEmpty(comment.getWidth())
						&& !StringUtil.isNullOrEmpty(comment.getHeight())) {
					// The multiply gives a float and the division stays in float, so the fraction
					// is kept until the int cast below truncates it: 1032 * 601 / 800 = 775.29,
					// giving 775 px.
					imgHeight = bitmapWidth
							* StringUtil
									.toInteger(comment.getHeight())
									.intValue()
							/ StringUtil.toInteger(comment.getWidth())
									.intValue();
				}
				LinearLayout.LayoutParams params;
				// Width is always bitmapWidth, while a WRAP_CONTENT height passes through the cast
				// unchanged as its constant.
				params = new LinearLayout.LayoutParams((int) bitmapWidth,
						(int) imgHeight);
				int top = StringUtil.dip2px(context, 6f);
				params.setMargins(0, top, 0, 0);
				// Params are set again on each bind because a recycled row may still carry the
				// previous thumbnail's height.
				holder.imgThumb.setLayoutParams(params);
				ImageLoader.getInstance().displayImage(comment.getThumb(),
						holder.imgThumb,
						MatchBoxInfos.ImageLoaderOptions.getDefaultOptions());
			} else {
				holder.imgThumb.setVisibility(View.GONE);
			}		
			// The avatar loads whether or not there is a thumbnail.
			ImageLoader.getInstance().displayImage(comment.getAvatar(),
					holder.imgAvatar,
					MatchBoxInfos.ImageLoaderOptions.getDefaultOptions());
			// 适配数据
			holder.tvHeart.setText(comment.getHeart());
			holder.tvShare.setText(comment.getForward());
			holder.tvComments.setText(comment.getComment());
			
			// 位置标记
			holder.imgArrow.setTag(position);
			// Each bind sets the current position again, because a recycled row would otherwise
			// report the position of the item it showed first.
			holder.imgAvatar.setTag(position);
			holder.liTopic.setTag(position);
			holder.liComment.setTag(position);
			holder.liShare.setTag(position);
			holder.liHeart.setTag(position);
			// 监听
			holder.imgAvatar.setOnClickListener(clickListener);
			holder.imgArrow.setOnClickListener(clickListener);
			holder.liTopic.setOnClickListener(clickListener);

			// These three areas share one listener that chooses its action by view id.
			holder.liComment.setOnClickListener(actionClickListener);
			holder.liShare.setOnClickListener(actionClickListener);
			holder.liHeart.setOnClickListener(actionClickListener);
		}
		return convertView;
	}

	// 设置行数
	private void setContentLine(final TextView tvContent,
			final TextView tvContentShowMore, boolean isContentShowMore) {
		// Line count is known only after layout, so the check waits for the next global layout and
		// removes itself on the first call, which makes it run once.
		ViewTreeObserver vto = tvContent.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				tvContent.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				// Above 15 lines the toggle appears, and R.id.tag_first records the state on both
				// views, true when expanded and false when clipped to 15 lines, so clickListener
				// can read it from either view.
				if (tvContent.getLineCount() > 15) {
					tvContentShowMore.setVisibility(View.VISIBLE);
					tvContent.setOnClickListener(clickListener);
					tvContentShowMore.setOnClickListener(clickListener);
					if (isContentShowMore) {
						tvContentShowMore.setText(context.getResources()
								.getString(R.string.community_topic_thread_fold));
						tvContentShowMore.setTag(R.id.tag_first, true);
						tvContent.setTag(R.id.tag_first, true);
						tvContent.setMaxLines(Integer.MAX_VALUE);
					} else {
						tvContentShowMore.setTag(R.id.tag_first, false);
						tvContent.setTag(R.id.tag_first, false);
						tvContentShowMore
								.setText(context
										.getResources()
										.getString(
												R.string.community_topic_thread_showmore));
						tvContent.setMaxLines(15);
					}
				} else {
					tvContentShowMore.setVisibility(View.GONE);
				}
			}
		});
	}

	private class ActionClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The tag set in getView holds the row position; a view without an Integer tag would
			// fail here.
			int position = (Integer) v.getTag();
			TopicComments comment = personComments.get(position);
			// Heart toggles the like, share opens the action menu and comment opens thread
			// details, each skipped when threadCallBack is null.
			switch (v.getId()) {

			case R.id.person_friend_comments_list_layout_heart:

				if (threadCallBack != null) {
					threadCallBack.onToggleLike(position);
				}
				break;
			case R.id.person_friend_comments_list_layout_share:
				if (threadCallBack != null) {
					threadCallBack.onShowActionMenu(position);
				}
				break;
			case R.id.person_friend_comments_list_layout_comment:
				if (threadCallBack != null) {
					threadCallBack.onOpenThreadDetails(position);
				}
				break;
			}

		}

	}
	@Override
	public void cancelRequest() {
		// Cancels only the requests registered under this adapter's TAG.
		RequestManager.getInstance().cancelAll(TAG);
	}
}
