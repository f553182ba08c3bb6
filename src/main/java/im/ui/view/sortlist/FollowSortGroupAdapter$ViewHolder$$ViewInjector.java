/*
 * Finds the five views of a follow-list row by id and stores them in
 * FollowSortGroupAdapter.ViewHolder fields, or clears those fields again. ButterKnife.inject,
 * called from the holder's constructor, reaches inject here.
 */
package im.ui.view.sortlist;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class FollowSortGroupAdapter$ViewHolder$$ViewInjector<T extends FollowSortGroupAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails with the quoted field text when the id is missing from the row layout,
   * and castView converts the found view to the field's type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_spit, "field 'iv_spit'");
    target.spitIcon = finder.castView(view, R.id.iv_spit, "field 'iv_spit'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'iv_avatar'");
    target.avatar = finder.castView(view, R.id.iv_avatar, "field 'iv_avatar'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.nameText = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_detail, "field 'tv_detail'");
    target.detailText = finder.castView(view, R.id.tv_detail, "field 'tv_detail'");
    view = finder.findRequiredView(source, R.id.iv_relation, "field 'iv_relation'");
    target.relationIcon = finder.castView(view, R.id.iv_relation, "field 'iv_relation'");
  }

  /**
   * Nulls every bound field, so the holder no longer holds the row's views.
   */
  @Override public void reset(T target) {
    target.spitIcon = null;
    target.avatar = null;
    target.nameText = null;
    target.detailText = null;
    target.relationIcon = null;
  }
}
