/*
 * Binds five views of SearchActivity's layout to its fields, failing if any id is missing. It also
 * attaches debounced click handlers to the back icon and the search button. reset nulls the same
 * five fields.
 */
package im.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class SearchActivity$$ViewInjector<T extends SearchActivity> implements ButterKnife.Injector<T> {

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pulltolv, "field 'pullToRefreshListView'");
    target.pullToRefreshListView = finder.castView(view, R.id.pulltolv, "field 'pullToRefreshListView'");
    view = finder.findRequiredView(source, R.id.cet_search, "field 'cet_search'");
    target.searchEditText = finder.castView(view, R.id.cet_search, "field 'cet_search'");
    // The description strings only appear in the error raised when a view is absent; the handler
    // actually called is set below.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'iv_backOnClick'");
    target.backButton = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    // Clicking the back icon calls onBackClick, which finishes the activity. DebouncingOnClickListener
    // drops a second click that arrives before the first has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_search, "field 'btn_search' and method 'btn_searchOnClick'");
    target.searchButton = finder.castView(view, R.id.btn_search, "field 'btn_search'");
    // A tap on the search button runs onSearchClick, debounced in the same way as the back icon.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSearchClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_empty, "field 'tv_empty'");
    target.emptyTextView = finder.castView(view, R.id.tv_empty, "field 'tv_empty'");
  }

  /**
   * Only the field references are cleared; the click listeners set in inject stay on the views.
   */
  @Override public void reset(T target) {
    target.pullToRefreshListView = null;
    target.searchEditText = null;
    target.backButton = null;
    target.searchButton = null;
    target.emptyTextView = null;
  }
}
