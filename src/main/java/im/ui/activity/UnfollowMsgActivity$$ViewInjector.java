/*
 * Looks up the views with ids pl_listview and spv_root in the source and assigns them to the
 * activity's listView and rootLayout fields; findRequiredView fails when either is missing, and
 * reset sets both fields back to null.
 */
package im.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class UnfollowMsgActivity$$ViewInjector<T extends im.ui.activity.UnfollowMsgActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pl_listview, "field 'plvMsg'");
    target.listView = finder.castView(view, R.id.pl_listview, "field 'plvMsg'");
    view = finder.findRequiredView(source, R.id.spv_root, "field 'spvRoot'");
    target.rootLayout = finder.castView(view, R.id.spv_root, "field 'spvRoot'");
  }

  @Override public void reset(T target) {
    target.listView = null;
    target.rootLayout = null;
  }
}
