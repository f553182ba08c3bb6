/*
 * Builds and wires the centred people dialog. It shows a CommonCenterDailog with the people
 * layout, binds its views through a holder, fills in name, id, avatar and relation icon, and
 * attaches click handlers. The relation icon toggles follow state and asks for confirmation before
 * unfollowing. Between clicks, the icon's tag carries the value passed to the follow checks. Chat
 * and main-page taps dismiss the dialog and open another screen. The chat path also finishes the
 * calling screen, so context must be an Activity.
 */
package im.ui.view.commoncenterdailog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.person.PersonMainActivity;
import cc.raltanix.app.view.dialog.DialogUtil;

import im.ui.activity.ChattingActivity;
import im.utils.ImageLoaderUtils;
import im.utils.UserRelationUtils;

public class CommonCenterDailogFactory {

	/**
	 * Lets the caller react to a follow or unfollow tap. It receives relationType as passed to
	 * showPeopleDialog and the id read from the icon's tag.
	 */
	public interface RelationCallBack {
		public void onRelationChanged(int relation, String uid);
	}

	public static void showPeopleDialog(final Context context,
			final int relationType, final String userId,
			final String userName, final String avatarUrl, final String uid,
			final RelationCallBack relationCallBack) {
		final CommonCenterDailog dialog = new CommonCenterDailog(context,
				R.layout.dialog_center_people);
		// show must come before the holder is built, because the dialog inflates its content in
		// onCreate and getContentView returns null until then.
		dialog.show();
		final PeopleDialogViewHolder holder = new PeopleDialogViewHolder(
				dialog.getContentView());

		// Failures while filling the views are printed and otherwise ignored, so the listeners
		// below are still attached.
		try {
			holder.nameText.setText(userName);
			holder.idText.setText(String.format(
					context.getString(R.string.chatting_setting_user_id),
					userId));

			ImageLoaderUtils.displayDefaultAvatar(context, holder.avatarView,
					avatarUrl);

			UserRelationUtils.setRelationIcon(holder.relationIcon, uid);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The tag starts as uid. After each tap it is replaced by what relationForAction returns,
		// so the next tap tests isFollowed against that new value.
		holder.relationIcon.setTag(uid);
		holder.relationIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					final String id = holder.relationIcon.getTag().toString();

					if (UserRelationUtils.isFollowed(id)) {

						DialogUtil.DialogClickListener listener = new DialogUtil.DialogClickListener() {

							@Override
							public void onConfirmClick() {
								// This runs only after the user confirms the tips dialog;
								// cancelling leaves the tag and the icon unchanged.
								if (relationCallBack != null) {
									relationCallBack.onRelationChanged(
											relationType, id);
								}
								String tag = UserRelationUtils.relationForAction(id, 12);
								holder.relationIcon.setTag(tag);
								UserRelationUtils.setRelationIcon(holder.relationIcon, tag);

							}

							@Override
							public void onCancelClick() {

							}
						};

						DialogUtil.showTitleTipsDialog(context, listener, context.getResources().getString(R.string.common_unfollow),null);

					} else {
						// Following needs no confirmation, so the callback, the tag and the icon
						// update at once.
						if (relationCallBack != null) {
							relationCallBack.onRelationChanged(relationType, id);
						}
						String tag = UserRelationUtils.relationForAction(id, 11);
						holder.relationIcon.setTag(tag);
						UserRelationUtils.setRelationIcon(holder.relationIcon, tag);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		holder.chatText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The followed flag uses the original uid argument, not the icon's current tag,
				// and the cast fails if context is not an Activity.
				ChattingActivity.openByUserId((Activity) context, userId,
						userName, avatarUrl, UserRelationUtils.isFollowed(uid));
				((Activity) context).finish();
			}
		});

		holder.mainpageText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The person screen receives name, id and avatar URL under the keys username,
				// userid and avatar.
				Intent intent = new Intent(context, PersonMainActivity.class);
				intent.putExtra("username", userName);
				intent.putExtra("userid", userId);
				intent.putExtra("avatar", avatarUrl);
				context.startActivity(intent);
			}
		});

		holder.closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * These fields are package-private so the generated injector can assign them; the constructor
	 * binds every field at once.
	 */
	static class PeopleDialogViewHolder {
		ImageView closeButton;
		ImageView avatarView;
		ImageView relationIcon;
		TextView nameText;
		TextView idText;
		TextView chatText;
		TextView mainpageText;

		PeopleDialogViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}
}
