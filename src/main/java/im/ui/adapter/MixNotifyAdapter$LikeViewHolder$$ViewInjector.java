/*
 * Binds the nine view fields of a like row holder to views found by id in the like-list row
 * layout, and clears them in reset. It looks up exactly the same ids as the comment-row binder,
 * because both holders are built from that one layout. inject runs when a holder is created, and
 * reset sets each field back to null.
 */
package im.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class MixNotifyAdapter$LikeViewHolder$$ViewInjector<T extends MixNotifyAdapter.LikeViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Each lookup is required, so a layout missing any of these ids makes injection fail with a
   * message naming the field. castView turns the found view into the type of the target field, so
   * a mismatch between the layout and the holder also fails here.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.notification_like_list_img_avatar, "field 'notificationLikeListImgAvatar'");
    target.avatar = finder.castView(view, R.id.notification_like_list_img_avatar, "field 'notificationLikeListImgAvatar'");
    view = finder.findRequiredView(source, R.id.notification_like_list_tv_content, "field 'notificationLikeListTvContent'");
    target.content = finder.castView(view, R.id.notification_like_list_tv_content, "field 'notificationLikeListTvContent'");
    view = finder.findRequiredView(source, R.id.notification_like_list_img_thumb, "field 'notificationLikeListImgThumb'");
    target.thumb = finder.castView(view, R.id.notification_like_list_img_thumb, "field 'notificationLikeListImgThumb'");
    view = finder.findRequiredView(source, R.id.notification_like_list_layout_content, "field 'notificationLikeListLayoutContent'");
    target.contentLayout = finder.castView(view, R.id.notification_like_list_layout_content, "field 'notificationLikeListLayoutContent'");
    view = finder.findRequiredView(source, R.id.notification_like_list_tv_name, "field 'notificationLikeListTvName'");
    target.name = finder.castView(view, R.id.notification_like_list_tv_name, "field 'notificationLikeListTvName'");
    view = finder.findRequiredView(source, R.id.notification_like_list_img_like, "field 'notificationLikeListImgLike'");
    target.likeIcon = finder.castView(view, R.id.notification_like_list_img_like, "field 'notificationLikeListImgLike'");
    view = finder.findRequiredView(source, R.id.notification_like_list_tv_recontent, "field 'notificationLikeListTvRecontent'");
    target.reContent = finder.castView(view, R.id.notification_like_list_tv_recontent, "field 'notificationLikeListTvRecontent'");
    view = finder.findRequiredView(source, R.id.notification_like_list_tv_time, "field 'notificationLikeListTvTime'");
    target.time = finder.castView(view, R.id.notification_like_list_tv_time, "field 'notificationLikeListTvTime'");
    view = finder.findRequiredView(source, R.id.notification_like_list_layout_user, "field 'notificationLikeListLayoutUser'");
    target.userLayout = finder.castView(view, R.id.notification_like_list_layout_user, "field 'notificationLikeListLayoutUser'");
  }

  /**
   * Nulls each field that inject set, so the holder keeps no reference to the row's views
   * afterwards and needs a fresh inject before reuse.
   */
  @Override public void reset(T target) {
    target.avatar = null;
    target.content = null;
    target.thumb = null;
    target.contentLayout = null;
    target.name = null;
    target.likeIcon = null;
    target.reContent = null;
    target.time = null;
    target.userLayout = null;
  }
}
