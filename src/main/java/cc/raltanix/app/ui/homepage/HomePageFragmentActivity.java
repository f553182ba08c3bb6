/*
 * Shows a swipeable home feed of music, article, poetry, topic and ad pages, built from server
 * data or from a local cache. Data from FeiCom or HomePageDataInfoDao becomes homeData.
 * SaveDataRunnable then turns it into one fragment per recognised item through populateFragments
 * and installs a fresh MyPagerAdapter over the shared fragments list. It then posts to handler to
 * hide the loading views and, in mode 1, rewrites the cache. An intent's id and type choose the
 * first page shown, and idIndexMap with pageIndexOf maps item ids to pages for later thumbnail
 * jumps. EventBus like and share events adjust counters in homeData in place.
 */
package cc.raltanix.app.ui.homepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.models.HomePageDataInfo;
import cc.raltanix.app.models.HomePageDataReturn;
import cc.raltanix.app.network.com.FeiCom;
import cc.raltanix.app.services.media.audio.MBAudioService;
import cc.raltanix.app.ui.homepage.db.HomePageDataInfoDao;
import cc.raltanix.app.ui.homepage.event.HomePageLikeEvent;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.NetworkUtil;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.MyViewPager;
import cc.raltanix.app.view.interfaces.IHomePageCallBack;
import cc.raltanix.app.view.sharepopwin.ShareEvent;

