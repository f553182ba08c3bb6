/*
 * Fills a list of conversation rows with the other user's avatar, name, last message, its time and
 * an unread-count badge. Rows are bound by position from the caller's list of PersonMessageData.
 * Holders are cached on recycled rows. Tapping an avatar passes that user's id, name and avatar to
 * the IPersonMessageCallBack. cancelRequest lets the host drop pending network work keyed to this
 * adapter instance.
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
import cc.raltanix.app.entitys.PersonMessageListDataReturn;
import cc.raltanix.app.entitys.PersonMessageListDataReturn.PersonMessageData;
import cc.raltanix.app.http.RequestManager;
import cc.raltanix.app.interfaces.IAdapterCallBack;
import cc.raltanix.app.interfaces.IPersonMessageCallBack;
import cc.raltanix.app.utils.SharePreferenceUtil;
import cc.raltanix.app.utils.StringUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PersonMessageListAdapter extends BaseAdapter implements IAdapterCallBack{
	private Context context;	
	private List<PersonMessageListDataReturn.PersonMessageData> personMessageDatas;
	private LayoutInflater mInflater;
	private IPersonMessageCallBack messageCallBack;
	/**
	 * This instance's toString, so requests of different adapters are cancelled separately.
	 */
	private String TAG = this.toString();
	private int readmode;
	private boolean onFling = false;
	public PersonMessageListAdapter(Context context, List<PersonMessageListDataReturn.PersonMessageData> personMessageDatas, IPersonMessageCallBack messageCallBack) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.personMessageDatas = personMessageDatas;
		this.messageCallBack = messageCallBack;
		this.readmode = SharePreferenceUtil.getSettingReadMode(context);
	}
	@Override
	public void setOnFling(boolean onFling) {
		this.onFling = onFling;
	}
	
	public boolean getOnFling(){
		return onFling;
	}
	
	@Override
	public int getCount() {
		return personMessageDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return  personMessageDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up only when a row is first inflated. A recycled row brings back
		// its ViewHolder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.person_message_list_item, null);
			
			holder.imgAvatar = (ImageView) convertView.findViewById(R.id.person_message_img_avatar);
			holder.tvName = (TextView) convertView.findViewById(R.id.person_message_tv_name);
			holder.tvTime = (TextView) convertView.findViewById(R.id.person_message_tv_time);
			holder.tvMsg = (TextView) convertView.findViewById(R.id.person_message_tv_msg);
			holder.tvTips = (TextView) convertView.findViewById(R.id.person_message_tv_tips);
			
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		PersonMessageData data = personMessageDatas.get(position);
		if(data != null){
			holder.tvName.setText(data.getUsername());
			holder.tvTime.setText(data.getLast_message_time_interval());
			holder.tvMsg.setText(data.getLast_message());
			
			// Attached anew on every bind so that the captured final position always matches the
			// row now shown. The list is read again at click time, so the click acts on whatever
			// item sits at that index then.
			holder.imgAvatar.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PersonMessageData data = personMessageDatas.get(position);
					if(data != null){
						// With no callback supplied, avatar taps do nothing.
						if(messageCallBack != null){
							messageCallBack.startUserInfoActivity(data.getUser_id(), data.getUsername(), data.getAvatar());
						}
					}
				}
			});
			ImageLoader.getInstance().displayImage(data.getAvatar(), holder.imgAvatar, MatchBoxInfos.ImageLoaderOptions.getAvatarOptions());
			
			// The badge appears only when the count passes StringUtil.isNullOrEmpty and is not
			// "0". For example, "3" shows a badge reading 3, while "0" or an empty count hides it.
			if(!StringUtil.isNullOrEmpty(data.getCount()) && !data.getCount().equals("0")){
				holder.tvTips.setVisibility(View.VISIBLE);
				holder.tvTips.setText(data.getCount());	
			}else{
				// The explicit GONE is needed so a recycled row that showed a badge does not keep
				// it.
				holder.tvTips.setVisibility(View.GONE);
			}
			
		}
		return convertView;
	}
	
	@Override
	public void cancelRequest() {
		// Cancels anything registered with RequestManager under this adapter's TAG.
		RequestManager.getInstance().cancelAll(TAG);
	}
	private class ViewHolder{
		private ImageView imgAvatar;
		private TextView tvName;
		private TextView tvTime;
		private TextView tvMsg;
		private TextView tvTips;
	}
}
