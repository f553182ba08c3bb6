/*
 * Adapts members, each a user with a group letter, to a sticky header list. Rows show avatar,
 * name, id and a relation icon, and headers show the group letter. setMembers expects the list
 * sorted by letter and marks the first member of each letter run, which hides that row's spit
 * icon. Tapping the relation icon follows or unfollows the user through UserRelationUtils, with
 * this adapter receiving the results. The results update that row's relation in place and refresh
 * the list.
 */
package im.ui.view.sortlist;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.person.PersonMainActivity;
import cc.raltanix.app.utils.NightModeUtils;

import im.im.data.bean.ImUserBean;
import im.ui.view.iospopupdailog.IOSPopupDialogFactory;
import im.utils.IRelationCallBack;
import im.utils.ImageLoaderUtils;
import im.utils.UserRelationUtils;
import im.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 按首字母分组显示用户的列表适配器
 */
public class SortGroupMemberAdapter extends BaseAdapter implements IRelationCallBack, StickyListHeadersAdapter{
	//默认
	private List<GroupMemberBean> members = new ArrayList<GroupMemberBean>(); 

	/**
	 * Used for strings, avatar loading, the unfollow dialog and starting the profile screen;
	 * inflation uses a night mode inflater built from its application context.
	 */
	private Context context;
	private LayoutInflater inflater;

	/**
	 * When false, every row hides its relation icon; the default shows it.
	 */
	private boolean showRelation = true;

	public interface CallBack {
		public void onUserClick(ImUserBean userBean);
	}
	
	public SortGroupMemberAdapter(Context context, List<GroupMemberBean> groupList){
		this.context = context;
		inflater = NightModeUtils.getInstance().getLayoutInflater(context.getApplicationContext());

		// A null list keeps the empty default; a given list is stored as the same object, so the
		// caller's later changes to it appear after notifyDataSetChanged.
		if (groupList != null) {
			this.members = groupList;
		}
	}

	public void setShowRelation(boolean isShow) {
		this.showRelation = isShow;
	}

