/*
 * Binds the views of the inflated profile layout to HomePageFragment's fields by resource id, and
 * routes clicks on the message icon to openChat. HomePageFragment.onCreateView runs inject through
 * ButterKnife.inject on every view creation. onDestroyView runs reset through ButterKnife.reset,
 * which clears the same fields so the next inject can bind them again.
 */
package cc.raltanix.app.ui.community.person;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class HomePageFragment$$ViewInjector<T extends cc.raltanix.app.ui.community.person.HomePageFragment> implements ButterKnife.Injector<T> {
  /**
   * Each findRequiredView fails through the Finder when the id is missing from source, and the
   * quoted string describes the binding in that failure. castView then casts the view to the type
   * of the field it is assigned to.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.avatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.name = finder.castView(view, R.id.tv_name, "field 'tvName'");
    // iv_gender is the only optional lookup, so gender is null when the layout lacks that id;
    // bindUserHeader checks for null before it uses gender.
    view = finder.findOptionalView(source, R.id.iv_gender, null);
    target.gender = finder.castView(view, R.id.iv_gender, "field 'ivGender'");
    view = finder.findRequiredView(source, R.id.iv_sex, "field 'ivSex'");
    target.sex = finder.castView(view, R.id.iv_sex, "field 'ivSex'");
    view = finder.findRequiredView(source, R.id.tv_code, "field 'tvCode'");
    target.code = finder.castView(view, R.id.tv_code, "field 'tvCode'");
    view = finder.findRequiredView(source, R.id.person_main_tv_address, "field 'personMainTvAddress'");
    target.address = finder.castView(view, R.id.person_main_tv_address, "field 'personMainTvAddress'");
    view = finder.findRequiredView(source, R.id.iv_relation, "field 'ivRelation'");
    target.relation = finder.castView(view, R.id.iv_relation, "field 'ivRelation'");
    view = finder.findRequiredView(source, R.id.ly_otherinfo, "field 'lyOtherinfo'");
    target.otherInfo = finder.castView(view, R.id.ly_otherinfo, "field 'lyOtherinfo'");
    view = finder.findRequiredView(source, R.id.tv_signature, "field 'tvSignature'");
    target.signature = finder.castView(view, R.id.tv_signature, "field 'tvSignature'");
    view = finder.findRequiredView(source, R.id.v_scroll, "field 'vScroll'");
    target.viewPager = finder.castView(view, R.id.v_scroll, "field 'vScroll'");
    view = finder.findRequiredView(source, R.id.shl_root, "field 'shlRoot'");
    target.scrollLayout = finder.castView(view, R.id.shl_root, "field 'shlRoot'");
    view = finder.findRequiredView(source, R.id.rotate_header_list_view_frame, "field 'rotateHeaderListViewFrame'");
    target.ptrFrame = finder.castView(view, R.id.rotate_header_list_view_frame, "field 'rotateHeaderListViewFrame'");
    view = finder.findRequiredView(source, R.id.rl_logindata, "field 'rlLogindata'");
    target.loginData = finder.castView(view, R.id.rl_logindata, "field 'rlLogindata'");
    view = finder.findRequiredView(source, R.id.iv_title_spit, "field 'ivTitleSpit'");
    target.titleSpit = finder.castView(view, R.id.iv_title_spit, "field 'ivTitleSpit'");
    view = finder.findRequiredView(source, R.id.tbv_bar, "field 'tbvBar'");
    target.tabBar = finder.castView(view, R.id.tbv_bar, "field 'tbvBar'");
    // iv_msg gets no field, only a listener. The debouncing listener drops repeated clicks that
    // come in quick succession, and each accepted click calls target.openChat().
    view = finder.findRequiredView(source, R.id.iv_msg, "method 'iv_msgOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.openChat();
      }
    });
  }

  /**
   * Nulls each field that inject assigned, which drops the fragment's references to the old view
   * hierarchy.
   */
  @Override public void reset(T target) {
    target.avatar = null;
    target.name = null;
    target.gender = null;
    target.sex = null;
    target.code = null;
    target.address = null;
    target.relation = null;
    target.otherInfo = null;
    target.signature = null;
    target.viewPager = null;
    target.scrollLayout = null;
    target.ptrFrame = null;
    target.loginData = null;
    target.titleSpit = null;
    target.tabBar = null;
  }
}
