/*
 * Drives the home screen: a list of typed items (music, article, poetry, topic, ad) comes either
 * from a serialized extra in the launching intent or from a Volley request, becomes one fragment
 * per item, and is paged through a custom pull-to-refresh ViewPager. Each parsed server result
 * passes through isRefreshDataOrNot into SaveDataRunnable, which rebuilds the page list and
 * adapter and then stores the items in the local table, while intent-supplied data only rebuilds
 * the pages. The field homePageDataReturn is the shared model that the page builder, the share
 * callback, the next-track logic and the collection/like receiver all index into. Two broadcast
 * receivers, registered in onCreate and unregistered in onDestroy, keep favourite and like counts
 * in that model current and advance home-page music when a track finishes.
 */
package cc.raltanix.app.fragment.homepage;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.db.HomePageDataInfoDao;
import cc.raltanix.app.entitys.HomePageDataInfo;
import cc.raltanix.app.entitys.HomePageDataReturn;
import cc.raltanix.app.entitys.HomePageDataReturn.ItemData;
import cc.raltanix.app.fragment.activitys.AboutsActivity;
import cc.raltanix.app.fragment.community.Community_MainActivity;
import cc.raltanix.app.interfaces.IHomePageCallBack;
import cc.raltanix.app.services.Mp3PlayService;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.view.MyViewPager;