	public void setMembers(List<GroupMemberBean> members) {
		// A null list keeps the current members but still refreshes the view.
		if (members != null) {
			this.members = members;
			GroupMemberBean preBean = null;
			for (GroupMemberBean memberBean : this.members) {
				// Letters are compared only with the previous member, so sorting is what makes
				// each letter one run; for A, A, B the first A and the B are marked.
				if (preBean == null) {
					memberBean.setFirstInGroup(true);
				} else {
					if (!preBean.getLetter().equals(memberBean.getLetter())) {
						memberBean.setFirstInGroup(true);
					}
				}
				preBean = memberBean;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if(convertView == null)  {
			convertView = inflater.inflate(R.layout.list_head_contact_group, null);
			holder = new HeaderViewHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (HeaderViewHolder)convertView.getTag();
		}
		GroupMemberBean member = members.get(position);
		holder.catalogText.setText(member.getLetter());
		return convertView;  
	}

	/**
	 * 得到首字母 ASCII码值
	 */
	@Override  
	public long getHeaderId(int position) {  
		// Members with the same letter share one header id, the character code of the letter: B
		// gives 66 and # gives 35. An empty letter throws here.
		return members.get(position).getLetter().toUpperCase().charAt(0);
	}  

	@Override
	public int getCount() {
		return this.members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.ic_common_user_listitem, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Visibility is set on every bind because recycled rows keep the state of the member they
		// showed before.
		if (showRelation) {
			holder.relationIcon.setVisibility(View.VISIBLE);
		} else {
			holder.relationIcon.setVisibility(View.GONE);
		}

		final GroupMemberBean groupBean = members.get(position);
		if (groupBean != null) {
			final ImUserBean user = groupBean.getUser();
			if (user != null) {
				//头像
				ImageLoaderUtils.displayDefaultAvatar(context, holder.avatarView, user.getAvatar());

				holder.nameText.setText(user.getUsername());
				holder.detailText.setText(String.format(context.getString(R.string.chatting_setting_user_id), user.getUser_id()));

				//初始化关系显示
				UserRelationUtils.setRelationIcon(holder.relationIcon, user.getRelation());

				// The first row of each letter group hides the spit icon, and all other rows show
				// it.
				if (groupBean.isFirstInGroup()) {
					holder.spitIcon.setVisibility(View.GONE);
				} else {
					holder.spitIcon.setVisibility(View.VISIBLE);
				}

				holder.relationIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The user id and position travel with the request so the result callback
						// can find and check the row that started it.
						HashMap<String, Object> extra = new HashMap<String, Object>();
						extra.put(UserRelationUtils.otherIdKey, user.getUser_id());
						extra.put(UserRelationUtils.positionKey, position);

						//关注与取消关注
						String relation = user.getRelation();
						if (!TextUtils.isEmpty(relation)) {
							// The relations fans and nodo lead to a follow, and follow and
							// followfans lead to an unfollow after confirmation; any other or
							// empty relation does nothing.
							if (relation.equals("fans") || relation.equals("nodo")) {
								UserRelationUtils.followCurrentUser(SortGroupMemberAdapter.this, user.getUser_id(), extra, SortGroupMemberAdapter.this);
							} else if (relation.equals("follow") || relation.equals("followfans")) {
								// Only a dialog result of 1 goes on to unfollow; any other result
								// cancels.
								if (IOSPopupDialogFactory.createUnfollowDialog(context).showBlocking() != 1) {
									return;
								}
								UserRelationUtils.unfollowCurrentUser(SortGroupMemberAdapter.this, user.getUser_id(), extra, SortGroupMemberAdapter.this);
							}
						}
					}
				});

				holder.avatarView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, PersonMainActivity.class);
						intent.putExtra("username", user.getUsername());
						intent.putExtra("userid", user.getUser_id());
						intent.putExtra("avatar", user.getAvatar());
						context.startActivity(intent);
					}
				});

				view.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						// Row taps go to the callback if one is set; without one, a tap does
						// nothing.
						if (callBack != null) {
							callBack.onUserClick(user);
						}
					}
				});				

			}
		}
		return view;
	}


	/**
	 * Scans from the start and returns the first position whose uppercased letter begins with
	 * section, or -1. Because members are sorted, this is where that letter's group starts.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			char firstChar = members.get(i).getLetter().toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	static final class HeaderViewHolder {
		TextView catalogText;

		HeaderViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

	static final class ViewHolder {
		ImageView spitIcon;
		ImageView avatarView;
		TextView nameText;
		TextView detailText;
		ImageView relationIcon;

		ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

	/**
	 * Read at click time, so a callback set later also applies to rows already bound.
	 */
	public CallBack callBack;

	@Override
	public void onFollowResult(boolean isSuccess, HashMap<String, Object> extra, String msg) {		
		if (isSuccess) {
			// Any exception inside is swallowed and ends in the toast below, such as a missing key
			// or a position past the end of a list that has shrunk.
			try {
				String userId = (String) extra.get(UserRelationUtils.otherIdKey);
				int position = (Integer) extra.get(UserRelationUtils.positionKey);
				// The row at the stored position must still hold the same user, since the list may
				// have been reloaded while the request ran; otherwise the relation is left alone.
				if (!TextUtils.isEmpty(userId) && members.get(position).getUser().getUser_id().equals(userId)) {
					// Follow results pass 11 and unfollow results pass 12; an empty returned
					// relation leaves the row unchanged.
					String relation = UserRelationUtils.relationForAction(members.get(position).getUser().getRelation(), 11);
					if (!TextUtils.isEmpty(relation)) {
						members.get(position).getUser().setRelation(relation);
						notifyDataSetChanged();

						Utils.showToastOnCurrent(msg);
						return;
					}
				}
			} catch (Exception e) {
			}
		}

		// The message is shown in every case, either after a successful update above or here for
		// failures and mismatches.
		Utils.showToastOnCurrent(msg);
	}

	@Override
	public void onUnfollowResult(boolean isSuccess, HashMap<String, Object> extra, String msg) {
		if (isSuccess) {
			try {
				String userId = (String) extra.get(UserRelationUtils.otherIdKey);
				int position = (Integer) extra.get(UserRelationUtils.positionKey);
				if (!TextUtils.isEmpty(userId) && members.get(position).getUser().getUser_id().equals(userId)) {
					String relation = UserRelationUtils.relationForAction(members.get(position).getUser().getRelation(), 12);
					if (!TextUtils.isEmpty(relation)) {
						members.get(position).getUser().setRelation(relation);
						notifyDataSetChanged();
						// Unlike a follow, a successful unfollow update returns without showing
						// the message, so the toast below appears only on failure or mismatch.
						return;
					}
				}
			} catch (Exception e) {
			}
		}

		Utils.showToastOnCurrent(msg);
	}

	public void setCallBack(CallBack callback) {
		this.callBack = callback;
	}
}
