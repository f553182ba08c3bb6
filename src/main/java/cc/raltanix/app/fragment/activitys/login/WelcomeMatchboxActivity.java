/*
 * Runs the launch screen: it requests startup data from the server, shows a cached start-up ad
 * when one qualifies, and then opens the next screen. A step counter guarded by a lock moves the
 * sequence forward. Each call to nextStep advances it by one: the second call tries to show the ad
 * and the third navigates. When the device is offline, startInit makes the first call itself and
 * reuses the ad saved from an earlier launch. Server results are written to preferences, and
 * startNextActivity reads them to choose the destination.
 */
package cc.raltanix.app.fragment.activitys.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.entitys.ApplicationInitReturn;
import cc.raltanix.app.entitys.CheckVersionReturn;
import cc.raltanix.app.entitys.NotificationReturn;
import cc.raltanix.app.fragment.activitys.base.BaseActivity;
import cc.raltanix.app.fragment.community.Community_MainActivity;
import cc.raltanix.app.fragment.homepage.HomePageFragmentActivity;
import cc.raltanix.app.utils.AppPrefsUtils;
import cc.raltanix.app.utils.AppVersionUtils;
import cc.raltanix.app.utils.DateUtils;
import cc.raltanix.app.utils.ImageUtils;
import cc.raltanix.app.utils.InflaterProvider;
import cc.raltanix.app.utils.NetworkUtils;
import cc.raltanix.app.utils.json.JsonUtils;

import cn.jpush.android.api.JPushInterface;

import com.lib.android.volley.DefaultRetryPolicy;
import com.lib.android.volley.RetryPolicy;
import com.nineoldandroids.a.af;
import com.nineoldandroids.a.l;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Launch screen activity; it decides between the ad, the first-run SplashActivity and the main
 * screens.
 */
public class WelcomeMatchboxActivity extends BaseActivity {

	private View adLayout;
	private LinearLayout brandLayout;
	/**
	 * Set only when the server reports a newer build that the user has not ignored in the last
	 * seven days; it is passed on to whichever screen is opened next.
	 */
	private CheckVersionReturn.VersionData versionData;
	private NotificationReturn notificationData;
	// Progress of the splash sequence, advanced by nextStep()
	int step = 0;
	boolean initFinished = false;
	/**
	 * Zero-length array used only as the monitor for nextStep, so step changes from timers and
	 * request callbacks do not interleave.
	 */
	private byte[] lock = new byte[0];
	private int latestVersionCode = 0;
	private boolean blockBackKey = false;
	private boolean showBrand = false;
	boolean isActive = false;
	boolean timeoutHandled = false;
	/**
	 * Becomes true on the first accepted navigation, so later nextStep calls or timers cannot
	 * start a second activity.
	 */
	boolean navigated = false;

	/**
	 * Swaps the brand image for the ad image by hiding the first view and showing the second.
	 */
	private void crossFade(final ImageView fromView, final ImageView toView) {
		af fadeOut = l.a(fromView, "alpha", new float[] { 1.0F, 0.0F });
		fadeOut.c(200L);
		fadeOut.a();
		af fadeIn = l.a(toView, "alpha", new float[] { 0.0F, 1.0F });
		fadeIn.c(400L);
		fadeIn.a();
		fromView.setVisibility(View.GONE);
		toView.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the remaining whole seconds on the skip button, so 3500 ms reads as 3, and hands the
	 * button and time to the countdown handler. With no button, or less than one second left, the
	 * sequence advances at once.
	 */
	private void countDown(final TextView skipView, int millis) {
		if(skipView == null) {
			this.nextStep();
		} else {
			if(millis < 1000) {
				this.nextStep();
			} else {
				skipView.setText(millis / 1000 + " 跳过");
			}

			final Handler handler = new CountdownHandler(this, skipView, millis);
			handler.postDelayed(new CountdownRunnable(this, handler), 1000L);
		}

	}

	/**
	 * Saves the ad as JSON so that offline launches and showStartAd can reuse it, warms the image
	 * cache, and always advances one step, even when there is no ad.
	 */
	private void handleStartAd(ApplicationInitReturn.ApplicationInitStartAd startAd) {
		if(startAd != null) {
			AppPrefsUtils.saveStartAd(this.getContext(), JsonUtils.toJson(startAd));
			this.preloadAdImage(startAd.getThumb(), startAd.getEnd_time());
		}

		this.nextStep();
	}

	/**
	 * Records the server's newest version code whenever it is higher than the installed one;
	 * versionData is kept only if that version is not currently ignored.
	 */
	private void checkVersion(CheckVersionReturn.VersionData data) {
		if(data != null) {
			this.latestVersionCode = Integer.valueOf(data.getCode()).intValue();
			if(this.latestVersionCode > Integer.valueOf(AppVersionUtils.getVersionCode(this.getApplicationContext())).intValue()) {
				AppPrefsUtils.saveLatestVersionCode(this.getContext(), this.latestVersionCode);
				if(!this.isVersionIgnored(this.latestVersionCode)) {
					this.versionData = data;
				}
			}
		}

	}

	/**
	 * Loads the image into the memory cache without showing it, because showStartAd displays the
	 * ad only if the bitmap is already in memory.
	 */
	private void preloadAdImage(String thumb, String endTime) {
		if(!TextUtils.isEmpty(thumb) && !TextUtils.isEmpty(endTime)) {
			DisplayImageOptions options = (new DisplayImageOptions.Builder()).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.ARGB_8888).build();
			ImageLoader.getInstance().loadImage(thumb, options, null);
		}
	}

