/*
 * Finds the five views of an invite-list row by id and stores them in
 * InvitorSortGroupAdapter.ViewHolder fields, or clears them again. ButterKnife.inject, called from
 * the holder's constructor, reaches inject here.
 */
package im.ui.view.sortlist;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class InvitorSortGroupAdapter$ViewHolder$$ViewInjector<T extends InvitorSortGroupAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Each lookup fails with the quoted field text when the row layout lacks the id; castView
   * converts the found view to the field's type, including the invite-state view.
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
    view = finder.findRequiredView(source, R.id.icv_invitestate, "field 'icv_invitestate'");
    target.inviteState = finder.castView(view, R.id.icv_invitestate, "field 'icv_invitestate'");
  }

  /**
   * Nulls all five fields so the holder no longer refers to the row's views.
   */
  @Override public void reset(T target) {
    target.spitIcon = null;
    target.avatar = null;
    target.nameText = null;
    target.detailText = null;
    target.inviteState = null;
  }
}
