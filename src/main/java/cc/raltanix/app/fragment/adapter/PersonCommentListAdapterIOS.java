/*
 * Binds a list of TopicComments to reusable row views for a person's comment feed, showing avatar,
 * topic name, time, expandable HTML content, an optional scaled thumbnail and a combined activity
 * count. Every clickable child stores its row position in its view tag, and one shared click
 * listener reads that tag back to find the comment and pass it to IPersonCommentCallBack or
 * ITopicThreadCallBack. The "more" icon opens a TitlePopup offering like, comment and share
 * actions. Expand/collapse state for the content text lives in a SparseBooleanArray that
 * refreshAdapter clears. The two callback interfaces are null-checked before every call.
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
import cc.raltanix.app.entitys.TopicCommentsDataReturn.TopicComments;
import cc.raltanix.app.interfaces.IAdapterCallBack;
import cc.raltanix.app.interfaces.IPersonCommentCallBack;
import cc.raltanix.app.interfaces.ITopicThreadCallBack;
import cc.raltanix.app.utils.SharePreferenceUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.view.actiongroup.ActionItem;
import cc.raltanix.app.view.actiongroup.TitlePopup;
import cc.raltanix.app.view.widget.ExpandableTextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PersonCommentListAdapterIOS extends BaseAdapter implements IAdapterCallBack {

	private String TAG = toString();

	private Context context;
	private List<TopicComments> personComments;
	private LayoutInflater mInflater;
	private IPersonCommentCallBack commentCallBack;
	private ITopicThreadCallBack threadCallBack;
	private ExpandableTextView.IListViewSelectionCallBack selectionCallBack;

	private int readmode;
	/**
	 * Width in pixels for every thumbnail, taken from the device width once at construction;
	 * thumbnail heights are scaled against it.
	 */
	private float bitmapWidth;
	private boolean isOnlyRead = false;
	private boolean onFling = false;

	/**
	 * Expand/collapse state for the content text, handed to ExpandableTextView together with the
	 * row position, so it stays per position while row views are recycled.
	 */
	private final SparseBooleanArray mCollapsedStatus;
	private boolean isUserSelf;

	public PersonCommentListAdapterIOS(Context context,
			List<TopicComments> personComments, boolean isUserSelf,
			IPersonCommentCallBack callBack,
			ITopicThreadCallBack threadCallBack,
			ExpandableTextView.IListViewSelectionCallBack selectionCallBack) {

		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.personComments = personComments;
		this.isUserSelf = isUserSelf;
		this.threadCallBack = threadCallBack;
		this.commentCallBack = callBack;
		this.selectionCallBack = selectionCallBack;
		this.readmode = SharePreferenceUtil.getSettingReadMode(context);
		this.bitmapWidth = MatchBoxInfos.DeviceInfomation.getDeviceWidth(context);
		mCollapsedStatus = new SparseBooleanArray();
	}

	public void setOnlyRead(boolean isOnlyRead) {
		this.isOnlyRead = isOnlyRead;
	}

	public void setOnFling(boolean onFling) {
		this.onFling = onFling;
	}

	public boolean getOnFling() {
		return this.onFling;
	}

	/**
	 * Clearing the stored states before notifying lets every row rebind in its default
	 * collapsed/expanded state, so old entries are not applied to whatever now occupies those
	 * positions.
	 */
	public void refreshAdapter() {
		mCollapsedStatus.clear();
		notifyDataSetChanged();
	}

	@Override
	public void cancelRequest() {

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
		// The id is simply the list position, so it is not stable when comments are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Rows follow the view-holder pattern: child views are looked up only when a new row is
		// inflated, then reused through the row's tag.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.person_comments_list_item_ios, null);
			holder.liAvatar = (LinearLayout) convertView
					.findViewById(R.id.person_comments_list_layout_avatar);
			holder.imgAvatar = (ImageView) convertView
					.findViewById(R.id.person_comments_list_img_avatar);
			holder.imgCancel = (ImageView) convertView
					.findViewById(R.id.person_comments_list_img_cancel);
			holder.tvTopicName = (TextView) convertView
					.findViewById(R.id.person_comments_list_tv_topicname);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.person_comments_list_tv_author);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.person_comments_list_tv_time);
			holder.imgThumb = (ImageView) convertView
					.findViewById(R.id.person_comments_list_img_thumb);
			holder.expandableTextView = (ExpandableTextView) convertView
					.findViewById(R.id.person_comments_list_tv_content);
			holder.expandableTextView
					.setListViewSelectionCallBack(selectionCallBack);
			holder.tvMore = (TextView) convertView
					.findViewById(R.id.person_comments_list_tv_more);
			holder.imgHeart = (ImageView) convertView
					.findViewById(R.id.person_comments_list_img_heart);
			holder.imgMore = (ImageView) convertView
					.findViewById(R.id.person_comments_list_img_more);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every recycled view is rebound below, including its tags and listeners, because the same
		// views serve different positions over time.
		TopicComments comment = personComments.get(position);
		if (comment != null) {
			holder.tvName.setText(comment.getAuthor());
			holder.tvTime.setText("" + comment.getCreated_interval());

			holder.tvTopicName.setText(comment.getTopic_name());

			// The avatar is loaded asynchronously by URL; without a URL the default drawable is
			// set directly, so a recycled row does not keep a previous user's picture.
			if (!StringUtil.isNullOrEmpty(comment.getAvatar())) {
				holder.imgAvatar.setTag(position);
				holder.imgAvatar.setOnClickListener(clickListener);
				ImageLoader.getInstance().displayImage(comment.getAvatar(),
						holder.imgAvatar, MatchBoxInfos.ImageLoaderOptions
								.getAvatarOptions());
			} else {
				holder.imgAvatar
						.setImageResource(R.drawable.person_avatar_default);
			}

			// Content is parsed as HTML before display; empty content hides the text view entirely
			// instead of leaving a blank area.
			if (!StringUtil.isNullOrEmpty(comment.getContent())) {
				holder.expandableTextView.setText(
						Html.fromHtml(comment.getContent()), mCollapsedStatus,
						position);
				holder.expandableTextView.setVisibility(View.VISIBLE);
			} else {
				holder.expandableTextView.setVisibility(View.GONE);
			}
			if (!StringUtil.isNullOrEmpty(comment.getThumb())) {
				holder.imgThumb.setVisibility(View.VISIBLE);
				holder.imgThumb.setTag(position);
				holder.imgThumb.setOnClickListener(clickListener);
				holder.imgThumb
						.setOnLongClickListener(new View.OnLongClickListener() {

							@Override
							public boolean onLongClick(View v) {
								// The position is read from the tag when the press happens, not
								// captured at bind time, so the listener always refers to the
								// row's current comment.
								int index = (Integer) v.getTag();
								TopicComments comments = personComments
										.get(index);
								if (comments != null
										&& threadCallBack != null) {
									threadCallBack.showSavePhotoPopwin(
											comments.getThumb(),
											comments.getTopic_name());
								}
								return false;
							}
						});

				// When both dimensions are present, height keeps the image's aspect ratio at full
				// device width; for example width "400", height "300" and bitmapWidth 1080 give
				// 300 * 1080 / 400 = 810 pixels.
				float bitmapHeight;
				if ((!StringUtil.isNullOrEmpty(comment.getWidth()))
						&& (!StringUtil.isNullOrEmpty(comment.getHeight()))) {
					bitmapHeight = StringUtil.format2Integer(comment
							.getHeight()) * bitmapWidth
							/ StringUtil.format2Integer(comment.getWidth());
				} else {
					// Without dimensions the WRAP_CONTENT constant is used as the height, so after
					// the int cast the view sizes itself to the loaded image.
					bitmapHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
				}
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) bitmapWidth,
						(int) bitmapHeight);
				params.setMargins(0,
						(int) StringUtil.dip2px(context, 6), 0, 0);
				holder.imgThumb.setLayoutParams(params);
				ImageLoader
						.getInstance()
						.displayImage(
								comment.getThumb(),
								holder.imgThumb,
								MatchBoxInfos.ImageLoaderOptions
										.getTopicThumbOptions());
			} else {
				holder.imgThumb.setVisibility(View.GONE);
			}
			// The counter shows forward, comment and heart counts added together; for example 2, 3
			// and 5 display as "10".
			holder.tvMore.setText(""
					+ (StringUtil.format2Integer(comment.getForward())
							+ StringUtil.format2Integer(comment.getComment()) + StringUtil
								.format2Integer(comment.getHeart())));

			holder.tvTopicName.setTag(position);
			holder.imgAvatar.setTag(position);
			holder.imgMore.setTag(position);
			holder.imgCancel.setTag(position);
			holder.tvTopicName.setOnClickListener(clickListener);
			holder.imgAvatar.setOnClickListener(clickListener);
			holder.imgMore.setOnClickListener(clickListener);
			holder.imgCancel.setOnClickListener(clickListener);

			holder.imgCancel.setTag(position);
			// A second tag under R.id.tag_second records whether the list belongs to the current
			// user; the click listener reads it to choose between deleting the comment and opening
			// the author popup, and the icon is switched to match.
			if (isUserSelf) {
				holder.imgCancel.setTag(R.id.tag_second, true);
				holder.imgCancel.setImageResource(R.drawable.person_comment_cancel);
				holder.imgCancel.setOnClickListener(clickListener);
			} else {
				holder.imgCancel.setTag(R.id.tag_second, false);
				holder.imgCancel.setImageResource(R.drawable.topic_comments_unfold);
				holder.imgCancel.setOnClickListener(clickListener);
			}
		}

		return convertView;
	}

	private class ViewHolder {// 评论内容的相关view缓存
		private LinearLayout liAvatar;
		private ImageView imgAvatar;
		private ImageView imgCancel;
		private TextView tvTopicName;
		private TextView tvName;
		private TextView tvTime;
		private TextView tvMore;
		private ImageView imgHeart;
		private ImageView imgMore;
		private ExpandableTextView expandableTextView;
		private ImageView imgThumb;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each view routed here must carry an Integer position tag set during getView, since
			// the cast has no fallback.
			int index = (Integer) v.getTag();
			TopicComments comment = personComments.get(index);

			switch (v.getId()) {
			case R.id.person_comments_list_tv_topicname:// 启动评论对应的话题的详细界面
				if (commentCallBack != null) {
					commentCallBack.startTopicDetailsActivity(
							comment.getTopic_id(), comment.getTopic_name());
				}
				break;
			case R.id.person_comments_list_img_cancel:// 删除我的评论或者显示更多操作
				if (commentCallBack != null) {
					// The boolean comes from R.id.tag_second, which getView always sets on this
					// icon, and chooses which callback runs.
					boolean isUser = (Boolean) v.getTag(R.id.tag_second);
					if (isUser) {
						commentCallBack.deleteComment(index);
					} else {
						commentCallBack.showUserMorePopwin(
								comment.getAuthor_id(), comment.getAuthor(),
								comment.getId());
					}
				}
				break;
			case R.id.person_comments_list_img_thumb:// 浏览大图
				if (commentCallBack != null) {
					commentCallBack.startScanPhotoActivity(index);
				}
				break;
			case R.id.person_comments_list_tv_content:
				if (comment != null && commentCallBack != null) {
					// The expanded flag is read from R.id.tag_first and inverted so the callback
					// receives the requested new state.
					boolean isExpanded = (Boolean) v
							.getTag(R.id.tag_first);
					commentCallBack.onTopicContentShowMore(index,
							!isExpanded);
				}
			case R.id.person_comments_list_img_more:
				showActionMorePopwin((ImageView)v, index);
				break;
			case R.id.person_comments_list_tv_heart:
				if (threadCallBack != null) {
					threadCallBack.onSendLike(index);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds a three-action popup anchored to the tapped icon, swapping the icon to its unfolded
	 * image while the popup is shown and back on dismiss.
	 */
	private void showActionMorePopwin(final ImageView targetImageView, final int index) {
		TopicComments comments = personComments.get(index);
		targetImageView.setImageResource(R.drawable.action_more_unfold);
		// The popup size is given in dp and converted to pixels here; at density 2.0 that is 420
		// by 70 pixels.
		TitlePopup titlePopup = new TitlePopup(context,
				dip2px(context, 210), dip2px(context, 35));
		// The heart action takes both icons from the is_zan flag: getHeartImageBg for the current
		// state and getHeartImageBg2 for the opposite one.
		titlePopup.addAction(
				0,
				new ActionItem(context, comments.getHeart(), getHeartImageBg(
						comments.getIs_zan().intValue()), getHeartImageBg2(
						comments.getIs_zan().intValue())));
		titlePopup.addAction(1, new ActionItem(context, comments.getComment(),
				R.drawable.community_comment_icon_ios));
		titlePopup.addAction(2, new ActionItem(context, comments.getForward(),
				R.drawable.action_share_ios));
		titlePopup
				.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {

					@Override
					public void onItemClick(ActionItem item, int position) {
						// Positions 0, 1 and 2 match the order in which the actions were added
						// above: like, comment details, share.
						if (position == 0) {
							if (threadCallBack != null) {
								threadCallBack.onSendLike(index);
							}
						} else if (position == 1) {
							if (threadCallBack != null) {
								threadCallBack
										.onStartTopicCommentDetailsActivity(index);
							}
						} else if (position == 2) {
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
	 * Returns the lit heart only when is_zan is exactly 1; any other value counts as not liked.
	 */
	private int getHeartImageBg(int is_zan) {
		if (is_zan == 1) {// 如果已经点赞了，则显示点亮的效果
			return R.drawable.action_heart_like_ios;
		} else {
			return R.drawable.action_heart_unlike_ios;
		}
	}

	/**
	 * Mirror of getHeartImageBg, returning the icon for the state after the like is toggled.
	 */
	private int getHeartImageBg2(int is_zan) {
		if (is_zan == 1) {// 已经点赞时返回相反状态的图标
			return R.drawable.action_heart_unlike_ios;
		} else {
			return R.drawable.action_heart_like_ios;
		}
	}

	/**
	 * Multiplies the value by display density and adds 0.5 before truncating, so it rounds to the
	 * nearest pixel; for example 35 at density 1.5 gives 52.5 + 0.5 = 53.
	 */
	public int dip2px(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue * scale + 0.5);
	}
}
