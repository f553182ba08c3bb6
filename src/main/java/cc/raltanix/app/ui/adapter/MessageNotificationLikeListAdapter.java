/*
 * Binds like notifications into rows with the liker's name, time, avatar with badge, and the cover
 * of the liked thread. Each bind stores the row position on the avatar, user block, thumbnail and
 * content text. A shared listener reads the position back and calls onUserClick for the avatar or
 * onThreadClick for the rest.
 */
package cc.raltanix.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.models.MessageNotificationLikeReturn;
import cc.raltanix.app.ui.notification.view.ViewUtils;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.imageview.AvatarView;
import cc.raltanix.app.view.interfaces.INotificationLikeListCallBack;

import im.utils.ImageLoaderUtils;

import java.util.List;

import login.utils.UserUtils;

public class MessageNotificationLikeListAdapter extends BaseAdapter {

	private Context context;
	private List<MessageNotificationLikeReturn.MessageNotificationLikeData> items;
	/**
	 * When null, the listener ignores all taps.
	 */
	private INotificationLikeListCallBack callback;

	public MessageNotificationLikeListAdapter(
			Context context,
			List<MessageNotificationLikeReturn.MessageNotificationLikeData> items,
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
			// Inflated once per new row through the themed inflater; recycled rows keep the theme
			// they were created with.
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
			holder.thumb = (ImageView) convertView
					.findViewById(R.id.notification_like_list_img_thumb);
			holder.userLayout = (LinearLayout) convertView
					.findViewById(R.id.notification_like_list_layout_user);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageNotificationLikeReturn.MessageNotificationLikeData item = items.get(position);
		// A null entry returns the row as it is, with no fields rebound.
		if (item == null) {
			return convertView;
		}

		holder.nameText.setText(item.getRe_username());
		holder.timeText.setText(item.getCreated_interval());

		ImageLoaderUtils.displayDefaultAvatar(context, holder.avatar,
				item.getRe_avatar());
		// The badge uses the liker's role and VIP type, the re_ fields being the acting user.
		UserUtils.updateAvatarBadge(holder.avatar, item.getRole(),item.getRe_vip_type()) ;

		// The thumbnail and content text are filled together by ViewUtils from the content, thumb,
		// voice thumb and topic type.
		ViewUtils.bindThreadCover(context, holder.thumb, holder.contentText, item.getContent(), item.getThumb(), item.getVoice_thumb(), item.getTopic_type());
		
		// The listener depends on these position tags; the row is found only by this index into
		// items.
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
	 * Shared by all rows and all four clickable views; the view id decides the action.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag(R.id.id_position);
			MessageNotificationLikeReturn.MessageNotificationLikeData item = items.get(position);
			if (item != null && callback != null) {
				switch (v.getId()) {

				// The avatar opens the liking user by re_user_id, re_username and re_avatar.
				case R.id.notification_like_list_img_avatar:
					callback.onUserClick(item.getRe_user_id(),
							item.getRe_username(), item.getRe_avatar());
					break;

				// The user block, content and thumbnail all report the same thread click with the
				// row position.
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
		private ImageView thumb;
		private LinearLayout userLayout;
	}
}
