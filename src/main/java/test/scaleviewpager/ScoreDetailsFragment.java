/*
 * Hosts a row of five score pages in a scaling pager, with a dial view above it. The dial's score
 * changes with the selected page, and the dial fades and shrinks while a swipe is between pages.
 * onCreate reads the topic arguments, and onCreateView builds the page list before attaching the
 * adapter. It then wires the click, refresh and load-more callbacks, the page-change listener and
 * the transformer. Refresh and load-more reach the host activity only if it implements the
 * callback interface, which onAttach checks.
 */
package test.scaleviewpager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.fragment.base.BaseFragment;
import cc.raltanix.app.interfaces.IScoreDetailsActionCallBack;

import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

/**
 * @Project：简单图形分数显示
 */
public class ScoreDetailsFragment extends BaseFragment {

	/**
	 * viewpager容器：fragment集合
	 */
	private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();

	private ScaleViewPager viewPager;
	private RelativeLayout viewPagerContainer;
	private ScaleCircleView mCircleView;
	private ImageView mCircleViewBg;

	private TextView mTvRefresh, mTvLoadMore;
	/**
	 * 回调接口，处理刷新或者加载更多时数据请求行为
	 */
	private IScoreDetailsActionCallBack scoreDetailsActionCallBack;
	/**
	 * 传递过来的参数
	 */
	private String scoreId;
	private String scoreName;
	private String sort;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must have been set: with none, getString is called on null and onCreate
		// throws.
		Bundle args = getArguments();
		scoreId = args.getString("topic_id");
		scoreName = args.getString("topic_name");
		sort = args.getString("sort");
	}

	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater,
			ViewGroup paramViewGroup, Bundle paramBundle) {
		View root = paramLayoutInflater.inflate(
				R.layout.score_details_fragment_layout, paramViewGroup, false);
		// This must run before setAdapter, because the adapter reads this list for its count and
		// its pages.
		initData();

		viewPager = (ScaleViewPager) root
				.findViewById(R.id.test_scaleviewpager_pager);

		viewPagerContainer = (RelativeLayout) root
				.findViewById(R.id.test_scaleviewpager_layout);

		// =============viewPage 相关设置

		// 设置适配器
		viewPager.setAdapter(new MyScalePagerAdapter(getChildFragmentManager()));

		// 设置page之间的间距
		viewPager.setPageMargin(getResources().getDimensionPixelSize(
				R.dimen.page_margin));

		// 设置预读入的fragment的数量（当前看的位置两边都会各预读入2个页面）
		viewPager.setOffscreenPageLimit(2);

		// 处理单击事件
		viewPager
				.setOnSimpleClickListener(new ScaleViewPager.onSimpleClickListener() {
					@Override
					public void setOnSimpleClickListenr(int paramInt) {
						showToast("click " + paramInt);
					}
				});

		// 处理刷新和加载更多的回调事件
		viewPager
				.setScaleViewPagerCallBack(new ScaleViewPager.IScaleViewPagerCallBack() {

					@Override
					public void onScoreRefresh() {
						if (scoreDetailsActionCallBack != null) {
							scoreDetailsActionCallBack.onRefreshStart();
						}
						// The Handler is bound to the thread running onCreateView, the main
						// thread, so the finish callback runs on the UI thread one second later
						// and then turns refresh back on in the pager.
						new android.os.Handler()
								.postDelayed(new Runnable() {
									@Override
									public void run() {
										if (scoreDetailsActionCallBack != null) {
											scoreDetailsActionCallBack
													.onRefreshFinish();
										}
										viewPager.setRefreshAvailable(true);
									}
								}, 1000);
					}

					@Override
					public void onScoreLoadMore() {
						if (scoreDetailsActionCallBack != null) {
							scoreDetailsActionCallBack.onRefreshStart();
						}
						// Load-more reports through the same start and finish callbacks as refresh
						// and, after the same one-second delay, turns load-more back on in the
						// pager.
						new android.os.Handler()
								.postDelayed(new Runnable() {
									@Override
									public void run() {
										if (scoreDetailsActionCallBack != null) {
											scoreDetailsActionCallBack
													.onRefreshFinish();
										}
										viewPager.setLoadMoreAvaiable(true);
									}
								}, 1000);
					}
				});
		// 注册page切换监听事件
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// 设置page切换动画
		viewPager.setPageTransformer(true, new ScaleViewPagerTransformer(getContext()));

		// Touches anywhere in the container, including the area outside the pager's own bounds,
		// are passed to the pager so they drive it too.
		viewPagerContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
				return viewPager.dispatchTouchEvent(paramMotionEvent);
			}
		});

		// =============初始化仪表盘数据
		mCircleView = (ScaleCircleView) root
				.findViewById(R.id.test_scaleviewpager_circleview);
		// Raises the dial above its siblings so it is drawn over the other views in the same
		// parent.
		mCircleView.bringToFront();
		mCircleViewBg = (ImageView) root
				.findViewById(R.id.test_scaleviewpager_img);

		// 设置仪表盘的初始数据
		mCircleView.setScore(50, 20);

		// =============初始化刷新和加载更多指示器（显示刷新数据的图标）
		mTvRefresh = (TextView) root.findViewById(R.id.score_list_tv_refresh);
		mTvLoadMore = (TextView) root
				.findViewById(R.id.score_list_tv_loadmore);
		
		// 注入到viewpager里面 
		viewPager.setmRefreshImage(mTvRefresh);
		viewPager.setmLoadMoreImage(mTvLoadMore);

		return root;
	}

	@Override
	public void onAttach(Activity activity) {
		try {
			// Host activities that do not implement the interface are allowed. The field then
			// stays null, which is why each use is null-checked.
			scoreDetailsActionCallBack = (IScoreDetailsActionCallBack) activity;
		} catch (ClassCastException e) {
			// ignore
		}
		super.onAttach(activity);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Clearing first keeps the list at five entries even when the view is created again.
		mFragmentList.clear();
		for (int i = 0; i < 5; i++) {
			ScoreListFragment frgamment1 = new ScoreListFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("position", i);
			frgamment1.setArguments(bundle);
			mFragmentList.add(frgamment1);
		}
	}

	/**
	 * 根据viewpager滑动的幅度应用到和他同一动画的组件
	 */
	private void setCircleViewAnim(float paramFloat) {
		// onPageScrolled passes a value in [0, 0.5), so alpha runs from 0 to just under 1 and the
		// dial's scale from 0.5 to just under 1. For example, 0.3 gives alpha 0.6 and scale 0.8.
		// Only the dial is scaled; its background only fades.
		ViewHelper.setAlpha(this.mCircleView, 2.0F * paramFloat);
		ViewHelper.setAlpha(this.mCircleViewBg, 2.0F * paramFloat);
		ViewHelper.setScaleX(this.mCircleView, 0.5F + paramFloat);
		ViewHelper.setScaleY(this.mCircleView, paramFloat + 0.5F);
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * 这里根据当前页面设置仪表盘相关设置
		 */
		@Override
		public void onPageSelected(int i) {
			// Each of the five pages has a fixed pair of dial values; any other index leaves the
			// dial as it was.
			if (i == 0) {
				mCircleView.setScore(50, 20);
			} else if (i == 1) {
				mCircleView.setScore(11, 9);
			} else if (i == 2) {
				mCircleView.setScore(99, 1);
			} else if (i == 3) {
				mCircleView.setScore(80, 100);
			} else if (i == 4) {
				mCircleView.setScore(43, 34);
			}
		}

		@Override
		public void onPageScrolled(int i, float v, int j) {
			// v is the fraction scrolled toward the next page, and its distance from 0.5 drives
			// the dial. The dial is fully hidden halfway through a swipe and near full size at
			// either end; v = 0.2 and v = 0.8 both give 0.3. At v = 0 nothing is set, so the last
			// applied values stay.
			if (v > 0) {
				if (v < 0.5) {
					setCircleViewAnim(0.5f - v);
				} else {
					setCircleViewAnim(v - 0.5f);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int paramInt) {
		}
	}

	/**
	 * viewpager的适配器
	 */
	public class MyScalePagerAdapter extends FragmentStatePagerAdapter {

		public MyScalePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			// Returns the pre-built fragment for that index instead of creating a new one, so
			// indices follow the list built in initData.
			return mFragmentList.get(arg0);
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}
	}

}
