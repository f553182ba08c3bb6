/*
 * Binds the profile fragment's layout to its view fields and click handlers. inject finds each
 * view by id under the source, casts it to the field's type and stores it on the target. For
 * clickable views it also attaches a debouncing listener that calls one method on the target. Two
 * views, tv_fans and tv_follow, get only a listener and no field. reset nulls the fields that
 * inject set and leaves the listeners in place. ButterKnife.inject in the fragment's onCreateView
 * drives inject, and ButterKnife.reset in onDestroyView drives reset.
 */
package cc.raltanix.app.ui.community.person;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;
import cc.raltanix.app.view.imageview.AvatarView;
import cc.raltanix.app.view.mbptrclassicframelayout.MBPtrClassicFrameLayout;

import com.scrollablelayout.ScrollableLayout;

/**
 * Typed on the fragment so it can write the fragment's package-private view fields directly, which
 * only compiles while both classes share this package.
 */
public class CommunityPersonFragment$$ViewInjector<T extends cc.raltanix.app.ui.community.person.CommunityPersonFragment> implements ButterKnife.Injector<T> {
    /**
     * source is the root view handed to ButterKnife.inject, and finder resolves every id against
     * it. Views are bound in a fixed order. The first missing or wrongly typed view throws, so the
     * fields after it stay unset. The quoted descriptions are used only in those exception
     * messages.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws instead of returning null when the id is absent, so every field
        // is non-null once inject returns normally. castView reports a type mismatch using the
        // same description.
        view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
        target.ivAvatar = (AvatarView) finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
        view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
        target.tvName = (TextView) finder.castView(view, R.id.tv_name, "field 'tvName'");
        view = finder.findRequiredView(source, R.id.iv_sex, "field 'ivSex'");
        target.ivSex = (ImageView) finder.castView(view, R.id.iv_sex, "field 'ivSex'");
        view = finder.findRequiredView(source, R.id.tv_code, "field 'tvCode'");
        target.tvCode = (TextView) finder.castView(view, R.id.tv_code, "field 'tvCode'");
        view = finder.findRequiredView(source, R.id.person_main_tv_address, "field 'personMainTvAddress'");
        target.personMainTvAddress = (TextView) finder.castView(view, R.id.person_main_tv_address, "field 'personMainTvAddress'");
        view = finder.findRequiredView(source, R.id.ly_info, "field 'lyInfo'");
        target.lyInfo = (LinearLayout) finder.castView(view, R.id.ly_info, "field 'lyInfo'");
        view = finder.findRequiredView(source, R.id.iv_relation, "field 'ivRelation' and method 'iv_relationOnClick'");
        target.ivRelation = (ImageView) finder.castView(view, R.id.iv_relation, "field 'ivRelation'");
        // The debouncing listener ignores further clicks until a reset it posts to the main thread
        // has run, so a quick double tap calls toggleFollow once. The anonymous class captures
        // target, which is why the parameter is final. It keeps calling the fragment even after
        // reset has nulled the fields.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toggleFollow();
            }
        });
        view = finder.findRequiredView(source, R.id.iv_msg, "field 'ivMsg' and method 'iv_msgOnClick'");
        target.ivMsg = (ImageView) finder.castView(view, R.id.iv_msg, "field 'ivMsg'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openChat();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_follow_count, "field 'tvFollowCount' and method 'tv_follow_countOnClick'");
        target.tvFollowCount = (TextView) finder.castView(view, R.id.tv_follow_count, "field 'tvFollowCount'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFollowCountClick();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_fans_count, "field 'tvFansCount' and method 'tv_fans_countOnClick'");
        target.tvFansCount = (TextView) finder.castView(view, R.id.tv_fans_count, "field 'tvFansCount'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFansCountClick();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_favorites, "field 'tvFavorites' and method 'tv_favoritesOnClick'");
        target.tvFavorites = (TextView) finder.castView(view, R.id.tv_favorites, "field 'tvFavorites'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openFavorites();
            }
        });
        view = finder.findRequiredView(source, R.id.ly_selfinfo, "field 'lySelfinfo'");
        target.lySelfinfo = (RelativeLayout) finder.castView(view, R.id.ly_selfinfo, "field 'lySelfinfo'");
        view = finder.findRequiredView(source, R.id.ly_otherinfo, "field 'lyOtherinfo'");
        target.lyOtherinfo = (LinearLayout) finder.castView(view, R.id.ly_otherinfo, "field 'lyOtherinfo'");
        // The signature text is itself the tap target for editSignature, which does nothing unless
        // the profile is the user's own, logged in and loaded.
        view = finder.findRequiredView(source, R.id.tv_signature, "field 'tvSignature' and method 'tv_signatureOnClick'");
        target.tvSignature = (TextView) finder.castView(view, R.id.tv_signature, "field 'tvSignature'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.editSignature();
            }
        });
        view = finder.findRequiredView(source, R.id.iv_arrow, "field 'ivArrow' and method 'iv_arrowOnClick'");
        target.ivArrow = (ImageView) finder.castView(view, R.id.iv_arrow, "field 'ivArrow'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openProfile();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_page1, "field 'tvPage1'");
        target.tvPage1 = (TextView) finder.castView(view, R.id.tv_page1, "field 'tvPage1'");
        // The handlers sit on the tab container layouts, not on the label texts bound just before
        // them.
        view = finder.findRequiredView(source, R.id.ly_page1, "field 'lyPage1' and method 'ly_page1OnClick'");
        target.lyPage1 = (RelativeLayout) finder.castView(view, R.id.ly_page1, "field 'lyPage1'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectFirstTab();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_page2, "field 'tvPage2'");
        target.tvPage2 = (TextView) finder.castView(view, R.id.tv_page2, "field 'tvPage2'");
        view = finder.findRequiredView(source, R.id.ly_page2, "field 'lyPage2' and method 'ly_page2OnClick'");
        target.lyPage2 = (RelativeLayout) finder.castView(view, R.id.ly_page2, "field 'lyPage2'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectSecondTab();
            }
        });
        view = finder.findRequiredView(source, R.id.v_scroll, "field 'vScroll'");
        // The pager, the scroll wrapper and the pull-to-refresh frame are bound here so the
        // fragment can wire them together in onCreateView and setupTabs.
        target.vScroll = (ViewPager) finder.castView(view, R.id.v_scroll, "field 'vScroll'");
        view = finder.findRequiredView(source, R.id.shl_root, "field 'shlRoot'");
        target.shlRoot = (ScrollableLayout) finder.castView(view, R.id.shl_root, "field 'shlRoot'");
        view = finder.findRequiredView(source, R.id.rotate_header_list_view_frame, "field 'rotateHeaderListViewFrame'");
        target.rotateHeaderListViewFrame = (MBPtrClassicFrameLayout) finder.castView(view, R.id.rotate_header_list_view_frame, "field 'rotateHeaderListViewFrame'");
        view = finder.findRequiredView(source, R.id.rl_logindata, "field 'rlLogindata'");
        target.rlLogindata = (RelativeLayout) finder.castView(view, R.id.rl_logindata, "field 'rlLogindata'");
        view = finder.findRequiredView(source, R.id.iv_page1_expand, "field 'ivPage1Expand'");
        target.ivPage1Expand = (ImageView) finder.castView(view, R.id.iv_page1_expand, "field 'ivPage1Expand'");
        view = finder.findRequiredView(source, R.id.iv_page2_expand, "field 'ivPage2Expand'");
        target.ivPage2Expand = (ImageView) finder.castView(view, R.id.iv_page2_expand, "field 'ivPage2Expand'");
        view = finder.findRequiredView(source, R.id.iv_title_spit, "field 'ivTitleSpit'");
        target.ivTitleSpit = (ImageView) finder.castView(view, R.id.iv_title_spit, "field 'ivTitleSpit'");
        // tv_fans and tv_follow are looked up only to attach listeners, and no field keeps them,
        // so reset has nothing to clear for them. They must still exist in the layout, or inject
        // throws.
        view = finder.findRequiredView(source, R.id.tv_fans, "method 'tv_fansOnClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openFansList();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_follow, "method 'tv_followOnClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openFollowList();
            }
        });
    }

    /**
     * Runs through ButterKnife.reset from onDestroyView. Only the fields are nulled, and the
     * listeners stay on the views. Until the next inject, fragment code that reads these fields
     * gets null.
     */
    @Override public void reset(T target) {
        target.ivAvatar = null;
        target.tvName = null;
        target.ivSex = null;
        target.tvCode = null;
        target.personMainTvAddress = null;
        target.lyInfo = null;
        target.ivRelation = null;
        target.ivMsg = null;
        target.tvFollowCount = null;
        target.tvFansCount = null;
        target.tvFavorites = null;
        target.lySelfinfo = null;
        target.lyOtherinfo = null;
        target.tvSignature = null;
        target.ivArrow = null;
        target.tvPage1 = null;
        target.lyPage1 = null;
        target.tvPage2 = null;
        target.lyPage2 = null;
        target.vScroll = null;
        target.shlRoot = null;
        target.rotateHeaderListViewFrame = null;
        target.rlLogindata = null;
        target.ivPage1Expand = null;
        target.ivPage2Expand = null;
        target.ivTitleSpit = null;
    }
}
