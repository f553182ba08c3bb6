/*
 * Wires the fragment to its layout: inject looks up the list, the two header text views and the
 * search view by id, stores the first three in the target's fields and attaches click listeners
 * that call the target's handler methods. reset nulls those fields when the fragment's view is
 * destroyed.
 */
package cc.raltanix.app.ui.community.topic;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class CommunityTopicFindFragment2$$ViewInjector<T extends CommunityTopicFindFragment2> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails rather than returning null when the id is absent, so every binding
    // here requires the layout to contain that view.
    view = finder.findRequiredView(source, R.id.pulllistV, "field 'pulllistV'");
    target.pulllistV = finder.castView(view, R.id.pulllistV, "field 'pulllistV'");
    view = finder.findRequiredView(source, R.id.tv_left, "field 'tvLeft' and method 'headerLeftBtnHandle'");
    target.tvLeft = finder.castView(view, R.id.tv_left, "field 'tvLeft'");
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap runs the
    // handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.headerLeftBtnHandle();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'headerRightBtnHandle'");
    target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.headerRightBtnHandle();
        }
      });
    // The search view gets only a click handler and no field, which is why reset does not touch
    // it.
    view = finder.findRequiredView(source, R.id.tv_search_view, "method 'goSearch'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.goSearch();
        }
      });
  }

  @Override public void reset(T target) {
    target.pulllistV = null;
    target.tvLeft = null;
    target.tvRight = null;
  }
}
