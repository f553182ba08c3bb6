/*
 * Lists system notification messages, each row showing a formatted send time, the message text and
 * a sender avatar with VIP badge. Rows are recycled through a ViewHolder, and each bind sets the
 * time, content and avatar again and installs an avatar click listener for that position. The
 * click goes to onItemClick, which fetches the message and returns early when it or the callback
 * is missing.
 */
package cc.raltanix.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.models.PersonMsgEntity;
import cc.raltanix.app.utils.DateTimeUtil;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.view.imageview.AvatarView;
import cc.raltanix.app.view.interfaces.IMessageDetailsCallBack;

import im.utils.ImageLoaderUtils;

import java.util.List;

import login.utils.UserUtils;

/**
 * 系统通知
 */
public class MessageNotificationOfficialListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference; getCount and getView index straight into it.
	 */
	private List<PersonMsgEntity.PersonMessageData> messages ;
	private int mode;
	
	private IMessageDetailsCallBack callback ;

	
	public MessageNotificationOfficialListAdapter(Context context, List<PersonMsgEntity.PersonMessageData> messages, IMessageDetailsCallBack callback) {
		this.context = context;
		this.messages = messages;
		// Read once when the adapter is built, so later changes to the stored read mode are not
		// reflected here.
		mode = SharePreferenceUtil.getReadMode(context);
		this.callback = callback ;
	}

	
	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int index) {
		return messages.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position ;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = NightModeUtils.getInstance().getThemedInflater(context)
					.inflate(R.layout.notification_official_list_item, null);
			holder = new ViewHolder();
			
			holder.timeText = (TextView) convertView.findViewById(R.id.notification_official_tv_sendtime);
			holder.contentText = (TextView) convertView.findViewById(R.id.notification_official_tv_chatcontent);
			holder.avatar = (AvatarView) convertView.findViewById(R.id.notification_official_message_avatar);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		PersonMsgEntity.PersonMessageData msgData = messages.get(position);
		// Forced visible on every bind, so a recycled row never keeps a hidden time.
		holder.timeText.setVisibility(View.VISIBLE);
		// The created value is turned into display text by DateTimeUtil.formatMessageTime.
		holder.timeText.setText(DateTimeUtil.formatMessageTime(msgData.getCreated()));
		holder.contentText.setText(msgData.getContent());

		ImageLoaderUtils.displayDefaultAvatar(context, holder.avatar,
				msgData.getAvatar());
		
		// No role is given, so only the VIP type affects the badge.
		UserUtils.updateAvatarBadge(holder.avatar, null , msgData.getVip_type()) ;
		
		// The lambda captures this bind's position; rebinding a recycled row replaces the listener
		// with one for the new position.
		holder.avatar.setOnClickListener((v)->{
			onItemClick(position , v) ;
		});
		
		return convertView;
	}
	
	/**
	 * Looks up the message at the tapped position and stops when the entry or the callback is
	 * null.
	 */
	final void onItemClick(int position , View v){
		PersonMsgEntity.PersonMessageData msgData = messages.get(position);
		if(msgData == null || callback == null) return  ;
	}
	
	
	static class ViewHolder {
		public TextView timeText; //最后私信或消息的时间
		public AvatarView avatar;//头像
		public TextView contentText; //最后一条对话内容

		/**
		 * Starts as true for each new holder; nothing in this adapter changes it.
		 */
		public boolean isVisible = true;
	}
}
