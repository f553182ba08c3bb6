/*
 * Binds the eight views of one adapter row into a ViewHolder's fields, and clears them on reset.
 * The ViewHolder constructor calls ButterKnife.inject with the row view as source, so each lookup
 * searches only that inflated row. Every id is required, so a row layout that lacks one fails as
 * soon as its first holder is built.
 */
package cc.raltanix.app.ui.notification.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import cc.raltanix.app.R;

/**
 * The bound to NotificationFowardAdapter.ViewHolder lets the injector write that holder's
 * package-private fields directly.
 */
public class NotificationFowardAdapter$ViewHolder$$ViewInjector<T extends NotificationFowardAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    // Each lookup-then-cast pair searches the row view passed as source and casts the result to
    // the field's type, for example AvatarView for imgAvatar.
    view = finder.findRequiredView(source, R.id.img_avatar, "field 'imgAvatar'");
    target.imgAvatar = finder.castView(view, R.id.img_avatar, "field 'imgAvatar'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.img_thumb, "field 'imgThumb'");
    target.imgThumb = finder.castView(view, R.id.img_thumb, "field 'imgThumb'");
    view = finder.findRequiredView(source, R.id.fra_layout, "field 'fraLayout'");
    target.fraLayout = finder.castView(view, R.id.fra_layout, "field 'fraLayout'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_recontent, "field 'tvRecontent'");
    target.tvRecontent = finder.castView(view, R.id.tv_recontent, "field 'tvRecontent'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.li_forwardinfo, "field 'liForwardinfo'");
    target.liForwardinfo = finder.castView(view, R.id.li_forwardinfo, "field 'liForwardinfo'");
  }

  /**
   * Nulls all eight fields. The adapter injects only in the ViewHolder constructor, so a holder
   * reset this way would need a fresh injection before it is bound again.
   */
  @Override public void reset(T target) {
    target.imgAvatar = null;
    target.tvContent = null;
    target.imgThumb = null;
    target.fraLayout = null;
    target.tvName = null;
    target.tvRecontent = null;
    target.tvTime = null;
    target.liForwardinfo = null;
  }
}
