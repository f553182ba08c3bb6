/*
 * Shows one layout per comment. getView reuses the holder kept in a recycled view's tag or
 * inflates and caches one, then sets the name, the time and the message. A reply gets a colored
 * prefix naming the user it answers. Four views per row store the position in their tag and share
 * one listener, which routes by view id to ITopicThreadCommentsCallBack.
 */
package cc.raltanix.app.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.models.TopicThreadCommentListDataReturn.TopicThreadComment;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.view.interfaces.ITopicThreadCommentsCallBack;

import java.util.List;

public class TopicThreadCommentListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;

	private List<TopicThreadComment> commentList;
	private ITopicThreadCommentsCallBack callBack;

	private String logTag = "TopicThreadCommentListAdapter";
	private int displayMode;
	private int highlightPosition = 0;

	public TopicThreadCommentListAdapter(Context context,
			List<TopicThreadComment> commentList,
			ITopicThreadCommentsCallBack callBack, String loginId) {
		this.context = context;
		inflater = NightModeUtils.getInstance().getThemedInflater(context);
		// Kept by reference, not copied: the caller must call notifyDataSetChanged after changing
		// the list.
		this.commentList = commentList;
		this.displayMode = SharePreferenceUtil.getReadMode(context);
		this.callBack = callBack;
	}

	@Override
	public int getCount() {
		return commentList.size();
	}

	@Override
	public Object getItem(int position) {
		return commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		// Rows are bound fresh on every call; only the view lookups are cached in the holder.
		if (convertView != null && convertView.getTag() != null) {
			viewholder = (ViewHolder) convertView.getTag();
		} else {
			viewholder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.topic_thread_comment_list_item, null);
			viewholder.avatarView = (ImageView) convertView
					.findViewById(R.id.topic_thread_comment_list_img_avatar);
			viewholder.arrowView = (ImageView) convertView
					.findViewById(R.id.topic_thread_comment_list_img_arrow);
			viewholder.nameView = (TextView) convertView
					.findViewById(R.id.topic_thread_comment_list_tv_name);
			viewholder.timeView = (TextView) convertView
					.findViewById(R.id.topic_thread_comment_list_tv_time);
			viewholder.messageView = (TextView) convertView
					.findViewById(R.id.topic_thread_comment_list_tv_msg);
			viewholder.userLayout = (RelativeLayout) convertView
					.findViewById(R.id.topic_thread_comment_list_layout_user);
			convertView.setTag(viewholder);
		}
		TopicThreadComment comment = commentList.get(position);
		if (comment != null) {
			viewholder.nameView.setText(comment.getUsername());
			viewholder.timeView.setText(comment.getCreated_interval());

			// The reply prefix is added only when to_user_id is non-empty and not "0", and
			// to_username is non-empty. Example: to_username "Ann" with content "ok" gives "回复
			// Ann: ok", and the color covers the first 8 characters, the length of the prefix.
			if (!TextUtils.isEmpty(comment.getTo_user_id())
					&& !comment.getTo_user_id().equals("0")
					&& !TextUtils.isEmpty(comment.getTo_username())) {
				String to = "回复 " + comment.getTo_username() + ": ";
				SpannableStringBuilder spanBuilder = new SpannableStringBuilder(
						to + comment.getContent());
				// A fixed color int is used whatever the night mode. The span covers exactly the
				// prefix, from 0 to to.length().
				spanBuilder.setSpan(new ForegroundColorSpan(-7238774), 0,
						to.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				viewholder.messageView.setText(spanBuilder);
			} else {
				viewholder.messageView.setText(comment.getContent());
			}

			// Each row stores its position in these tags so the shared listener can tell which
			// comment was tapped.
			viewholder.userLayout.setTag(position);
			viewholder.messageView.setTag(position);
			viewholder.avatarView.setTag(position);
			viewholder.arrowView.setTag(position);

			viewholder.userLayout.setOnClickListener(actionListener);
			viewholder.messageView.setOnClickListener(actionListener);
			viewholder.avatarView.setOnClickListener(actionListener);
			viewholder.arrowView.setOnClickListener(actionListener);

		}
		return convertView;
	}

	private View.OnClickListener actionListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reads the row from the tag set in getView. Nothing is called back when the comment
			// or callBack is null.
			int position = (Integer) v.getTag();
			TopicThreadComment model = commentList.get(position);
			if (model != null && callBack != null) {
				// Avatar taps report the commenter's id, name and avatar. Message and user-area
				// taps both open the comment, and the arrow opens its menu.
				switch (v.getId()) {
				case R.id.topic_thread_comment_list_img_avatar:
					callBack.onAvatarClick(model.getUser_id(), model.getUsername(), model.getAvatar());
					break;
				case R.id.topic_thread_comment_list_tv_msg:
				case R.id.topic_thread_comment_list_layout_user:
					callBack.onCommentClick(position);
					break;
				case R.id.topic_thread_comment_list_img_arrow:
					callBack.onCommentMenuClick(position);
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Holds the six views looked up once per inflated row.
	 */
	private class ViewHolder {
		private ImageView avatarView;
		private ImageView arrowView;
		private TextView nameView;
		private TextView timeView;
		private TextView messageView;
		private RelativeLayout userLayout;
	}

}
