/*
 * Binds a post's user header: an optional row layout that opens the thread, the required avatar,
 * arrow and follow views wired to openProfile, onArrowClick and followUser, and the required name
 * text. reset nulls all five fields.
 */
package cc.raltanix.app.fragment.post.ui.view;

import android.view.View;

import cc.raltanix.app.R;

public class PostUserInfoView$$ViewInjector<T extends cc.raltanix.app.fragment.post.ui.view.PostUserInfoView> implements butterknife.ButterKnife.Injector<T> {
  @Override
  public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Optional lookup: when the row layout is absent, the field stays null and no row click
    // handler exists.
    view = finder.findOptionalView(source, R.id.re_layout_userinfo, null);
    target.userInfoLayout = finder.castView(view, R.id.re_layout_userinfo, "field 're_layout'");
    if(view != null) {
      view.setOnClickListener(
        new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View v
          ) {
            target.openThread();
          }
        });
    }
    // Required lookups throw when the id is missing; the description names both the field and the
    // method bound to the same view.
    view = finder.findRequiredView(source, R.id.img_avatar, "field 'img_avatar' and method 'clickAvatar'");
    target.avatar = finder.castView(view, R.id.img_avatar, "field 'img_avatar'");
    // Each listener is debounced, so a fast second tap on the avatar does not start a second
    // profile screen.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.openProfile();
        }
      });
    view = finder.findRequiredView(source, R.id.img_arrow, "field 'img_arrow' and method 'clickArrow'");
    target.arrow = finder.castView(view, R.id.img_arrow, "field 'img_arrow'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onArrowClick();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_follow, "field 'tv_follow' and method 'clickFollow'");
    target.follow = finder.castView(view, R.id.tv_follow, "field 'tv_follow'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.followUser();
        }
      });
    // The name view gets only the field binding, with no click handler.
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
  }

  @Override
  public void reset(T target) {
    target.userInfoLayout = null;
    target.avatar = null;
    target.arrow = null;
    target.follow = null;
    target.name = null;
  }
}
