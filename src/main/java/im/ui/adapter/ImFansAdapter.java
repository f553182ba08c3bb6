/*
 * Adapts a list of follower records for a list view, reusing row views through a ViewHolder and
 * drawing avatar, VIP badge, name, formatted user id and a follow-state icon. A click on the icon
 * goes to a listener supplied by the caller, which finds the row from the position stored in the
 * icon's tag. Follow and unfollow results come back through the IRelationCallBack methods with a
 * map holding the other user's id and the row position. On a match they rewrite is_followed in the
 * list, which is the caller's own list object, and redraw.
 */
package im.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.models.PersonFriendListDataReturn;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.imageview.AvatarView;

import im.utils.IRelationCallBack;
import im.utils.ImageLoaderUtils;
import im.utils.UserRelationUtils;
import im.utils.Utils;

import java.util.HashMap;
import java.util.List;

import login.utils.UserUtils;

/**
 * im_个人主页  粉丝 adapter
 *
 */
public class ImFansAdapter extends BaseAdapter implements IRelationCallBack {

	private Context context;
	private LayoutInflater inflater;
	private List<PersonFriendListDataReturn.PersonFriendData> fans;
	private View.OnClickListener followClickListener;
	/**
	 * Tag taken from this instance's toString at construction and used only by cancelRequests.
	 */
	private String requestTag = toString();
	/**
	 * Set only here.
	 */
	private boolean enabled = false;

	public ImFansAdapter(Context context, List<PersonFriendListDataReturn.PersonFriendData> fans, View.OnClickListener followClickListener) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.fans = fans;
		this.followClickListener = followClickListener;
	}

	@Override
	public int getCount() {
		return fans.size();
	}

	@Override
	public Object getItem(int position) {
		return fans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new row is inflated and its holder stored as the tag; a recycled row returns the
		// holder it already carries.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ic_common_user_listitem, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches are needed because a recycled row keeps the visibility set at its last
		// binding; only position 0 hides spitIcon.
		if(position != 0){
			holder.spitIcon.setVisibility(View.VISIBLE);
		}else {
			holder.spitIcon.setVisibility(View.GONE);
		}
		
		final PersonFriendListDataReturn.PersonFriendData data = fans.get(position);

		// A null entry skips all binding, so the views keep whatever they showed before.
		if(data != null){
			ImageLoaderUtils.displayDefaultAvatar(holder.avatar.getContext(),holder.avatar,data.getAvatar());
			UserUtils.updateAvatarBadge(holder.avatar,null,data.getVip_type());
			holder.nameText.setText(data.getUsername());
			// Inserts the user id into the chatting_setting_user_id format string.
			holder.detailText.setText(String.format(context.getString(R.string.chatting_setting_user_id), data.getUser_id()));
			// Only the exact string "1" selects the mutual-follow icon; any other value selects
			// the plain follow icon, each in its day or night variant.
			if(data.getIs_followed().equals("1")){
				holder.relationIcon.setImageResource(NightModeUtils.getInstance().pickByMode(R.drawable.person_follow_eachother, R.drawable.person_follow_eachother_night));
			}else {
				holder.relationIcon.setImageResource(NightModeUtils.getInstance().pickByMode(R.drawable.person_follow,R.drawable.person_follow_night));
			}
			// The shared followClickListener has no other way to tell rows apart, so the position
			// goes on the icon's tag.
			holder.relationIcon.setTag(position);
			holder.relationIcon.setOnClickListener(followClickListener);
		}
		return convertView;
	}

	/**
	 * Cancels every RequestManager request filed under requestTag.
	 */
	public void cancelRequests() {
		RequestManager.getInstance().cancelAll(requestTag);
	}

	/**
	 * 关注操作代理回调
	 */
	@Override
	public void onFollowResult(boolean succeeded,HashMap<String,Object> values, String message) {
		// On success, the id check guards against the list having shifted since the request began.
		// For example, with otherId "42" and position 3, fans[3] must still have user id "42"
		// before it is marked "1". A missing key, a bad cast or an out-of-range position throws;
		// the empty catch swallows it, and the message is toasted below.
		if(succeeded){
			try {
				String otherId = (String)values.get(UserRelationUtils.otherIdKey);
				int position = (int)values.get(UserRelationUtils.positionKey);
				if(!TextUtils.isEmpty(otherId) && fans.get(position).getUser_id().equals(otherId)){
					fans.get(position).setIs_followed("1");
					notifyDataSetChanged();
					Utils.showToastOnCurrent(message);
					return;
				}
			} catch (Exception e) {}
		}
		Utils.showToastOnCurrent(message);
	}

	/**
	 * 取消关注操作代理回调
	 */
	@Override
	public void onUnfollowResult(boolean succeeded,HashMap<String,Object> values,String message) {
		// Same matching as onFollowResult, but it sets "0" and returns without a toast. The
		// message is shown only on failure, on a mismatch or after an exception.
		if(succeeded){
			try {
				String otherId = (String)values.get(UserRelationUtils.otherIdKey);
				int position = (int)values.get(UserRelationUtils.positionKey);
				if(!TextUtils.isEmpty(otherId) && fans.get(position).getUser_id().equals(otherId)){
					fans.get(position).setIs_followed("0");
					notifyDataSetChanged();
					return;
				}
			} catch (Exception e) {}
		}
		Utils.showToastOnCurrent(message);
	}

	/**
	 * Fields are filled by ImFansAdapter$ViewHolder$$ViewInjector when the constructor calls
	 * ButterKnife.inject.
	 */
	static final class ViewHolder {
		ImageView spitIcon;
        AvatarView avatar;
		TextView nameText;
		TextView detailText;
		ImageView relationIcon;
		
		ViewHolder(View view){
			ButterKnife.inject(this,view);
		}
	}
}
