/*
 * Binds the header views of MineHomePageFragment to its fields and wires their clicks, after the
 * parent injector has bound the shared views. Each findRequiredView call fails with its quoted
 * description if the id is absent from the layout. Every listener is a DebouncingOnClickListener,
 * so a second tap in quick succession is dropped. Several ids share one action: both follow views
 * open the follow list, both fans views open the fans list, and both coin views open the coin
 * page. reset clears only the fields bound here.
 */
package cc.raltanix.app.ui.community.person;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class MineHomePageFragment$$ViewInjector<T extends cc.raltanix.app.ui.community.person.MineHomePageFragment> extends cc.raltanix.app.ui.community.person.HomePageFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binds the shared header fields first, so the target is fully bound once this
    // method returns.
    super.inject(finder, target, source);

    View view;
    // The quoted method names only feed the error message; the listener actually calls
    // openFollowList.
    view = finder.findRequiredView(source, R.id.tv_follow_count, "field 'tvFollowCount' and method 'tv_followOnClick'");
    target.tvFollowCount = finder.castView(view, R.id.tv_follow_count, "field 'tvFollowCount'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(android.view.View v) {
          target.openFollowList();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_fans_count, "field 'tvFansCount' and method 'tv_fansOnClick'");
    target.tvFansCount = finder.castView(view, R.id.tv_fans_count, "field 'tvFansCount'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(android.view.View v) {
          target.openFansList();
        }
      });
    // The arrow opens the profile page; the fragment also forces this view visible on every
    // refresh.
    view = finder.findRequiredView(source, R.id.iv_arrow, "field 'ivArrow' and method 'iv_arrowOnClick'");
    target.ivArrow = finder.castView(view, R.id.iv_arrow, "field 'ivArrow'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(android.view.View v) {
          target.openProfile();
        }
      });
    // The coin label and the coin count below share one action, so tapping either opens the coin
    // page.
    view = finder.findRequiredView(source, R.id.tv_chaibi, "field 'tvChaibi' and method 'tv_chaibiOnClick'");
    target.tvChaibi = finder.castView(view, R.id.tv_chaibi, "field 'tvChaibi'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(android.view.View v) {
          target.openCoinPage();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_chaibi_count, "field 'tvChaibiCount' and method 'tv_chaibiOnClick'");
    target.tvChaibiCount = finder.castView(view, R.id.tv_chaibi_count, "field 'tvChaibiCount'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(android.view.View v) {
          target.openCoinPage();
        }
      });
    // Bound without a click handler; the fragment uses it as the anchor for its highlight guide.
    view = finder.findRequiredView(source, R.id.ly_chaibi, "field 'lyChaibi'");
    target.lyChaibi = finder.castView(view, R.id.ly_chaibi, "field 'lyChaibi'");
    // The label views for fans, follow and signature get click handlers but are not stored in any
    // field.
    view = finder.findRequiredView(source, R.id.tv_fans, "method 'tv_fansOnClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(android.view.View v) {
          target.openFansList();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_follow, "method 'tv_followOnClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(android.view.View v) {
          target.openFollowList();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_signature, "method 'tv_signatureOnClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(android.view.View v) {
          target.openSignatureEditor();
        }
      });
  }

  /**
   * Only the six fields bound above are nulled, after the parent clears its own; the click
   * listeners stay on the views.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.tvFollowCount = null;
    target.tvFansCount = null;
    target.ivArrow = null;
    target.tvChaibi = null;
    target.tvChaibiCount = null;
    target.lyChaibi = null;
  }
}
