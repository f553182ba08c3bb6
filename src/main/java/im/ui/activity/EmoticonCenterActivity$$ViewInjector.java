/*
 * Binds the view with id rv_content to the activity's recyclerView field, failing if the layout
 * lacks it, and reset clears that field again.
 */
package im.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class EmoticonCenterActivity$$ViewInjector<T extends EmoticonCenterActivity> implements ButterKnife.Injector<T> {

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_content, "field 'rvContent'");
    target.recyclerView = finder.castView(view, R.id.rv_content, "field 'rvContent'");
  }

  @Override public void reset(T target) {
    target.recyclerView = null;
  }
}
