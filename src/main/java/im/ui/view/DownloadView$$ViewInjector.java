/*
 * Binds DownloadView's download icon and progress bar from its layout through ButterKnife's
 * finder, sends icon clicks to download() through a debouncing listener, and clears both fields
 * again in reset.
 */
package im.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class DownloadView$$ViewInjector<T extends DownloadView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.iv_download, "field 'ivDownload' and method 'download'");
    target.ivDownload = finder.castView(view, R.id.iv_download, "field 'ivDownload'");
    // The debouncing listener filters out repeated clicks in quick succession, so a fast double
    // tap does not start two calls to download().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.download();
      }
    });
    target.probarDownload = finder.castView((View) finder.findRequiredView(source, R.id.probar_download, "field 'probarDownload'"), R.id.probar_download, "field 'probarDownload'");
  }

  /**
   * After reset both view fields are null until inject runs again, so DownloadView's show methods
   * must not run in between.
   */
  @Override public void reset(T target) {
    target.ivDownload = null;
    target.probarDownload = null;
  }
}
