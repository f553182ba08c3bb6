/*
 * Shows a personal blacklist as rows with an avatar, a user name and a follow image. Row views are
 * cached in a ViewHolder kept in the row's tag, so recycled rows are rebound without lookups. The
 * follow image carries its row position as its tag and uses the listener passed to the
 * constructor. That listener can read the tag to find the matching entry. cancelRequest cancels
 * pending requests on the shared RequestManager under a tag taken from this adapter's toString.
 */
package cc.raltanix.app.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.MatchBoxInfos;
import cc.raltanix.app.entitys.PersonBlackListDataReturn;
import cc.raltanix.app.http.RequestManager;
import cc.raltanix.app.interfaces.IAdapterCallBack;
import cc.raltanix.app.utils.StringUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 个人页面黑名单列表适配器
 */
public class PersonBlackListAdapter extends BaseAdapter implements IAdapterCallBack {

	/**
	 * Taken from toString once, at construction. The only place it is used is cancelRequest, to
	 * cancel requests filed under it.
	 */
	private String TAG = toString();

	private Context context;

	private LayoutInflater inflater;

	private boolean onFling = false;

	private android.view.View.OnClickListener clickListener;

	private List<PersonBlackListDataReturn.PersonBlackData> personBlackDatas;

	public PersonBlackListAdapter(Context context, List<PersonBlackListDataReturn.PersonBlackData> personBlackDatas,
			android.view.View.OnClickListener clickListener) {
		this.context = context;
		this.personBlackDatas = personBlackDatas;
		this.clickListener = clickListener;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public void setOnFling(boolean onFling) {
		this.onFling = onFling;
	}

	@Override
	public int getCount() {
		// The list given to the constructor must not be null, because its size is read directly.
		return personBlackDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return personBlackDatas.get(position);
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
			convertView = inflater.inflate(R.layout.person_black_list_item, null);
			holder.imgAvatar = (ImageView) convertView.findViewById(R.id.person_blacklist_img_avatar);
			holder.tvName = (TextView) convertView.findViewById(R.id.person_blacklist_tv_name);
			holder.imgFollow = (ImageView) convertView.findViewById(R.id.person_blacklist_img_follow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PersonBlackListDataReturn.PersonBlackData friendData = personBlackDatas.get(position);
		// For a null entry none of the views are rebound, so a recycled row keeps what it last
		// displayed.
		if (friendData != null) {
			// 设置用户头像
			ImageLoader.getInstance().displayImage(friendData.getAvatar(), holder.imgAvatar,
					MatchBoxInfos.ImageLoaderOptions.getAvatarOptions());
			// 设置用户名称
			if (!StringUtil.isNullOrEmpty(friendData.getUsername())) {
				holder.tvName.setText(friendData.getUsername());
			} else {
				// The name is cleared so that a recycled row does not keep the previous user's
				// name.
				holder.tvName.setText("");
			}
			// The tag is rewritten on every bind. After recycling, the click listener therefore
			// sees the current position, not the position the row was first built for.
			holder.imgFollow.setTag(position);
			holder.imgFollow.setOnClickListener(clickListener);
		}

		return convertView;
	}

	@Override
	public void cancelRequest() {
		RequestManager.getInstance().cancelAll(TAG);
	}

	public class ViewHolder {
		private ImageView imgAvatar;
		private TextView tvName;
		private ImageView imgFollow;
	}

}
