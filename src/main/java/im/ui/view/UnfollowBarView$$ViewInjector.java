/*
 * Binds the views of an UnfollowBarView. It finds the required title and add-icon views in the
 * source, casts them into the target's fields, and makes a click on the add icon call followUser.
 * reset clears both fields.
 */
package im.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class UnfollowBarView$$ViewInjector<T extends UnfollowBarView> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, and the description string appears in the error
    // message.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.titleView = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_addicon, "field 'ivAddicon' and method 'iv_addiconOnClick'");
    target.addIcon = finder.castView(view, R.id.iv_addicon, "field 'ivAddicon'");
    // ButterKnife's DebouncingOnClickListener filters out rapid repeated clicks, so quick taps do
    // not start several follow requests.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.followUser();
        }
      });
  }

  @Override public void reset(T target) {
    target.titleView = null;
    target.addIcon = null;
  }
}
