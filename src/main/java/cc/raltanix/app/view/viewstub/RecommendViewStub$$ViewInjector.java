package cc.raltanix.app.view.viewstub;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

/**
 * A ButterKnife injector that binds the tips and button text views of a RecommendViewStub by id.
 * It fails with the field name if either view is missing.
 */
public class RecommendViewStub$$ViewInjector<T extends RecommendViewStub> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewstub_tv_tips, "field 'viewstubTvTips'");
    target.tipsView = (TextView) finder.castView(view, R.id.viewstub_tv_tips, "field 'viewstubTvTips'");
    view = finder.findRequiredView(source, R.id.viewstub_tv_btn, "field 'viewstubTvBtn'");
    target.buttonView = (TextView) finder.castView(view, R.id.viewstub_tv_btn, "field 'viewstubTvBtn'");
  }

  /**
   * Clears the same two fields that inject set, so the stub drops its view references.
   */
  @Override public void reset(T target) {
    target.tipsView = null;
    target.buttonView = null;
  }
}
