/*
 * Runs the launch screen. Once runtime permissions are settled, it starts a 1.5 s minimum delay
 * and, when online, a server init request with a 5 s timeout, then shows a launch ad and opens the
 * next screen. The delay, the init outcome and the ad paths each call advanceLaunchStep, a locked
 * counter that shows the ad on its second call and navigates on its third. The ad is either an
 * InMobi native ad, handled through SplashAdActivity members such as adLoading, startAd and
 * onAdLoaded, or a start image cached from an earlier init response with its own countdown. A
 * pending force-update dialog blocks navigation and turns ads off, and onTimeout can navigate
 * directly when no init callback arrives.
 */
package cc.raltanix.app.ui.launch;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ApplicationInitReturn;
import cc.raltanix.app.models.CheckVersionReturn;
import cc.raltanix.app.models.PushMessageBean;
import cc.raltanix.app.network.com.AppCom;
import cc.raltanix.app.receiver.mipush.PushJumpUtil;
import cc.raltanix.app.ui.ads.ADTimer;
import cc.raltanix.app.ui.ads.InmobiUtil;
import cc.raltanix.app.ui.common.NotifyDailogActivity;
import cc.raltanix.app.ui.community.CommunityMainActivity;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.DateTimeUtil;
import cc.raltanix.app.utils.NetworkUtil;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.SPUtil.SharePreferencePersonUtil;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.utils.upgrade.UpgradeUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.inmobi.ads.InMobiNative;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import im.im.manage.ChatManager;
import im.utils.ImageLoaderUtils;
import im.utils.bubble.BubbleManage;
import im.utils.preference.Settings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import login.net.bean.ForceUpdateBean;
import login.utils.LoginUtils;

import rn.update.JSChecker;

/**
 * Splash/welcome activity: handles app initialization, launch ads,
 * permission checks, and version upgrade flow.
 */
public class SplashActivity extends SplashAdActivity {

    /** The ad container inflated from the view stub. */
    private View adView;

    /**
     * Launch step counter advanced only by advanceLaunchStep: 0 waiting, 1 after the first of the splash
     * delay and the init outcome, 2 once the start ad is shown, 3 once navigation has been
     * requested.
     */
    private int initState = 0;
    /**
     * Set by whichever of the init response, the init error or the 5 s timeout comes first, so
     * only that one advances the launch or navigates; later arrivals are ignored.
     */
    private boolean initResponded = false;
    /**
     * Zero-length array used only as the monitor that serializes advanceLaunchStep.
     */
    private byte[] stateLock = new byte[0];
    /**
     * Server version code parsed in handleVersionData; stays 0 until an init response carries
     * version data.
     */
    private int versionCode = 0;
    private LinearLayout firstPublishLayout;
    /**
     * Push payload read from the launching intent; when it has a type, navigateToNext routes by it
     * instead of opening the community screen.
     */
    private PushMessageBean pushMessage;
    /**
     * When true, proceedAfterPermission makes firstPublishLayout visible.
     */
    private boolean isFirstPublish = false;
    /**
     * Set only when the server offers a newer version that is not suppressed; otherwise it stays
     * null when passed to the community screen.
     */
    private CheckVersionReturn.VersionData versionData;

    public static void start(Context context) {
        // Starts the launch screen without a push payload.
        start(context, (PushMessageBean) null);
    }

    public static void start(Context context, PushMessageBean pushMessage) {
        // If the named class cannot be loaded, Class.forName throws and the catch falls back to
        // this activity.
        Class activityImpl = SplashActivity.class;
        try {
            activityImpl = Class.forName("cc.raltanix.app.ui.launch.WelcomeActivity_BuildType");
            if (activityImpl == null) {
                activityImpl = Class.forName("cc.raltanix.app.fragment.activitys.login.WelcomeActivity_Flavors");
            }
        } catch (ClassNotFoundException e) {
            activityImpl = SplashActivity.class;
        }
        Intent intent = new Intent(context, activityImpl);
        if (pushMessage != null) {
            // Read back under the same key in proceedAfterPermission.
            intent.putExtra("extra_data", pushMessage);
        }
        // NEW_TASK lets callers without an activity context start it; CLEAR_TOP drops activities
        // above an existing instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public void openCommunity(CheckVersionReturn.VersionData versionData) {
        // versionData may be null, in which case no update is offered to the community screen.
        CommunityMainActivity.startClearTop(this, 0, versionData);
    }

