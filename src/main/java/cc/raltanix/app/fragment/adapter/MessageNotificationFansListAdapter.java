/*
 * List adapter that shows new-follower notifications, one row per MessageNotificationFansData,
 * with a name, an optional ID and city line, an avatar and a follow-state icon. getView inflates
 * or recycles a row through a ViewHolder, binds the item, and stores the position in tags on the
 * avatar, the info area and the follow icon. One click listener reads that tag, fetches the item
 * from the same list and calls the INotificationFansListCallBack.
 */
package cc.raltanix.app.fragment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.entitys.MessageNotificationFansReturn;
import cc.raltanix.app.interfaces.INotificationFansListCallBack;
import cc.raltanix.app.utils.NightModeUtils;

import im.utils.ImageLoaderUtils;

import java.util.List;

/**
 * @Description: 消息粉丝列表
 */
public class MessageNotificationFansListAdapter extends BaseAdapter {

	private Context context;

	private List<MessageNotificationFansReturn.MessageNotificationFansData> fans;

	private INotificationFansListCallBack callback;

	public MessageNotificationFansListAdapter(Context context,
			List<MessageNotificationFansReturn.MessageNotificationFansData> fans,
			INotificationFansListCallBack callback) {
		this.context = context;
		this.fans = fans;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return this.fans.size();
	}

	@Override
	public Object getItem(int position) {
		return this.fans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as row ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and view lookup happen once per row view; recycled views reuse the holder kept
		// in their tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = NightModeUtils.a().b(context).inflate(R.layout.message_notification_fans_list_item, null);

			holder.avatarView = (ImageView) convertView.findViewById(R.id.notification_fans_list_img_avatar);
			holder.nameView = (TextView) convertView.findViewById(R.id.notification_fans_list_tv_name);
			holder.infoView = (TextView) convertView.findViewById(R.id.notification_fans_list_tv_info);
			holder.followView = (ImageView) convertView.findViewById(R.id.notification_fans_list_img_follow);
			holder.infoLayout = (LinearLayout) convertView.findViewById(R.id.notification_fans_list_layout_info);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MessageNotificationFansReturn.MessageNotificationFansData fansData = fans.get(position);
		if (fansData != null) {
			holder.nameView.setText(fansData.getUsername());

			// An empty user id, or the value "0", hides the info line. Otherwise the line reads
			// ID: followed by the id, then two spaces and the city when the city is non-empty; for
			// example, id 42 with an empty city gives "ID:42".
			if (TextUtils.isEmpty(fansData.getUser_id()) || fansData.getUser_id().equals("0")) {
				holder.infoView.setVisibility(View.GONE);
			} else {
				holder.infoView.setVisibility(View.VISIBLE);
				holder.infoView.setText("ID:"
						+ (TextUtils.isEmpty(fansData.getCity()) ? fansData.getUser_id() : fansData.getUser_id()
								+ "  " + fansData.getCity()));
			}

			// An is_followed value of "1" picks the mutual-follow pair of drawables and anything
			// else picks the plain follow pair; each pair goes to NightModeUtils.a().a with the
			// non-night drawable first.
			holder.followView.setImageResource(fansData.getIs_followed().equals("1") ? NightModeUtils.a().a(
					R.drawable.person_follow_eachother, R.drawable.person_follow_eachother_night) : NightModeUtils.a()
					.a(R.drawable.person_follow, R.drawable.person_follow_night));

			ImageLoaderUtils.a(context, holder.avatarView, fansData.getAvatar());

			// Tags are reset on every bind so that a recycled row never reports a previous
			// position.
			holder.infoLayout.setTag(R.id.id_position, Integer.valueOf(position));
			holder.avatarView.setTag(R.id.id_position, Integer.valueOf(position));
			holder.followView.setTag(R.id.id_position, Integer.valueOf(position));
			holder.infoLayout.setOnClickListener(clickListener);
			holder.avatarView.setOnClickListener(clickListener);
			holder.followView.setOnClickListener(clickListener);
		}

		return convertView;
	}

	private class ViewHolder {
		private ImageView avatarView;
		private ImageView followView;
		private TextView nameView;
		private TextView infoView;
		private LinearLayout infoLayout;
	}

	/**
	 * This listener is shared across rows; the R.id.id_position tag identifies the item.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int position = (Integer) view.getTag(R.id.id_position);
			MessageNotificationFansReturn.MessageNotificationFansData fansData = fans.get(position);
			if (fansData != null && callback != null) {
				switch (view.getId()) {
				case R.id.notification_fans_list_img_avatar:
				case R.id.notification_fans_list_layout_info:
					// The avatar and the info area both open the user through onFansListItem, with
					// id, name and avatar.
					callback.onFansListItem(fansData.getUser_id(), fansData.getUsername(), fansData.getAvatar());
					break;
				case R.id.notification_fans_list_img_follow:
					// The follow icon reports only the row position, through onFansListError.
					callback.onFansListError(position);
					break;
				default:
					break;
				}
			}
		}
	};
}
