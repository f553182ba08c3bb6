/*
 * Fills the six view fields of a ThreadForwardListAdapater.RecyclerItemViewHolder from one row
 * view. The holder's constructor triggers this through ButterKnife.inject. Unlike the
 * adapter-level injector, it binds no rl_content view.
 */
package cc.raltanix.app.fragment.adapter.recycleradpater;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class ThreadForwardListAdapater$RecyclerItemViewHolder$$ViewInjector<T extends ThreadForwardListAdapater.RecyclerItemViewHolder>
    implements ButterKnife.Injector<T> {

  /**
   * Each field gets its view by id from the inflated row. If the layout lacks one of these ids,
   * the holder's constructor fails instead of leaving a null field.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.avatar = finder.castView((View) finder.findRequiredView(
        source, R.id.iv_avatar, "field 'ivAvatar'"), R.id.iv_avatar, "field 'ivAvatar'");
    target.name = finder.castView((View) finder.findRequiredView(
        source, R.id.tv_name, "field 'tvName'"), R.id.tv_name, "field 'tvName'");
    target.action = finder.castView((View) finder.findRequiredView(
        source, R.id.tv_action, "field 'tvAction'"), R.id.tv_action, "field 'tvAction'");
    target.time = finder.castView((View) finder.findRequiredView(
        source, R.id.tv_time, "field 'tvTime'"), R.id.tv_time, "field 'tvTime'");
    target.spit = finder.castView((View) finder.findRequiredView(
        source, R.id.iv_spit, "field 'ivSpit'"), R.id.iv_spit, "field 'ivSpit'");
    target.message = finder.castView((View) finder.findRequiredView(
        source, R.id.tv_msg, "field 'tvMsg'"), R.id.tv_msg, "field 'tvMsg'");
  }

  /**
   * Clears all six holder fields set in inject. The order is the same as in inject, but each
   * assignment is independent.
   */
  @Override public void reset(T target) {
    target.avatar = null;
    target.name = null;
    target.action = null;
    target.time = null;
    target.spit = null;
    target.message = null;
  }
}
