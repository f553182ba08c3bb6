/*
 * Binds a user's comments to rows showing author, time, topic name, avatar, expandable HTML
 * content, an optional thumbnail, and heart, share and comment counts. Each clickable view gets
 * its row position as its tag and shares one internal click listener. That listener reads the tag,
 * looks up the comment and dispatches by view id to the IPersonCommentCallBack or
 * ITopicThreadCallBack given at construction, skipping the call when that callback is null. Fold
 * state for the expandable text lives in mCollapsedStatus, keyed by position, and refreshAdapter
 * resets it. Thumbnails take the screen width minus twice the list's horizontal margin and keep
 * the source aspect ratio.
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
import cc.raltanix.app.ui.thread.util.Util;
import cc.raltanix.app.constants.MatchBoxInfos;
import cc.raltanix.app.models.TopicCommentsDataReturn;
import cc.raltanix.app.interfaces.IAdapterCallBack;
import cc.raltanix.app.interfaces.IPersonCommentCallBack;
import cc.raltanix.app.view.interfaces.ITopicThreadCallBack;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.view.widget.ExpandableTextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 个人页面回复列表适配器
 */
public class PersonCommentListAdapter extends BaseAdapter implements IAdapterCallBack {

	private String TAG = toString();

	private LayoutInflater mInflater;

	private Context context;

	private List<TopicCommentsDataReturn.TopicComments> personComments;

	private boolean onFling = false;

	private boolean isOnlyRead = false;

	private int readmode;

	/**
	 * Pixel width given to every thumbnail: the screen width minus the horizontal list margin on
	 * both sides. For example, a 1080-pixel screen with a 24-pixel margin gives 1032.
	 */
	private float bitmapWidth;

	/**
	 * One store shared by all rows. getView passes it, together with the row position, to each
	 * ExpandableTextView.setText call, and refreshAdapter clears it.
	 */
	private final SparseBooleanArray mCollapsedStatus;

	/**
	 * Chooses what the cancel image does. When true it deletes the comment. Otherwise it opens the
	 * popup with more actions for the comment's author.
	 */
	private boolean isUserSelf;

	private ITopicThreadCallBack threadCallBack;

	private IPersonCommentCallBack commentCallBack;

	private ExpandableTextView.IListViewSelectionCallBack selectionCallBack;

	public PersonCommentListAdapter(Context context, List<TopicCommentsDataReturn.TopicComments> personComments, boolean isUserSelf,
			IPersonCommentCallBack commentCallBack, ITopicThreadCallBack threadCallBack,
			ExpandableTextView.IListViewSelectionCallBack selectionCallBack) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.personComments = personComments;
		this.isUserSelf = isUserSelf;
		this.threadCallBack = threadCallBack;
		this.commentCallBack = commentCallBack;
		this.selectionCallBack = selectionCallBack;

		readmode = SharePreferenceUtil.getReadMode(context);
		bitmapWidth = MatchBoxInfos.DeviceInfomation.getScreenWidth(context)
				- context.getResources().getDimensionPixelSize(R.dimen.app_listview_marginH) * 2;

