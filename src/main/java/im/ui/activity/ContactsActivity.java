/*
 * Shows a two-page contacts screen, with followed users on page 0 and fans on page 1, switched by
 * tapping the header tabs or by paging. start opens it on a chosen page through the EXTRA_PAGE
 * extra. Tab highlighting and the pager position stay in step both ways: the tab handlers set the
 * pager's page, and the page listener calls the tab handlers. The follow fragment is registered on
 * the default EventBus when the pager is set up and unregistered in onDestroy.
 */
package im.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.ui.person.PersonFansFragment;
import cc.raltanix.app.utils.NightModeUtils;

import de.greenrobot.event.EventBus;

import im.ui.fragment.FollowFragment;
import im.ui.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录
 */
public class ContactsActivity extends BaseTitleBarResizeAppCompatActivity {

    /**
     * View fields with package access, assigned by ContactsActivity$$ViewInjector.
     */
    NoScrollViewPager pager;
    ImageView leftBgImage;
    TextView leftTabText;
    ImageView leftDotImage;
    RelativeLayout leftTabLayout;
    ImageView rightBgImage;
    TextView rightTabText;
    ImageView rightDotImage;
    RelativeLayout rightTabLayout;

    private View headerCenterView;
    private FollowFragment followFragment;
    private PersonFansFragment fansFragment;

    /**
     * List order is the page index: 0 is the follow fragment and 1 is the fans fragment, matching
     * the left and right tabs.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    private ParentFragmentStatePagerAdapter pagerAdapter;

    private int pageIndex = 0; // 要跳转的页面序号

    /**
     * 跳转
     */
    public static void start(Context context, int page) {
        // The page number travels as the EXTRA_PAGE extra that onCreate reads back with a default
        // of 0.
        Intent intent = new Intent();
        intent.setClass(context, ContactsActivity.class);
        intent.putExtra("EXTRA_PAGE", page);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(NightModeUtils.getInstance().getThemeId());
        setContentView(R.layout.activity_contacts);
        // 获取传递过来的页面序号，为空时默认跳转到0号界面
        pageIndex = getIntent().getIntExtra("EXTRA_PAGE", 0);

        setLeftBackground(NightModeUtils.getInstance().getLeftBackgroundRes());
        initHeader();

        // Runs after setContentView and initHeader. setupPager reads the bound fields, so initViews
        // must follow inject.
        ButterKnife.inject(this);
        initViews();
    }

    private void initHeader() {
        // The header is inflated with no parent and handed to the title bar as its center view.
        headerCenterView = LayoutInflater.from(this).inflate(R.layout.ic_selecthead_commonfill, null);
        setHeaderCenter(headerCenterView);
    }

    public void initViews() {
        setupPager();
    }

    public void setupPager() {
        leftTabText.setText(getString(R.string.common_follow));
        rightTabText.setText(getString(R.string.common_fans));

        // 关注
        pager.setNoScroll(false);
        followFragment = new FollowFragment();
        // Registered here and removed in onDestroy. followFragment being non-null is what tells
        // onDestroy this step ran.
        EventBus.getDefault().register(followFragment);
        fragments.add(followFragment);
        // 粉丝
        fansFragment = new PersonFansFragment();
        fansFragment.setSearchMode(true);
        fragments.add(fansFragment);

        // FragmentPagerAdapter asks getItem only for pages its FragmentManager does not already
        // hold, so the same fragment objects back the pages.
        pagerAdapter = new ParentFragmentStatePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // Page 0 highlights the left tab and any other position the right tab.
                if (0 == position) {
                    selectLeftTab();
                } else {
                    selectRightTab();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
        // pageIndex comes from EXTRA_PAGE. ViewPager clamps it to the page range, so for example 5
        // lands on the fans page. A new pager is on page 0 already and reports no selection for
        // it, so the follow tab is highlighted here.
        if (pageIndex == 0) {
            selectLeftTab();
        } else {
            pager.setCurrentItem(pageIndex);
        }
    }

    @Override
    protected void onLeftClick() {
        finish();
    }

    public void selectLeftTab() {

        leftBgImage.setImageResource(NightModeUtils.getInstance().getResId(R.drawable.common_header_center_left_normal_select, R.drawable.common_header_center_left_night_select));
        rightBgImage.setImageResource(NightModeUtils.getInstance().getResId(R.drawable.common_header_center_right_normal, R.drawable.common_header_center_right_night_normal));

        // The selected tab's text is white by day and gray_day at night; the other tab's text is
        // gray_day by day and bluegrey at night.
        leftTabText.setTextColor(getResources().getColor(NightModeUtils.getInstance().isNightMode() ? R.color.gray_day : R.color.white));
        rightTabText.setTextColor(getResources().getColor(NightModeUtils.getInstance().isNightMode() ? R.color.app_color_text_bluegrey : R.color.gray_day));

        // When this changes the page, the listener calls selectLeftTab again. The nested
        // setCurrentItem(0) asks for the page already current, so ViewPager returns without
        // another callback and the loop ends.
        pager.setCurrentItem(0);

    }

    public void selectRightTab() {

        leftBgImage.setImageResource(NightModeUtils.getInstance().getResId(R.drawable.common_header_center_left_normal, R.drawable.common_header_center_left_night_normal));
        rightBgImage.setImageResource(NightModeUtils.getInstance().getResId(R.drawable.common_header_center_right_normal_select, R.drawable.common_header_center_right_night_select));

        leftTabText.setTextColor(getResources().getColor(NightModeUtils.getInstance().isNightMode() ? R.color.app_color_text_bluegrey : R.color.gray_day));
        rightTabText.setTextColor(getResources().getColor(NightModeUtils.getInstance().isNightMode() ? R.color.gray_day : R.color.white));
        // Same round trip as selectLeftTab: a page change calls back here once and then stops,
        // because the page is already 1.
        pager.setCurrentItem(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // followFragment is set only in setupPager, so this skips cleanup when onCreate did not
        // get that far.
        if (followFragment != null)
        {
            // Each fragment is checked first, so unregister is called only for a fragment that is
            // actually registered.
            if (EventBus.getDefault().isRegistered(followFragment)) {
                EventBus.getDefault().unregister(followFragment);
            }
            if (EventBus.getDefault().isRegistered(fansFragment)) {
                EventBus.getDefault().unregister(fansFragment);
            }
        }
    }

    /**
     * Serves pages straight from the activity's fragments list, so the page count is that list's
     * size, which is two once setupPager has run.
     */
    public class ParentFragmentStatePagerAdapter extends FragmentPagerAdapter {

        public ParentFragmentStatePagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

}
