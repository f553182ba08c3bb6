/*
 * Binds the four item views of CommunityBoxFragment by resource id. inject looks up each view in
 * the source as a required view, casts it to the field's type and stores it on the target. reset
 * sets the same four fields back to null, so the fragment must not use them after reset runs.
 */
package cc.raltanix.app.ui.community.box;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.view.MBItemArrowView;

public class CommunityBoxFragment$$ViewInjector<T extends cc.raltanix.app.ui.community.box.CommunityBoxFragment> implements ButterKnife.Injector<T> {

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the error raised when this id is missing from the layout.
    view = (View) finder.findRequiredView(source, R.id.mb_post_hot, "field 'mbPostHot'");
    target.mbPostHot = finder.castView(view, R.id.mb_post_hot, "field 'mbPostHot'");
    view = (View) finder.findRequiredView(source, R.id.mb_voice_hot, "field 'mbVoiceHot'");
    target.mbVoiceHot = finder.castView(view, R.id.mb_voice_hot, "field 'mbVoiceHot'");
    view = (View) finder.findRequiredView(source, R.id.mb_match_gift, "field 'mbMatchGift'");
    target.mbMatchGift = finder.castView(view, R.id.mb_match_gift, "field 'mbMatchGift'");
    view = (View) finder.findRequiredView(source, R.id.mb_match_shop, "field 'mbMatchShop'");
    target.mbMatchShop = finder.castView(view, R.id.mb_match_shop, "field 'mbMatchShop'");
  }

  @Override public void reset(T target) {
    target.mbPostHot = null;
    target.mbVoiceHot = null;
    target.mbMatchGift = null;
    target.mbMatchShop = null;
  }
}
