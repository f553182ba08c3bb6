/*
 * Builds an indicator-and-pager view once and caches it, but gives the pager its adapter only when
 * autoLoadOnce runs with the auto-load flag set. It clears the flag so later calls do nothing. The
 * adapter reads the parallel arrays by position: tabTitles and tabBackgrounds style each tab view,
 * and sortKeys becomes the "sort" argument of a new topic list page.
 */
package cc.raltanix.app.fragment.community.topic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.person.PersonBaseFragment;
import cc.raltanix.app.ui.topic.thread.TopicListBaseFragment;
import cc.raltanix.app.utils.NightModeUtils;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;

/**
 * Second page of the topic screen: an indicator with two sub-tabs, each showing a topic list
 * sorted by its own key. Its pager content is built only on the first autoLoadOnce.
 */
public class Community_MainTopicNewFragment extends PersonBaseFragment {

    private View rootView;

    /**
     * sortKeys, tabTitles and tabBackgrounds are read at the same positions, so all three must
     * keep the same length; getCount takes that length from tabTitles.
     */
    private String[] sortKeys = {
            "new_recommend",
            "updated"
    };

    private String[] tabTitles = {
            "新话题推荐", "有更新"
    };

    private int[] tabBackgrounds = new int[2];

    private IndicatorViewPager indicatorViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The drawables are picked once here from the saved setting and not again in
        // getViewForTab, so a mode switch reaches the tab icons only after the fragment is
        // recreated.
        if (NightModeUtils.getInstance().isNightModeSaved(getContext())) {
            tabBackgrounds[0] = R.drawable.community_topic_find_publish_tab_bg_night;
            tabBackgrounds[1] = R.drawable.community_topic_find_update_tab_bg_night;
        } else {
            tabBackgrounds[0] = R.drawable.community_topic_find_publish_tab_bg;
            tabBackgrounds[1] = R.drawable.community_topic_find_update_tab_bg;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = NightModeUtils.getInstance().getThemedInflater(getContext()).inflate(
                    R.layout.community_topic_find_new_layout, container, false);

            FixedIndicatorView indicator = (FixedIndicatorView) rootView
                    .findViewById(R.id.community_topic_new_tab_indicator);
            ViewPager viewPager = (ViewPager) rootView
                    .findViewById(R.id.community_topic_new_viewPager);

            // Here pickResource chooses between two resolved color values rather than resource
            // ids: transparent or the oxfordgrey background.
            indicator.setBackgroundColor(NightModeUtils
                    .getInstance()
                    .pickResource(getResources().getColor(R.color.transparent),
                            getResources().getColor(R.color.app_color_bg_oxfordgrey)));

            indicator.setScrollBar(new ColorBar(getContext(), NightModeUtils.getInstance().getTextColor(
                    getContext()), getResources().getDimensionPixelSize(R.dimen.scrollbar_height)));

            // No adapter is set yet; the pages are attached in autoLoadOnce.
            indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        }

        // The cached rootView may still hang on an earlier container, and Android rejects adding a
        // view that already has a parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    // 真正的初始化逻辑应该在这个方法里做
    @Override
    public void autoLoadOnce() {
        super.autoLoadOnce();
        // Clearing the flag before setting the adapter means later selections of this page in the
        // parent keep the same sub-pages instead of rebuilding them.
        if (getAutoLoad()) {
            setAutoLoad(false);
            indicatorViewPager.setAdapter(new MyAdapter(getChildFragmentManager()));
        }
    }

    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        private LayoutInflater inflater;

        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public View getViewForTab(int position, View convertView,
                ViewGroup container) {
            // convertView is reused when given, so its text, icon and colors are all overwritten
            // for the new position.
            TextView textView = (TextView) (convertView == null ? inflater
                    .inflate(R.layout.community_topic_find_tab_textview,
                            container, false) : convertView);

            textView.setText(tabTitles[position]);
            textView.setCompoundDrawablesWithIntrinsicBounds(
                    tabBackgrounds[position], 0, 0, 0);

            textView.setTextColor(getResources().getColorStateList(
                    NightModeUtils.getInstance().pickResource(R.color.topic_new_tab_selector,
                            R.color.topic_new_tab_selector_night)));
            return textView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {

            // A new list fragment is made on each call; for example, position 1 gets the sort key
            // "updated".
            TopicListBaseFragment fragment = new TopicListBaseFragment();
            Bundle bundle = new Bundle();
            bundle.putString("sort", sortKeys[position]);
            fragment.setArguments(bundle);

            return fragment;
        }

    }

}
