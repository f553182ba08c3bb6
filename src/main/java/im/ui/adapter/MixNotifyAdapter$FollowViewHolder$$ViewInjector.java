/*
 * Binds the five view fields of a follow row holder to views found by id in the fans-list row
 * layout, and nulls them again in reset.
 */
package im.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class MixNotifyAdapter$FollowViewHolder$$ViewInjector<T extends MixNotifyAdapter.FollowViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Every view is required: a missing id stops injection with an error naming the field. castView
   * converts each view to the holder field's type, so the layout and the field types must agree.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.notification_fans_list_img_avatar, "field 'notificationFansListImgAvatar'");
    target.avatar = finder.castView(view, R.id.notification_fans_list_img_avatar, "field 'notificationFansListImgAvatar'");
    view = finder.findRequiredView(source, R.id.notification_fans_list_img_follow, "field 'notificationFansListImgFollow'");
    target.followButton = finder.castView(view, R.id.notification_fans_list_img_follow, "field 'notificationFansListImgFollow'");
    view = finder.findRequiredView(source, R.id.notification_fans_list_tv_name, "field 'notificationFansListTvName'");
    target.name = finder.castView(view, R.id.notification_fans_list_tv_name, "field 'notificationFansListTvName'");
    view = finder.findRequiredView(source, R.id.notification_fans_list_tv_info, "field 'notificationFansListTvInfo'");
    target.info = finder.castView(view, R.id.notification_fans_list_tv_info, "field 'notificationFansListTvInfo'");
    view = finder.findRequiredView(source, R.id.notification_fans_list_layout_info, "field 'notificationFansListLayoutInfo'");
    target.infoLayout = finder.castView(view, R.id.notification_fans_list_layout_info, "field 'notificationFansListLayoutInfo'");
  }

  /**
   * Clears all five fields that inject set, so the holder must be injected again before its views
   * are used.
   */
  @Override public void reset(T target) {
    target.avatar = null;
    target.followButton = null;
    target.name = null;
    target.info = null;
    target.infoLayout = null;
  }
}
