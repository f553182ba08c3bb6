package cc.raltanix.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.constants.MatchBoxInfos;
import cc.raltanix.app.models.LoginInfoReturn;
import cc.raltanix.app.utils.AppVersionUtils;
import cc.raltanix.app.utils.syncimage.FileUtil;
import cc.raltanix.app.utils.NightModeUtils;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.avos.avoscloud.AVOSCloud;
import com.karumi.dexter.Dexter;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import im.im.manage.ChatManager;
import im.utils.LeancloudUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * Application subclass that also keeps every registered activity in one static stack; the last one
 * added counts as the current activity.
 */
public class MatchBoxActivityManager extends Application {
	public static Context CONTEXT;
	/** The application context, set first thing in onCreate. */
	public static Context appContext;
	/** Same as appContext. */
	public static Context context;
	private static final String TAG = MatchBoxActivityManager.class.getName();
	private static MatchBoxActivityManager instance;
	private static Stack<Activity> mList = new Stack<Activity>();
	/** The activity last resumed (or created) and not yet destroyed. */
	private static WeakReference<Activity> currentActivity;
	/** Activities created and not yet destroyed. */
	private static int aliveActivityCount = 0;

	private static final String MIPUSH_APP_ID = "YOUR_MIPUSH_APP_ID";
	private static final String MIPUSH_APP_KEY = "YOUR_MIPUSH_APP_KEY";
	private static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
	private static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
	
	public LoginInfoReturn.LoginInfo info = null;//登陆信息
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Static users of CONTEXT see null until this line has run.
		CONTEXT = getApplicationContext();
		appContext = CONTEXT;
		context = CONTEXT;
		// Every activity is followed, so the current one is known even when it does not add
		// itself to the stack.
		registerActivityLifecycleCallbacks(new ActivityTracker());
		// The read mode chosen in the settings (day or night) holds from the start.
		NightModeUtils.loadNightMode(this);
		// The image loader is set up before any screen can ask it for an image.
		initUniversaImageLoader();
		// 运行时权限: the splash and the record and photo screens check permissions through Dexter.
		Dexter.initialize(getApplicationContext());

