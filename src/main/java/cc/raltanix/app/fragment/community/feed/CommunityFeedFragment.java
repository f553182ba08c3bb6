/*
 * Hosts a two-page ViewPager holding the friend feed and a second feed, under a header whose two
 * halves show the current page and switch to their own page. onCreateView inflates and caches the
 * content view once, binds the header fields and builds the page list on first use. It then styles
 * the header for page 0. A tap on a header half and a swipe of the pager both end in
 * adjustCenterWidth or selectSecondTab, which restyle the header and set the pager's current item,
 * so header and pager stay in step. Refresh and login calls are passed on to the page fragments.
 */
package cc.raltanix.app.fragment.community.feed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.fragment.activitys.base.BaseTitleBarFragment;
import cc.raltanix.app.fragment.base.BaseFragment;
import cc.raltanix.app.fragment.homepage.HomePageFragmentActivity;
import cc.raltanix.app.fragment.search.SearchActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.umengcount.UmengCountUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import login.utils.LoginUtils;

/**
 * 首页-动态
 */
public class CommunityFeedFragment extends BaseTitleBarFragment {

    /** viewpage/content视图 */
    ViewPager viewPager;

    /**
     * The header fields are filled by ButterKnife.inject and stay null until onCreateView has run.
     */
    RelativeLayout rlHeadcenterLeft;
    ImageView ivHeadbgLeft;
    TextView tvHeadcenterLeft;
    RelativeLayout rlHeadcenterRight;
    ImageView ivHeadbgRight;
    TextView tvHeadcenterRight;

    private View contentView;
    private View headerView;
    private String[] tabTitles;            // 切换项目

    private CommunityFriendFragment friendFragment;    // 好友work
    private CommunitySmilingFragment smilingFragment;

    /**
     * Holds the pages in pager order: index 0 is the friend feed and index 1 is the smiling
     * fragment. The adapter reads this list directly.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private ParentFragmentStatePagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation happens only once; later onCreateView calls reuse the same content and header
        // views.
        if (null == contentView) {
            contentView = inflater.inflate(
                    R.layout.fragment_main_feed, container, false);
            headerView = inflater.inflate(R.layout.ic_selecthead_commonfill, null);
        }
        bindViews(contentView);
        setCenterView(headerView);
        setLeftBackground(NightModeUtils.getInstance().getResId(R.drawable.community_main_btn, R.drawable.community_main_btn_night));
        setRightBackground(NightModeUtils.getInstance().getResId(R.drawable.community_search, R.drawable.community_search_night));
        // Injection must come before initTabs and adjustCenterWidth, because both touch the bound
        // fields.
        ButterKnife.inject(this, contentView);
        initTabs();
        adjustCenterWidth();
        // The cached view may still be attached to a parent from an earlier creation, and Android
        // refuses to add a view that already has one, so it is detached first.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    /**
     * 切换项目
     */
    private void initTabs() {
        // The page fragments are created and put on the EventBus only on the first call, so a
        // recreated view does not get duplicate pages.
        if (fragments.isEmpty()) {
        // 好友动态
        friendFragment = new CommunityFriendFragment();
        EventBus.getDefault().a(friendFragment);
        fragments.add(friendFragment);

        smilingFragment = new CommunitySmilingFragment();
        EventBus.getDefault().a(smilingFragment);
        fragments.add(smilingFragment);
        }

        // Unlike the block above, the adapter is rebuilt and a new page listener is added on every
        // onCreateView call.
        pagerAdapter = new ParentFragmentStatePagerAdapter(n());
        viewPager.setAdapter(pagerAdapter);
        viewPager.a(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swiping to page 0 restyles the header for the left tab, and any other page
                // restyles it for the right.
                if (position == 0) {
                    adjustCenterWidth();
                } else {
                    selectSecondTab();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // The title array needs at least two entries, or the next two lines throw an
        // ArrayIndexOutOfBoundsException.
        tabTitles = l().getStringArray(R.array.main_feed_tab);
        tvHeadcenterLeft.setText(tabTitles[0]);
        tvHeadcenterRight.setText(tabTitles[1]);
    }

    @Override
	public void scrollToTopAndRefresh(Bundle bundle) {
		// Passes the call only to the fragment of the current page, and only when that page is 0
		// or 1.
		if (viewPager.getCurrentItem() == 0 || viewPager.getCurrentItem() == 1) {
			fragments.get(viewPager.getCurrentItem()).scrollToTopAndRefresh(bundle);
		}
	}

    @Override
    public void onUserLoggedIn() {
        //登录之后，所有的fragment调用页面数据刷新
        if (LoginUtils.isLoggedIn()) {
            for (BaseFragment fragment : fragments) {
                // Each page refreshes inside its own try, so one failing page does not stop the
                // rest.
                try {
                    if (fragment != null) {
                        fragment.onUserLoggedIn();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //刷新完成后，设置title
            adjustCenterWidth();
        }
    }

    @Override
    protected void onLeftClick() {
        UmengCountUtil.getInstance(j()).countHomePageClick();
        a(new Intent(k(), HomePageFragmentActivity.class));
    }

    @Override
    protected void onRightClick() {
        UmengCountUtil.getInstance(j()).countSearchClick();
        SearchActivity.start(k());
    }

    /**
     * Despite its name, this selects the first tab. The left half gets the selected drawable, the
     * left text turns white by day and gray_day by night, and the pager moves to page 0.
     */
    public void adjustCenterWidth() {
        ivHeadbgLeft.setImageResource((NightModeUtils.getInstance().getResId(R.drawable.common_header_center_left_normal_select, R.drawable.common_header_center_left_night_select)));
        ivHeadbgRight.setImageResource((NightModeUtils.getInstance().getResId(R.drawable.common_header_center_right_normal, R.drawable.common_header_center_right_night_normal)));
        tvHeadcenterLeft.setTextColor(l().getColor((NightModeUtils.getInstance().isNightMode() ? R.color.gray_day : R.color.white)));
        tvHeadcenterRight.setTextColor(l().getColor((NightModeUtils.getInstance().isNightMode() ? R.color.app_color_text_bluegrey : R.color.gray_day)));
        viewPager.setCurrentItem(0);
    }

    /**
     * Mirrors adjustCenterWidth for page 1. The right half gets the selected drawable and white
     * text by day, while the left text dims.
     */
    public void selectSecondTab() {
        ivHeadbgLeft.setImageResource((NightModeUtils.getInstance().getResId(R.drawable.common_header_center_left_normal, R.drawable.common_header_center_left_night_normal)));
        ivHeadbgRight.setImageResource((NightModeUtils.getInstance().getResId(R.drawable.common_header_center_right_normal_select, R.drawable.common_header_center_right_night_select)));
        tvHeadcenterLeft.setTextColor(l().getColor((NightModeUtils.getInstance().isNightMode() ? R.color.app_color_text_bluegrey : R.color.gray_day)));
        tvHeadcenterRight.setTextColor(l().getColor((!NightModeUtils.getInstance().isNightMode() ? R.color.white : R.color.gray_day)));
        viewPager.setCurrentItem(1);
    }

    /************************* 适配器 ************************/
    public class ParentFragmentStatePagerAdapter extends FragmentPagerAdapter {

        public ParentFragmentStatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The index follows the fragments list, so page 0 is the friend feed.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

}
