/*
 * Binds the ad banner's two image views from the inflated layout and adds debounced click
 * listeners: a banner tap calls jumpToAd and a tap on the cancel image calls sendAdAction. The
 * reset method clears both fields again.
 */
package cc.raltanix.app.ui.thread.ui.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;
import cc.raltanix.app.view.imageview.PostImageView;

public class PostAdView$$ViewInjector<T extends PostAdView> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_banner, "field 'imgBanner' and method 'clickBanner'");
    target.imgBanner = finder.castView(view, R.id.img_banner, "field 'imgBanner'");
    // A debouncing listener ignores a tap that arrives right after one it has already handled, so
    // a quick double tap opens the ad only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.jumpToAd();
      }
    });
    view = finder.findRequiredView(source, R.id.img_banner_cancel, "field 'imgBannerCancel' and method 'clickBannerCancel'");
    target.imgBannerCancel = finder.castView(view, R.id.img_banner_cancel, "field 'imgBannerCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.sendAdAction();
      }
    });
  }

  /**
   * Drops the view references again. After this, the fields stay null until the next inject call.
   */
  @Override public void reset(T target) {
    target.imgBanner = null;
    target.imgBannerCancel = null;
  }
}
