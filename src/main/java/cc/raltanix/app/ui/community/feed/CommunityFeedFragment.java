/*
 * Hosts a two-page feed, with friend at index 0 and smiling at index 1, under a title bar whose
 * center holds two tab headers. onCreateView reuses one cached root view, injects the views,
 * builds the pager, picks a tab from the EXTRA_OPENSMILING argument and registers with EventBus.
 * Header taps, page swipes, data refreshes and post-success events all go through selectFriendTab
 * or selectSmilingTab. Those methods restyle the headers for day or night mode, move the pager and
 * record a count. The two child fragments are created once, kept in a list and registered with
 * EventBus themselves.
 */
package cc.raltanix.app.ui.community.feed;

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
import cc.raltanix.app.services.media.audio.ui.AudioControlView;
import cc.raltanix.app.ui.common.fragment.BaseFragment;
import cc.raltanix.app.ui.common.fragment.BaseTitleBarFragment;
import cc.raltanix.app.ui.search.SearchActivity;
import cc.raltanix.app.ui.thread.util.PopwinUtil;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.umengcount.UmengCountUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import login.utils.LoginUtils;

import post.event.PostSuccessEvent;

/**
 * 说笑主界面Fragment
 */
public class CommunityFeedFragment extends BaseTitleBarFragment {
	/**
	 * Inflated once and kept, along with headerView, so later onCreateView calls reuse the same
	 * views.
	 */
	private View feedView;
	private View headerView;
	ViewPager viewPager;
	ImageView ivHeadbgLeft;
	TextView tvHeadcenterLeft;
	RelativeLayout rlHeadcenterLeft;
	ImageView ivHeadbgRight;
	TextView tvHeadcenterRight;
	RelativeLayout rlHeadcenterRight;	
	AudioControlView audioControllView;
	
	
	private List<BaseFragment> fragments = new ArrayList<>();
	/**
	 * -1 matches no page, so the first select call always restyles the headers even though the
	 * pager already shows item 0.
	 */
	private int currentPage = -1;	
	
	private ParentFragmentStatePagerAdapter pagerAdapter;	
	
	/**
	 * 朋友
	 */
	private CommunityFriendFragment friendFragment;
	/**
	 * 开心
	 */
	private CommunitySmilingFragment smilingFragment;

	/**
	 * tab标题
	 */
	private String[] tabTitles;
	
	public static CommunityFeedFragment newInstance(boolean openSmiling){
		CommunityFeedFragment feedFragment=new CommunityFeedFragment();
		Bundle bundle=new Bundle();
		bundle.putBoolean("EXTRA_OPENSMILING",openSmiling);
		feedFragment.setArguments(bundle);
		return feedFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (feedView == null) {
			feedView = inflater.inflate(R.layout.fragment_main_feed, container, false);
			headerView = inflater.inflate(R.layout.ic_selecthead_commonfill, null);
		}
		bindViews(feedView);
		
		addCenterView(headerView);
		setRightBackgroundResource(NightModeUtils.getInstance().pickByMode(R.drawable.community_search, R.drawable.community_search_night));
		setLeftText(getResources().getString(R.string.community_feed_post));
		
		ButterKnife.inject(this, feedView);
		setupViewPager();
		
		if (getArguments()!=null) {
		  if (getArguments().getBoolean("EXTRA_OPENSMILING",false)) {
		    selectSmilingTab();
		  } else {
		    selectFriendTab();
		  }
		  
		}else{
		  selectFriendTab();
		}
		
		// The cached root view may still be attached from an earlier creation. It is detached here
		// because Android refuses to add a view that already has a parent.
		ViewGroup parent = (ViewGroup) feedView.getParent();
		if (parent != null) {
			parent.removeView(feedView);
		}
		
		setupAudioControl();
		initEmptyHook();
		// Paired with the unregister in onDestroyView. greenrobot EventBus rejects a second
		// registration of the same subscriber.
		EventBus.getDefault().register(this);
		return feedView;
	}
	
	private void initEmptyHook() {
	}
	
	private void setupViewPager() {
		// The children are created and registered only on the first call, so a recreated view
		// reuses the same two instances. The adapter and page listener, however, are new for each
		// pager.
		if (fragments.isEmpty()) {
			friendFragment = new CommunityFriendFragment();
			EventBus.getDefault().register(friendFragment);
			fragments.add(friendFragment);
			
			smilingFragment = new CommunitySmilingFragment();
			Bundle tab = new Bundle();
			// The smiling fragment receives the right tab container's id in its arguments under
			// tabViewId.
			tab.putInt("tabViewId",rlHeadcenterRight.getId());
			smilingFragment.setArguments(tab);
			EventBus.getDefault().register(smilingFragment);
			fragments.add(smilingFragment); 
		}
		pagerAdapter = new ParentFragmentStatePagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					selectFriendTab();
				} else {
					selectSmilingTab();
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// The array must hold at least two titles, left then right.
		tabTitles = getResources().getStringArray(R.array.main_feed_tab);
		tvHeadcenterLeft.setText(tabTitles[0]);
		tvHeadcenterRight.setText(tabTitles[1]);
	}
	
