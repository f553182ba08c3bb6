/*
 * Lists users from an invite list, each row showing name, avatar with VIP badge and an ID line.
 * Tapping the row opens that user's person page. Rows are recycled through a ViewHolder kept in
 * the view tag, and each bind sets every field again for the current entry.
 */
package cc.raltanix.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.InviteMeListBean;
import cc.raltanix.app.ui.person.PersonMainActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.imageview.AvatarView;

import im.utils.ImageLoaderUtils;

import java.util.List;

import login.utils.UserUtils;

public class InviteMeListAdapter extends BaseAdapter {

	private Context context;
	private List<InviteMeListBean.DataEntity.ListEntity> items;

	public InviteMeListAdapter(Context context, List<InviteMeListBean.DataEntity.ListEntity> items) {
		this.context = context;
		this.items = items;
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
			// Inflated through the night-mode themed inflater, so rows follow the current day or
			// night theme.
			convertView = NightModeUtils.getInstance().getThemedInflater(context)
					.inflate(R.layout.item_invitemelist, null);
			holder.avatar = (AvatarView) convertView
					.findViewById(R.id.notification_fans_list_img_avatar);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.notification_fans_list_tv_name);
			holder.infoText = (TextView) convertView
					.findViewById(R.id.notification_fans_list_tv_info);
			// The ids are shared with the fans list layout, so the view names follow that screen.
			holder.followButton = (ImageView) convertView
					.findViewById(R.id.notification_fans_list_img_follow);
			holder.infoLayout = (LinearLayout) convertView
					.findViewById(R.id.notification_fans_list_layout_info);
			holder.rootLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_root);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Out-of-range or null entries return the view without binding, so it keeps whatever the
		// recycled row last showed.
		if (items == null || items.size() <= position) {
			return convertView;
		}
		InviteMeListBean.DataEntity.ListEntity item = items.get(position);
		if (item == null) {
			return convertView;
		}

		holder.nameText.setText(item.getUser_name());
		// An empty id or the id "0" hides the info line entirely.
		if (TextUtils.isEmpty(item.getUser_id())
		|| item.getUser_id().equals("0")) {
			holder.infoText.setVisibility(View.GONE);
		} else {
			holder.infoText.setVisibility(View.VISIBLE);
			// For example, id "42" with city "Paris" gives "ID:42  Paris", and with an empty city
			// it gives "ID:42".
			holder.infoText.setText("ID:"
					+ (TextUtils.isEmpty(item.getCity()) ? item.getUser_id() : item
							.getUser_id() + "  " + item.getCity()));
		}
		
		ImageLoaderUtils.displayDefaultAvatar(context, holder.avatar,
				item.getAvatar());
		// No role is passed, so the badge depends only on the VIP type.
		UserUtils.updateAvatarBadge(holder.avatar, null,
				item.getVip_type());
		// The position is stored under R.id.id_position on these three views; this class sets no
		// listener on them.
		holder.infoLayout.setTag(R.id.id_position, position);
		holder.avatar.setTag(R.id.id_position, position);
		holder.followButton.setTag(R.id.id_position, position);
		
		// A new listener is set on every bind so that it captures the item now shown, not the one
		// the recycled row first held.
		holder.rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Opens the person page with the captured item's id, name and avatar.
				PersonMainActivity.startNewTask(context, item.getUser_id(), item.getUser_name(), item.getAvatar());
			}

		});
	
		return convertView;
	}

	

	private class ViewHolder {
		private AvatarView avatar;
		private TextView nameText;
		private TextView infoText;
		private ImageView followButton;
		private LinearLayout infoLayout;
		private RelativeLayout rootLayout;
	}
}
