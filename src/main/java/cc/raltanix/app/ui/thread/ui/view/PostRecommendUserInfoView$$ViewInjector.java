/*
 * Binds the six child views of a PostRecommendUserInfoView by id and wires four click targets to
 * its handlers: the avatar, the ignore button, the follow button and the whole user info row. Each
 * listener is ButterKnife's DebouncingOnClickListener, which drops clicks that arrive right after
 * one already handled. A missing id fails inject with an error naming the field or method.
 */
package cc.raltanix.app.ui.thread.ui.view;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class PostRecommendUserInfoView$$ViewInjector<T extends cc.raltanix.app.ui.thread.ui.view.PostRecommendUserInfoView> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_reason, "field 'tvReason'");
    target.reasonText = finder.castView(view, R.id.tv_reason, "field 'tvReason'");
    view = finder.findRequiredView(source, R.id.img_avatar, "field 'imgAvatar' and method 'clickAvatar'");
    target.avatarView = finder.castView(view, R.id.img_avatar, "field 'imgAvatar'");
    // The listener captures the final target, so clicks go to onAvatarClick of the view that was
    // injected.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onAvatarClick();
        }
      });
    // The ignore and follow buttons also keep fields, because the view changes their backgrounds
    // later.
    view = finder.findRequiredView(source, R.id.imgBtn_ignore, "field 'imgBtnIgnore' and method 'clickIgnore'");
    target.ignoreButton = finder.castView(view, R.id.imgBtn_ignore, "field 'imgBtnIgnore'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onIgnoreClick();
        }
      });
    view = finder.findRequiredView(source, R.id.imgBtn_follow, "field 'imgBtnFollow' and method 'clickFollow'");
    target.followButton = finder.castView(view, R.id.imgBtn_follow, "field 'imgBtnFollow'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onFollowClick();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_username, "field 'tvUsername'");
    target.usernameText = finder.castView(view, R.id.tv_username, "field 'tvUsername'");
    view = finder.findRequiredView(source, R.id.tv_signature, "field 'tvSignature'");
    target.signatureText = finder.castView(view, R.id.tv_signature, "field 'tvSignature'");
    // The ly_userinfo row gets only a listener and no field, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.ly_userinfo, "method 'clickUserinfo'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onUserinfoClick();
        }
      });
  }

  /**
   * Nulls the six fields; the click listeners stay on the views and still point at the target.
   */
  @Override public void reset(T target) {
    target.reasonText = null;
    target.avatarView = null;
    target.ignoreButton = null;
    target.followButton = null;
    target.usernameText = null;
    target.signatureText = null;
  }
}
