package cc.raltanix.app.fragment.community;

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

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.R;
import cc.raltanix.app.models.MessageRefreshBean;
import cc.raltanix.app.ui.common.fragment.BaseTitleBarFragment;
import cc.raltanix.app.ui.community.message.CommunityMsgNotifyFragment;
import cc.raltanix.app.utils.NightModeUtils;

import de.greenrobot.event.EventBus;

import im.event.MsgEvent;
import im.ui.activity.ContactsActivity;
import im.ui.view.NoScrollViewPager;
import im.utils.JmpUtils;

import java.util.ArrayList;
import java.util.List;

import login.utils.LoginUtils;

public class Community_MainMsgFragment extends BaseTitleBarFragment {

    // 根view
    private View mainView;

    // 拓展到标题栏父容器中的子view
    private View selectHeadView;

    // im聊天Fragment
    private Community_MainMsgImFragment imFragment;

    // 通知Fragment
    private CommunityMsgNotifyFragment notifyFragment;

    private ParentFragmentStatePagerAdapter pagerAdapter;

    private EventBus eventBus = EventBus.getDefault();

    NoScrollViewPager viewPager;

    ImageView headbgLeft;
    TextView headcenterLeft;
    ImageView dotLeft;

    RelativeLayout headcenterLeftLayout;

    ImageView headbgRight;
    TextView headcenterRight;
    ImageView dotRight;

    RelativeLayout headcenterRightLayout;

    /**
     * Order matters: index 0 is the chat fragment and index 1 the notify fragment. Tab and dot
     * logic compare the current item against these indices.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The root view is kept across calls, and only the first call inflates it.
        if (mainView == null) {
            mainView = inflater.inflate(R.layout.fragment_main_msg, container, false);
            selectHeadView = inflater.inflate(R.layout.ic_selecthead_commonfill, null);
        }
        bindViews(mainView);
        addCenterView(selectHeadView);

        // A kept view may still hang off the previous container, and a view can have only one
        // parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) mainView.getParent();
        if (parent != null) {
            parent.removeView(mainView);
        }

        // Injected again on every call because onDestroyView() resets the bound fields.
        ButterKnife.inject(this, mainView);

        initViewPager();
        showUnreadDot();
        // A logged-out user gets no contacts text and no tab selected here.
        if(LoginUtils.isLoggedIn()){
            setRightText(getString(R.string.msg_contact));
            selectLeftTab();
        }
        return mainView;
    }

    private void initViewPager(){
        viewPager.setNoScroll(false);
        // 聊天view
        imFragment = new Community_MainMsgImFragment();
        EventBus.getDefault().register(imFragment);
        fragments.add(imFragment);

        // 通知view
        notifyFragment = new CommunityMsgNotifyFragment();
        fragments.add(notifyFragment);

        // 填充viewpager内容
        pagerAdapter = new ParentFragmentStatePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Selecting a tab clears its own dot. hideLeftDot hides the left one.
                if (position == 0) {
                    // 聊天
                    hideLeftDot();
                    selectLeftTab();

                } else {
                    // 通知
                    hideRightDot();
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
    }


    private void showUnreadDot(){
        try{
            MessageRefreshBean msgBean = GlobalVariable.getInstance().getMessageRefresh();
            // A null anywhere in the bean chain throws into the catch and leaves the dot
            // unchanged. The dot stays hidden while the notify page is current.
            if(msgBean.getData().getMsgCount().getTotal() > 0 && (viewPager.getCurrentItem() != 1)){
                dotRight.setVisibility(View.VISIBLE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRefreshData() {

        if(LoginUtils.isLoggedIn()){
            // 通知聊天界面刷新数据
            imFragment.setLoggedIn(true);
            showUnreadDot();

            selectLeftTab();
            setRightText(getString(R.string.msg_contact));
        }
    }

    /**
     * This extends FragmentPagerAdapter, so getItem is only asked for a page whose fragment is not
     * already held by the manager.
     */
    public class ParentFragmentStatePagerAdapter extends
            FragmentPagerAdapter {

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

    /** 当监测到有新信息时 刷新 通知栏上的 未读消息的小红点 */
    public void onEvent(MessageRefreshBean.DataEntity.MsgCountEntity event) {
        // The right dot appears only when the notify page, index 1, is not current.
        if(viewPager.getCurrentItem() != 1){
            // 说明聊天界面被选中
            dotRight.setVisibility(View.VISIBLE);
        }
    }

    /** 当 聊天界面的未读消息总数 改变的时候, 需要刷新 标题栏上的 未读消息的小红点 */
    public void onEvent(MsgEvent event){
        // The left dot appears only when the chat page, index 0, is not current.
        if(viewPager.getCurrentItem() != 0){
            // 通知界面被选中
            dotLeft.setVisibility(View.VISIBLE);
        }
    }

    public void hideLeftDot(){
        dotLeft.setVisibility(View.GONE);
    }

    private void hideRightDot() {
        dotRight.setVisibility(View.GONE);
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        if(JmpUtils.requireLoginWithReason(getActivity(), null)){
            ContactsActivity.launchActivity(getActivity(), ContactsActivity.class);
        }
    }

    public void selectLeftTab(){
        headbgLeft.setImageResource(NightModeUtils.getInstance().getResId(R.drawable.common_header_center_left_normal_select, R.drawable.common_header_center_left_night_select));
        headbgRight.setImageResource(NightModeUtils.getInstance().getResId(R.drawable.common_header_center_right_normal, R.drawable.common_header_center_right_night_normal));
        headcenterLeft.setTextColor(getResources().getColor(NightModeUtils.getInstance().isNightMode()? R.color.gray_day : R.color.white));
        headcenterRight.setTextColor(getResources().getColor(NightModeUtils.getInstance().isNightMode()? R.color.app_color_text_bluegrey : R.color.gray_day));

        // onPageSelected calls back into this method. The repeated setCurrentItem(0) targets the
        // current page, so no further selection fires and the loop ends.
        viewPager.setCurrentItem(0);
    }

    public void selectRightTab(){
        headbgLeft.setImageResource(NightModeUtils.getInstance().getResId(R.drawable.common_header_center_left_normal, R.drawable.common_header_center_left_night_normal));
        headbgRight.setImageResource(NightModeUtils.getInstance().getResId(R.drawable.common_header_center_right_normal_select, R.drawable.common_header_center_right_night_select));
        headcenterLeft.setTextColor(getResources().getColor(NightModeUtils.getInstance().isNightMode()? R.color.app_color_text_bluegrey : R.color.gray_day));
        headcenterRight.setTextColor(getResources().getColor(!NightModeUtils.getInstance().isNightMode()? R.color.white : R.color.gray_day));

        // The same re-entry through onPageSelected ends here, because page 1 is already current.
        viewPager.setCurrentItem(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(LoginUtils.isLoggedIn()){
            // EventBus rejects a second register of the same subscriber, hence the check.
            // Logged-out users are never registered.
            if(!eventBus.isRegistered(this)){
                eventBus.register(this);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregistering stops the event handlers, which use views that the reset below nulls.
        eventBus.unregister(this);
        ButterKnife.reset(this);
    }
}
