/*
 * Binds new-follower notifications into rows with name, ID line, avatar with badge, and a follow
 * button whose icon shows whether the user is already followed back. Each bind tags the avatar,
 * info block and follow button with the row position. A single shared listener turns a tap into
 * onUserClick or onFollowClick on the callback.
 */
package cc.raltanix.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.models.MessageNotificationFansReturn;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.imageview.AvatarView;
import cc.raltanix.app.view.interfaces.INotificationFansListCallBack;

import im.utils.ImageLoaderUtils;

import java.util.List;

import login.utils.UserUtils;

public class MessageNotificationFansListAdapter extends BaseAdapter {

	private Context context;
	private List<MessageNotificationFansReturn.MessageNotificationFansData> items;
	/**
	 * May be null, in which case taps are ignored.
	 */
	private INotificationFansListCallBack callback;

	public MessageNotificationFansListAdapter(
			Context context,
			List<MessageNotificationFansReturn.MessageNotificationFansData> items,
			INotificationFansListCallBack callback) {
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
			// The themed inflater makes the row follow the current night mode when it is created.
			convertView = NightModeUtils.getInstance()
					.getThemedInflater(context)
					.inflate(R.layout.message_notification_fans_list_item, null);
			holder.avatar = (AvatarView) convertView
					.findViewById(R.id.notification_fans_list_img_avatar);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.notification_fans_list_tv_name);
			holder.infoText = (TextView) convertView
					.findViewById(R.id.notification_fans_list_tv_info);
			holder.followButton = (ImageView) convertView
					.findViewById(R.id.notification_fans_list_img_follow);
			holder.infoLayout = (LinearLayout) convertView
					.findViewById(R.id.notification_fans_list_layout_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageNotificationFansReturn.MessageNotificationFansData item = items.get(position);
		// A null entry returns the row without rebinding, so it keeps the previous row's contents.
		if (item == null) {
			return convertView;
		}

		holder.nameText.setText(item.getUsername());
		// An empty id or "0" hides the ID line; otherwise, for example, id "7" and city "Oslo"
		// show "ID:7  Oslo".
		if (TextUtils.isEmpty(item.getUser_id())
				|| item.getUser_id().equals("0")) {
			holder.infoText.setVisibility(View.GONE);
		} else {
			holder.infoText.setVisibility(View.VISIBLE);
			holder.infoText.setText("ID:"
					+ (TextUtils.isEmpty(item.getCity()) ? item.getUser_id() : item
							.getUser_id() + "  " + item.getCity()));
		}
		// is_followed must not be null since equals is called on it; "1" picks the mutual-follow
		// icon, and any other value picks the plain follow icon, each in its day or night variant.
		holder.followButton
				.setImageResource(item.getIs_followed().equals("1") ? NightModeUtils
						.getInstance().pickByMode(
								R.drawable.person_follow_eachother,
								R.drawable.person_follow_eachother_night)
						: NightModeUtils.getInstance().pickByMode(
								R.drawable.person_follow,
								R.drawable.person_follow_night));

		ImageLoaderUtils.displayDefaultAvatar(context, holder.avatar,
				item.getAvatar());
		// Both role and VIP type drive the badge here.
		UserUtils.updateAvatarBadge(holder.avatar, item.getRole(), item.getVip_type()) ;

		// The position tag is read back in the listener to find the item; all three clicked views
		// must carry it.
		holder.infoLayout.setTag(R.id.id_position, position);
		holder.avatar.setTag(R.id.id_position, position);
		holder.followButton.setTag(R.id.id_position, position);

		holder.infoLayout.setOnClickListener(itemClickListener);
		holder.avatar.setOnClickListener(itemClickListener);
		holder.followButton.setOnClickListener(itemClickListener);
		return convertView;
	}

	/**
	 * 添加关注点击事件
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is read as an Integer; a view with no tag would fail here.
			int position = (Integer) v.getTag(R.id.id_position);
			MessageNotificationFansReturn.MessageNotificationFansData item = items.get(position);
			if (item != null && callback != null) {
				switch (v.getId()) {
				// The avatar and the info block both open the user with the follower's id, name
				// and avatar.
				case R.id.notification_fans_list_img_avatar:
				case R.id.notification_fans_list_layout_info:
					callback.onUserClick(item.getUser_id(),
							item.getUsername(), item.getAvatar());
					break;
				case R.id.notification_fans_list_img_follow:
					// Only the position is passed, so the caller looks up the item and changes its
					// follow state itself.
					callback.onFollowClick(position);
					break;
				}
			}
		}
	};

	private class ViewHolder {
		private AvatarView avatar;
		private TextView nameText;
		private TextView infoText;
		private ImageView followButton;
		private LinearLayout infoLayout;
	}
}
