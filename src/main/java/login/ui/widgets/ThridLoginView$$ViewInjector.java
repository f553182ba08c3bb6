/*
 * Binds ThridLoginView's three login icons by id and wires each click to the matching method:
 * iv_wechat to loginWechat, iv_weibo to loginWeibo, iv_qq to loginQzone. DebouncingOnClickListener
 * drops repeat clicks that arrive before the previous one has been handled. A missing id makes
 * findRequiredView fail, so view_thridlogin must contain all three. reset clears the fields but
 * leaves the click listeners on the views.
 */
package login.ui.widgets;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class ThridLoginView$$ViewInjector<T extends login.ui.widgets.ThridLoginView> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_wechat, "field 'ivWechat' and method 'iv_wechatOnClick'");
    target.ivWechat = finder.castView(view, R.id.iv_wechat, "field 'ivWechat'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.loginWechat();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_weibo, "field 'ivWeibo' and method 'iv_weiboOnClick'");
    target.ivWeibo = finder.castView(view, R.id.iv_weibo, "field 'ivWeibo'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.loginWeibo();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_qq, "field 'ivQq' and method 'iv_qqOnClick'");
    target.ivQq = finder.castView(view, R.id.iv_qq, "field 'ivQq'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.loginQzone();
        }
      });
  }

  @Override public void reset(T target) {
    target.ivWechat = null;
    target.ivWeibo = null;
    target.ivQq = null;
  }
}
