/*
 * Fills a grid of recommended users, one cell per list entry, and lets each cell's icon follow or
 * unfollow that user. getView reuses cells through a tagged view holder, sets avatar, badge, name
 * and signature, and picks the icon from the entry's follow flag. An icon tap sends a follow or
 * unfollow request through UserRelationUtils with the user id and position as extras, and this
 * adapter receives the result as its own callback. On success it updates the flag of the entry at
 * that position and redraws the grid.
 */
package cc.raltanix.app.ui.recommend;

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
import cc.raltanix.app.network.bean.recommend.RecommendFollowBean;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.imageview.AvatarView;

import im.utils.IRelationCallBack;
import im.utils.ImageLoaderUtils;
import im.utils.UserRelationUtils;
import im.utils.Utils;

import java.util.HashMap;
import java.util.List;

import login.utils.UserUtils;

public class RecommendFollowGridAdapter extends BaseAdapter implements
		IRelationCallBack
{
	private Context context;
	private LayoutInflater inflater;
	private List<RecommendFollowBean.DataEntity.ListEntity> follows;

	public RecommendFollowGridAdapter(Context context,
			List<RecommendFollowBean.DataEntity.ListEntity> datalist)
	{
		this.context = context;
		inflater = NightModeUtils.getInstance().getThemedInflater(context);
		setData(datalist);
	}

	public void setData(List<RecommendFollowBean.DataEntity.ListEntity> datalist)
	{
		// A null list keeps the previous one; on first construction follows stays null and
		// getCount reports 0.
		if (datalist != null)
		{
			follows = datalist;
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup)
	{
		ViewHolder holder = null;
		if (view == null)
		{
			view = inflater.inflate(R.layout.griditem_recommend_follow, null);
			holder = new ViewHolder(view);
			// The holder is stored on the view so a recycled cell skips the id lookups.
			view.setTag(holder);
		} else
		{
			holder = (ViewHolder) view.getTag();
		}

		if (follows != null)
		{
			final RecommendFollowBean.DataEntity.ListEntity entity = follows.get(position);
			if (entity != null)
			{
				ImageLoaderUtils.displayDefaultAvatar(context,
						holder.avatarView, entity.getAvatar());
				UserUtils.updateAvatarBadge(holder.avatarView, entity.getSex(),
						entity.getVip_type());
				holder.avatarView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onAvatarClick(v);
					}
				});
				holder.nameText.setText(entity.getUsername());
				String desc = TextUtils.isEmpty(entity.getDescription()) ? context
						.getResources().getString(R.string.user_signature_other_default) : entity
						.getDescription();
				holder.signatureText.setText(desc);
				// The flag is compared as text, so an int 1 and a string "1" both count as
				// followed; a followed user shows the unfollow icon, anything else the follow
				// icon.
				if ("1".equals("" + entity.getIs_follow())) {
					holder.followIcon
							.setImageResource(R.drawable.icon_recommendpage_unfollow);
				} else {
					holder.followIcon
							.setImageResource(R.drawable.icon_recommendpage_follow);
				}
				holder.followIcon.setTag(position);
				holder.followIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{
						HashMap<String, Object> extras = new HashMap<String, Object>();
						extras.put(UserRelationUtils.otherIdKey,
								entity.getUser_id());
						// The position lets the result callback find the entry; the callback
						// checks it against the user id before using it.
						extras.put(UserRelationUtils.positionKey, position);
						// The flag is read at tap time, so after a successful follow the next tap
						// on the same cell unfollows.
						if ("1".equals("" + entity.getIs_follow()))
						{
							UserRelationUtils.unfollowCurrentUser(
									RecommendFollowGridAdapter.this,
									entity.getUser_id(), extras,
									RecommendFollowGridAdapter.this);
						} else {
							UserRelationUtils.followCurrentUser(
									RecommendFollowGridAdapter.this,
									entity.getUser_id(), extras,
									RecommendFollowGridAdapter.this);
						}
					}
				});
			}
		}

		return view;
	}

	// Avatar clicks are consumed without any action
	static void onAvatarClick(View v)
	{
	}

	@Override
	public int getCount()
	{
		return follows == null ? 0 : follows.size();
	}

	@Override
	public Object getItem(int position)
	{
		return follows == null ? null : follows.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public void onFollowResult(boolean succeeded, HashMap<String, Object> extras,
			String message)
	{
		if (succeeded)
		{
			try {
				String userId = (String) extras
						.get(UserRelationUtils.otherIdKey);
				int position = (Integer) extras
						.get(UserRelationUtils.positionKey);
				// The entry at the position must still have that user id, e.g. a result for
				// position 3 is applied only if entry 3 still matches; a mismatch, missing or
				// mistyped extras, or a bad position falls through to the plain toast.
				if (!TextUtils.isEmpty(userId)
						&& follows.get(position).getUser_id().equals(userId)) {
					follows.get(position).setIs_follow(1);
					// notifyDataSetChanged makes the grid call getView again, which swaps the
					// cell's icon.
					notifyDataSetChanged();
					// Each path shows the message once: here before returning, or at the end.
					Utils.showToastOnCurrent(message);
					return;
				}
			} catch (Exception e)
			{
			}
		}
		Utils.showToastOnCurrent(message);
	}

	@Override
	public void onUnfollowResult(boolean succeeded, HashMap<String, Object> extras,
			String message)
	{
		// A successful unfollow resets the row to not-followed without a toast. Failures only show
		// the message.
		if (succeeded)
		{
			try
			{
				String userId = (String) extras.get(UserRelationUtils.otherIdKey);
				int position = (Integer) extras.get(UserRelationUtils.positionKey);
				if (!TextUtils.isEmpty(userId) && follows.get(position).getUser_id().equals(userId))
				{
					follows.get(position).setIs_follow(0);
					notifyDataSetChanged();
					return;
				}
			} catch (Exception e)
			{
			}
		}
		Utils.showToastOnCurrent(message);
	}

	static class ViewHolder
	{
		AvatarView avatarView;
		TextView nameText;
		TextView signatureText;
		ImageView followIcon;
		
		/**
		 * Injects the four fields from the cell's view; the layout must contain all four ids or
		 * injection throws.
		 */
		ViewHolder(View view)
		{
			ButterKnife.inject(this, view);
		}
	}
}
