/*
 * List adapter that shows comment notifications, one row per MessageNotificationCommentData,
 * reusing the like-list row layout with its like icon hidden. getView inflates or recycles a row,
 * then fills in the name, time, avatar, either text content or a thumbnail, and the recontent. It
 * also tags the tappable views with their position. A single click listener reads that tag back,
 * looks the item up in the same list and reports to the INotificationLikeListCallBack.
 */
package cc.raltanix.app.fragment.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.entitys.MessageNotificationCommentReturn;
import cc.raltanix.app.interfaces.INotificationLikeListCallBack;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.StringUtil;

import im.utils.ImageLoaderUtils;

import java.util.List;

/**
 * @Description: 消息评论列表
 */
public class MessageNotificationCommentListAdapter extends BaseAdapter {

	private Context context;

	private List<MessageNotificationCommentReturn.MessageNotificationCommentData> comments;

	private INotificationLikeListCallBack callback;

	public MessageNotificationCommentListAdapter(Context context,
			List<MessageNotificationCommentReturn.MessageNotificationCommentData> comments,
			INotificationLikeListCallBack callback) {
		this.context = context;
		this.comments = comments;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return this.comments.size();
	}

	@Override
	public Object getItem(int position) {
		return this.comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply its position; the data supplies no stable ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Each row view is built once and keeps a ViewHolder as its tag, so recycled rows skip
		// both inflation and findViewById.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = NightModeUtils.a().b(context).inflate(R.layout.message_notification_like_list_item, null);

			holder.avatarView = (ImageView) convertView.findViewById(R.id.notification_like_list_img_avatar);
			holder.nameView = (TextView) convertView.findViewById(R.id.notification_like_list_tv_name);
			holder.timeView = (TextView) convertView.findViewById(R.id.notification_like_list_tv_time);
			holder.contentView = (TextView) convertView.findViewById(R.id.notification_like_list_tv_content);
			holder.recontentView = (TextView) convertView.findViewById(R.id.notification_like_list_tv_recontent);
			holder.thumbView = (ImageView) convertView.findViewById(R.id.notification_like_list_img_thumb);
			holder.userLayout = (LinearLayout) convertView.findViewById(R.id.notification_like_list_layout_user);
			// The like icon from the shared layout is hidden once, at inflation, and nothing here
			// shows it again.
			convertView.findViewById(R.id.notification_like_list_img_like).setVisibility(View.GONE);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MessageNotificationCommentReturn.MessageNotificationCommentData commentData = comments.get(position);
		if (commentData != null) {
			holder.nameView.setText(commentData.getRe_username());
			holder.timeView.setText(commentData.getCreated_interval());

			ImageLoaderUtils.a(context, holder.avatarView, commentData.getRe_avatar());

			// When StringUtil.a on the thumb returns true, the row shows the HTML content and
			// hides the thumbnail; otherwise the thumbnail replaces the content. Both branches set
			// both visibilities because a recycled row may still carry the other state.
			if (StringUtil.a(commentData.getThumb())) {
				holder.contentView.setVisibility(View.VISIBLE);
				holder.thumbView.setVisibility(View.GONE);
				holder.contentView.setText(Html.fromHtml(StringUtil.f(commentData.getContent())));
			} else {
				holder.contentView.setVisibility(View.GONE);
				holder.thumbView.setVisibility(View.VISIBLE);
				ImageLoaderUtils.a(context, holder.thumbView, commentData.getThumb(), null);
			}

			holder.recontentView.setVisibility(View.VISIBLE);
			// Recontent is parsed as HTML directly, without the StringUtil.f step used for the
			// content.
			holder.recontentView.setText(Html.fromHtml(commentData.getRecontent()));

			// Position tags are rewritten on each bind, since a recycled view may last have shown
			// another row.
			holder.avatarView.setTag(R.id.id_position, Integer.valueOf(position));
			holder.userLayout.setTag(R.id.id_position, Integer.valueOf(position));
			holder.thumbView.setTag(R.id.id_position, Integer.valueOf(position));
			holder.contentView.setTag(R.id.id_position, Integer.valueOf(position));
			holder.avatarView.setOnClickListener(clickListener);
			holder.userLayout.setOnClickListener(clickListener);
			holder.thumbView.setOnClickListener(clickListener);
			holder.contentView.setOnClickListener(clickListener);
		}

		return convertView;
	}

	private class ViewHolder {
		private ImageView avatarView;
		private TextView nameView;
		private TextView timeView;
		private TextView contentView;
		private ImageView thumbView;
		private TextView recontentView;
		private LinearLayout userLayout;
	}

	/**
	 * All rows share this listener; the tag under R.id.id_position tells it which item was tapped.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag(R.id.id_position);
			MessageNotificationCommentReturn.MessageNotificationCommentData commentData = comments.get(position);
			// A null item or a missing callback turns the tap into a no-op.
			if (commentData != null && callback != null) {
				switch (v.getId()) {
				case R.id.notification_like_list_img_avatar:
					// An avatar tap reports the replying user's id, name and avatar.
					callback.onLikeListItem(commentData.getRe_user_id(), commentData.getRe_username(),
							commentData.getRe_avatar());
					break;
				case R.id.notification_like_list_layout_user:
				case R.id.notification_like_list_img_thumb:
				case R.id.notification_like_list_tv_content:
					// Taps on the user area, the thumbnail or the content all report only the
					// position, through onLikeListError.
					callback.onLikeListError(position);
					break;
				default:
					break;
				}
			}
		}
	};
}
