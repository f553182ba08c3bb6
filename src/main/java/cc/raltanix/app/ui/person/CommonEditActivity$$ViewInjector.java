/*
 * Binds four views of a CommonEditActivity to its fields by resource id. inject finds each
 * required view in the source and casts it to the field's type, and reset sets the same four
 * fields back to null.
 */
package cc.raltanix.app.ui.person;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.view.ClearEditText;

public class CommonEditActivity$$ViewInjector<T extends CommonEditActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup carries its field description, so a view that is missing or of the wrong type
   * reports the field that failed.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.cetContent = (ClearEditText) finder.castView((View) finder.findRequiredView(source, R.id.cet_content, "field 'cetContent'"), R.id.cet_content, "field 'cetContent'");
    target.tvLimit = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_limit, "field 'tvLimit'"), R.id.tv_limit, "field 'tvLimit'");
    target.lyContent = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ly_content, "field 'lyContent'"), R.id.ly_content, "field 'lyContent'");
    target.ivReload = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_reload, "field 'ivReload'"), R.id.iv_reload, "field 'ivReload'");
  }

  /**
   * Drops the view references so the activity no longer holds views after reset.
   */
  @Override public void reset(T target) {
    target.cetContent = null;
    target.tvLimit = null;
    target.lyContent = null;
    target.ivReload = null;
  }
}
