/*
 * Binds ScanPhotoSingleActivity's saveLayout field through ButterKnife: inject looks up the
 * required view with id ly_save and casts it to LinearLayout, and reset sets the field back to
 * null.
 */
package cc.raltanix.app.ui.photo;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class ScanPhotoSingleActivity$$ViewInjector<T extends cc.raltanix.app.ui.photo.ScanPhotoSingleActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.ly_save, "field 'lySave'");
    target.saveLayout = (LinearLayout) finder.castView(view, R.id.ly_save, "field 'lySave'");
  }

  @Override public void reset(T target) {
    target.saveLayout = null;
  }
}
