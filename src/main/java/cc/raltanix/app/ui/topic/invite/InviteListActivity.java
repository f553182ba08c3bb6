/*
 * Hosts two InviteListFragment pages, invites and ignored, in a pager under a two-tab header, and
 * keeps header and page in step from either side. A header tab click and a page change both end in
 * selectInviteTab or selectIgnoreTab. These repaint both tabs for day or night mode and move the
 * pager. initPager creates both fragments, adds them to the shared fragments list and registers
 * them with the default EventBus before the adapter reads that list. Pausing the screen marks
 * invite notifications read and posts the changed counts.
 */
package cc.raltanix.app.ui.topic.invite;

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
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.MessageRefreshBean.DataEntity.MsgCountEntity;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.interfaces.IMessageNotificationReadCallBack;

import de.greenrobot.event.EventBus;

import im.ui.activity.AddFriendActivity;
import im.ui.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class InviteListActivity extends BaseTitleBarResizeAppCompatActivity implements IMessageNotificationReadCallBack {
    NoScrollViewPager viewPager;

    ImageView leftHeadBg;
    TextView leftTitle;
    
    ImageView rightHeadBg;
    TextView rightTitle;

    private View headerView;

    /**
     * The index of each fragment is its page number: the invite page is at 0 and the ignore page
     * at 1.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private ParentFragmentStatePagerAdapter pagerAdapter;

    private InviteListFragment inviteFragment;
    private InviteListFragment ignoreFragment;
    private int initialPage = 0;

    /**
     * 0 or less opens the invite page and 1 opens the ignore page. A larger value also ends on the
     * ignore page, since ViewPager clamps an item past the last page to the last one.
     */
    public static void start(Context context, int initialPage) {
        Intent intent = new Intent();
        intent.setClass(context, InviteListActivity.class);
        intent.putExtra("EXTRA_PAGE", initialPage);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so the inflated layout picks up the day or night
        // theme.
        setTheme(NightModeUtils.getInstance().getThemeRes());
        setContentView(R.layout.activity_contacts);

        initialPage = getIntent().getIntExtra("EXTRA_PAGE", 0);
        setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());

        setupHeader();
        // inject must come before initView. initPager uses viewPager and both header titles right
        // away, and they are null until inject has run.
        ButterKnife.inject(this);

        initView();
    }

    private void setupHeader() {
        headerView = LayoutInflater.from(this).inflate(R.layout.ic_selecthead_commonfill, null);
        setHeaderCenter(headerView);
    }

    private void initView() {
        initPager();
    }

    private void initPager() {
        leftTitle.setText(getString(R.string.common_invite));
        rightTitle.setText(getString(R.string.common_ignore));

        viewPager.setNoScroll(false);
        inviteFragment = InviteListFragment.newInstance(false);
        fragments.add(inviteFragment);
        // The fragments are registered at creation, so each fragment's onResume finds itself
        // registered and skips registering. Each fragment unregisters in its own onDestroy.
        EventBus.getDefault().register(inviteFragment);

        ignoreFragment = InviteListFragment.newInstance(true);
        fragments.add(ignoreFragment);
        EventBus.getDefault().register(ignoreFragment);

        // The adapter is attached only once both fragments are in the list, because getCount and
        // getItem read that list directly.
        pagerAdapter = new ParentFragmentStatePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    selectInviteTab();
                } else {
                    selectIgnoreTab();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        
        // ViewPager reports onPageSelected only when the item changes, so a new pager opening on
        // page 0 reports nothing: its tab is highlighted here.
        if (initialPage <= 0) {
            selectInviteTab();
        } else {
            // For example, initialPage 1 moves the pager from page 0 to page 1. The listener then
            // gets onPageSelected(1), and selectIgnoreTab paints the header.
            viewPager.setCurrentItem(initialPage);
        }
    }

    @Override
    protected void onLeftClick() {
        finish();
    }

    @Override
    protected void onRightClick() {
        AddFriendActivity.launchActivity(this, AddFriendActivity.class);
    }

    /**
     * In day mode the selected title turns white and the other gray_day. In night mode the
     * selected one is gray_day and the other app_color_text_bluegrey. When the pager was on page
     * 1, setCurrentItem(0) fires onPageSelected(0), which calls this method again. That nested
     * call finds page 0 already current, so ViewPager reports nothing and the chain ends.
     */
    public void selectInviteTab() {
        leftHeadBg.setImageResource(NightModeUtils.getInstance().pickByMode(R.drawable.common_header_center_left_normal_select, R.drawable.common_header_center_left_night_select));
        rightHeadBg.setImageResource(NightModeUtils.getInstance().pickByMode(R.drawable.common_header_center_right_normal, R.drawable.common_header_center_right_night_normal));

        leftTitle.setTextColor(getResources().getColor(NightModeUtils.getInstance().isNightMode() ? R.color.gray_day:R.color.white));
        rightTitle.setTextColor(getResources().getColor(NightModeUtils.getInstance().isNightMode() ? R.color.app_color_text_bluegrey:R.color.gray_day));

        viewPager.setCurrentItem(0);
    }

    /**
     * Mirror of selectInviteTab for the ignore tab, with the same single re-entry through onPageSelected.
     */
    public void selectIgnoreTab() {
        leftHeadBg.setImageResource(NightModeUtils.getInstance().pickByMode(R.drawable.common_header_center_left_normal, R.drawable.common_header_center_left_night_normal));
        rightHeadBg.setImageResource(NightModeUtils.getInstance().pickByMode(R.drawable.common_header_center_right_normal_select, R.drawable.common_header_center_right_night_select));

        leftTitle.setTextColor(getResources().getColor(NightModeUtils.getInstance().isNightMode() ? R.color.app_color_text_bluegrey:R.color.gray_day));
        // Although the test is negated, this still makes the selected title white by day and
        // gray_day by night, the same rule as selectInviteTab.
        rightTitle.setTextColor(getResources().getColor(!NightModeUtils.getInstance().isNightMode() ? R.color.white:R.color.gray_day));

        viewPager.setCurrentItem(1);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Serves pages straight from the activity's fragments list, so the page count is the list
     * size, two after initPager, and each position returns the fragment at that index.
     */
    public class ParentFragmentStatePagerAdapter extends FragmentPagerAdapter {

        public ParentFragmentStatePagerAdapter(FragmentManager fm) {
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

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, not only on finish, so leaving the screen in any way marks the
        // invite notifications read.
        onNotificationRead(MsgCountEntity.NOTIFICATION_TYPE_INVITE);
    }

    @Override
    public void onNotificationRead(int typeId) {
        // Any failure along the chain, a null link included, is caught and printed so pausing does
        // not fail on it. In that case the updated counts are not posted.
        try {
            GlobalVariable.getInstance().getMessageRefresh().getData().getMsgCount().setMsgRead(typeId);
            // Posts the same count object that was just updated, so subscribers read the new read
            // state from it.
            EventBus.getDefault().post(GlobalVariable.getInstance().getMessageRefresh().getData().getMsgCount());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
