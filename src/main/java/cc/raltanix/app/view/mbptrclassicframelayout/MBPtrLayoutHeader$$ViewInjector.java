/*
 * Binds the six view fields of an MBPtrLayoutHeader to child views looked up by resource id in the
 * source, following ButterKnife's generated injector pattern, and clears them again on reset.
 */
package cc.raltanix.app.view.mbptrclassicframelayout;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class MBPtrLayoutHeader$$ViewInjector<T extends MBPtrLayoutHeader> implements ButterKnife.Injector<T> {
  /**
   * Each findRequiredView fails when its id is missing, so the header layout must contain all six
   * ids; the quoted text only labels the field in that failure message, and castView converts the
   * found view to the field's declared type.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.logoView = finder.castView(finder.findRequiredView(source, R.id.pull_to_refresh_header_logo, "field 'pullToRefreshHeaderLogo'"), R.id.pull_to_refresh_header_logo, "field 'pullToRefreshHeaderLogo'");
    target.hintTextView = finder.castView(finder.findRequiredView(source, R.id.pull_to_refresh_header_hint_textview, "field 'pullToRefreshHeaderHintTextview'"), R.id.pull_to_refresh_header_hint_textview, "field 'pullToRefreshHeaderHintTextview'");
    target.textContainer = finder.castView(finder.findRequiredView(source, R.id.pull_to_refresh_header_text, "field 'pullToRefreshHeaderText'"), R.id.pull_to_refresh_header_text, "field 'pullToRefreshHeaderText'");
    target.arrowView = finder.castView(finder.findRequiredView(source, R.id.pull_to_refresh_header_arrow, "field 'pullToRefreshHeaderArrow'"), R.id.pull_to_refresh_header_arrow, "field 'pullToRefreshHeaderArrow'");
    target.progressBar = finder.castView(finder.findRequiredView(source, R.id.pull_to_refresh_header_progressbar, "field 'pullToRefreshHeaderProgressbar'"), R.id.pull_to_refresh_header_progressbar, "field 'pullToRefreshHeaderProgressbar'");
    target.contentView = finder.castView(finder.findRequiredView(source, R.id.pull_to_refresh_header_content, "field 'pullToRefreshHeaderContent'"), R.id.pull_to_refresh_header_content, "field 'pullToRefreshHeaderContent'");
  }

  /**
   * Nulling all six fields drops the header's references to its inflated children; this works only
   * because the fields are package-private and this class is in the same package.
   */
  @Override public void reset(T target) {
    target.logoView = null;
    target.hintTextView = null;
    target.textContainer = null;
    target.arrowView = null;
    target.progressBar = null;
    target.contentView = null;
  }
}