import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import im.utils.JmpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomePageFragmentActivity extends HomePageBaseFragmentActivity
		implements MyViewPager.IHomeDataRefreshCallBack, IHomePageCallBack {

	private MyViewPager viewPager;
	private MyPagerAdapter pagerAdapter;
	private RelativeLayout reloadLayout;
	private ImageView loadingImage;
	private HomePageDataReturn homeData;
	/**
	 * Page the intent asked for, kept until matchStartPosition finds it during population;
	 * setupAdapter clears it together with pendingId.
	 */
	private String pendingType;
	private String pendingId;

	/**
	 * Backing list of MyPagerAdapter; populateFragments refills it in place, so a new adapter must
	 * be set after each refill.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Maps an item id to its index in homeData.getData(), which is not always its page index
	 * because items with an unknown type get no page.
	 */
	private HashMap<String, Integer> idIndexMap = new HashMap<String, Integer>();
	/**
	 * Ids of music items in page order; each music fragment's musicUrlIndex points into this list.
	 */
	private ArrayList<String> musicIds = new ArrayList<String>();

	/**
	 * Page to open after the next setupAdapter; set by matchStartPosition and reset to 0 once
	 * used.
	 */
	private int startPosition = 0;
	private boolean firstLoad = true;

	/**
	 * A null or empty id starts nothing. The extras mark a thumbnail start, which both onCreate
	 * and onNewIntent check.
	 */
	public static void launchMusic(Context context, String id) {
		if (!TextUtils.isEmpty(id)) {
			Intent intent = new Intent(context, HomePageFragmentActivity.class);
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.putExtra("isStartForClickThumb", true);
			intent.putExtra("id", id);
			intent.putExtra("type", "music");
			intent.setFlags(
					Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// set thread priority
		Process.setThreadPriority(Process.myTid(), Process.THREAD_PRIORITY_DEFAULT);

		setTheme(NightModeUtils.getInstance().getThemeRes());

		setContentView(R.layout.activity_homepage);
		setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());
		setTitleImage(NightModeUtils.getInstance().isNightMode() ? R.drawable.title_logo_night_matchgift : R.drawable.title_logo_matchgift);

		// Captured before any data is loaded so that populateFragments can match the requested
		// item.
		pendingId = getIntent().getStringExtra("id");
		pendingType = getIntent().getStringExtra("type");

		viewPager = (MyViewPager) findViewById(R.id.homepage_fragment_viewpager);
		ImageView imgRefresh = (ImageView) findViewById(R.id.homepage_fragment_img_refresh);
		imgRefresh.setImageResource(NightModeUtils.getInstance().pickByMode(R.drawable.left_refresh_bg,
				R.drawable.left_refresh_bg_night));
		viewPager.setRefreshImageView(imgRefresh);
		viewPager.setRefreshTextView((TextView) findViewById(R.id.homepage_fragment_tv_tips));
		viewPager.setHomePageRefreshCallBack(this);
		viewPager.setOffscreenPageLimit(2);// 加载2个

		// The layout must give this image an AnimationDrawable, or the cast on the next line
		// throws.
		loadingImage = (ImageView) findViewById(R.id.homepage_fragment_img_loading);
		((AnimationDrawable) loadingImage.getDrawable()).start();
		reloadLayout = (RelativeLayout) findViewById(R.id.homepage_fragment_re_reload);
		reloadLayout.setOnClickListener(v -> reloadOnClick(v));

		EventBus.getDefault().register(this);

		// Offline starts and thumbnail starts read the cache; a thumbnail start with network
		// therefore shows cached data and skips the fetch below.
		if (!NetworkUtil.isAvailable(getApplicationContext()) || getIntent().getBooleanExtra("isStartForClickThumb", false)) {
			loadCachedData();
		}

		if (homeData == null
				|| homeData.getData().size() == 0) {
			fetchHomeData();
		} else {
			// run() is called directly, so mode 3 builds the pages from cache synchronously on
			// this thread without rewriting the cache.
			new Thread(new SaveDataRunnable(homeData, 3)).run();
			if (!getIntent().getBooleanExtra("isStartForClickThumb", false)) {
				ToastUtil.show("离线阅读");
			}
		}
	}

	private void reloadOnClick(View v) {
		reloadLayout.setVisibility(View.GONE);
		loadingImage.setVisibility(View.VISIBLE);
		((AnimationDrawable) loadingImage.getDrawable()).start();
		fetchHomeData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// A refresh request replaces the target page and reloads, unless a pull refresh is
			// already in progress.
			if (intent.getBooleanExtra("isStartForRefresh", false)) {
				pendingId = intent.getStringExtra("id");
				pendingType = intent.getStringExtra("type");
				if (viewPager != null && !viewPager.getRefreshing()) {
					refreshHomeData();
				}
			} else if (intent.getBooleanExtra("isStartForClickThumb", false)) {
				CommonUtils.onThumbClicked(getAppContext());
				// A thumbnail start only jumps to an item that is already shown; position is a
				// page index, so -1 (no page for that item) is skipped.
				if (idIndexMap.get(intent.getStringExtra("id")) != null) {
					int position = pageIndexOf(idIndexMap.get(intent.getStringExtra("id")));
					if (viewPager != null && pagerAdapter != null && pagerAdapter.getCount() > position) {
						if (position > -1) {
							viewPager.setCurrentItem(position, true);
						}
					}
				}
			}
		}
	}

	/**
	 * Finds the page whose fragment was built from data item dataIndex by reading the "position"
	 * argument set in populateFragments, or returns -1.
	 */
	private int pageIndexOf(int dataIndex) {
		for (int p = 0; p < fragments.size(); p++) {
			Bundle args = fragments.get(p).getArguments();
			if (args != null && args.getInt("position", -1) == dataIndex) {
				return p;
			}
		}
		return -1;
	}

	private void fetchHomeData() {
		refreshHomeData();
	}

	/**
	 * Rebuilds a response from cached rows with error code "0"; if the cache is empty, homeData
	 * keeps its previous value, so onCreate falls back to fetching.
	 */
	private void loadCachedData() {
		HomePageDataInfoDao dataInfoDao = new HomePageDataInfoDao(getApplicationContext());
		List<HomePageDataInfo> dataInfos = dataInfoDao.queryAll();
		if (dataInfos != null && dataInfos.size() != 0) {
			homeData = new HomePageDataReturn();
			homeData.setError_code("0");
			homeData.setError_msg("");
			List<HomePageDataReturn.ItemData> itemDatas = new ArrayList<>();
			for (HomePageDataInfo info : dataInfos) {
				HomePageDataReturn.ItemData data = new HomePageDataReturn.ItemData();
				data.setType(info.getTypeInfo());
				data.setTypename(info.getTypename());
				data.setInfos(info);
				itemDatas.add(data);
			}
			homeData.setData(itemDatas);
		}
		// Closed in both branches, including when the cache is empty.
		dataInfoDao.close();
	}

	/**
	 * Marks the pager as refreshing; the response or error callback clears that flag again.
	 */
	private void refreshHomeData() {
		viewPager.setRefreshing(true);
		if (firstLoad) {
			firstLoad = false;
		}

		FeiCom.getHomePageData(this, response -> handleResponse(response), error -> handleError(error));
	}

	private void handleResponse(Object response) {
		viewPager.setRefreshing(false);
		handleData((HomePageDataReturn) response);
	}

	/**
	 * With data already on screen, a failed request only ends the refresh; the reload panel and
	 * error toast appear only when nothing has been loaded yet.
	 */
	private void handleError(VolleyError error) {
		loadingImage.setVisibility(View.GONE);
		viewPager.setRefreshing(false);
		if (homeData == null) {
			reloadLayout.setVisibility(View.VISIBLE);
			ToastUtil.show(R.string.http_error);
		}
	}

	/**
	 * A null response is ignored; a non-null one is saved through saveData, because isSameData
	 * never reports a match.
	 */
	private void handleData(HomePageDataReturn hpdr) {
		if (hpdr != null) {
			if (homeData == null) {
				saveData(hpdr);
			} else {
				if (!isSameData(hpdr)) {
					saveData(hpdr);
				}
			}
		}
	}

	/**
	 * Always false: it only reads both first items and compares nothing, so every response is saved.
	 */
	private boolean isSameData(HomePageDataReturn hpdr) {
		homeData.getFirstDataInfo().getInfos();
		hpdr.getFirstDataInfo().getInfos();
		return false;
	}

	private void saveData(HomePageDataReturn data) {
		homeData = data;
		// Mode 1 runs synchronously on the caller's thread: build pages, install the adapter, then
		// replace the cache.
		new Thread(new SaveDataRunnable(homeData, 1)).run();
	}

	/**
	 * A null item or null info stops the loop, so later items get no page and no idIndexMap entry.
	 */
	private void populateFragments(HomePageDataReturn hpdr) {
		homeData = hpdr;

		idIndexMap.clear();
		fragments.clear();
		musicIds.clear();
		int size = homeData.getData().size();
		for (int i = 0; i < size; i++) {
			HomePageDataReturn.ItemData data = homeData.getData().get(i);
			if (data == null) {
				break;
			}
			HomePageDataReturn.ItemData.Info info = data.getInfos();
			if (info == null) {
				break;
			}
			idIndexMap.put(info.getId(), i);
			// The current fragments.size() is the page index the next fragment will get. For
			// example, with types article, an unknown type, then music with id m7 requested, m7 is
			// data index 2 but page 1, so startPosition becomes 1.
			matchStartPosition(data.getType(), data.getInfos().getId(), fragments.size());
			if ("music".equals(data.getType())) {
				musicIds.add(info.getId());
				HomePageMusicFragment f = new HomePageMusicFragment();
				Bundle b = new Bundle();
				b.putInt("position", i);
				// Counts the music items seen so far, so the first music page gets 0, the second
				// 1.
				b.putInt("musicUrlIndex", musicIds.size() - 1);
				b.putSerializable("homePageMusicData", info);
				f.setArguments(b);
				fragments.add(f);
			} else if ("article".equals(data.getType())) {
				HomePageEssayFragment f = new HomePageEssayFragment();
				Bundle b = new Bundle();
				b.putInt("position", i);
				b.putSerializable("homePageArticleData", info);
				f.setArguments(b);
				fragments.add(f);
			} else if ("poetry".equals(data.getType())) {
				HomePagePoetryFragment f = new HomePagePoetryFragment();
				Bundle b = new Bundle();
				b.putInt("position", i);
				b.putSerializable("homePagePoetryData", info);
				f.setArguments(b);
				fragments.add(f);
			} else if ("topic".equals(data.getType())) {
				HomePageTopicFragment f = new HomePageTopicFragment();
				Bundle b = new Bundle();
				b.putInt("position", i);
				b.putSerializable("homePageTopicData", info);
				f.setArguments(b);
				fragments.add(f);
			} else if ("ad".equals(data.getType())) {
				HomePageAdFragment f = new HomePageAdFragment();
				Bundle b = new Bundle();
				b.putInt("position", i);
				b.putSerializable("homePageAdData", info);
				f.setArguments(b);
				fragments.add(f);
			}
		}
	}

	/**
	 * Must run after populateFragments, which fills fragments and sets startPosition.
	 */
	private void setupAdapter() {

		pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		try {
			// Skips the jump when the matched page is out of range; the pager then stays on page
			// 0.
			if (pagerAdapter.getCount() > startPosition) {
				viewPager.setCurrentItem(startPosition);
			}
			startPosition = 0;
			pendingId = null;
			pendingType = null;
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int width = metrics.widthPixels;
			// Pull distance is a tenth of the screen width, for example 108 pixels on a
			// 1080-pixel-wide display.
			viewPager.setRefreshDistance(width / 10);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only the first match is kept; a match at page 0 leaves startPosition unchanged anyway.
	 */
	private void matchStartPosition(String type, String id, int index) {
		if (startPosition == 0 && !TextUtils.isEmpty(pendingType) && !TextUtils.isEmpty(pendingId)
				&& pendingType.equals(type) && pendingId.equals(id)) {
			startPosition = index;
		}
	}

	public class MyPagerAdapter extends FragmentStatePagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Returns the prebuilt fragment rather than creating one, so the list must stay unchanged
		 * while this adapter is installed.
		 */
		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			return super.instantiateItem(container, position);
		}

	}

	@Override
	public void onRefreshData() {

		// Called by MyViewPager when the pull gesture passes the refresh distance.
		refreshHomeData();
	}

	@Override
	public void onRefreshTooSoon() {

		ToastUtil.show("刷新太频繁啦，等一会再刷哦!");

	}

	/**
	 * 分享指定位置的数据
	 */
	@Override
	public void onShareItem(int position, String type) {
		// position indexes homeData.getData(), the data list, not the page list.
		HomePageDataReturn.ItemData.Info info = homeData.getData().get(position).getInfos();
		share(findViewById(R.id.rl_root), info, type, position);
	}

	@Override
	public void onSavePhoto(String url, String title) {
		// The photo preview carries the save button.
		JmpUtils.openPhotoPreview(this, url, url);
	}

	@Override
	protected void onLeftClick() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		// Runs on every destroy, so audio listeners registered as secondary do not outlive this
		// screen.
		MBAudioService.clearSecondaryListeners();
	}

	/**
	 * Created when the activity is constructed, so it handles messages on the main looper; the
	 * message code is not checked.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message message) {
			viewPager.setRefreshing(false);
			viewPager.setpagerCount();
			loadingImage.setVisibility(View.GONE);
			reloadLayout.setVisibility(View.GONE);

			return false;
		}
	});

	/**
	 * mode 1 builds the pages and saves them, 2 only saves, and 3 only builds; any other value
	 * does nothing.
	 */
	public class SaveDataRunnable implements Runnable {
		private HomePageDataReturn data;
		private int mode;

		public SaveDataRunnable(HomePageDataReturn data, int mode) {
			this.data = data;
			this.mode = mode;
		}

		@Override
		public void run() {
			switch (mode) {
				case 1:
					populateFragments(data);
					setupAdapter();
					handler.sendEmptyMessage(1);
					saveToDatabase();
					break;
				case 2:
					saveToDatabase();
					break;
				case 3:
					populateFragments(data);
					setupAdapter();
					handler.sendEmptyMessage(1);
					break;
			}
		}

		/**
		 * Replaces the whole cache: it clears all rows and then inserts one row per item, with the
		 * type and typename that loadCachedData reads back.
		 */
		private void saveToDatabase() {
			List<HomePageDataInfo> dataInfos = new ArrayList<>();
			for (HomePageDataReturn.ItemData itemData : data.getData()) {
				HomePageDataInfo info = new HomePageDataInfo(itemData);
				info.setTypeInfo(itemData.getType());
				info.setTypename(itemData.getTypename());
				dataInfos.add(info);
			}
			HomePageDataInfoDao dataInfoDao = new HomePageDataInfoDao(getApplicationContext());
			dataInfoDao.clear();
			dataInfoDao.insertAll(dataInfos);
			dataInfoDao.close();
		}
	}

	/**
	 * 事件 === 点赞
	 */
	public void onEvent(HomePageLikeEvent event) {
		if (event != null) {
			int state = event.getState();
			int position = event.getPosition();
			if (state == 1) {
				// State 1 marks the item liked and adds one to its heart count, for example "12"
				// becomes "13"; state 0 undoes both. position is a data index.
				homeData.getData().get(position).getInfos().setIs_zan(1);
				homeData.getData().get(position).getInfos().setHeart(StringUtil.parseInteger(
						homeData.getData().get(position).getInfos().getHeart()) + 1 + "");
			} else if (state == 0) {
				homeData.getData().get(position).getInfos().setIs_zan(0);
				homeData.getData().get(position).getInfos().setHeart(StringUtil.parseInteger(
						homeData.getData().get(position).getInfos().getHeart()) - 1 + "");
			}
		}
	}

	public void onEvent(ShareEvent event) {
		if (event != null) {
			int type = event.getType();
			String id = event.getItemId();
			int position = event.getPosition();
			// -1 means look the item up by the item id it carries. An unknown id stays -1 and
			// is ignored by the range check.
			if (position == -1) {
				if (idIndexMap.containsKey(id)) {
					position = idIndexMap.get(id);
				}
			}
			// Type 1 favourites the item and adds one forward, -1 removes the favourite and
			// subtracts one, and 0 counts a plain share.
			if (position >= 0 && position < homeData.getData().size()) {
				if (type == 1) {
					homeData.getData().get(position).getInfos().setIs_fav(1);
					homeData.getData().get(position).getInfos().setForward(
							StringUtil.parseInteger(homeData.getData().get(position).getInfos().getForward()) + 1 + "");
				} else if (type == -1) {
					homeData.getData().get(position).getInfos().setIs_fav(0);
					homeData.getData().get(position).getInfos().setForward(
							StringUtil.parseInteger(homeData.getData().get(position).getInfos().getForward()) - 1 + "");
				} else if (type == 0) {
					homeData.getData().get(position).getInfos().setForward(
							StringUtil.parseInteger(homeData.getData().get(position).getInfos().getForward()) + 1 + "");
				}
			}
		}
	}
}
