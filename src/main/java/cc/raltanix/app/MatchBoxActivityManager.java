package cc.raltanix.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import cc.raltanix.app.constants.Constants;
import cc.raltanix.app.constants.MatchBoxInfos;
import cc.raltanix.app.entitys.LoginInfoReturn;
import cc.raltanix.app.utils.SharePreferencePersonUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.syncimage.FileUtil;
import cc.raltanix.app.utils.syncimage.ImageUtil;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.util.Stack;

/**
 * Application subclass that also keeps every registered activity in one static stack; the last one
 * added counts as the current activity.
 */
public class MatchBoxActivityManager extends Application {
	public static Context CONTEXT;
	private static final String TAG = MatchBoxActivityManager.class.getName();
	private static MatchBoxActivityManager instance;
	private static Stack<Activity> mList = new Stack<Activity>();
	
	public LoginInfoReturn.LoginInfo info = null;//登陆信息
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Static users of CONTEXT see null until this line has run.
		CONTEXT = getApplicationContext();
		// The image loader is set up before any screen can ask it for an image.
		initUniversaImageLoader();
		ImageUtil.getInstance(getApplicationContext());// 初始化长按保存图片组件
		
		//初始化登陆信息
		SharePreferencePersonUtil sp = new SharePreferencePersonUtil(getApplicationContext());
		// Restores a login only when the stored type is not "no login" and a user id is stored;
		// otherwise info stays null, meaning nobody is logged in.
		if(sp.getPersonLoginType()!=Constants.PersonLoginType.LOGIN_TYPE_NOLOGIN&&!StringUtil.isNullOrEmpty(sp.getPersonUserId())){
			info = new LoginInfoReturn.LoginInfo();
			info.setUser_id(sp.getPersonUserId());
			info.setUsername(sp.getPersonNickName());
			info.setAvatar(sp.getPersonUserAvatar());
			info.setPrivate_code(sp.getPersonUserPrivateCode());
		}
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