    /**
     * True once permissions are settled and false after onDestroy; onTimeout and navigateToNext do
     * nothing while it is false, so navigation cannot run before the flow starts or after
     * destruction.
     */
    private boolean started = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features and fullscreen flags are set before any content is installed, as
        // requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        // Applied before setContentView so the layout inflates with the night-mode theme.
        setTheme(NightModeUtils.getInstance().getThemeRes());
        // Inflate the welcome layout
        setContentView(R.layout.welcome_activity_layout);

        // The whole launch flow starts only from the outcome of this check.
        checkPermissions();
    }

    /**
     * Check and request required permissions via Dexter.
     */
    protected void checkPermissions() {
        // Runtime permissions exist only from API 23; older devices continue at once.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            Dexter.checkPermissions(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    if (report.areAllPermissionsGranted()) {
                        proceedAfterPermission();
                    } else {
                        // When any permission is denied, this dialog appears; cancelling continues
                        // the launch anyway, while the settings button only opens the system page
                        // and does not continue.
                        new AlertDialog.Builder(SplashActivity.this)
                                .setMessage("为了防止Android 6.0动态权限关闭导致的崩溃,保证高版本设备的正常运行,我们需要您的授权." +
                                        "部分机型无法完成授权，请手动到系统权限设置页进行授权")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        onCancelClick(dialog, which);
                                    }
                                }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        openAppSettings(dialog, which);
                                    }
                                }).show();
                    }
                }

                void onCancelClick(DialogInterface dialog, int which) {
                    proceedAfterPermission();
                }

                private void openAppSettings(DialogInterface dialog, int which) {
                    Uri packageURI = Uri.parse("package:" + SplashActivity.this.getApplication().getPackageName());
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    startActivity(intent);
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    // Lets the system prompt proceed without a custom rationale.
                    token.continuePermissionRequest();
                }
            }, Manifest.permission.READ_PHONE_STATE
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE
                    , Manifest.permission.ACCESS_COARSE_LOCATION
                    , Manifest.permission.ACCESS_FINE_LOCATION
                    , Manifest.permission.RECORD_AUDIO
                    , Manifest.permission.READ_SMS
                    , Manifest.permission.CAMERA
                    , Manifest.permission.ACCESS_COARSE_LOCATION);
        } else {
            proceedAfterPermission();
        }
    }

    /**
     * Continue initialization after permissions are resolved.
     */
    protected void proceedAfterPermission() {
        // Must be set before loadStartData, because navigateToNext and onTimeout refuse to act
        // while it is false.
        started = true;
        try {
            // A failure reading the extra leaves pushMessage null, which later selects the
            // community screen.
            pushMessage = (PushMessageBean) getIntent().getSerializableExtra("extra_data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isFirstPublish) {
            firstPublishLayout = (LinearLayout) findViewById(R.id.welcome_first_publish_layout);
            firstPublishLayout.setVisibility(View.VISIBLE);
        }
        loadStartData();
        // The chat connection runs alongside the launch flow and does not touch the step counter.
        if (LoginUtils.isLoggedIn()) {
            SharePreferencePersonUtil sppu = new SharePreferencePersonUtil(this);
            ChatManager.getInstance().connect(sppu.getUserId());
        }
    }

    /**
     * Fetches init data when online; otherwise falls back to the cached launch ad.
     */
    private void loadStartData() {
        // Each path below must call advanceLaunchStep once, and the 1.5 s delay does it once more, so
        // the start ad is shown only after both have happened.
        initState = 0;
        // Schedule splash delay
        scheduleSplashDelay();
        // Check network
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            // Online: the init callbacks supply the second advanceLaunchStep.
            requestAppInit();
        } else {
            // Offline: show any stored force update, count the init step as done at once, and
            // request the cached ad image so showCachedStartAd may find it in the image cache.
            showUpgradeIfNeeded((ForceUpdateBean) null);
            advanceLaunchStep();
            ApplicationInitReturn.ApplicationInitStartAd appInit =
                    MJsonUtil.fromJson(SharePreferenceUtil.getAppLaunchAd(getAppContext()),
                            ApplicationInitReturn.ApplicationInitStartAd.class);
            // Skipped when parsing the cached JSON yields null.
            if (appInit != null) {
                loadStartImage(appInit.getThumb(), appInit.getEnd_time());
            }
        }
    }

    /**
     * Request application initialization data from the server.
     */
    private void requestAppInit() {
        initState = 0;
        // Starts a 5 s race with the callbacks below; whichever first sets initResponded wins.
        scheduleTimeout();

        // Screen size in pixels is sent with the init request.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        AppCom.applicationInit((Context) this, dm.widthPixels, dm.heightPixels, new Response.Listener<ApplicationInitReturn>() {
            @Override
            public void onResponse(ApplicationInitReturn appInit) {
                // Ignored if the error callback or the timeout already claimed the outcome.
                if (!initResponded) {
                    initResponded = true;
                    if (appInit.isSuccess()) {
                        ApplicationInitReturn.ApplicationInitData data = appInit.getData();
                        if (data != null) {
                            // Uses the server's upgrade info when present, else the stored force
                            // update.
                            showUpgradeIfNeeded(data.getVersion_list() != null ? data.getVersion_list().getUpgrade() : null);
                            saveLaunchDate();
                            handleVersionData(data.getVersion_list());
                            applyAdConfig(data.getAd_config());
                            applyGoodsInfo(data.getGoods_info(), data.getShop_name(), data.getShop_url(), data.getShop_visible());
                            // On this path handleStartAd is what advances the counter, once per
                            // successful response.
                            handleStartAd(data.getStart_list());
                            JSChecker.checkUpdate(getApplicationContext());
                        } else {
                            // Missing data still counts as the init step, so the launch does not
                            // wait for the timeout.
                            showUpgradeIfNeeded((ForceUpdateBean) null);
                            advanceLaunchStep();
                        }
                    } else {
                        showUpgradeIfNeeded((ForceUpdateBean) null);
                        advanceLaunchStep();
                    }
                    // Runs after every first response, successful or not, applying chat, bubble
                    // and member settings when data exists.
                    if (appInit != null && appInit.getData() != null) {
                        if (appInit.getData().getCon_merge().intValue() == 1) {
                            Settings.setCheckConvIdType(1);
                        }
                        if (!TextUtils.isEmpty(appInit.getData().getBubble_name())) {
                            BubbleManage.setBubbleName(appInit.getData().getBubble_name());
                        }
                        if (!TextUtils.isEmpty(appInit.getData().getVip_type())) {
                            GlobalVariable.getInstance().setPrivateCode(appInit.getData().getVip_type());
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                onInitError(volleyError);
            }
        });
    }

    /**
     * Called on error response from app-init request.
     */
    private void onInitError(VolleyError volleyError) {
        // Same single-winner guard as the response callback.
        if (!initResponded) {
            initResponded = true;
            showUpgradeIfNeeded((ForceUpdateBean) null);
            advanceLaunchStep();
        }
    }

    /**
     * Schedule a 5-second timeout to prevent blocking on slow network.
     */
    private void scheduleTimeout() {
        // A Handler created on the main thread posts the callback back to it after 5000 ms.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onTimeout();
            }
        }, 5000L);
    }

    /**
     * Called after 5s timeout - force-navigate if init hasn't responded.
     */
    final void onTimeout() {
        // Navigates directly, skipping the step counter and any ad, when no init callback arrived
        // within 5 s; navigateToNext's own guards still apply, so a shown force-update dialog or a
        // loading ad blocks it.
        if (!initResponded && !navigated && started) {
            initResponded = true;
            navigateToNext();
        }
    }

    private boolean upgradeDialogShown = false;

    private void showUpgradeIfNeeded(ForceUpdateBean forceUpdateBean) {
        if (forceUpdateBean == null) {
            // Without server data, the stored force-update record is reused.
            forceUpdateBean = UpgradeUtil.loadForceUpdate(getApplicationContext());
        }
        // A true result from saveForceUpdate shows the dialog; the flag then blocks navigateToNext
        // and makes isAdEnabled return false.
        if (UpgradeUtil.saveForceUpdate(getApplicationContext(), forceUpdateBean)) {
            upgradeDialogShown = true;
            NotifyDailogActivity.showForceUpdate(this, forceUpdateBean);
        }
    }

    private void saveLaunchDate() {
        // Stored as a yyyy-MM-dd string, overwritten only when missing or when DateTimeUtil
        // reports the stored one expired.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = sdf.format(new Date());
        String lastDate = SharePreferenceUtil.getLastUpdateDate(getAppContext());
        if (TextUtils.isEmpty(lastDate)) {
            SharePreferenceUtil.setLastUpdateDate(getAppContext(), currentDate);
        } else {
            if (DateTimeUtil.isDateExpired(lastDate)) {
                SharePreferenceUtil.setLastUpdateDate(getAppContext(), currentDate);
            }
        }
    }

    private void handleStartAd(ApplicationInitReturn.ApplicationInitStartAd startAd) {
        if (startAd != null) {
            // Cached as JSON so later launches, including offline ones, can show it through
            // showCachedStartAd.
            SharePreferenceUtil.setAppLaunchAd(getAppContext(), MJsonUtil.toJson(startAd));
            loadStartImage(startAd.getThumb(), startAd.getEnd_time());
        } else {
            // With no server ad, loadAd from SplashAdActivity is used instead.
            loadAd();
        }
        // Runs on both branches, so a successful init always counts as exactly one step.
        advanceLaunchStep();
    }

    private void loadStartImage(String thumb, String endTime) {
        // Needs both a thumbnail and an end time; showCachedStartAd rejects an ad without an end
        // time anyway.
        if (!TextUtils.isEmpty(thumb) && !TextUtils.isEmpty(endTime)) {
            ImageLoaderUtils.downloadImage(this, thumb);
        }
    }

    private void handleVersionData(CheckVersionReturn.VersionData versionData) {
        if (versionData != null) {
            // Integer.valueOf throws NumberFormatException for a non-numeric code, which leaves
            // onResponse.
            versionCode = Integer.valueOf(versionData.getCode()).intValue();
            int currentVersionCode = Integer.valueOf(StringUtil.getVersionCode(getApplicationContext())).intValue();
            // Example: server code 120 against installed 118 records 120 and, unless it was
            // ignored within the last 7 days, keeps versionData; 118 or lower changes nothing.
            if (versionCode > currentVersionCode) {
                SharePreferenceUtil.setVersionCodeUpdate(getAppContext(), versionCode);
                if (!isVersionSuppressed(versionCode)) {
                    this.versionData = versionData;
                }
            }
        }
    }

    public void applyAdConfig(ApplicationInitReturn.AdConfig adconfig) {
        GlobalVariable.getInstance().setAdConfig(adconfig);
    }

    public void applyGoodsInfo(ApplicationInitReturn.GoodsInfo goodsInfo, String shopName, String shopUrl, String shopVisible) {
        GlobalVariable.getInstance().setShopInfo(goodsInfo, shopName, shopUrl, shopVisible);
    }

    /**
     * 显示启动页
     */
    private void showStartAd() {
        // While adLoading is true, the InMobi path in onAdLoaded advances the counter itself, so
        // nothing is done here.
        if (adLoading) {
            // InMobi is loading
        } else {
            showCachedStartAd();
        }
    }

    private void showCachedStartAd() {
        // Stays true unless an ad is actually displayed, so every rejection falls through to one
        // advanceLaunchStep at the end.
        boolean navNow = true;
        ApplicationInitReturn.ApplicationInitStartAd appInit = null;
        int lastVersion = SharePreferenceUtil.getVersionCodeLogin(getApplicationContext());
        int currentVersion = Integer.valueOf(StringUtil.getVersionCode(getApplicationContext())).intValue();
        // lastVersion is written in navigateToNext, so it is lower than the installed version on
        // the first launch after an update, and no cached ad is shown then.
        if (lastVersion < currentVersion) {
            // 版本有升级，不显示start page
        } else {
            String json = SharePreferenceUtil.getAppLaunchAd(getAppContext());
            if (!TextUtils.isEmpty(json)) {
                appInit = MJsonUtil.fromJson(json,
                        ApplicationInitReturn.ApplicationInitStartAd.class);
                // The cached ad needs an unexpired end time and a non-zero display duration.
                if (appInit != null
                        && !TextUtils.isEmpty(appInit.getEnd_time())
                        && !TextUtils.isEmpty(appInit.getMillisecond())
                        && !appInit.getMillisecond().equalsIgnoreCase("0")
                        && !DateTimeUtil.isTimeExpired(appInit.getEnd_time())) {
                    // Clamped to 1000..5000 ms: "300" becomes 1000 and "8000" becomes 5000, while
                    // 0 or negative values skip the ad.
                    int time = StringUtil.toInt(appInit.getMillisecond());
                    if (time > 5000) {
                        time = 5000;
                    }
                    if (time > 0 && time < 1000) {
                        time = 1000;
                    }
                    if (time > 0) {
                        // Only an image already in the loader cache is shown; nothing is
                        // downloaded here, so a missed prefetch simply skips the ad.
                        Bitmap bitmap = ImageLoaderUtils.getCachedBitmap(this, appInit.getThumb());
                        if (bitmap != null) {
                            // A ViewStub can be inflated only once, so the inflated view is kept
                            // in adView and reused.
                            if (adView == null) {
                                ViewStub vs = (ViewStub) findViewById(R.id.welcome_viewstub_ad);
                                adView = vs.inflate();
                            }
                            final ImageView adImage = (ImageView) adView.findViewById(R.id.welcome_viewstub_img_ad);
                            final TextView timeText = (TextView) adView.findViewById(R.id.welcome_viewstub_text_time);
                            timeText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // timeoutReached also stops startCountdown's chain, so a skip
                                    // advances exactly once.
                                    if (!timeoutReached) {
                                        timeoutReached = true;
                                        advanceLaunchStep();
                                    }
                                }
                            });
                            try {
                                adImage.setImageBitmap(bitmap);
                            } catch (OutOfMemoryError e) {
                                advanceLaunchStep();
                                return;
                            }
                            ImageView welcomeImg = (ImageView) findViewById(R.id.welcome_img_start);
                            crossFadeImages(welcomeImg, adImage);
                            startCountdown(timeText, time);
                            navNow = false;
                        }
                    }
                }
            }
        }
        if (navNow) {
            advanceLaunchStep();
        }
    }

    @Override
    public void onAdLoaded(final InMobiNative inMobiNative) {
        // startAd comes from SplashAdActivity; without it the loaded native ad is ignored.
        if (startAd != null) {
            if (adView == null) {
                ViewStub vs = (ViewStub) findViewById(R.id.welcome_viewstub_ad);
                adView = vs.inflate();
            }
            InMobiNative.bind(adView, inMobiNative);
            // Hide the ad view until the image has loaded.
            adView.setVisibility(View.INVISIBLE);
            final ImageView adImage = (ImageView) adView.findViewById(R.id.welcome_viewstub_img_ad);
            final TextView timeText = (TextView) adView.findViewById(R.id.welcome_viewstub_text_time);

            timeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing adLoading is required, since navigateToNext refuses to run while it
                    // is true.
                    adLoading = false;
                    if (!timeoutReached) {
                        timeoutReached = true;
                        advanceLaunchStep();
                    }
                }
            });

            // Loading with appContext ties the Glide request to the application rather than to
            // this activity.
            Glide.with(appContext).load(startAd.getThumb()).asBitmap().fitCenter().placeholder(R.color.transparent).into(new BitmapImageViewTarget(adImage) {
                @Override
                protected void setResource(Bitmap bitmap) {
                    adView.setVisibility(View.VISIBLE);
                    adImage.setImageBitmap(bitmap);
                    ImageView welcomeImg = (ImageView) findViewById(R.id.welcome_img_start);
                    crossFadeImages(welcomeImg, adImage);
                    // Fixed 3000 ms countdown for network ads, shorter than the 3500 ms fallback
                    // below.
                    startCountdown(timeText, 3000);
                    ADTimer.getInstance().recordShowTime(1);
                }
            });
            // Fallback: after 3500 ms, advance even if the image never loaded or the countdown is
            // still running; advances after step 3 do nothing.
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adLoading = false;
                    advanceLaunchStep();
                }
            }, 3500L);
        }
    }

    private void crossFadeImages(ImageView from, final ImageView to) {
        // The visibility changes below take effect at once, without waiting for the alpha
        // animations.
        ValueAnimator fadeOut = ObjectAnimator.ofFloat(from, "alpha", 1.0f, 0.0f);
        fadeOut.setDuration(200L);
        fadeOut.start();
        ValueAnimator fadeIn = ObjectAnimator.ofFloat(to, "alpha", 0.0f, 1.0f);
        fadeIn.setDuration(400L);
        fadeIn.start();
        from.setVisibility(View.GONE);
        to.setVisibility(View.VISIBLE);
        // A tap on the shown image calls showAdIfReady from SplashAdActivity.
        to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkipClick(v);
            }
        });
    }

    private void onSkipClick(View v) {
        showAdIfReady();
    }

    /**
     * Recursive one-second countdown: each tick shows the whole seconds left and reschedules with
     * 1000 ms less. Example: 3000 shows 3, then 2, then 1, and the call with 0 advances about 3 s
     * after the first.
     */
    private void startCountdown(final TextView textView, final int millis) {
        // A missing label skips the countdown and advances at once.
        if (textView == null) {
            advanceLaunchStep();
        } else {
            if (millis >= 1000) {
                textView.setText((millis / 1000) + " 跳过广告");
            } else {
                // Countdown finished: clears adLoading so navigateToNext may run, then advances.
                adLoading = false;
                advanceLaunchStep();
                return;
            }
            // A new Handler for each tick, bound to the calling thread's looper.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // A skip tap sets timeoutReached, which ends the chain without a second
                    // advance.
                    if (!timeoutReached) {
                        startCountdown(textView, millis - 1000);
                    }
                }
            };
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendTick(handler);
                }
            }, 1000L);
        }
    }

    private static void sendTick(Handler handler) {
        // Posts message 0; handleMessage ignores its contents and runs the next tick.
        handler.sendEmptyMessage(0);
    }

    @Override
    public boolean isAdEnabled() {
        // Hook for SplashAdActivity: no ads while a force update is pending or while InMobi launch
        // ads are off or not allowed.
        return !upgradeDialogShown && InmobiUtil.isAppLaunchAdEnabled() && InmobiUtil.isAdAllowed(getAppContext());
    }

    /**
     * Set once in navigateToNext so the next screen opens at most once.
     */
    private boolean navigated = false;

    private void navigateToNext() {
        // If a guard refuses here, the counter already stands at 3 and later advanceLaunchStep
        // calls do nothing, so only onTimeout can call this again, and only if init has not
        // responded.
        if (!upgradeDialogShown && !navigated && !isFinishing() && started && !adLoading) {
            navigated = true;
            int lastVersion = SharePreferenceUtil.getVersionCodeLogin(getApplicationContext());
            int currentVersion = Integer.valueOf(StringUtil.getVersionCode(getApplicationContext())).intValue();
            // Recorded here, which is what makes showCachedStartAd skip the ad on the first launch
            // after an update.
            SharePreferenceUtil.setVersionCodeLogin(getApplicationContext(), currentVersion);
            // A stored login version of 23, or one below 20, logs a logged-in user out: 19 or 23
            // clears the login, while 20 or 24 keeps it.
            if ((lastVersion == 23 || lastVersion < 20) && LoginUtils.isLoggedIn()) {
                LoginUtils.clearLoginData(this);
            }
            if (this.pushMessage != null && !TextUtils.isEmpty(pushMessage.getType())) {
                PushJumpUtil.jumpByPushDelayed(this, pushMessage);
            } else {
                openCommunity(this.versionData);
            }
            // showPendingAd comes from SplashAdActivity and runs before finish.
            showPendingAd();
            finish();
        }
    }

    private void scheduleSplashDelay() {
        // Minimum splash time: after 1500 ms this supplies one advanceLaunchStep.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onDelayElapsed();
            }
        }, 1500L);
    }

    final void onDelayElapsed() {
        advanceLaunchStep();
    }

    @Override
    public void advanceLaunchStep() {
        // Step 1 needs any one call, the second call shows the start ad, and the third requests
        // navigation; calls at 3 are ignored. Example online: the delay at 1.5 s gives 1, the init
        // reply at 2 s gives 2 and shows the ad, and the countdown end gives 3 and navigates.
        synchronized (stateLock) {
            if (initState == 0) {
                initState = 1;
            } else if (initState == 1) {
                initState = 2;
                showStartAd();
            } else if (initState == 2) {
                initState = 3;
                navigateToNext();
            }
        }
    }

    private boolean isVersionSuppressed(int versionCode) {
        boolean suppressed = false;
        if (versionCode == SharePreferenceUtil.getVersionIgnoreCode(getApplicationContext())) {
            // ignoreTime is in seconds since the epoch, compared with currentTimeMillis / 1000;
            // zero means no ignore record.
            long ignoreTime = SharePreferenceUtil.getVersionIgnoreTime(getApplicationContext());
            if (ignoreTime != 0) {
                long delta = (System.currentTimeMillis() / 1000) - ignoreTime;
                // Whole days, truncated: an update ignored 6.9 days ago gives 6 and stays
                // suppressed, while 7 days or more shows it again.
                if ((delta / 3600 / 24) < 7) {
                    suppressed = true;
                }
            }
        }
        return suppressed;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending timers from navigating after destruction.
        started = false;
        ImageView welcomeImg = (ImageView) findViewById(R.id.welcome_img_start);
        // Releases the splash image bitmap.
        CommonUtils.recycleImageView(welcomeImg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1000 with RESULT_OK closes the launch screen; any other result goes only to
        // the superclass.
        if (requestCode == 1000 && resultCode == android.app.Activity.RESULT_OK) {
            this.finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