import com.lib.android.volley.Response;
import com.lib.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomePageFragmentActivity extends HomePageBaseFragmentActivity
		implements MyViewPager.IHomeDataRefreshCallBack, IHomePageCallBack,
		ViewPager.OnPageChangeListener {

	/**
	 * Handles update_collection and update_like broadcasts; onDestroy unregisters both receivers
	 * that onCreate registers.
	 */
	private UpdateCollectionReceiver updateCollectionReceiver;
	private SwitchMusicReceiver switchMusicReceiver;

	private MyViewPager mViewPager;
	private MyPagerAdapter mAdapter;

	/**
	 * Pages in display order, rebuilt by initData and served by MyPagerAdapter; its indices are
	 * pager positions, which differ from indices into homePageDataReturn's data whenever an item
	 * of an unrecognised type is skipped.
	 */
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();

	/**
	 * Currently shown data; it stays null until a load succeeds or the intent supplies it, which
	 * is why the error paths show the reload layout only while it is null.
	 */
	private HomePageDataReturn homePageDataReturn;

	/**
	 * Maps each item's id to its index in homePageDataReturn.getData(), so broadcasts carrying
	 * only an id can be resolved and the next music track can be found.
	 */
	private HashMap<String, Integer> hashMapPosition = new HashMap<String, Integer>();// 记录position

	/**
	 * Music item id to its mp3 URL, filled in initData together with listMusicId.
	 */
	private HashMap<String, String> hashMapMusicUrl = new HashMap<String, String>();

	/**
	 * Ids of music items in list order; playNextMusic steps through it.
	 */
	private ArrayList<String> listMusicId = new ArrayList<String>();

	private ImageView imgLoad;
	/**
	 * Network-error layout, shown only when a load fails with nothing loaded yet; tapping it
	 * retries.
	 */
	private RelativeLayout reReload;

	private boolean isFirstLoad = true;// 第一次加载，progressbar不可用，设为不可见，

	/**
	 * Created on the thread that builds the activity, so messages from SaveDataRunnable are
	 * handled on that looper; the message code is ignored and any message ends the refresh state
	 * and hides the loading and reload views.
	 */
	Handler mInitHomeDataHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// 刷新结束
			mViewPager.setRefreshing(false);
			mViewPager.setpagerCount();
			imgLoad.setVisibility(View.GONE);
			reReload.setVisibility(View.GONE);
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resets the calling thread, the main thread during onCreate, to default priority.
		android.os.Process.setThreadPriority(android.os.Process.myTid(),
				android.os.Process.THREAD_PRIORITY_DEFAULT);
		setContentLayout(R.layout.homepage_fragment_layout);

		// 标题栏设置
		setTitleImageViewBottom();
		// Title bar: about button on the left, logo in the centre, community button on the right,
		// with the right progress bar hidden until a later refresh shows it.
		addLeftImageView(R.drawable.community_about_btn);
		setLeftImageViewBottom();
		addTitleImageView(R.drawable.title_logo);
		setTitleImageViewBottom();
		addRightImageView(R.drawable.community_main_btn);
		setRightImageViewBottom();
		appearRightProgressBar(View.GONE);
		setRightProgressBottom();

		// viewpager初始化设置

		mViewPager = (MyViewPager) findViewById(R.id.homepage_fragment_viewpager);
		// The pager draws its own pull indicator with these views and reports back through
		// onRefreshData and onRefreshTimeOut.
		mViewPager.setRefreshImageView((ImageView) findViewById(R.id.homepage_fragment_img_refresh));
		mViewPager.setRefreshTextView((TextView) findViewById(R.id.homepage_fragment_tv_tips));
		mViewPager.setHomePageRefreshCallBack(this);
		mViewPager.setOnPageChangeListener(this);
		// Keeps two pages on each side of the current one alive, so neighbouring items are not
		// rebuilt on every swipe.
		mViewPager.setOffscreenPageLimit(2);

		// 显示loading动画
		imgLoad = (ImageView) findViewById(R.id.homepage_fragment_img_loading);
		// The loading image's drawable has to be an AnimationDrawable or this cast throws; the
		// animation runs until a result hides the view.
		AnimationDrawable ad = (AnimationDrawable) imgLoad.getDrawable();
		ad.start();

		// 网络问题布局
		reReload = (RelativeLayout) findViewById(R.id.homepage_fragment_re_reload);
		// Retrying from the error layout repeats the full first-load sequence: hide the layout,
		// restart the spinner, request through getHomeData.
		reReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reReload.setVisibility(View.GONE);
				imgLoad.setVisibility(View.VISIBLE);
				AnimationDrawable ad = (AnimationDrawable) imgLoad
						.getDrawable();
				ad.start();
				getHomeData();
			}
		});

		// 注册收藏广播
		IntentFilter ifilter = new IntentFilter();
		ifilter.addAction("update_collection");
		ifilter.addAction("update_like");
		updateCollectionReceiver = new UpdateCollectionReceiver();
		registerReceiver(updateCollectionReceiver, ifilter);
		// 注册切换音乐广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("playFinish");
		switchMusicReceiver = new SwitchMusicReceiver();
		registerReceiver(switchMusicReceiver, filter);
		// 启动service
		Intent mp3sIntent = new Intent(this, Mp3PlayService.class);
		// Started before any playback request; onDestroy stops it only when
		// Mp3PlayService.currentPlay is set.
		startService(mp3sIntent);

		// 数据初始化设置：没有传入的离线数据就请求服务器，否则直接显示离线数据
		homePageDataReturn = (HomePageDataReturn) getIntent()
				.getSerializableExtra("homePageData");
		// 数据初始化
		if (homePageDataReturn == null)
			getHomeData();
		else {
			// Offline data skips the network. run() is called directly rather than start(), so the
			// pages are built synchronously on this thread before the toast, and SET_OFFLINE
			// writes nothing to the database.
			new Thread(new SaveDataRunnable(homePageDataReturn,
					SaveDataRunnable.SET_OFFLINE)).run();
			showToast("离线阅读");
		}

		// 201：日间模式
		if (SETTING_READMODE != 201) {
			// Any mode other than day is applied immediately; onResume reapplies only when
			// isReadModeChanged reports a change.
			setReadModeChanged();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isReadModeChanged()) {
			setReadModeChanged();
		}
	}

	@Override
	protected void setReadModeChanged() {
		super.setReadModeChanged();
		// 201 and 202 select the day and night skins; any other value leaves the views as the base
		// class call set them.
		switch (SETTING_READMODE) {
		case 201:
			setReadModeDay();
			break;
		case 202:
			setReadModeNight();
			break;

		default:
			break;
		}
	}

	@Override
	protected void setReadModeDay() {
		super.setReadModeDay();
		setLeftImageView(R.drawable.community_about_btn);
		setTitleImageView(R.drawable.title_logo);
		((TextView) findViewById(R.id.homepage_fragment_tv_tips))
				.setTextColor(getResources().getColor(R.color.gray_day));
		((ImageView) findViewById(R.id.homepage_fragment_img_refresh))
				.setImageResource(R.drawable.left_refresh_bg);
	}

	@Override
	protected void setReadModeNight() {
		super.setReadModeNight();
		setLeftImageView(R.drawable.community_about_btn_night);
		setTitleImageView(R.drawable.title_logo_night);
		((TextView) findViewById(R.id.homepage_fragment_tv_tips))
				.setTextColor(getResources().getColor(R.color.gray_night));
		((ImageView) findViewById(R.id.homepage_fragment_img_refresh))
				.setImageResource(R.drawable.left_refresh_bg);
	}

	/**
	 * Used for the first load and the reload button; pull-to-refresh calls getData directly.
	 */
	private void getHomeData() {
		getUserId_2();
		getData();
	}

	private void getData() {

		// The first request keeps the right title image visible (0 is View.VISIBLE) and only
		// clears isFirstLoad; later requests swap that image for the progress bar until a response
		// arrives.
		mViewPager.setRefreshing(true);
		if (isFirstLoad) {
			appearRightImageView(0);
			isFirstLoad = false;
		} else {
			appearRightImageView(View.GONE);
			appearRightProgressBar(View.VISIBLE);
		}

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("ac", "getHomeDataTiny");
		if (getUserId_2() != null)
			param.put("user_id", getUserId_2());

		// Every outcome, whether parsed success, JSON error or network error, stops the pager
		// refresh, hides the spinner and progress bar and restores the right image, so no path
		// leaves the screen loading.
		sendVolleyRequest(param, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				MJsonUtil.JsonStringToObject(response,
						HomePageDataReturn.class, new MJsonUtil.MJsonCallBack() {

							@Override
							public void onResponse(Object object) {

								imgLoad.setVisibility(View.GONE);
								mViewPager.setRefreshing(false);
								appearRightProgressBar(View.GONE);
								appearRightImageView(0);
								isRefreshDataOrNot((HomePageDataReturn) object);

							}

							@Override
							public void onError(int errorCode, String errorMsg) {
								imgLoad.setVisibility(View.GONE);
								mViewPager.setRefreshing(false);
								appearRightProgressBar(View.GONE);
								appearRightImageView(0);
								// A failed refresh keeps the pages already shown; the reload
								// layout, and for network errors the toast, appear only when
								// nothing was ever loaded.
								if (homePageDataReturn == null) {
									reReload.setVisibility(View.VISIBLE);
								}
								showJsonError(errorCode, errorMsg);
							}

						});
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				imgLoad.setVisibility(View.GONE);
				mViewPager.setRefreshing(false);
				appearRightProgressBar(View.GONE);
				appearRightImageView(0);
				if (homePageDataReturn == null) {
					reReload.setVisibility(View.VISIBLE);
					showToast(R.string.http_error);
				}
			}
		});

	}

	/**
	 * 收到首页数据后，判断首页数据是否有更新，如果有更新就上传更新的首页数据到数据库
	 * **/
	private void isRefreshDataOrNot(HomePageDataReturn newData) {
		// Null results are dropped. With no current data a result is always saved; otherwise it is
		// saved unless isRefreshDataSame reports a match.
		if (newData != null)
			if (homePageDataReturn == null)
				savaDataToDataBase(newData);
			else {
				if (!isRefreshDataSame(newData))
					savaDataToDataBase(newData);
			}
	}

	/**
	 * 判断刷新得到的新数据和原有的数据是否一样，目前总是返回false，即每次都刷新
	 ***/
	private boolean isRefreshDataSame(HomePageDataReturn newData) {
		homePageDataReturn.getFirstDataInfo().getInfos();
		newData.getFirstDataInfo().getInfos();

		return false;
	}

	/**
	 * Replaces the model before building, so receivers and callbacks index the new list;
	 * SET_VIEWPAGER rebuilds the pages and then continues into storing the rows, all on the
	 * calling thread because run() is invoked directly.
	 */
	private void savaDataToDataBase(HomePageDataReturn newData) {
		homePageDataReturn = newData;
		new Thread(new SaveDataRunnable(homePageDataReturn,
				SaveDataRunnable.SET_VIEWPAGER)).run();
	}

	/**
	 * Clears every lookup table and the page list, then walks the items in order, stopping at the
	 * first null item or null info and dropping everything after it. Each kept item is indexed by
	 * id, but only the five known types get a fragment, whose bundle carries the data index.
	 * Example: data [music a, other b, article c] yields pages [a, c] with positions 0 and 2,
	 * hashMapPosition {a:0, b:1, c:2} and listMusicId [a].
	 */
	private void initData(HomePageDataReturn newData) {

		// 初始化
		homePageDataReturn = newData;
		hashMapPosition.clear();
		hashMapMusicUrl.clear();
		listMusicId.clear();
		mFragmentList.clear();

		int size = homePageDataReturn.getData().size();

		for (int i = 0; i < size; i++) {
			ItemData data = homePageDataReturn.getData().get(i);
			if (data == null)
				break;
			ItemData.Info info = data.getInfos();
			if (info == null)
				break;

			hashMapPosition.put(info.getId(), i);

			if ("music".equals(data.getType())) {
				hashMapMusicUrl.put(info.getId(), info.getMp3());
				listMusicId.add(info.getId());
				HomePage_MusicFragment fragment = new HomePage_MusicFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("position", i);
				bundle.putSerializable("homePageMusicData", info);
				fragment.setArguments(bundle);
				mFragmentList.add(fragment);
			} else if ("article".equals(data.getType())) {

				HomePage_EssayFragment fragment = new HomePage_EssayFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("position", i);
				bundle.putSerializable("homePageArticleData", info);
				fragment.setArguments(bundle);
				mFragmentList.add(fragment);
			} else if ("poetry".equals(data.getType())) {
				HomePage_PoetryFragment fragment = new HomePage_PoetryFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("position", i);
				bundle.putSerializable("homePagePoetryData", info);
				fragment.setArguments(bundle);
				mFragmentList.add(fragment);
			} else if ("topic".equals(data.getType())) {
				HomePage_TopicFragment fragment = new HomePage_TopicFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("position", i);
				bundle.putSerializable("homePageTopicData", info);
				fragment.setArguments(bundle);
				mFragmentList.add(fragment);
			} else if ("ad".equals(data.getType())) {
				HomePage_AdFragment fragment = new HomePage_AdFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("position", 1);
				bundle.putSerializable("homePageAdData", info);
				fragment.setArguments(bundle);
				mFragmentList.add(fragment);
			}

		}

	}

	/**
	 * A new adapter is attached on every rebuild so the pager reads the fresh mFragmentList; the
	 * pull distance is a tenth of the screen width, e.g. 108 px on a 1080 px wide display.
	 */
	private void initViewPager() {
		mAdapter = new MyPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mViewPager.setRefreshDistance(dm.widthPixels / 10);

	}

	// 通过广播让service播放首页音乐
	private void playMusic(String id, String url) {

		// The service's static progress bar and loading text are cleared first, so playback
		// started from here reports to no such views.
		Mp3PlayService.progressBar = null;
		Mp3PlayService.loadingTextView = null;

		Intent intent = new Intent("startPlayHomePage");
		intent.putExtra("from", 1001);
		intent.putExtra("url", url);
		intent.putExtra("id", id);
		sendBroadcast(intent);

	}

	// 播放列表中下一个
	private void playNextMusic(String id) {
		// Example: with listMusicId [a, b, c], a finished b plays c, while a finished c or an
		// unknown id plays nothing. The next id is mapped back through hashMapPosition to read its
		// current info from the model.
		int index = listMusicId.indexOf(id);
		if (index != -1) {
			index++;
			if (index < listMusicId.size()) {
				String mp3Id = listMusicId.get(index);
				Integer mp3Index = hashMapPosition.get(mp3Id);
				if (mp3Index != null) {
					ItemData.Info info = homePageDataReturn.getData()
							.get(mp3Index).getInfos();
					if (info != null) {
						playMusic(info.getId(), info.getMp3());
					}
				}
			}
		}

	}

	/**
	 * Acts only on playFinish, taking the finished track's id from the id extra.
	 */
	public class SwitchMusicReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			String id = intent.getStringExtra("id");

			if (action.equals("playFinish")) {
				playNextMusic(id);
			}
		}

	}

	/**
	 * SET_VIEWPAGER rebuilds the pages and then stores the rows, SET_DATABASE only stores them,
	 * and SET_OFFLINE only rebuilds. Its own homePageDataReturn field shadows the activity's
	 * inside run().
	 */
	public class SaveDataRunnable implements Runnable {

		public static final int SET_VIEWPAGER = 1;
		public static final int SET_DATABASE = 2;
		public static final int SET_OFFLINE = 3;

		private HomePageDataReturn homePageDataReturn;
		private int action;

		public SaveDataRunnable(HomePageDataReturn homePageDataReturn,
				int action) {
			super();
			this.homePageDataReturn = homePageDataReturn;
			this.action = action;
		}

		@Override
		public void run() {

			List<HomePageDataInfo> dataInfos = new ArrayList<HomePageDataInfo>();
			HomePageDataInfoDao dao;
			switch (action) {
			case SET_VIEWPAGER:
				initData(homePageDataReturn);
				initViewPager();
				// The handler hides the loading views once it processes this message, after the
				// pages are built.
				mInitHomeDataHandler.sendEmptyMessage(1);
				// 继续执行，同时保存到数据库
			case SET_DATABASE:
				List<ItemData> datas = homePageDataReturn.getData();
				for (ItemData itemData : datas) {
					HomePageDataInfo dataInfo = new HomePageDataInfo(itemData);
					dataInfo.setTypeInfo(itemData.getType());
					dataInfo.setTypename(itemData.getTypename());
					dataInfos.add(dataInfo);
				}
				// The table is replaced wholesale, all rows deleted before the new list is added,
				// so it mirrors the latest result exactly.
				dao = new HomePageDataInfoDao(getApplicationContext());
				dao.deleteAll();
				dao.addList(dataInfos);
				dao.closeHelper();
				break;
			case SET_OFFLINE:
				initData(homePageDataReturn);
				initViewPager();
				mInitHomeDataHandler.sendEmptyMessage(1);
				break;

			}
		}
	}

	/**
	 * Keeps the in-memory model in step with favourite and like changes. The item comes from the
	 * position extra, or from the id through hashMapPosition when no position is sent; with
	 * neither, the broadcast is ignored. The data must be loaded and a sent position must be a
	 * valid index into it.
	 */
	public class UpdateCollectionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			int add = intent.getIntExtra("add", 0);
			String id = intent.getStringExtra("id");

			int position = intent.getIntExtra("position", -1);

			if (position == -1 && hashMapPosition.containsKey(id))
				position = hashMapPosition.get(id);

			if (position != -1)
				if (action.equals("update_collection")) {
					// Counts are stored as strings, so each is parsed, adjusted and turned back
					// into text, e.g. forward "12" with add 1 becomes "13"; add -1 clears is_fav
					// and lowers the count.
					if (add == 1) {
						homePageDataReturn.getData().get(position).getInfos()
								.setIs_fav(1);

						homePageDataReturn
								.getData()
								.get(position)
								.getInfos()
								.setForward(
										(StringUtil.format2Integer(homePageDataReturn
												.getData().get(position)
												.getInfos().getForward()) + 1)
												+ "");
					} else if (add == -1) {
						homePageDataReturn.getData().get(position).getInfos()
								.setIs_fav(0);

						homePageDataReturn
								.getData()
								.get(position)
								.getInfos()
								.setForward(
										(StringUtil.format2Integer(homePageDataReturn
												.getData().get(position)
												.getInfos().getForward()) - 1)
												+ "");
					} else if (add == 0) {
						// 转发了文章
						homePageDataReturn
								.getData()
								.get(position)
								.getInfos()
								.setForward(
										(StringUtil.format2Integer(homePageDataReturn
												.getData().get(position)
												.getInfos().getForward()) + 1)
												+ "");
					}
				} else if (action.equals("update_like")) {
					// Same scheme for likes: add 1 sets is_zan and raises heart, -1 clears it and
					// lowers heart, and any other value changes nothing.
					if (add == 1) {
						homePageDataReturn.getData().get(position).getInfos()
								.setIs_zan(1);

						homePageDataReturn
								.getData()
								.get(position)
								.getInfos()
								.setHeart(
										(StringUtil.format2Integer(homePageDataReturn
												.getData().get(position)
												.getInfos().getHeart()) + 1)
												+ "");
					} else if (add == -1) {
						homePageDataReturn.getData().get(position).getInfos()
								.setIs_zan(0);

						homePageDataReturn
								.getData()
								.get(position)
								.getInfos()
								.setHeart(
										(StringUtil.format2Integer(homePageDataReturn
												.getData().get(position)
												.getInfos().getHeart()) - 1)
												+ "");
					}

				}

		}

	}

	/**
	 * Serves the prebuilt fragments from mFragmentList; as a state adapter it may destroy
	 * off-screen pages and call getItem again for the same position, which returns the same
	 * instance.
	 */
	public class MyPagerAdapter extends FragmentStatePagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			return super.instantiateItem(container, position);
		}

	}

	@Override
	protected void onLeftClick() {
		Intent intent = new Intent();
		intent.setClass(HomePageFragmentActivity.this, AboutsActivity.class);
		startActivity(intent);

	}

	@Override
	protected void onRightClick() {
		super.onRightClick();
		Intent intent = new Intent(HomePageFragmentActivity.this,
				Community_MainActivity.class);
		startActivity(intent);
	}

	/**
	 * Stops the service only when Mp3PlayService.currentPlay is set, for example after the exit
	 * dialog's finish().
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(updateCollectionReceiver);
		unregisterReceiver(switchMusicReceiver);
		if (Mp3PlayService.currentPlay != null) {
			Intent mp3sIntent = new Intent(HomePageFragmentActivity.this,
					Mp3PlayService.class);
			stopService(mp3sIntent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is intercepted only while the service's player is actively playing, letting the
		// user choose between background playback and quitting; otherwise it behaves normally.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Mp3PlayService.mediaPlayer != null
					&& Mp3PlayService.mediaPlayer.isPlaying()) {
				createExitDialog();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void createExitDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("正在播放音乐");
		// moveTaskToBack keeps the activity alive, so onDestroy does not run and playback
		// continues; finish() leads to onDestroy, which stops the service.
		builder.setPositiveButton("后台播放",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						moveTaskToBack(false);
					}
				});
		builder.setNegativeButton("完全退出",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		builder.show();
	}

	@Override
	public void onRefreshData() {
		// Pull-to-refresh re-requests through getData, without the getUserId_2 call that
		// getHomeData makes first.
		getData();
	}

	@Override
	public void onRefreshTimeOut() {
		showToast("刷新太频繁啦，等一会再刷哦!");
	}

	/**
	 * position is a data index, as stored in each fragment's bundle, not a pager index.
	 */
	@Override
	public void onShareHomeDataInfo(int position, String type) {
		// 分享视图
		ItemData.Info info = homePageDataReturn.getData().get(position)
				.getInfos();
		showSharePopwin(
				findViewById(R.id.fragment_titlebar_root_layout),
				info, type, position);
	}

	@Override
	public void onSavePhoto(String thumb, String title) {
		// 保存图片
		showSaveImagePopWin(findViewById(R.id.fragment_titlebar_root_layout),
				thumb, title);

	}

	@Override
	public void onZan(int position, String type, String id, int isZan) {
		sendZan(position, type, id, isZan);
	}

	@Override
	public void onPageSelected(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}
}
