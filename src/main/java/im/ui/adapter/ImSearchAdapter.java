/*
 * Lists user search results and binds each row like the fans list, but handles taps on the
 * relation icon itself. The bean's relation string drives both the icon and the action. "fans" or
 * "nodo" starts a follow, while "follow" or "followfans" asks for confirmation and then unfollows.
 * The requests name this adapter as their IRelationCallBack, so their results come back here.
 * There the relation is rewritten through UserRelationUtils.relationForAction, and the list
 * redraws.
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
import cc.raltanix.app.view.imageview.AvatarView;

import im.im.data.bean.ImUserBean;
import im.ui.view.iospopupdailog.IOSPopupDialogFactory;
import im.utils.IRelationCallBack;
import im.utils.ImageLoaderUtils;
import im.utils.UserRelationUtils;
import im.utils.Utils;

import java.util.HashMap;
import java.util.List;

import login.utils.UserUtils;

/**
 * 聊天搜索adapter
 * 
 */
public class ImSearchAdapter extends BaseAdapter implements IRelationCallBack{

	private Context context;
	private LayoutInflater inflater;
	private List<ImUserBean> users;

	public ImSearchAdapter(Context context, List<ImUserBean> users) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.users = users;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

  
	/**
	 * position is final so that the click listener created below can capture it.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ic_common_user_listitem, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reset in both branches because recycled rows carry over their previous visibility; only
		// the first row hides spitIcon.
		if(position != 0){
			holder.spitIcon.setVisibility(View.VISIBLE);
		}else {
			holder.spitIcon.setVisibility(View.GONE);
		}
		final ImUserBean user = users.get(position);
		
		// A null user skips binding and attaches no new click listener.
		if(null != user){
			ImageLoaderUtils.displayDefaultAvatar(holder.avatar.getContext(),holder.avatar,user.getAvatar());
			UserUtils.updateAvatarBadge(holder.avatar,null,user.getVip_type());
			holder.nameText.setText(user.getUsername());
			holder.detailText.setText(String.format(context.getString(R.string.chatting_setting_user_id), user.getUser_id()));
			// The icon is chosen from the relation string by UserRelationUtils.
			UserRelationUtils.setRelationIcon(holder.relationIcon, user.getRelation());
			// A fresh listener is attached on every bind, capturing this row's user and position
			// and replacing the one left by the row's previous use.
			holder.relationIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The id and position make the round trip to onFollowResult and
					// onUnfollowResult, which use them to find and verify the row.
					HashMap<String, Object> values = new HashMap<String, Object>();
					values.put(UserRelationUtils.otherIdKey, user.getUser_id());
					values.put(UserRelationUtils.positionKey, position);
					
					String relation = user.getRelation();
					// An empty or null relation, or any value besides the four below, makes the
					// tap do nothing.
					if(!TextUtils.isEmpty(relation)){
						//添加关注
						 if(relation.equals("fans") || relation.equals("nodo")){
		                    	UserRelationUtils.followCurrentUser(ImSearchAdapter.this,user.getUser_id(), values, ImSearchAdapter.this);
						}else if(relation.equals("follow") || relation.equals("followfans")){
							// Unfollow proceeds only when showBlocking returns 1; any other return
							// leaves the relation as it is.
							if(IOSPopupDialogFactory.createUnfollowDialog(context).showBlocking() == 1){
	                    		//取消关注
	                    		UserRelationUtils.unfollowCurrentUser(ImSearchAdapter.this,user.getUser_id(), values, ImSearchAdapter.this);
							}
						}
					}
				}
			});
		}
		return convertView;
	}
	
	@Override
	public void onFollowResult(boolean succeeded,HashMap<String,Object> values, String message) {
		if(succeeded){
			try {
				String otherId = (String)values.get(UserRelationUtils.otherIdKey);
				// An unboxing cast of the stored Integer; a missing key or a wrong type throws and
				// lands in the empty catch.
				int position = (int)values.get(UserRelationUtils.positionKey);
				if(!TextUtils.isEmpty(otherId) && users.get(position).getUser_id().equals(otherId)){
					// Passes 11 here and 12 in onUnfollowResult. An empty result skips the update
					// and falls through to the toast below.
					String relation = UserRelationUtils.relationForAction(users.get(position).getRelation(), 11);
					if(!TextUtils.isEmpty(relation)){
					    users.get(position).setRelation(relation);
					    notifyDataSetChanged();
						Utils.showToastOnCurrent(message);
						return;
					}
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
		// Mirrors onFollowResult with action 12, but a successful update returns without a toast.
		// The message is shown only on failure, on a mismatch, on an empty new relation or after
		// an exception.
		if(succeeded){
			try {
				String otherId = (String)values.get(UserRelationUtils.otherIdKey);
				int position = (int)values.get(UserRelationUtils.positionKey);
				if(!TextUtils.isEmpty(otherId) && users.get(position).getUser_id().equals(otherId)){
					String relation = UserRelationUtils.relationForAction(users.get(position).getRelation(), 12);
					if(!TextUtils.isEmpty(relation)){
						users.get(position).setRelation(relation);
						notifyDataSetChanged();
						return;
					}
				}
			} catch (Exception e) {}
		}
		Utils.showToastOnCurrent(message);
	}


	/**
	 * Fields are filled by ImSearchAdapter$ViewHolder$$ViewInjector when the constructor calls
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
