// Replaces IndicatorViewPager of the shizhefei indicator library (com.shizhefei.view.indicator):
// joins a FixedIndicatorView and a support ViewPager; the adapter gives both the tab views and the
// pages, a tab click switches the page, the tabs follow the pager, and a listener hears each page change.
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class IndicatorViewPager {

    /** Gives the tabs and, as fragments, the pages of an IndicatorViewPager. */
    public static abstract class IndicatorFragmentPagerAdapter {
        private final FragmentPagerAdapter pagerAdapter;

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            pagerAdapter = new FragmentPagerAdapter(fragmentManager) {
                @Override
                public Fragment getItem(int position) {
                    return getFragmentForPage(position);
                }

                @Override
                public int getCount() {
                    return IndicatorFragmentPagerAdapter.this.getCount();
                }
            };
        }

        PagerAdapter getPagerAdapter() {
            return pagerAdapter;
        }

        public abstract int getCount();

        /** convertView is the tab view made for this position before, or null. */
        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);
    }

    /** Told, when a page is selected, which page was selected before and which is now. */
    public interface OnIndicatorPageChangeListener {
        void onIndicatorPageChange(int preItem, int currentItem);
    }

    private final FixedIndicatorView indicatorView;
    private final ViewPager viewPager;
    private View[] tabViews = new View[0];
    private OnIndicatorPageChangeListener pageChangeListener;
    private int currentItem;

    public IndicatorViewPager(FixedIndicatorView indicatorView, ViewPager viewPager) {
        this.indicatorView = indicatorView;
        this.viewPager = viewPager;
        indicatorView.setOnTabClickListener(new FixedIndicatorView.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                IndicatorViewPager.this.viewPager.setCurrentItem(position, true);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                IndicatorViewPager.this.indicatorView.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                IndicatorViewPager.this.indicatorView.setCurrentItem(position);
                int preItem = currentItem;
                currentItem = position;
                if (pageChangeListener != null) {
                    pageChangeListener.onIndicatorPageChange(preItem, position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
        int count = adapter.getCount();
        View[] tabs = new View[count];
        for (int i = 0; i < count; i++) {
            tabs[i] = adapter.getViewForTab(i, i < tabViews.length ? tabViews[i] : null, indicatorView);
        }
        tabViews = tabs;
        indicatorView.setTabs(tabs);
        viewPager.setAdapter(adapter.getPagerAdapter());
        currentItem = viewPager.getCurrentItem();
        indicatorView.setCurrentItem(currentItem);
    }

    public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
        this.pageChangeListener = listener;
    }
}
