/*
 * Lists notification rows in which each PostDataBean is either a forward ("tf") or a
 * recommendation ("tr"), and both kinds share one row layout. getView recycles rows through a
 * ViewHolder kept in the view's tag and chooses a binder by the bean's type, ignoring case. A null
 * bean or any other type leaves a recycled row showing its previous content. Both binders store
 * the row position on the avatar, and the shared itemClickListener reads it back to open the
 * author's or the recommender's profile. The adapter keeps the caller's list, so the caller must
 * call notifyDataSetChanged after changing it.
 */
package cc.raltanix.app.ui.notification.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.thread.FwUsersBean.UserBean;
import cc.raltanix.app.network.bean.thread.PostBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean.PostDataBean;
import cc.raltanix.app.ui.notification.view.ViewUtils;
import cc.raltanix.app.ui.thread.util.PostItemUtil;
import cc.raltanix.app.utils.DateTimeUtil;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.imageview.AvatarView;

import im.utils.ImageLoaderUtils;
import im.utils.JmpUtils;

import java.util.ArrayList;

import login.utils.UserUtils;

public class NotificationFowardAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The constructor replaces this empty list with its argument. A null argument would make
	 * getCount throw.
	 */
	protected ArrayList<PostDataBean> items = new ArrayList<PostDataBean>();

	private LayoutInflater inflater = null;

	public NotificationFowardAdapter(Context context, ArrayList<PostDataBean> items) {
		this.context = context;
		this.items = items;
		// The night-mode themed inflater lets row layouts resolve day or night attributes without
		// restyling each view.
		this.inflater = NightModeUtils.getInstance().getThemedInflater(context);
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
		// Ids are just positions, so they do not stay with a bean when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The row is inflated without a parent, so layout params on the XML root are dropped.
			// The ViewHolder constructor then injects all eight views once for this row.
			convertView = inflater.inflate(R.layout.listitem_notifi_forward, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PostDataBean bean = items.get(position);
		if (bean != null) {
			// Calling equalsIgnoreCase on the literal also copes with a null type, which simply
			// matches neither branch.
			if ("tf".equalsIgnoreCase(bean.getType())) {
				bindForwardItem(bean, holder, position);
			} else if ("tr".equalsIgnoreCase(bean.getType())) {
				bindRecommendItem(bean, holder, position);
			}
		}
		return convertView;
	}

	/**
	 * Requires getInfo() to be non-null, since the author, time and content are read from it
	 * without a check.
	 */
	private void bindForwardItem(final PostDataBean bean,
			final ViewHolder holder, final int position) {
		PostBean post = bean.getInfo();
		PostBean parentPost = bean.getParentinfo();
		PostItemUtil.hasParentInfo(bean.getParentinfo(), bean.getParentinfo_state());
		holder.tvName.setText(post.getAuthor());
		holder.tvTime.setText(DateTimeUtil.formatTime(post.getCreated()));
		ImageLoaderUtils.displayDefaultAvatar(
                context, holder.imgAvatar, post.getAvatar());
		UserUtils.updateAvatarBadge(holder.imgAvatar, post.getRole(), post.getVip_type());
		// The tag stores the position rather than the bean, so the click handler looks the bean up
		// again and checks the bounds at click time.
		holder.imgAvatar.setTag(R.id.id_position, position);
		holder.imgAvatar.setOnClickListener(itemClickListener);
		
		// The color is set here every time because bindRecommendItem gives the same view a fixed
		// color on recycled rows.
		holder.tvRecontent.setText(Html.fromHtml(post.getContent()));
		holder.tvRecontent.setTextColor(context.getResources().getColor(NightModeUtils.getInstance().pickByMode(R.color.gray_day,R.color.app_color_text_gainsboro)));
		// A parent state of "delete" or "block" shows fixed text and hides the thumbnail. Any
		// other state reads parentPost when present, and otherwise hides the cover.
		if ("delete".equalsIgnoreCase(bean.getParentinfo_state())) {
			// Visibility is set explicitly because a recycled row may have had this view hidden by
			// the final branch.
			holder.tvContent.setVisibility(View.VISIBLE);
			holder.tvContent.setText("原贴已被删除");
			holder.imgThumb.setVisibility(View.GONE);
		} else if ("block".equalsIgnoreCase(bean.getParentinfo_state())) {
			holder.tvContent.setVisibility(View.VISIBLE);
			holder.tvContent.setText("原贴已屏蔽");
			holder.imgThumb.setVisibility(View.GONE);
		} else if (parentPost != null) {
			ViewUtils.bindThreadCover(context, holder.imgThumb, holder.tvContent,
					parentPost.getContent(), parentPost.getThumb(), 
					parentPost.getVoice_thumb(),parentPost.getTopic_type());
		} else {
			holder.tvContent.setVisibility(View.GONE);
			holder.imgThumb.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears the row when info is missing or the recommend list is empty. getUsers() itself must be
	 * non-null, and only the first user in rlist is shown.
	 */
	private void bindRecommendItem(PostDataBean bean, ViewHolder holder, int position) {
		PostBean post = bean.getInfo();
		if (post == null || bean.getUsers().getRlist() == null || bean.getUsers().getRlist().size() <= 0) {
			holder.tvName.setText("");
			holder.tvTime.setText("");
			// Clearing the listener stops a tap on an emptied recycled row from opening the
			// previous bean's profile.
			holder.imgAvatar.setImageDrawable(null);
			holder.imgAvatar.setOnClickListener(null);
			holder.tvRecontent.setText("");
			holder.tvContent.setText("");
			holder.imgThumb.setVisibility(View.GONE);
			return;
		}
		UserBean user = bean.getUsers().getRlist().get(0);
		holder.tvName.setText(user.getUser_name());
		holder.tvTime.setText(DateTimeUtil.formatTime(user.getCreated()));
		ImageLoaderUtils.displayDefaultAvatar(
                context, holder.imgAvatar, user.getAvatar());
		
		// No role is passed for recommenders, so only the VIP type is supplied for the badge.
		UserUtils.updateAvatarBadge(holder.imgAvatar, null, user.getVip_type());
		//内容
		ViewUtils.bindThreadCover(context, holder.imgThumb, holder.tvContent,
				post.getContent(), post.getThumb(), post.getVoice_thumb(), post.getTopic_type());
		holder.tvRecontent.setText("推荐了帖子");
		// This is a fixed color, unlike the mode-picked color used for forwards.
		holder.tvRecontent.setTextColor(context.getResources().getColor(R.color.base_gray_deep));
		holder.imgAvatar.setTag(R.id.id_position, position);
		holder.imgAvatar.setOnClickListener(itemClickListener);
	}
	
	
	/**
	 * The holder lives in the row's tag, so inflation and view lookup happen once per recycled row
	 * view.
	 */
	static class ViewHolder {
		AvatarView imgAvatar;
		TextView tvContent;
		ImageView imgThumb;
		FrameLayout fraLayout;
		TextView tvName;
		TextView tvRecontent;
		TextView tvTime;	
		LinearLayout liForwardinfo;
		

		ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}
	/**
	 * One listener serves every avatar and maps the clicked view back to its bean through the
	 * position tag.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag(R.id.id_position);
			// The bounds check skips a tag whose position no longer exists after the list has
			// shrunk.
			if (position >= 0 && position < items.size()) {
				PostDataBean bean = items.get(position);
				if (bean != null) {
					if ("tf".equalsIgnoreCase(bean.getType())) {
						PostBean item = bean.getInfo();
						JmpUtils.openPersonProfile(context,
								item.getAuthor_id(), item.getAuthor(),item.getAvatar());
					} else if ("tr".equalsIgnoreCase(bean.getType())) {
						// As in bindRecommendItem, rlist is checked again before opening the first
						// recommender's profile, and the click does nothing when the list is null
						// or empty.
						if (bean.getUsers().getRlist() != null && bean.getUsers().getRlist().size() > 0) {
							UserBean user = bean.getUsers().getRlist().get(0);
							JmpUtils.openPersonProfile(context,
									user.getUser_id(), user.getUser_name(),user.getAvatar());
						}
					}
				}
			}
		}
	};
}
