/*
 * Binds seven view fields of a ThreadForwardListAdapater to views found by resource id in a
 * source. reset clears them again. Each lookup goes through findRequiredView, which fails when no
 * view has that id. castView then converts the view to the type of the field being assigned.
 */
package cc.raltanix.app.fragment.adapter.recycleradpater;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class ThreadForwardListAdapater$$ViewInjector<T extends ThreadForwardListAdapater>
    implements ButterKnife.Injector<T> {

  /**
   * The quoted labels such as 'ivAvatar' appear only in failure messages. They differ from the
   * field names that are actually assigned, for example avatar.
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
    target.message = finder.castView((View) finder.findRequiredView(
        source, R.id.tv_msg, "field 'tvMsg'"), R.id.tv_msg, "field 'tvMsg'");
    target.content = finder.castView((View) finder.findRequiredView(
        source, R.id.rl_content, "field 'rlContent'"), R.id.rl_content, "field 'rlContent'");
    target.spit = finder.castView((View) finder.findRequiredView(
        source, R.id.iv_spit, "field 'ivSpit'"), R.id.iv_spit, "field 'ivSpit'");
  }

  /**
   * Sets every field bound in inject back to null, so the adapter stops holding the views. The
   * views themselves are left unchanged.
   */
  @Override public void reset(T target) {
    target.avatar = null;
    target.name = null;
    target.action = null;
    target.time = null;
    target.message = null;
    target.content = null;
    target.spit = null;
  }
}