		mCollapsedStatus = new SparseBooleanArray();
	}

	public void setOnlyRead(boolean isOnlyRead) {
		this.isOnlyRead = isOnlyRead;
	}

	@Override
	public void setOnFling(boolean onFling) {
		this.onFling = onFling;
	}

	public boolean getOnFling() {
		return onFling;
	}

	/**
	 * Clears the saved fold states before redrawing. Because states are keyed by position, this
	 * stops a row from taking on the state of whichever comment used to sit at that index.
	 */
	public void refreshAdapter() {
		mCollapsedStatus.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The comment list must not be null, because its size is read directly.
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.person_comments_list_item, null);
			viewHolder.liAvatar = (LinearLayout) convertView.findViewById(R.id.person_comments_list_layout_avatar);
			viewHolder.imgAvatar = (ImageView) convertView.findViewById(R.id.person_comments_list_img_avatar);
			viewHolder.imgCancel = (ImageView) convertView.findViewById(R.id.person_comments_list_img_cancel);
			viewHolder.tvTopicName = (TextView) convertView.findViewById(R.id.person_comments_list_tv_topicname);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.person_comments_list_tv_author);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.person_comments_list_tv_time);
			viewHolder.imgThumb = (ImageView) convertView.findViewById(R.id.person_comments_list_img_thumb);
			viewHolder.expandableTextView = (ExpandableTextView) convertView
					.findViewById(R.id.person_comments_list_tv_content);
			// The selection callback is attached only when a row is inflated, since it is the same
			// for every item.
			viewHolder.expandableTextView.setListViewSelectionCallBack(selectionCallBack);
			viewHolder.liHeart = (RelativeLayout) convertView.findViewById(R.id.person_comments_list_layout_heart);
			viewHolder.liShare = (RelativeLayout) convertView.findViewById(R.id.person_comments_list_layout_share);
			viewHolder.liComment = (RelativeLayout) convertView.findViewById(R.id.person_comments_list_layout_comment);
			viewHolder.tvHeart = (TextView) convertView.findViewById(R.id.person_comments_list_tv_heart);
			viewHolder.tvShare = (TextView) convertView.findViewById(R.id.person_comments_list_tv_share);
			viewHolder.tvComments = (TextView) convertView.findViewById(R.id.person_comments_list_tv_comment);
			viewHolder.imgHeart = (ImageView) convertView.findViewById(R.id.person_comments_list_img_heart);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final TopicCommentsDataReturn.TopicComments comments = personComments.get(position);
		if (comments != null) {
			viewHolder.tvName.setText(comments.getAuthor());
			// Concatenating with an empty string turns the value into a String, whatever type
			// getCreated_interval returns.
			viewHolder.tvTime.setText(comments.getCreated_interval() + "");
			viewHolder.tvTopicName.setText(comments.getTopic_name());
			// 设置用户头像
			if (!StringUtil.isNullOrEmpty(comments.getAvatar())) {
				viewHolder.imgAvatar.setTag(position);
				viewHolder.imgAvatar.setOnClickListener(clickListener);
				ImageLoader.getInstance().displayImage(comments.getAvatar(), viewHolder.imgAvatar,
						MatchBoxInfos.ImageLoaderOptions.getDefaultOptions());
			} else {
				viewHolder.imgAvatar.setImageResource(R.drawable.person_avatar_default);
			}

			// Set Data to Content
			if (!StringUtil.isNullOrEmpty(comments.getContent())) {
				// The content is parsed as HTML. The row's position, along with the shared state
				// store, goes with it to the expandable view.
				viewHolder.expandableTextView.setText(Html.fromHtml(comments.getContent()), mCollapsedStatus, position);
				viewHolder.expandableTextView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.expandableTextView.setVisibility(View.GONE);
			}

			if (Util.isOne(comments.getIs_zan())) {
				viewHolder.imgHeart.setImageResource(R.drawable.action_heart_like);
			} else {
				viewHolder.imgHeart.setImageResource(R.drawable.action_heart_unlike);
			}

			// 设置Thumb
			if (!StringUtil.isNullOrEmpty(comments.getThumb())) {
				viewHolder.imgThumb.setVisibility(View.VISIBLE);
				viewHolder.imgThumb.setTag(position);
				viewHolder.imgThumb.setOnClickListener(clickListener);
				// A new long-click listener is created on each bind. It reads the position back
				// from the view's tag rather than capturing it. It returns false, so the long
				// press is not reported as consumed.
				viewHolder.imgThumb.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						int position = (Integer) v.getTag();
						TopicCommentsDataReturn.TopicComments comments = personComments.get(position);
						if (comments != null && threadCallBack != null) {
							threadCallBack.showSavePhotoPopwin(comments.getThumb(), comments.getTopic_name());
						}
						return false;
					}
				});
				float bitmapHeight;
				if (StringUtil.isNullOrEmpty(comments.getWidth()) || StringUtil.isNullOrEmpty(comments.getHeight())) {
					// The height wraps the content when the source size is unknown.
					bitmapHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
				} else {
					// Keeps the source aspect ratio at the fixed width. An 800x600 source with
					// bitmapWidth 1032 gives 600 * 1032 / 800 = 774 pixels. Multiplying by the
					// float bitmapWidth before dividing keeps the arithmetic in float, so integer
					// division cannot truncate the ratio.
					bitmapHeight = StringUtil.toInteger(comments.getHeight())
							* bitmapWidth / StringUtil.toInteger(comments.getWidth());
				}
				// Both sizes are cast back to int. WRAP_CONTENT is -2, so it passes through the
				// float unchanged.
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int) bitmapWidth, (int) bitmapHeight);
				// Adds a top margin of 6 dp, converted to pixels for this display.
				param.setMargins(0, StringUtil.dip2px(context, 6), 0, 0);
				viewHolder.imgThumb.setLayoutParams(param);
				ImageLoader.getInstance().displayImage(comments.getThumb(), viewHolder.imgThumb,
						MatchBoxInfos.ImageLoaderOptions.getDefaultOptions());
			} else {
				viewHolder.imgThumb.setVisibility(View.GONE);
			}

			viewHolder.tvHeart.setText(comments.getHeart());
			viewHolder.tvShare.setText(comments.getForward());
			viewHolder.tvComments.setText(comments.getComment());
			// Each tappable view is retagged on every bind. The shared listener then resolves the
			// comment currently shown, not the one the view was first created for.
			viewHolder.liAvatar.setTag(position);
			viewHolder.liComment.setTag(position);
			viewHolder.liShare.setTag(position);
			viewHolder.liHeart.setTag(position);
			viewHolder.imgCancel.setTag(position);
			viewHolder.tvTopicName.setTag(position);

			viewHolder.tvTopicName.setOnClickListener(clickListener);
			viewHolder.liAvatar.setOnClickListener(clickListener);
			viewHolder.liComment.setOnClickListener(clickListener);
			viewHolder.liHeart.setOnClickListener(clickListener);
			viewHolder.liShare.setOnClickListener(clickListener);

			viewHolder.imgCancel.setTag(position);
			// The second tag tells the shared listener which action the cancel image performs.
			// Both branches attach the same listener; only the flag and the icon differ.
			if (isUserSelf) {
				viewHolder.imgCancel.setTag(R.id.tag_second, true);
				viewHolder.imgCancel.setImageResource(R.drawable.person_comment_cancel);
				viewHolder.imgCancel.setOnClickListener(clickListener);
			} else {
				viewHolder.imgCancel.setTag(R.id.tag_second, false);
				viewHolder.imgCancel.setImageResource(R.drawable.topic_comments_unfold);
				viewHolder.imgCancel.setOnClickListener(clickListener);
			}
		}

		return convertView;
	}

	private class ViewHolder {
		private LinearLayout liAvatar;
		private ImageView imgAvatar;
		private ImageView imgCancel;
		private TextView tvTopicName;
		private TextView tvName;
		private TextView tvTime;
		private ExpandableTextView expandableTextView;
		private ImageView imgThumb;
		private TextView tvHeart;
		private TextView tvShare;
		private TextView tvComments;
		private RelativeLayout liHeart;
		private RelativeLayout liShare;
		private RelativeLayout liComment;
		private ImageView imgHeart;
	}

	/**
	 * Waits for the next layout pass, then shows the show-more toggle only when the content has
	 * more than 15 lines. In that case it either lifts the line limit or caps the text at 15
	 * lines, depending on isContentShowMore. It stores that state under tag_first on both views,
	 * where the click listener reads it to request the opposite state.
	 */
	private void setContentLine(final TextView tvContent, final TextView tvContentShowMore, final boolean isContentShowMore) {

		tvContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself first, so it runs once per call rather than on every
				// later layout.
				tvContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);

				// content longer than 15 lines gets a fold / show-more toggle
				if (tvContent.getLineCount() > 15) {
					tvContentShowMore.setVisibility(View.VISIBLE);
					tvContentShowMore.setOnClickListener(clickListener);
					tvContent.setOnClickListener(clickListener);
					if (isContentShowMore) {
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

	/**
	 * Every view that sends clicks here must carry an Integer position tag, because the cast
	 * happens before the switch on the view id. The comment is looked up even for cases that never
	 * use it.
	 */
	private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			TopicCommentsDataReturn.TopicComments comments = personComments.get(position);
			switch (v.getId()) {
			case R.id.person_comments_list_img_cancel: {
				if (commentCallBack != null) {
					// This flag is the tag_second value set in getView, and it matches isUserSelf
					// at the time the row was bound.
					boolean isUserSelf = (Boolean) v.getTag(R.id.tag_second);
					if (isUserSelf) {
						if (commentCallBack != null)
							commentCallBack.deleteComment(position);
					} else {
						commentCallBack.showUserMorePopwin(comments.getAuthor_id(), comments.getAuthor(),
								comments.getId());
					}
				}
				break;
			}
			case R.id.person_comments_list_tv_content: {
				if (comments == null)
					return;
				if (commentCallBack != null) {
					// Reads the expand state that setContentLine stored under tag_first, then asks
					// the callback to switch to the opposite state.
					boolean isContentShowMore = (Boolean) v.getTag(R.id.tag_first);
					commentCallBack.onTopicContentShowMore(position, !isContentShowMore);
				}
				break;
			}
			// Reached through the listener that getView attaches only to rows that have a
			// thumbnail.
			case R.id.person_comments_list_img_thumb: {
				if (commentCallBack != null) {
					commentCallBack.startScanPhotoActivity(position);
				}
				break;
			}
			case R.id.person_comments_list_layout_comment: {
				if (threadCallBack != null) {
					threadCallBack.onOpenThreadDetails(position);
				}
				break;
			}
			case R.id.person_comments_list_layout_heart: {
				if (threadCallBack != null) {
					threadCallBack.onToggleLike(position);
				}
				break;
			}
			case R.id.person_comments_list_layout_share: {
				if (threadCallBack != null) {
					threadCallBack.onShowActionMenu(position);
				}
				break;
			}
			case R.id.person_comments_list_tv_topicname:{
				if(commentCallBack!=null){
					// Opens the topic using the comment's topic id and topic name.
					commentCallBack.startTopicDetailsActivity(comments.getTopic_id(),comments.getTopic_name());
				}
				break;
			}
			default: {
				break;
			}
			}
		}
	};

	/**
	 * Does nothing; no requests are cancelled for this adapter.
	 */
	@Override
	public void cancelRequest() {
	}

}
