/*
 * Feeds a list view with mixed notifications, where each item's type string picks one of three row
 * kinds: like, comment or follow. The items live in the list inherited from BaseListAdapter and
 * are changed through replaceItems and appendItems, which both refresh the view. getView maps a
 * position to a view type, inflates or reuses a row with its holder kept as the view's tag, and
 * passes it to the matching bind method. Each bind method fills text and images from the item's
 * info entity and sets click handlers that open a profile or a thread.
 */
package im.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.models.TopicCommentsDataReturn;
import cc.raltanix.app.network.bean.thread.BeanUtil;
import cc.raltanix.app.ui.person.PersonMainActivity;
import cc.raltanix.app.ui.topic.comment.ThreadDetailsActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.ToastUtil;

import im.im.data.bean.MixNotifyListBean;
import im.utils.ImageLoaderUtils;

import java.util.List;

public class MixNotifyAdapter extends BaseListAdapter<MixNotifyListBean.DataEntity.MixNotifyListEntity> {

	/**
	 * Shared by the follow button of every follow row. The adapter only attaches it, with the row
	 * position stored as the button's tag.
	 */
	private View.OnClickListener clickListener;

	public MixNotifyAdapter(Context context, View.OnClickListener clickListener) {
		super(context);
		this.clickListener = clickListener;
	}