		// 崩溃报告与统计
		CrashReport.initCrashReport(getApplicationContext(), BUGLY_APP_ID, false);
		MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(getApplicationContext(), UMENG_APP_KEY, "unknown"));

		// LeanCloud with the keys of the selected app (release, test or dev; SettingDebugActivity
		// switches it and the app restarts).
		String[] keys = LeancloudUtils.getAppKeys();
		AVOSCloud.initialize(getApplicationContext(), keys[0], keys[1]);
		ChatManager.getInstance().registerHandlers();

		// 推送: Xiaomi devices use Xiaomi push, the others JPush
		if (AppVersionUtils.useMiPush()) {
			MiPushClient.registerPush(getApplicationContext(), MIPUSH_APP_ID, MIPUSH_APP_KEY);
		} else {
			JPushInterface.init(getApplicationContext());
		}

		// 分享
		ShareSDK.initSDK(getApplicationContext());

		//初始化登陆信息
		// Restores a login from the stored preferences; info stays null when nobody is logged in.
		GlobalVariable.getInstance().loadLoginInfo();
		if (GlobalVariable.getInstance().getLoginInfo() != null) {
			setLoginInfo(GlobalVariable.getInstance().getLoginInfo());
		}
	}

	/**
	 * Keeps the current activity and the number of living activities up to date.
	 */
	private static class ActivityTracker implements ActivityLifecycleCallbacks {
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			aliveActivityCount++;
			currentActivity = new WeakReference<Activity>(activity);
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
			currentActivity = new WeakReference<Activity>(activity);
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			aliveActivityCount--;
			if (currentActivity != null && currentActivity.get() == activity) {
				currentActivity = null;
			}
		}
	}

	/** The application context; null before the application is created. */
	public static Context getContext() {
		return appContext;
	}

	/** Same as getContext. */
	public static Context getAppContext() {
		return appContext;
	}

	/**
	 * The activity in front: the last one resumed, else the last one registered; null when the
	 * app shows no activity.
	 */
	public static Activity getCurrentActivity() {
		Activity activity = currentActivity == null ? null : currentActivity.get();
		if (activity == null && !mList.empty()) {
			activity = mList.lastElement();
		}
		return activity;
	}

	/** Same as getCurrentActivity. */
	public static Activity getTopActivity() {
		return getCurrentActivity();
	}

	/** The activity in front, or the application context when there is none. */
	public static Context getCurrentContext() {
		Activity activity = getCurrentActivity();
		return activity != null ? activity : appContext;
	}

	/**
	 * Whether the app has a living activity, that is, whether a tap on a notification can open
	 * its screen directly instead of starting the app from the launcher.
	 */
	public boolean isAppRunning(Context context) {
		return aliveActivityCount > 0 || !mList.empty();
	}
	
	/**
	 * 设置登陆信息(基本信息)
	 * @param newInfo
	 */
	public void setLoginInfo(LoginInfoReturn.LoginInfo newInfo){
		// Copies fields into the existing object instead of replacing it, so references handed out
		// by getLoginInfo see the new values; newInfo must not be null.
		if(info==null){
			info = new LoginInfoReturn.LoginInfo();
		}
		info.setUser_id(newInfo.getUser_id());
		info.setUsername(newInfo.getUsername());
		info.setAvatar(newInfo.getAvatar());
		info.setPrivate_code(newInfo.getPrivate_code());
	}
	
	/**
	 * 获取登陆信息(基本信息)
	 * @return
	 */
	public LoginInfoReturn.LoginInfo getLoginInfo(){
		// Null while nobody is logged in.
		return info;
	}

	public void initUniversaImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.memoryCacheExtraOptions(MatchBoxInfos.ImageLoaderOptions.getImageOptions(getApplicationContext()).imageWidth, MatchBoxInfos.ImageLoaderOptions.getImageOptions(getApplicationContext()).imageWidth)
				.threadPoolSize(MatchBoxInfos.ImageLoaderOptions.getImageOptions(getApplicationContext()).imageThreadCount)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCache(new LruMemoryCache(MatchBoxInfos.ImageLoaderOptions.getImageOptions(getApplicationContext()).imageMemoryCacheSize))
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCacheFileCount(500)
				.diskCache(new UnlimitedDiskCache(new File(FileUtil.getFolderUniversalImageLoader())))
				.imageDownloader(
				new BaseImageDownloader(getApplicationContext(), 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)
				.build();
		ImageLoader.getInstance().init(config);
	}
	
	public static synchronized MatchBoxActivityManager getInstance(){
		if (instance == null) {
			mList.clear();
			instance = new MatchBoxActivityManager();
		}
		return instance;
	}
	
	public void addActivity(Activity activity){
		if(activity!=null){
			getmList().add(activity);
			Log.e(TAG, "activity = " +activity.getLocalClassName() + ",=" +mList.size());
		}
	}
	
	public void removeActivity(Activity activity){
		if(activity!=null){
			getmList().remove(activity);
			Log.e(TAG, "activity = " +activity.getLocalClassName() + ",=" +mList.size());
		}
	}
	
	/** Finishes every registered activity, as exit does. */
	public void finishAll(){
		exit();
	}

	public void exit(){
		try {
			// Finishes tracked activities oldest first, then empties the stack; an exception is
			// printed and swallowed, and the stack is then left uncleared.
			for(int i=0;i<mList.size();i++){
				if(mList.get(i)!=null){
					mList.get(i).finish();
				}
			}
			mList.clear();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
    
    @Override  
    public void onLowMemory() {  
        super.onLowMemory(); 
        System.gc();  
    }
    
    /**
     * Top of the stack, or null when no activity is registered.
     */
    public Activity currentActivity(){
    	Activity activity = null;  
        if (!mList.empty())  
        	activity = mList.lastElement();  
        return activity;  
    }

	/**
	 * The stack is static, so every instance shares the same list.
	 */
	public static synchronized Stack<Activity> getmList() {
		return mList;
	}
}