	/**
	 * Passing true marks notifications as cleared, which stops requestInit from sending the clear
	 * flag again.
	 */
	private void saveRegistrationId(boolean notificationCleared) {
		if(notificationCleared) {
			AppPrefsUtils.setNotificationCleared(this.getContext(), true);
		}

		AppPrefsUtils.saveRegistrationId(this.getContext(), JPushInterface.getRegistrationID(this.getContext()));
	}

	/**
	 * The splash timer is started in both branches, so the minimum display time runs alongside the
	 * network request.
	 */
	final void startInit() {
		this.step = 0;
		this.startSplashDelay();
		if(NetworkUtils.isConnected(this.getApplicationContext())) {
			this.requestInit();
		} else {
			this.nextStep();
			ApplicationInitReturn.ApplicationInitStartAd startAd = (ApplicationInitReturn.ApplicationInitStartAd)JsonUtils.fromJson(AppPrefsUtils.getStartAd(this.getContext()), ApplicationInitReturn.ApplicationInitStartAd.class);
			if(startAd != null) {
				this.preloadAdImage(startAd.getThumb(), startAd.getEnd_time());
			}
		}
	}

	// True when this version was ignored less than seven days ago
	private boolean isVersionIgnored(int versionCode) {
		// The ignored time is stored in seconds and integer division truncates: ignored 6 days 23
		// hours ago gives 6 and still counts as ignored, while exactly 7 days gives 7 and does
		// not.
		if(versionCode == AppPrefsUtils.getIgnoredVersionCode(this.getApplicationContext())) {
			long ignoredTime = AppPrefsUtils.getIgnoredVersionTime(this.getApplicationContext());
			if(ignoredTime != 0L && (System.currentTimeMillis() / 1000L - ignoredTime) / 3600L / 24L < 7L) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Builds the startup request. The timeout runnable is scheduled before sending so that a hung
	 * request cannot keep the screen open past five seconds.
	 */
	private void requestInit() {
		this.step = 0;
		Map<String, String> params = new HashMap<>();
		params.put("ac", "applicationInit");
		params.put("user_id", this.getUserId());
		params.put("register_id", JPushInterface.getRegistrationID(this.getApplicationContext()));
		params.put("message_type", "1");
		boolean clearNotification = false;
		// The clear request is sent only by version name 3.2.0, only for a logged-in user, and
		// only until the cleared preference is set.
		if("3.2.0".equals(AppVersionUtils.getVersionName(this.getContext())) && !TextUtils.isEmpty(this.getUserId()) && !AppPrefsUtils.isNotificationCleared(this.getContext())) {
			params.put("clearNotification", "1");
			clearNotification = true;
		}

		this.startInitTimeout();
		this.sendRequest(params, new InitResponseListener(this, clearNotification), new InitErrorListener(this));
	}

	private void startInitTimeout() {
		(new Handler()).postDelayed(new InitTimeoutRunnable(this), 5000L);
	}

	/**
	 * Stores today's date when no date is saved or the saved one is earlier, and does this only
	 * while a push registration ID is non-null.
	 */
	final void updateSavedDate() {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String savedDate = AppPrefsUtils.getSavedDate(this.getContext());
		if(JPushInterface.getRegistrationID(this.getContext()) != null) {
			if(TextUtils.isEmpty(savedDate)) {
				AppPrefsUtils.saveDate(this.getContext(), today);
			} else if(DateUtils.isBeforeToday(savedDate)) {
				AppPrefsUtils.saveDate(this.getContext(), today);
			}
		}
	}

	final void showErrorDialog() {
		// Skipped once the activity is finishing or destroyed, because a dialog needs a live
		// window.
		if(!this.isFinishing() && this.isActive) {
			AlertDialog dialog = (new android.app.AlertDialog.Builder(this)).create();
			dialog.setTitle("错误");
			dialog.setIcon(17301543);
			dialog.setMessage("连接服务器异常或没有网络!");
			dialog.setButton2("稍后重试", new RetryLaterClickListener(this));
			dialog.setButton("重试", new RetryClickListener(this));
			dialog.show();
		}

	}

	/**
	 * Steps past 3 are ignored, so extra calls from timers or callbacks after navigation have no
	 * effect.
	 */
	public void nextStep() {
		synchronized(this.lock) {
			if(this.step == 0) {
				this.step = 1;
			} else if(this.step == 1) {
				this.step = 2;
				this.showStartAd();
			} else if(this.step == 2) {
				this.step = 3;
				this.startNextActivity();
			}
		}
	}

	final void startNextActivity() {
		// The first launch of a newly installed version code records that code and opens
		// SplashActivity; the notification is forwarded there instead of being routed.
		if(!this.navigated && !this.isFinishing() && this.isActive) {
			this.navigated = true;
			if(AppPrefsUtils.getLaunchedVersionCode(this.getApplicationContext()) < Integer.valueOf(AppVersionUtils.getVersionCode(this.getApplicationContext())).intValue()) {
				AppPrefsUtils.saveLaunchedVersionCode(this.getApplicationContext(), Integer.valueOf(AppVersionUtils.getVersionCode(this.getApplicationContext())).intValue());
				Intent splashIntent = new Intent(this, SplashActivity.class);
				splashIntent.putExtra("notificationData", this.notificationData);
				this.startActivity(splashIntent);
				this.finish();
			} else {
				// Routing by notification type: homeData opens the home page with its content type
				// and id; privateLetter and official open the community screen on the message tab;
				// any other type, or no notification, opens the plain community screen.
				if(this.notificationData != null && !TextUtils.isEmpty(this.notificationData.getType())) {
					if(this.notificationData.getType().equalsIgnoreCase("homeData")) {
						Intent homeIntent = new Intent(this, HomePageFragmentActivity.class);
						homeIntent.putExtra("type", this.notificationData.getContent_type());
						homeIntent.putExtra("id", this.notificationData.getId());
						homeIntent.putExtra("isStartFromWelcomeActivity", true);
						if(this.versionData != null) {
							homeIntent.putExtra("versionData", this.versionData);
						}

						this.startActivity(homeIntent);
					} else if(!this.notificationData.getType().equalsIgnoreCase("privateLetter") && !this.notificationData.getType().equalsIgnoreCase("official")) {
						Intent communityIntent = new Intent(this, Community_MainActivity.class);
						if(this.versionData != null) {
							communityIntent.putExtra("versionData", this.versionData);
						}

						this.startActivity(communityIntent);
					} else {
						Intent messageIntent = new Intent(this, Community_MainActivity.class);
						messageIntent.putExtra("isOpenMessageTab", true);
						if(this.versionData != null) {
							messageIntent.putExtra("versionData", this.versionData);
						}

						messageIntent.setFlags(335544320);
						this.startActivity(messageIntent);
					}
				} else {
					Intent mainIntent = new Intent(this, Community_MainActivity.class);
					if(this.versionData != null) {
						mainIntent.putExtra("versionData", this.versionData);
					}

					this.startActivity(mainIntent);
				}

				this.finish();
			}
		}

	}

	/**
	 * The ad is skipped on the first launch of a new version, because that launch goes to
	 * SplashActivity.
	 */
	private void showStartAd() {
		boolean skipAd = true;
		if(AppPrefsUtils.getLaunchedVersionCode(this.getApplicationContext()) < Integer.valueOf(AppVersionUtils.getVersionCode(this.getApplicationContext())).intValue()) {
			skipAd = true;
		} else {
			String startAdJson = AppPrefsUtils.getStartAd(this.getContext());
			if(!TextUtils.isEmpty(startAdJson)) {
				ApplicationInitReturn.ApplicationInitStartAd startAd = (ApplicationInitReturn.ApplicationInitStartAd)JsonUtils.fromJson(startAdJson, ApplicationInitReturn.ApplicationInitStartAd.class);
				// The ad qualifies only if it has an end time and a non-zero duration and is not
				// yet expired.
				if(startAd != null && !TextUtils.isEmpty(startAd.getEnd_time()) && !TextUtils.isEmpty(startAd.getMillisecond()) && !startAd.getMillisecond().equalsIgnoreCase("0") && !DateUtils.isExpired(startAd.getEnd_time())) {
					int duration = AppVersionUtils.toInt(startAd.getMillisecond());
					// Show the ad for one to five seconds
					if(duration > 5000) {
						duration = 5000;
					}

					if(duration > 0 && duration < 1000) {
						duration = 1000;
					}

					if(duration > 0) {
						Bitmap adBitmap = ImageLoader.getInstance().getBitmapFromMemory(startAd.getThumb());
						// If the image is not in the memory cache, for example before the first
						// preload finishes, the ad is skipped rather than waiting for it.
						if(adBitmap != null) {
							skipAd = false;
							if(this.adLayout == null) {
								this.adLayout = ((ViewStub)this.findViewById(R.id.splash_ad_stub)).inflate();
							}

							ImageView adImage = (ImageView)this.adLayout.findViewById(R.id.iv_ad_splash);
							TextView skipButton = (TextView)this.adLayout.findViewById(R.id.btn_skip_ad);
							skipButton.setOnClickListener(new SkipClickListener(this));

							try {
								adImage.setImageBitmap(adBitmap);
							} catch (OutOfMemoryError error) {
								this.nextStep();
								return;
							}

							this.crossFade((ImageView)this.findViewById(R.id.iv_splash_brand), adImage);
							this.countDown(skipButton, duration);
						}
					}
				}
			}
		}

		if(skipAd) {
			this.nextStep();
		}

	}

	private void startSplashDelay() {
		(new Handler()).postDelayed(new SplashDelayRunnable(this), 1500L);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or Android throws.
		this.requestWindowFeature(1);
		this.getWindow().setFlags(1024, 1024);
		this.setTheme(InflaterProvider.getInstance().getThemeResId());
		this.setContentView(R.layout.activity_welcome_layout);
		// Set before startInit because startNextActivity and showErrorDialog do nothing while this
		// is false.
		this.isActive = true;
		this.notificationData = (NotificationReturn)this.getIntent().getSerializableExtra("notificationData");
		if(this.showBrand) {
			this.brandLayout = (LinearLayout)this.findViewById(R.id.llyt_brand_connection);
			((ImageView)this.findViewById(R.id.iv_brand_connection)).setImageResource(R.drawable.brand_amino_ub);
			((TextView)this.findViewById(R.id.txt_brand_connection)).setText("联合首发");
			this.brandLayout.setVisibility(View.VISIBLE);
		}

		this.startInit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so that timers or request callbacks that fire after destruction neither navigate
		// nor open dialogs.
		this.isActive = false;
		ImageView brandImage = (ImageView)this.findViewById(R.id.iv_splash_brand);
		ImageUtils.releaseImage(brandImage);
	}

	@Override
	protected RetryPolicy getRetryPolicy() {
		// Volley argument order: a 10 second timeout, one retry, and a backoff multiplier of 1.0.
		return new DefaultRetryPolicy(10000, 1, 1.0F);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed only while blockBackKey is true; every other key goes to the
		// default handling.
		return keyCode == KeyEvent.KEYCODE_BACK && this.blockBackKey ? true : super.onKeyDown(keyCode, event);
	}
}
