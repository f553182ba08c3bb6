package cc.raltanix.app.ui.community.message;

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
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.MessageRefreshBean;
import cc.raltanix.app.ui.common.fragment.BaseTitleBarFragment;
import cc.raltanix.app.utils.NightModeUtils;

import de.greenrobot.event.EventBus;

import im.event.MsgEvent;
import im.ui.activity.AddFriendActivity;
import im.ui.activity.ContactsActivity;
import im.ui.view.NoScrollViewPager;
import im.utils.JmpUtils;

import java.util.ArrayList;
import java.util.List;

import login.utils.LoginUtils;

public class CommunityMsgFragment extends BaseTitleBarFragment{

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
	
	private ParentFragmentStatePagerAdapter pagerAdapter;
	private EventBus eventBus = EventBus.getDefault();
	NoScrollViewPager viewPager;
	ImageView leftHeadBg;			// 最新聊天头部背景图片
	TextView leftHeadText;			// 最新聊天头部文字
	ImageView leftDot;				// 最新聊天头部消息未读提示点
	RelativeLayout leftHeadLayout;	// 最新聊天头部点击布局
	ImageView rightHeadBg;			// 最新提醒头部背景图片
	TextView rightHeadText;			// 最新提醒头部文字
	ImageView rightDot;				// 最新提醒头部消息未读提示点
	RelativeLayout rightHeadLayout;	// 最新提醒头部点击布局
	
	private CommunityMsgImFragment imFragment;			//最新聊天fragment
	private CommunityMsgNotifyFragment notifyFragment;	//最新提醒fragment
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private View mainView;			//根布局
	private View headerView;		// 聊天和提醒头部
	
	public CommunityMsgFragment() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mainView == null) {
			mainView = inflater.inflate(R.layout.fragment_main_msg, container, false);
			headerView = inflater.inflate(R.layout.ic_selecthead_commonfill, null);
	    }
		
		bindViews(mainView);
		addCenterView(headerView);
		ViewGroup parent = (ViewGroup) mainView.getParent();
		if (parent != null) {
			parent.removeView(mainView);
		}
		ButterKnife.inject(this, mainView);
		leftHeadText.setText(R.string.msg_title);
		rightHeadText.setText(R.string.msg_notify_title);
		initViewPager();
		
		refreshRightDot();

		if(LoginUtils.isLoggedIn()){
			setLeftText(getString(R.string.addfriend_title));
			setRightText(getString(R.string.msg_contact));
			selectImTab();
		}
		return mainView;
	}
	
	private void initViewPager() {
		viewPager.setNoScroll(false);
		imFragment = new CommunityMsgImFragment();
		EventBus.getDefault().register(imFragment);
		fragments.add(imFragment);
		notifyFragment = new CommunityMsgNotifyFragment();
		fragments.add(notifyFragment);
		
		pagerAdapter = new ParentFragmentStatePagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					hideLeftDot();
					selectImTab();
				}else{
					hideRightDot();
					selectNotifyTab();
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
	
	private void refreshRightDot(){
		try {
			if (GlobalVariable.getInstance().getMessageRefresh().getData().getMsgCount().getTotal() > 0
					&& viewPager.getCurrentItem() != 1) {
				rightDot.setVisibility(View.VISIBLE);
			}
        } catch (Exception e) {
        	e.printStackTrace();
        }
	}
	
	@Override
	public void onRefreshData() {
		if (LoginUtils.isLoggedIn()) {
			imFragment.updateLoginState(true);
			refreshRightDot();
			selectImTab();
			setLeftText(getString(R.string.addfriend_title));
			setRightText(getString(R.string.msg_contact));
		}
	}
	
	public void onEvent(MessageRefreshBean.DataEntity.MsgCountEntity msgCount){
		if (viewPager.getCurrentItem() != 1) {
			rightDot.setVisibility(View.VISIBLE);
		}
	}
	
	public void onEvent(MsgEvent msg){
		if (viewPager.getCurrentItem() != 0) {
			leftDot.setVisibility(View.VISIBLE);
		}
		
	}
	
	// 隐藏最新聊天未读提示点
	public void hideLeftDot(){
		leftDot.setVisibility(View.GONE);
	}
	
	private void hideRightDot(){
		rightDot.setVisibility(View.GONE);
	}
	
	@Override
	protected void onLeftClick() {
		if (JmpUtils.requireLoginWithReason(getActivity(), null)) {
			AddFriendActivity.launchActivity(getActivity(), AddFriendActivity.class);
		}
	}
	@Override
	protected void onRightClick() {
		super.onRightClick();
		
		if (JmpUtils.requireLoginWithReason(getActivity(), null)) {
			ContactsActivity.launchActivity(getActivity(), ContactsActivity.class);
		}
	}
	
	public void selectImTab(){
		leftHeadBg.setImageResource(NightModeUtils.getInstance().pickByMode(R.drawable.common_header_center_left_normal_select, R.drawable.common_header_center_left_night_select));
		rightHeadBg.setImageResource(NightModeUtils.getInstance().pickByMode(R.drawable.common_header_center_right_normal, R.drawable.common_header_center_right_night_normal));
		leftHeadText.setTextColor(getResources().getColor(NightModeUtils.getInstance().isNightMode() ? R.color.gray_day : R.color.white));
		rightHeadText.setTextColor(getResources().getColor(NightModeUtils.getInstance().isNightMode() ?  R.color.app_color_text_bluegrey: R.color.gray_day));
		viewPager.setCurrentItem(0);
	}
	
	public void selectNotifyTab(){
		leftHeadBg.setImageResource(NightModeUtils.getInstance().pickByMode(R.drawable.common_header_center_left_normal, R.drawable.common_header_center_left_night_normal));
		rightHeadBg.setImageResource(NightModeUtils.getInstance().pickByMode(R.drawable.common_header_center_right_normal_select, R.drawable.common_header_center_right_night_select));
		leftHeadText.setTextColor(getResources().getColor(NightModeUtils.getInstance().isNightMode() ?  R.color.app_color_text_bluegrey: R.color.gray_day));
		rightHeadText.setTextColor(getResources().getColor(NightModeUtils.getInstance().isNightMode() ? R.color.gray_day : R.color.white));
		viewPager.setCurrentItem(1);
	}
	
	 @Override
    public void onResume() {
        super.onResume();
		if (LoginUtils.isLoggedIn()) {
			if (!eventBus.isRegistered(this)) {
				eventBus.register(this);
			}
		}
    }
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		eventBus.unregister(this);
		ButterKnife.reset(this);
	}
	
}
