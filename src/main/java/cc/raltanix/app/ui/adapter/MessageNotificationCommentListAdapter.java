/*
 * Binds comment notifications into list rows, reusing the like-notification row layout with the
 * like icon hidden and an extra reply line. Each bind fills the commenter's name, time, avatar
 * with badge, and the thread cover, then stores the row position on the clickable views. One
 * shared listener reads that position back and sends avatar taps to onUserClick and thread taps to
 * onThreadClick on the callback.
 */
package cc.raltanix.app.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.models.MessageNotificationCommentReturn;
import cc.raltanix.app.ui.notification.view.ViewUtils;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.imageview.AvatarView;
import cc.raltanix.app.view.interfaces.INotificationLikeListCallBack;

import im.utils.ImageLoaderUtils;

import java.util.List;

import login.utils.UserUtils;

public class MessageNotificationCommentListAdapter extends BaseAdapter {

	private Context context;
	private List<MessageNotificationCommentReturn.MessageNotificationCommentData> items;
	/**
	 * May be null; clicks then do nothing.
	 */
	private INotificationLikeListCallBack callback;

	public MessageNotificationCommentListAdapter(
			Context context,
			List<MessageNotificationCommentReturn.MessageNotificationCommentData> items,
			INotificationLikeListCallBack callback) {
		this.context = context;
		this.items = items;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Uses the like list's layout, so all view ids below are the like_list ones.
			convertView = NightModeUtils.getInstance()
					.getThemedInflater(context)
					.inflate(R.layout.message_notification_like_list_item, null);
			holder.avatar = (AvatarView) convertView
					.findViewById(R.id.notification_like_list_img_avatar);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.notification_like_list_tv_name);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.notification_like_list_tv_time);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.notification_like_list_tv_content);
			holder.recontentText = (TextView) convertView
					.findViewById(R.id.notification_like_list_tv_recontent);
			holder.thumb = (ImageView) convertView
					.findViewById(R.id.notification_like_list_img_thumb);
			holder.userLayout = (LinearLayout) convertView
					.findViewById(R.id.notification_like_list_layout_user);
			// Hidden once when the row is created; recycled rows keep it hidden because only this
			// adapter fills them.
			convertView.findViewById(R.id.notification_like_list_img_like)
					.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageNotificationCommentReturn.MessageNotificationCommentData item = items.get(position);
		// A null entry returns the row unbound, leaving the previous contents in place.
		if (item == null) {
			return convertView;
		}

		holder.nameText.setText(item.getRe_username());
		holder.timeText.setText(item.getCreated_interval());

		ImageLoaderUtils.displayDefaultAvatar(context, holder.avatar,
				item.getRe_avatar());
		
		// Unlike the invite list, the role is passed along with the VIP type of the commenting
		// user.
		UserUtils.updateAvatarBadge(holder.avatar, item.getRole() ,item.getRe_vip_type()) ;

		// ViewUtils fills both the thumbnail and the content text from the content, image, voice
		// thumbnail and topic type.
		ViewUtils.bindThreadCover(context, holder.thumb, holder.contentText, item.getContent(), item.getThumb(), item.getVoice_thumb(), item.getTopic_type());
		// Made visible on every bind, because the shared layout's default visibility for this line
		// is not set here.
		holder.recontentText.setVisibility(View.VISIBLE);
		// The reply text is parsed as HTML, so markup in it is rendered rather than shown as raw
		// text.
		holder.recontentText.setText(Html.fromHtml(item.getRecontent()));

		// These tags are how the shared listener maps a tapped view back to its row; a view
		// clicked without this tag would fail on the Integer cast.
		holder.avatar.setTag(R.id.id_position, position);
		holder.userLayout.setTag(R.id.id_position, position);
		holder.thumb.setTag(R.id.id_position, position);
		holder.contentText.setTag(R.id.id_position, position);
		holder.avatar.setOnClickListener(itemClickListener);
		holder.userLayout.setOnClickListener(itemClickListener);
		holder.thumb.setOnClickListener(itemClickListener);
		holder.contentText.setOnClickListener(itemClickListener);
		return convertView;
	}

	/**
	 * One instance serves every row; it tells rows apart only through the id_position tag and the
	 * view's id.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag(R.id.id_position);
			MessageNotificationCommentReturn.MessageNotificationCommentData item = items.get(position);
			if (item != null && callback != null) {
				// The avatar opens the commenting user; the user block, content and thumbnail all
				// open the thread at this position.
				switch (v.getId()) {
				case R.id.notification_like_list_img_avatar:
					callback.onUserClick(item.getRe_user_id(),
							item.getRe_username(), item.getRe_avatar());
					break;

				case R.id.notification_like_list_layout_user:
				case R.id.notification_like_list_tv_content:
				case R.id.notification_like_list_img_thumb:
					callback.onThreadClick(position);
					break;
				}
			}
		}
	};

	private class ViewHolder {
		private AvatarView avatar;
		private TextView nameText;
		private TextView timeText;
		private TextView contentText;
		private TextView recontentText;
		private ImageView thumb;
		private LinearLayout userLayout;
	}
}
