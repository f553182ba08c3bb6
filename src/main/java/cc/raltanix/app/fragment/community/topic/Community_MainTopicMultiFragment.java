/*
 * Hosts a two-page topic screen under a title bar whose center is a two-half header that works as
 * tabs. onCreateView inflates and caches the layout, fills the title bar, injects the views and
 * then builds the pages. Header clicks and swipes both end in selectLeftTab or selectRightTab,
 * which restyle the halves and keep the pager in step. The fragments array is shared with the
 * pager adapter, which replaces entries with the instances actually shown, so refresh and lazy
 * loading reach the live pages.
 */
package cc.raltanix.app.fragment.community.topic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.fragment.BaseTitleBarFragment;
import cc.raltanix.app.fragment.community.Community_MainTopicFindFragment;
import cc.raltanix.app.ui.create.CreateMainActivity;
import cc.raltanix.app.ui.person.PersonBaseFragment;
import cc.raltanix.app.ui.search.SearchActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.umengcount.UmengCountUtil;

import im.utils.JmpUtils;

public class Community_MainTopicMultiFragment extends BaseTitleBarFragment
        implements ViewPager.OnPageChangeListener {
    // Bound by the generated view injector.
    ViewPager viewPager;

    ImageView leftHeadIcon;
    TextView leftHeadText;
    RelativeLayout leftHeadLayout;

    ImageView rightHeadIcon;
    TextView rightHeadText;
    RelativeLayout rightHeadLayout;

    private View rootView;
    private View headerView;

    /**
     * Index 0 holds the find page and index 1 the new-topic page; the array length fixes the
     * pager's page count at two.
     */
    private PersonBaseFragment[] fragments = new PersonBaseFragment[2];

    private String[] tabTitles;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layouts are inflated only once and reused on later calls, so these view objects
        // outlive a teardown and re-creation of the fragment's view.
        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.community_main_topic_multi_layout, container, false);
            headerView = inflater.inflate(R.layout.ic_selecthead_commonfill,
                    null);
        }
        bindViews(rootView);

        addCenterView(headerView);
        setLeftText(getString(R.string.common_create_topic));
        setRightBackgroundResource(NightModeUtils.getInstance().pickResource(R.drawable.community_search,
                R.drawable.community_search_night));

        // Injection must come before setupPages, which reads viewPager and both header texts;
        // until it runs those fields are null.
        ButterKnife.inject(this, rootView);

        setupPages();

        // The cached rootView may still be attached to the container of an earlier view, and
        // Android refuses to add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    private void setupPages() {
        fragments[0] = createPage(0);
        fragments[1] = createPage(1);

        // setupPages runs on each onCreateView against the same cached pager, so removing first
        // keeps this listener registered once and stops onPageSelected from firing twice per
        // change.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        viewPager.setCurrentItem(0);

        // The string array must have at least two entries, one per header half, or these index
        // reads throw.
        tabTitles = getResources().getStringArray(R.array.main_topic_tab);
        leftHeadText.setText(tabTitles[0]);
        rightHeadText.setText(tabTitles[1]);
    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();
        // Only the first page is refreshed; the null check covers a refresh that arrives before
        // setupPages has filled the array.
        if (fragments[0] != null) {
            fragments[0].onRefreshData();
        }
    }

    private PersonBaseFragment createPage(int tabId) {
        PersonBaseFragment fragment = null;
        switch (tabId) {

        case 0:
            fragment = new Community_MainTopicFindFragment();
            break;
        case 1:
            fragment = new Community_MainTopicNewFragment();
            break;
        // Only 0 and 1 are passed in, and any other id would also get a find page.
        default:
            fragment = new Community_MainTopicFindFragment();
            break;
        }

        return fragment;
    }

    @Override
    protected void onLeftClick() {
        // The creation screen opens and the event is counted only when requireLoginWithReason
        // returns true.
        if (JmpUtils.requireLoginWithReason(getActivity(), getResources().getString(R.string.login_tips_topic_create))) {
            startActivity(new Intent(getActivity(), CreateMainActivity.class));
            UmengCountUtil.getInstance(getContext()).countCreateTopic();
        }
    }

    @Override
    protected void onRightClick() {
        UmengCountUtil.getInstance(getContext()).countSearch();
        SearchActivity.start(getActivity());
    }

    public void selectLeftTab() {
        leftHeadIcon.setImageResource(NightModeUtils.getInstance().pickResource(
                R.drawable.common_header_center_left_normal_select,
                R.drawable.common_header_center_left_night_select));
        rightHeadIcon.setImageResource(NightModeUtils.getInstance().pickResource(
                R.drawable.common_header_center_right_normal,
                R.drawable.common_header_center_right_night_normal));

        // By day the selected left text is white and the unselected right text gray_day; at night
        // they are gray_day and bluegrey. selectRightTab uses the same pairs with the sides
        // swapped.
        leftHeadText.setTextColor(getResources().getColor(
                NightModeUtils.getInstance().isNightMode() ? R.color.gray_day : R.color.white));
        rightHeadText.setTextColor(getResources().getColor(
                NightModeUtils.getInstance().isNightMode() ? R.color.app_color_text_bluegrey
                        : R.color.gray_day));

        // After a header click this change reports onPageSelected(0), which calls selectLeftTab
        // once more; that second setCurrentItem targets the page already shown.
        viewPager.setCurrentItem(0);
    }

    /**
     * Mirror of selectLeftTab: marks the right half as selected and moves to page 1.
     */
    public void selectRightTab() {
        leftHeadIcon.setImageResource(NightModeUtils.getInstance().pickResource(
                R.drawable.common_header_center_left_normal,
                R.drawable.common_header_center_left_night_normal));
        rightHeadIcon.setImageResource(NightModeUtils.getInstance().pickResource(
                R.drawable.common_header_center_right_normal_select,
                R.drawable.common_header_center_right_night_select));

        leftHeadText.setTextColor(getResources().getColor(
                NightModeUtils.getInstance().isNightMode() ? R.color.app_color_text_bluegrey
                        : R.color.gray_day));
        rightHeadText.setTextColor(getResources().getColor(
                !NightModeUtils.getInstance().isNightMode() ? R.color.white : R.color.gray_day));

        viewPager.setCurrentItem(1);
    }

    public class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass can return a fragment the fragment manager already holds for this
            // position instead of calling getItem, so the array is overwritten with whatever is
            // actually attached.
            Object item = super.instantiateItem(container, position);
            fragments[position] = (PersonBaseFragment) item;
            return item;
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Starts the lazy load for the page now in view, then restyles the header so a swipe
        // updates it the same way a click does.
        if (fragments[position] != null) {
            fragments[position].autoLoadOnce();
        }

        if (position == 0) {
            selectLeftTab();
        } else {
            selectRightTab();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
