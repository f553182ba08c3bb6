/*
 * Fills a list with friend rows, each showing an avatar, a user name and a follow icon. Each row
 * comes from the caller's list of PersonFriendData by position. Which follow flag picks the icon
 * depends on the string passed to setTag, so setTag must run before the first row is drawn. Taps
 * on the follow icon go to the caller's listener, which reads the row position from the icon's
 * view tag. cancelRequest lets the host drop pending network work keyed to this adapter instance.
 */
package cc.raltanix.app.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.MatchBoxInfos;
import cc.raltanix.app.entitys.PersonFriendListDataReturn;
import cc.raltanix.app.entitys.PersonFriendListDataReturn.PersonFriendData;
import cc.raltanix.app.http.RequestManager;
import cc.raltanix.app.interfaces.IAdapterCallBack;
import cc.raltanix.app.utils.SharePreferenceUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PersonFriendListAdapter extends BaseAdapter implements IAdapterCallBack{
	private Context context;	
	private List<PersonFriendListDataReturn.PersonFriendData> personFriendData;
	private LayoutInflater mInflater;
	private String tag;
	private OnClickListener clickListener;
	/**
	 * Built from this instance's toString, so each adapter has its own key when requests are
	 * cancelled.
	 */
	private String TAG = this.toString();
	/**
	 * TAG_FANS and TAG_FOLLOW are the only values of tag that show the follow icon; any other
	 * value hides it.
	 */
	public final static String TAG_FANS = "fans";
	public final static String TAG_FOLLOW = "follow";
	private int readmode;
	private boolean onFling = false;
	public PersonFriendListAdapter(Context context, List<PersonFriendListDataReturn.PersonFriendData> personFriendData, OnClickListener clickListener) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.personFriendData = personFriendData;
		this.clickListener = clickListener;
		this.readmode = SharePreferenceUtil.getSettingReadMode(context);
	}
	/**
	 * Must be called before the list draws, because getView calls tag.equals on every bound row.
	 */
	public void setTag(String tag){
		this.tag = tag;
	}
	public void setOnFling(boolean onFling) {
		this.onFling = onFling;
	}
	public boolean getOnFling(){
		return onFling;
	}
	@Override
	public int getCount() {
		return personFriendData.size();
	}

	@Override
	public Object getItem(int position) {
		return  personFriendData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The first time a row is created, its views are looked up once and kept in a ViewHolder
		// on the row's tag; recycled rows reuse that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.person_friend_list_item, null);
			
			holder.imgAvatar = (ImageView) convertView.findViewById(R.id.person_friend_img_avatar);
			holder.tvName = (TextView) convertView.findViewById(R.id.person_friend_tv_name);
			holder.imgFollow = (ImageView) convertView.findViewById(R.id.person_friend_img_follow);
			
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		PersonFriendData data = personFriendData.get(position);
		if(data != null){
			holder.tvName.setText(data.getUsername());
			// Reset on every bind because a recycled row may still be GONE from a row bound under
			// another tag value.
			holder.imgFollow.setVisibility(View.VISIBLE);
			// For fans, is_followed decides the icon; for follows, is_follow decides it. "1" gives
			// the mutual-follow icon and any other value gives the cancel icon.
			if(tag.equals(TAG_FANS)){
				holder.imgFollow.setImageResource(data.getIs_followed().equals("1")?R.drawable.person_follow_eachother:R.drawable.person_follow_cancel);
			}else if(tag.equals(TAG_FOLLOW)){
				holder.imgFollow.setImageResource(data.getIs_follow().equals("1")?R.drawable.person_follow_eachother:R.drawable.person_follow_cancel);
			}else{
				holder.imgFollow.setVisibility(View.GONE);
			}
			ImageLoader.getInstance().displayImage(data.getAvatar(), holder.imgAvatar, MatchBoxInfos.ImageLoaderOptions.getAvatarOptions());
			
			// The shared listener has no other way to tell which row was tapped, so the position
			// travels in the view tag.
			holder.imgFollow.setTag(position);
			holder.imgFollow.setOnClickListener(clickListener);
		}
		return convertView;
	}
	
	@Override
	public void cancelRequest() {
		// Cancels anything registered with RequestManager under this instance's TAG.
		RequestManager.getInstance().cancelAll(TAG);
	}
	private class ViewHolder{
		private ImageView imgAvatar;
		private TextView tvName;
		private ImageView imgFollow;
	}
}
