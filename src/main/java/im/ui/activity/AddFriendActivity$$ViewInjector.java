/*
 * Wires AddFriendActivity's views through ButterKnife's Finder. inject fetches the ID text and
 * search view into the activity's fields and gives each of the five share rows a debounced click
 * listener that calls the matching share method. reset clears the two fields again.
 * findRequiredView fails when a view is missing from the layout, and the quoted field or method
 * names only feed that error message.
 */
package im.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

import im.ui.view.DrawableCenterTextView;

public class AddFriendActivity$$ViewInjector<T extends AddFriendActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tv_myid, "field 'tv_myid'");
    target.myIdText = (TextView) finder.castView(view, R.id.tv_myid, "field 'tv_myid'");
    view = (View) finder.findRequiredView(source, R.id.header_search_view, "field 'header_search_view'");
    target.searchView = (DrawableCenterTextView) finder.castView(view, R.id.header_search_view, "field 'header_search_view'");
    view = (View) finder.findRequiredView(source, R.id.rl_wechat, "method 'rlWechatOnClick'");
    // The debouncing listener ignores further taps until it re-enables itself on the main thread,
    // so a quick double tap starts one share.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.shareToWechat();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.rl_qq, "method 'rlQqOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.shareToQq();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.rl_weibo, "method 'rlWeiboClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.shareToWeibo();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.rl_wechat_moment, "method 'rlWechatMomentClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.shareToWechatMoment();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.rl_qzone, "method 'rlQZoneClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.shareToQzone();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners stay on their views.
   */
  @Override public void reset(T target) {
    target.myIdText = null;
    target.searchView = null;
  }
}