	private void setupAudioControl() {
		audioControllView.setMoudle(1010);
		audioControllView.setCallBack();

	}
	
	@Override
	public void refreshFromTop(Bundle savedInstanceState) {
		// Only the page currently shown is refreshed. Positions other than 0 and 1 are ignored.
		if (null==viewPager) {
			return;
		}
		int currPos = viewPager.getCurrentItem();
		
		if (currPos == 0||currPos==1) {
			fragments.get(viewPager.getCurrentItem()).refreshFromTop(savedInstanceState);
		}
	}
	
	@Override
	public void onRefreshData() {
		// Unless a user is logged in, nothing is refreshed and the tab is not reset.
		if(!LoginUtils.isLoggedIn()) {
			return;
		}
	   for (BaseFragment eachFragment : fragments) {
			if (null != eachFragment) {
		        // Each child is refreshed in its own try, so a failing child does not stop the
		        // other child or the reset to the friend tab.
		        try {
		        	eachFragment.onRefreshData();
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
			}
		}
	   selectFriendTab();
	}
	
	@Override
	protected void onRightClick() {
		SearchActivity.start(getActivity());
	}
	
	@Override
	protected void onLeftClick() {
		PopwinUtil.showPostTypeMenu(getActivity(), feedView);
	}
	
	public void selectFriendTab() {
		// Returns early only when the pager and currentPage both already say 0. A swipe that moved
		// only the pager to 0 still restyles the headers.
		if (viewPager.getCurrentItem() == 0&&currentPage==0) {
			return;
		}
		ivHeadbgLeft.setImageResource(NightModeUtils.getInstance().pickByMode(R.drawable.common_header_center_left_normal_select, R.drawable.common_header_center_left_night_select));
		ivHeadbgRight.setImageResource(NightModeUtils.getInstance().pickByMode(R.drawable.common_header_center_right_normal, R.drawable.common_header_center_right_night_normal));
		tvHeadcenterLeft.setTextColor(getResources().getColor(NightModeUtils.getInstance().isNightMode()?R.color.gray_day:R.color.white));
		tvHeadcenterRight.setTextColor(getResources().getColor(NightModeUtils.getInstance().isNightMode()?R.color.app_color_text_bluegrey:R.color.gray_day));
		// currentPage is set before setCurrentItem. If the pager reports the change through
		// onPageSelected, the nested selectFriendTab call then hits the early return.
		currentPage = 0;
		viewPager.setCurrentItem(currentPage);
		UmengCountUtil.getInstance(getContext()).countFriend();
	}
	
	/**
	 * Mirror of selectFriendTab for the smiling tab at index 1.
	 */
	public void selectSmilingTab() {
		if (viewPager.getCurrentItem() == 1&&currentPage==1) {
			
			return;
		}
		ivHeadbgLeft.setImageResource(NightModeUtils.getInstance().pickByMode(R.drawable.common_header_center_left_normal, R.drawable.common_header_center_left_night_normal));
		ivHeadbgRight.setImageResource(NightModeUtils.getInstance().pickByMode(R.drawable.common_header_center_right_normal_select, R.drawable.common_header_center_right_night_select));
		tvHeadcenterLeft.setTextColor(getResources().getColor(NightModeUtils.getInstance().isNightMode()?R.color.app_color_text_bluegrey:R.color.gray_day));
		tvHeadcenterRight.setTextColor(getResources().getColor(NightModeUtils.getInstance().isNightMode()?R.color.gray_day:R.color.white));
		currentPage = 1;
		viewPager.setCurrentItem(currentPage);
		
		UmengCountUtil.getInstance(getContext()).countHappy();
	}
	
	/**
	 * Extends FragmentPagerAdapter and returns the instances kept in fragments, so page positions
	 * map straight to list indexes.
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
	
	 /**
     * 发帖成功通知
     */
    public void onEvent(PostSuccessEvent postEvent){
            
        // A null or unsuccessful event is ignored. On success the friend tab is shown and the
        // friend fragment is refreshed from the top.
        if(null != postEvent && postEvent.success){
            //切换到朋友tag
            if(viewPager.getCurrentItem() != 0||currentPage!=0){
                selectFriendTab();
            }
            //刷新朋友页
            if(null != friendFragment){
                friendFragment.refreshFromTop(null);
            }
        }
    }
    
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.reset(this);
		// Skips unregistering when this fragment was never registered.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// audioControllView is null before injection and after reset, hence the checks here and in
		// onPause and onHiddenChanged.
		if(audioControllView != null) {
		  audioControllView.setIsCanShowing(true);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (audioControllView != null) {
		  audioControllView.setIsCanShowing(false);
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(audioControllView != null) {
			// The audio control may show only while this fragment is not hidden, and its highlight
			// is refreshed afterwards.
			audioControllView.setIsCanShowing(hidden ? false : true);
			audioControllView.refreshHighlight();
		}
	}

}