	/**
	 * Clears the current items before adding the new ones, so passing the list returned by
	 * getItems would leave the adapter empty. The view is refreshed once, after both steps.
	 */
	public void replaceItems(List<MixNotifyListBean.DataEntity.MixNotifyListEntity> items) {
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	public void appendItems(List<MixNotifyListBean.DataEntity.MixNotifyListEntity> items) {
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's own list rather than a copy, so changes made through it show only
	 * after the next data-set refresh.
	 */
	public List<MixNotifyListBean.DataEntity.MixNotifyListEntity> getItems() {
		return items;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the three values that getItemViewType returns for known types. The list then
		// recycles a row only into a row of the same kind, so each getTag cast in getView meets
		// the holder it expects.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// The type string must be non-null, since equals is called on it. For example, "like"
		// gives 0, "comment" gives 1, "follow" gives 2, and any other value gives -1.
		String type = items.get(position).getType();
		if (type.equals("like")) {
			return 0;
		} else if (type.equals("comment")) {
			return 1;
		} else if (type.equals("follow")) {
			return 2;
		} else {
			return -1;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Each known type follows the same pattern. A holder is inflated and created only when
		// there is no row to reuse, and it is kept in the view's tag. The current item is then
		// bound into it, so binding runs on every call while inflation does not.
		switch (getItemViewType(position)) {
		case 0:
			LikeViewHolder likeHolder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.message_notification_like_list_item,
						null);
				likeHolder = new LikeViewHolder(convertView);
				convertView.setTag(likeHolder);

			} else {
				likeHolder = (LikeViewHolder) convertView.getTag();
			}
			bindLikeHolder(convertView, likeHolder, position);
			break;
		case 1:
			CommentViewHolder commentViewHolder;
			if (convertView == null) {
				// Comment rows use the like-list layout, which is why the comment holder binds the
				// same ids as the like holder.
				convertView = inflater.inflate(
						R.layout.message_notification_like_list_item, null);
				commentViewHolder = new CommentViewHolder(convertView);
				convertView.setTag(commentViewHolder);

			} else {
				commentViewHolder = (CommentViewHolder) convertView.getTag();
			}
			bindCommentHolder(convertView, commentViewHolder, position);
			break;
		case 2:
			FollowViewHolder followViewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.message_notification_fans_list_item, null);
				followViewHolder = new FollowViewHolder(convertView);
				convertView.setTag(followViewHolder);

			} else {
				followViewHolder = (FollowViewHolder) convertView.getTag();
			}

			bindFollowHolder(convertView, followViewHolder, position);
			break;

		// An unknown type gets an empty placeholder View when none is offered for reuse, and
		// nothing is bound into it.
		default:
			if (convertView == null) {
				convertView = new View(context);
			}
			break;
		}
		return convertView;
	}

	/**
	 * The whole bind sits inside a try, so an exception at any step is printed and the remaining
	 * fields keep whatever the reused row last showed. When info is null nothing is set at all.
	 */
	public void bindLikeHolder(View view, LikeViewHolder holder,
			int position) {
		try {
			final MixNotifyListBean.DataEntity.MixNotifyListEntity.MixNotifyInfoEntity info = items.get(position).getInfo();
			if (info != null) {
				holder.name.setText(info.getUserName());
				holder.time.setText(info.getCreated());
				ImageLoaderUtils.displayImage(context, holder.avatar, info.getUserAvatar());

				// Without a thumbnail the text content is shown instead
				if (StringUtil.isEmpty(info.getThumb())) {
					holder.content.setVisibility(View.VISIBLE);
					holder.thumb.setVisibility(View.GONE);
					// A failure while parsing the HTML is caught here, so the click handlers below
					// are still set. The content view then keeps its old text.
					try {
						holder.content.setText(Html.fromHtml(info.getContent()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					holder.content.setVisibility(View.GONE);
					holder.thumb.setVisibility(View.VISIBLE);
					ImageLoaderUtils.displayImage(context, holder.thumb, info.getThumb());
				}
				// The listener captures this item's final info and replaces the one set on the
				// previous bind, so a reused row never opens the previous item's profile.
				holder.avatar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// An empty user id or "0" means there is no profile to open, so a toast
						// is shown instead.
						if (TextUtils.isEmpty(info.getUserId())
								|| info.getUserId().equals("0")) {
							ToastUtil.showToast(context,
									R.string.tips_user_null);
							return;
						}
						Intent intent = new Intent(context,
								PersonMainActivity.class);
						intent.putExtra("username", info.getUserName());
						intent.putExtra("userid", info.getUserId());
						intent.putExtra("avatar", info.getUserAvatar());
						context.startActivity(intent);
					}
				});
				
				// Tapping the row copies the author, topic and media fields of info into a
				// TopicComments bean, converts it with BeanUtil.formatBean and opens
				// ThreadDetailsActivity with it. The header above uses the user fields, while this
				// bean uses the author fields.
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						TopicCommentsDataReturn.TopicComments bean = new TopicCommentsDataReturn.TopicComments();
						bean.setId(info.getId());
						bean.setAuthor_id(info.getAuthorId());
						bean.setAuthor(info.getAuthor());
						bean.setAvatar(info.getAvatar());
						bean.setContent(info.getContent());
						bean.setThumb(info.getThumb());
						bean.setCreated(info.getCreated());
						bean.setTopic_id(info.getTopicId());
						bean.setTopic_name(info.getTopicName());
						bean.setWidth(info.getWidth());
						bean.setHeight(info.getHeight());
						
						ThreadDetailsActivity.startWithPost(context, BeanUtil.formatBean(bean), null, true);
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * As in the other bind methods, exceptions are caught and printed, and a null info leaves the
	 * reused row unchanged. The name, id line, avatar and profile link all come from the author
	 * fields.
	 */
	public void bindFollowHolder(View view, FollowViewHolder holder,
			int position) {
		try {
			final MixNotifyListBean.DataEntity.MixNotifyListEntity.MixNotifyInfoEntity info = items.get(position).getInfo();
			if (info != null) {
				holder.name.setText(info.getAuthor());
				// An empty author id or "0" hides the id line. Otherwise author id "42" with
				// remark "note" shows "ID:42  note" with two spaces, and with an empty remark it
				// shows just "ID:42".
				if (TextUtils.isEmpty(info.getAuthorId()) || info.getAuthorId().equals("0")) {
					holder.info.setVisibility(View.GONE);
				} else {
					holder.info.setVisibility(View.VISIBLE);
					holder.info.setText("ID:"
							+ (TextUtils.isEmpty(info.getRemark()) ? info.getAuthorId() : (info
									.getAuthorId() +"  "+ info.getRemark())));
				}

				// Follow status "1" shows the mutual-follow icon and any other value shows the
				// plain follow icon, each in its night variant when night mode is on. A null
				// status shows the plain follow icon.
				holder.followButton
						.setImageResource("1".equals(info.getFollowStatus()) ? NightModeUtils
								.getInstance().chooseResource(
										R.drawable.person_follow_eachother,
										R.drawable.person_follow_eachother_night)
								: NightModeUtils
										.getInstance()
										.chooseResource(R.drawable.person_follow,
												R.drawable.person_follow_night));
				// The position tag is the only per-row data that the shared listener receives with
				// the clicked view. It is refreshed on every bind, because a reused button would
				// otherwise still carry the position of its old row.
				holder.followButton.setTag(position);
				holder.followButton.setOnClickListener(clickListener);

				ImageLoaderUtils.displayImage(context, holder.avatar, info.getAvatar());

				holder.avatar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (TextUtils.isEmpty(info.getAuthorId())
								|| info.getAuthorId().equals("0")) {
							ToastUtil.showToast(context,
									R.string.tips_user_null);
							return;
						}
						Intent intent = new Intent(context,
								PersonMainActivity.class);
						intent.putExtra("username", info.getAuthor());
						intent.putExtra("userid", info.getAuthorId());
						intent.putExtra("avatar", info.getAvatar());
						context.startActivity(intent);
					}
				});

				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (TextUtils.isEmpty(info.getAuthorId())
								|| info.getAuthorId().equals("0")) {
							ToastUtil.showToast(context,
									R.string.tips_user_null);
							return;
						}
						Intent intent = new Intent(context,
								PersonMainActivity.class);
						intent.putExtra("username", info.getAuthor());
						intent.putExtra("userid", info.getAuthorId());
						intent.putExtra("avatar", info.getAvatar());
						context.startActivity(intent);
					}
				});

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Binds the same way as bindLikeHolder, then also shows the reply text and hides the like
	 * icon, two views that the shared layout contains.
	 */
	public void bindCommentHolder(View view, CommentViewHolder holder,
			int position) {
		try {
			final MixNotifyListBean.DataEntity.MixNotifyListEntity.MixNotifyInfoEntity info = items.get(position).getInfo();
			if (info != null) {
				holder.name.setText(info.getUserName());
				holder.time.setText(info.getCreated());
				ImageLoaderUtils.displayImage(context, holder.avatar, info.getUserAvatar());

				if (StringUtil.isEmpty(info.getThumb())) {
					holder.content.setVisibility(View.VISIBLE);
					holder.thumb.setVisibility(View.GONE);
					try {
						holder.content.setText(Html.fromHtml(info.getContent()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					holder.content.setVisibility(View.GONE);
					holder.thumb.setVisibility(View.VISIBLE);
					ImageLoaderUtils.displayImage(context, holder.thumb, info.getThumb());
				}
				// The reply view is made visible on every comment bind. The like binder never
				// touches it, so like rows keep the layout's own visibility for it.
				holder.reContent.setVisibility(View.VISIBLE);
				holder.reContent.setText(info.getReplyContent());

				holder.avatar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (TextUtils.isEmpty(info.getUserId())
								|| info.getUserId().equals("0")) {
							ToastUtil.showToast(context,
									R.string.tips_user_null);
							return;
						}
						Intent intent = new Intent(context,
								PersonMainActivity.class);
						intent.putExtra("username", info.getUserName());
						intent.putExtra("userid", info.getUserId());
						intent.putExtra("avatar", info.getUserAvatar());
						context.startActivity(intent);
					}
				});

				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						TopicCommentsDataReturn.TopicComments bean = new TopicCommentsDataReturn.TopicComments();
						bean.setId(info.getId());
						bean.setAuthor_id(info.getAuthorId());
						bean.setAuthor(info.getAuthor());
						bean.setAvatar(info.getAvatar());
						bean.setContent(info.getContent());
						bean.setThumb(info.getThumb());
						bean.setCreated(info.getCreated());
						bean.setTopic_id(info.getTopicId());
						bean.setTopic_name(info.getTopicName());
						bean.setWidth(info.getWidth());
						bean.setHeight(info.getHeight());
						
						ThreadDetailsActivity.startWithPost(context, BeanUtil.formatBean(bean), null, true);
					}
				});
				// The like icon is hidden on every comment row. Because this step comes after all
				// the others, an exception earlier in the bind leaves the icon as the reused row
				// had it.
				holder.likeIcon.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Holds the views of one follow row. The constructor fills every field through
	 * ButterKnife.inject from the row view, so the fields are set before any bind method runs.
	 */
	static final class FollowViewHolder {
		FollowViewHolder(View view) {
			ButterKnife.inject(this, view);
		}

		ImageView avatar;

		ImageView followButton;

		TextView name;

		TextView info;

		LinearLayout infoLayout;

	}

	/**
	 * Holds the views of one like row, filled by ButterKnife.inject in the constructor from the
	 * like-list layout. The adapter keeps one instance per row view as its tag.
	 */
	static final class LikeViewHolder {
		LikeViewHolder(View view) {
			ButterKnife.inject(this, view);
		}

		ImageView avatar;

		TextView content;

		ImageView thumb;

		FrameLayout contentLayout;

		TextView name;

		ImageView likeIcon;

		TextView reContent;

		TextView time;

		LinearLayout userLayout;
	}

	/**
	 * Has the same fields as LikeViewHolder because both bind the like-list layout, but it is a
	 * separate type so that getView's tag cast matches the view type it serves.
	 */
	static final class CommentViewHolder {
		CommentViewHolder(View view) {
			ButterKnife.inject(this, view);
		}

		ImageView avatar;

		TextView content;

		ImageView thumb;

		FrameLayout contentLayout;

		TextView name;

		ImageView likeIcon;

		TextView reContent;

		TextView time;

		LinearLayout userLayout;
	}

}
