/*
 * Drives the app settings screen: onCreate applies the theme, inflates the layout and binds views
 * through ButterKnife, then initSettingViews fills labels, toggles and visibility from stored
 * preferences. Row taps arrive in onItemSelect, which opens sub-screens or web pages, or starts
 * the version check, cache clearing or logout. Switching the night-mode toggle stores the mode,
 * puts a snapshot of the title bar root and the scroll offset into static fields, and calls
 * recreate. The new instance can then show that snapshot, scroll to the same offset and fade its
 * content back in. One CacheCleanUtil object measures the cache size on a background thread, and
 * the clear-cache action later runs that same object again.
 */
package cc.raltanix.app.ui.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.Constants.SettingControl;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.constants.MatchBoxInfos;
import cc.raltanix.app.models.CheckVersionReturn;
import cc.raltanix.app.network.HttpUtils;
import cc.raltanix.app.network.com.VersionCom;
import cc.raltanix.app.ui.common.CommonWebView;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.ui.notification.MessageNotificationSettingActivity;
import cc.raltanix.app.ui.person.PersonalCollectionActivity;
import cc.raltanix.app.utils.ApplicationUtils;
import cc.raltanix.app.utils.CacheCleanUtil;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.utils.upgrade.UpdateManager;
import cc.raltanix.app.view.HchToogleView;
import cc.raltanix.app.view.MyScrollView;
import cc.raltanix.app.view.custompopwin.CheckVersionPopwin;
import cc.raltanix.app.view.dialog.DialogUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import im.ui.activity.ChatBubbleCenterActivity;
import im.ui.activity.ChatUserCenterActivity;
import im.utils.JmpUtils;
import im.utils.preference.Settings;

import login.utils.LoginUtils;
import login.utils.UserUtils;

public class SettingMainActivity extends BaseTitleBarResizeAppCompatActivity {

    /**
     * Null until the delayed scan first runs; after that the same object writes the cache size to
     * its label and is run again to do the clearing.
     */
    private CacheCleanUtil cacheCleanUtil;
    /**
     * Root view that is captured as the night-mode snapshot and later faded in by fadeInContent.
     */
    private RelativeLayout titleBarRoot;
    /**
     * Full-screen image view that shows the previous instance's snapshot over the newly built
     * screen until the fade starts.
     */
    private ImageView alphaOverlay;
    /**
     * Taken from pendingSnapshot in onCreate; null unless this instance was created by a
     * night-mode switch.
     */
    private Bitmap snapshot;
    /**
     * Most recent update popup; kept so the back key can dismiss it instead of closing the screen.
     */
    private CheckVersionPopwin versionPopwin;

    /**
     * These six view fields are package-private because SettingMainActivity$$ViewInjector writes
     * them directly during ButterKnife.inject.
     */
    TextView watermarkText;

    TextView versionText;

    TextView logoText;

    MyScrollView scrollView;

    RelativeLayout favLayout;

    RelativeLayout logoutLayout;

    /**
     * Scroll offset to restore after a night-mode recreate; 0 means no scroll is applied.
     */
    private int savedScrollY;
    // Hand-off of the snapshot and scroll offset from switchNightMode to the recreated instance.
    private static Bitmap pendingSnapshot;
    private static int pendingScrollY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so that the inflated layout picks up the day or night
        // theme chosen by NightModeUtils.
        setTheme(NightModeUtils.getInstance().getThemeRes());
        setContentView(R.layout.activity_setting_app);
        // This fills watermarkText, versionText, logoText, scrollView and the two layouts. It must
        // run before initSettingViews, which reads logoText and versionText.
        ButterKnife.inject(this);
        setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());
        setTitleText(getString(R.string.setting_app_title));
        // Moves the hand-off into this instance and clears the statics, so a later, unrelated
        // launch of this screen does not show an old snapshot or jump to an old scroll offset.
        snapshot = pendingSnapshot;
        savedScrollY = pendingScrollY;
        pendingSnapshot = null;
        pendingScrollY = 0;
        initSettingViews();
    }

    private void initSettingViews() {
        titleBarRoot = (RelativeLayout) findViewById(R.id.fragment_titlebar_root_layout);
        alphaOverlay = (ImageView) findViewById(R.id.base_container_alpha);
        // Matching the parent in both directions lets the snapshot cover the whole content area
        // while the new views are laid out underneath.
        alphaOverlay.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        logoText.append(StringUtil.getVersionName(getAppContext()));
        // A stored update version code greater than the installed one marks an available update.
        // For example, stored 120 against installed 118 shows the dot and the version_common text.
        // The installed code is parsed with Integer.valueOf, which throws NumberFormatException if
        // the code is not numeric.
        if (SharePreferenceUtil.getVersionCodeUpdate(getAppContext()) > Integer.valueOf(StringUtil.getVersionCode(getApplicationContext()))) {
            versionText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.community_main_message_dots_friend, 0, 0, 0); // 以小红点提示用户更新
            versionText.setText(getString(R.string.version_common));
        } else {
            versionText.setText(getString(R.string.version_updated));
        }

        setupReadModeToggle();
        setupAdToggle();
        updateDevVisibility();
        hidePrivacyIfLoggedOut();
        hideWatermark();

        // 缓存大小
        if (cacheCleanUtil != null && !cacheCleanUtil.needsRefresh()) {
            TextView view = (TextView) findViewById(R.id.setting_app_clear_cache_text);
            view.setText(cacheCleanUtil.getSizeText());
            cacheCleanUtil.setTextView(view);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scanCacheSize();
                }
            }, 100);
        }

        // Only a night-mode recreate leaves a snapshot here; the isRecycled check keeps a bitmap
        // that can no longer be drawn out of the overlay.
        if (snapshot != null && !snapshot.isRecycled()) {
            alphaOverlay.setImageBitmap(snapshot);
            alphaOverlay.setVisibility(View.VISIBLE);

            // 等下一次界面刷新再恢复 Scrollview 滚动条位置和 alpha 动画
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    restoreScrollAndFade();
                }
            }, 0);
        }
        // Taps on the centre row feed the hidden developer-mode counter.
        findViewById(R.id.rl_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countDevTap(v);
            }
        });
    }

    // 计算缓存大小
    final void scanCacheSize() {
        startCacheSizeScan();
    }

    // 恢复滚动位置并执行内容淡入动画
    final void restoreScrollAndFade() {
        // A zero offset means the screen was at the top or no offset was handed over, so no scroll
        // is needed.
        if (savedScrollY > 0) {
            scrollView.scrollTo(0, savedScrollY);
        }
        fadeInContent();
    }

    /**
     * The check is count > threshold, so with a threshold of 10 the password dialog opens on the
     * 11th tap, and the count then starts again from 0.
     */
    private int devTapThreshold = 10;
    private int devTapCount = 0;

    private void countDevTap(View v) {
        devTapCount++;
        if (devTapCount > devTapThreshold) {
            devTapCount = 0;
            showDevPasswordDialog();
        }
    }

    /**
     * Hides the watermark row and its divider on every setup; nothing in this class makes them
     * visible again.
     */
    private void hideWatermark() {
        findViewById(R.id.setting_app_watermark_line).setVisibility(View.GONE);
        findViewById(R.id.setting_app_watermark).setVisibility(View.GONE);
    }

    /**
     * Checked means night mode. The state is set before the listener is attached, so this initial
     * setChecked cannot reach switchNightMode through it.
     */
    private void setupReadModeToggle() {
        HchToogleView view = (HchToogleView) findViewById(R.id.setting_app_toogleview_readmode);
        view.setChecked(SharePreferenceUtil.getReadMode(getAppContext()) == SettingControl.SETTING_READMODE_NIGHT);
        view.setOnCheckedChangeListener(new HchToogleView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                switchNightMode(isChecked);
            }
        });
    }

    /**
     * Stores the chosen mode and passes it to NightModeUtils, then rebuilds the activity so that
     * onCreate applies the new theme.
     */
    private void switchNightMode(boolean isChecked) {
        if (isChecked) {
            SharePreferenceUtil.setReadMode(getAppContext(), SettingControl.SETTING_READMODE_NIGHT);
            NightModeUtils.getInstance().setNightMode(SettingControl.SETTING_READMODE_NIGHT);
        } else {
            SharePreferenceUtil.setReadMode(getAppContext(), SettingControl.SETTING_READMODE_DAY);
            NightModeUtils.getInstance().setNightMode(SettingControl.SETTING_READMODE_DAY);
        }
        // The scroll offset and the snapshot are read before recreate() destroys these views.
        savedScrollY = scrollView.getScrollY();
        // Clearing the overlay first keeps an earlier snapshot image from lingering in it while
        // the new one is taken.
        alphaOverlay.setVisibility(View.INVISIBLE);
        alphaOverlay.setImageBitmap(null);
        snapshot = captureView(titleBarRoot);
        // Static fields are needed because recreate() builds a new instance, and the fields of
        // this instance do not carry over; they must be set before recreate() is called.
        pendingSnapshot = snapshot;
        pendingScrollY = savedScrollY;
        recreate();
    }

    private void setupAdToggle() {
        final HchToogleView view = (HchToogleView) findViewById(R.id.setting_app_toogleview_closead);
        // The toggle shows on only when the private code is valid and the ad-closed preference is
        // also set; if either is false, it shows off.
        view.setChecked(GlobalVariable.getInstance().isPrivateCodeValid() && SharePreferenceUtil.isAdClosed(getAppContext()) ? true : false);
        view.setOnCheckedChangeListener(new HchToogleView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                onAdToggle(view, isChecked);
            }
        });
    }

    /**
     * A user who fails the VIP check cannot keep ads closed: the toggle is forced off and false is
     * stored, whichever way it was tapped. A VIP's choice is stored as it is.
     */
    private void onAdToggle(HchToogleView view, boolean isChecked) {
        if (UserUtils.checkVipPermission(this, appContext.getString(R.string.vip_you_are_not_vip_close_ad))) {
            SharePreferenceUtil.setAdClosed(getAppContext(), isChecked);
        } else {
            view.setChecked(false);
            SharePreferenceUtil.setAdClosed(getAppContext(), false);
        }
    }

    /**
     * Any stored value other than the three known sizes falls back to the same label as small, so
     * this method always sets some label.
     */
    private void refreshTextSizeLabel() {
        textSize = SharePreferenceUtil.getTextSize(getAppContext());
        if (textSize == SettingControl.SETTING_TEXTSIZE_SMALL) {
            ((TextView) findViewById(R.id.setting_app_textsize_text))
                    .setText("小");
        } else if (textSize == SettingControl.SETTING_TEXTSIZE_MIDDLE) {
            ((TextView) findViewById(R.id.setting_app_textsize_text))
                    .setText("中");
        } else if (textSize == SettingControl.SETTING_TEXTSIZE_BIG) {
            ((TextView) findViewById(R.id.setting_app_textsize_text))
                    .setText("大");
        } else {
            ((TextView) findViewById(R.id.setting_app_textsize_text))
                    .setText("小");
        }
    }

    /**
     * Shows the developer block only while developer mode is stored as on; the developer dialogs
     * in this class also change it directly.
     */
    private void updateDevVisibility() {
        if (Settings.isDeveloperMode()) {
            findViewById(R.id.ly_dev).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ly_dev).setVisibility(View.GONE);
        }
    }

    /**
     * Only hides the row and its line. A logged-in start leaves the privacy row as the layout
     * defines it, and nothing in this class shows it again once hidden.
     */
    private void hidePrivacyIfLoggedOut() {
        if (!LoginUtils.isLoggedIn()) {
            findViewById(R.id.setting_app_privacy_re).setVisibility(View.GONE);
            findViewById(R.id.setting_app_privace_line).setVisibility(View.GONE);
        }
    }

    /**
     * The scanner gets the cache-size label and runs on a new thread, so the scan does not block
     * the main thread; it reports its result through that label.
     */
    private void startCacheSizeScan() {
        TextView view = (TextView) findViewById(R.id.setting_app_clear_cache_text);
        cacheCleanUtil = new CacheCleanUtil(view);
        new Thread(cacheCleanUtil).start();
    }

    /**
     * Dispatches row taps by view id; ids without a case are ignored.
     */
    public void onItemSelect(View view) {
        switch (view.getId()) {
            case R.id.setting_app_notification: {
                Intent intent = new Intent(SettingMainActivity.this,
                        MessageNotificationSettingActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.setting_app_textsize: {
                Intent intent = new Intent(SettingMainActivity.this,
                        SettingSelectActivity.class);
                intent.putExtra("type", "textsize");

                // The selector gets 1 for small and 2 for any other stored size, so middle and big
                // both map to 2. Request code 10 has no branch in onActivityResult; onResume
                // refreshes the label instead.
                int value = SharePreferenceUtil.getTextSize(getAppContext()) == SettingControl.SETTING_TEXTSIZE_SMALL ? 1
                        : 2;
                intent.putExtra("value", value);
                startActivityForResult(intent, 10);
            }
            break;
            case R.id.setting_app_clear_cache:
                // Clearing is offered only once the scanner exists and reports ready; taps before
                // that do nothing.
                if (cacheCleanUtil != null && cacheCleanUtil.isReady()) {
                    confirmClearCache();
                }
                break;
            case R.id.setting_app_privacy_re:
            	SettingPrivacyActivity.start(this);
                break;
            case R.id.setting_app_watermark: {
                Intent intent = new Intent(SettingMainActivity.this,
                        SettingWatermarkSelectActivity.class);
                intent.putExtra("type", "watermark");
                // Request 11 passes the current watermark position; onActivityResult reads the
                // result back from preferences.
                intent.putExtra("value", SharePreferenceUtil
                        .getWatermarkPosition(getAppContext()));
                startActivityForResult(intent, 11);
            }
            break;
            case R.id.setting_app_chat:
                ChatUserCenterActivity.launchActivity(this, ChatUserCenterActivity.class);
                break;
            case R.id.setting_app_chat_bubble:
                ChatBubbleCenterActivity.launchActivity(this, ChatBubbleCenterActivity.class);
                break;
            case R.id.rl_fav:
                // When requireLogin returns false, the collection screen is not opened.
                if (JmpUtils.requireLogin(this)) {
                    startActivity(new Intent(this, PersonalCollectionActivity.class));
                }
                break;
            case R.id.setting_app_guide: // 操作指南
                openWebPage(getString(R.string.setting_app_guide), "http://www.app.example/touch/help.php");
                break;
            case R.id.setting_app_feedback: // 投诉反馈
                openWebPage(getString(R.string.setting_app_feedback), "http://www.app.example/touch/feedback.php");
                break;
            case R.id.setting_app_rankme: // 给我评分
                ApplicationUtils.rateApp(this);
                break;
            case R.id.setting_app_version: // 版本更新
                // While a download is running, a toast is shown instead of starting a second
                // version check.
                if (UpdateManager.running) {
                    ToastUtil.show("新版本正在下载中..");
                } else {
                    checkVersion();
                }
                break;
            case R.id.setting_app_about: // 关于我们
            {
                Intent intent = new Intent(SettingMainActivity.this, SettingAboutActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.person_profile_activity_logout:// 注销
                this.confirmLogout();
                break;
            case R.id.rl_devopen:// 开发者模式选项
                startActivity(new Intent(this, SettingDebugActivity.class));
                break;
            case R.id.setting_app_versionrecord:// 版本记录
                openVersionRecord();
                break;
            case R.id.rl_devclose:
                // Turns developer mode off after confirmation and hides its block at once; NO does
                // nothing.
                new AlertDialog.Builder(this)
                        .setTitle("Dev")
                        .setMessage("CLOSE DEV?")
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Settings.setDeveloperMode(false);
                                Toast.makeText(SettingMainActivity.this, "Developer mode is closed", Toast.LENGTH_LONG).show();
                                findViewById(R.id.ly_dev).setVisibility(View.GONE);
                            }
                        })
                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                break;
        }
    }

    /**
     * Logout runs only on confirm; cancel does nothing.
     */
    private void confirmLogout() {
        DialogUtil.showTitleTipsDialog(this, new DialogUtil.DialogClickListener() {
            @Override
            public void onConfirmClick() {
                LoginUtils.logout(SettingMainActivity.this);
            }

            @Override
            public void onCancelClick() {
            }
        }, "您确定退出当前账户吗?", null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the watermark selector (request 11) updates the label, and the
        // new position is read from preferences, not from the returned Intent.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            String watermarkValue = SharePreferenceUtil
                    .getWatermarkPosition(getAppContext());
            int value;
            // Maps the stored position to an index and then to a label. For example, SouthEast
            // gives 2 and the right-bottom string. An unknown value gives -1, no case below
            // matches, and the label stays as it was.
            switch (watermarkValue) {
                case "NorthWest":
                    value = 0;// 左上角
                    break;
                case "SouthEast":
                    value = 2;// 右下角
                    break;
                case "South":
                    value = 1;// 居下中
                    break;
                case "None":
                    value = 3;// 无
                    break;
                default:
                    value = -1;
            }
            switch (value) {
                case 0:
                    watermarkText.setText(getString(R.string.setting_app_watermark_lefttop));
                    break;

                case 1:
                    watermarkText.setText(getString(R.string.setting_app_watermark_bottomcenter));
                    break;
                case 2:
                    watermarkText.setText(getString(R.string.setting_app_watermark_rightbottom));
                    break;
                case 3:
                    watermarkText.setText(getString(R.string.setting_app_watermark_none));
                    break;
            }
        }
    }

    /**
     * 版本更新
     */
    private void checkVersion() {

        // Sends the request through VersionCom; a response that is not successful is dropped
        // without any message.
        VersionCom.checkVersion(this, new Response.Listener<CheckVersionReturn>() {
            @Override
            public void onResponse(CheckVersionReturn response) {
                if (response.isSuccess()) {
                    // Both codes are compared as integers. For example, server 215 against
                    // installed 210 opens the popup, while an equal or lower code shows the
                    // up-to-date toast. A non-numeric code makes Integer.valueOf throw
                    // NumberFormatException.
                    if (Integer.valueOf(response.getData().getCode()) > Integer.valueOf(StringUtil.getVersionCode(getApplicationContext()))) {
                        showUpdateDialog(response.getData());
                    } else {
                        ToastUtil.show("当前已是最新版本");
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onVersionError(error);
            }
        });
    }

    /**
     * Every failure shows the same generic HTTP error toast; the VolleyError itself is not read.
     */
    private static void onVersionError(VolleyError error) {
        ToastUtil.show(R.string.http_error);
    }

    /**
     * 版本更新提醒
     *
     * @param version 最新版本信息
     */
    private void showUpdateDialog(final CheckVersionReturn.VersionData version) {
        // A new popup is built on each check and replaces the field, so the back key acts on the
        // latest one.
        versionPopwin = new CheckVersionPopwin(this, version, true);

        // 取消或者确定按钮监听事件处理
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUpdateDialogClick(version, v);
            }
        };

        versionPopwin.setButtonListener(listener);
        // Shown centred over the ly_root view.
        versionPopwin.showAtLocation(findViewById(R.id.ly_root), Gravity.CENTER, 0, 0);

    }

    /**
     * The buttons differ in what they store. Ignore dismisses the popup and records the code with
     * the current time in seconds. Cancel records the code with time 0 and then dismisses. Confirm
     * starts the download and does not dismiss the popup here.
     */
    private void onUpdateDialogClick(final CheckVersionReturn.VersionData version, View v) {
        switch (v.getId()) {
            case R.id.checkversion_sure:
                versionPopwin.startDownload();
                break;
            case R.id.checkversion_ignore:
                versionPopwin.dismiss();
                SharePreferenceUtil.setIgnoredVersionCode(getApplicationContext(), Integer
                        .valueOf(version.getCode()));
                SharePreferenceUtil.setIgnoredVersionTime(getApplicationContext(), System.currentTimeMillis() / 1000);
                break;
            case R.id.checkversion_cancel:
                SharePreferenceUtil.setIgnoredVersionCode(getApplicationContext(), Integer
                        .valueOf(version.getCode()));
                SharePreferenceUtil.setIgnoredVersionTime(getApplicationContext(), 0L);
                versionPopwin.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Clearing starts only from the confirm button; cancel does nothing.
     */
    private void confirmClearCache() {
        DialogUtil.showTitleTipsDialog(this, new DialogUtil.DialogClickListener() {
            @Override
            public void onConfirmClick() {
                doClearCache();
            }

            @Override
            public void onCancelClick() {
            }
        },
                "确认清除本地缓存吗",
                "程序缓存的大部分是图片,数量不是太多的话建议您保留.");
    }

    /**
     * Runs the same CacheCleanUtil object that measured the size. When it asks for a progress
     * dialog, that dialog's cancel calls cacheCleanUtil.cancel, and its dismiss listener is handed
     * to the worker so the worker can close it. Both paths then run the object on a new thread.
     */
    private void doClearCache() {
        if (cacheCleanUtil != null) {
            if (cacheCleanUtil.needsProgressDialog()) {
                DialogUtil.DialogDismissListener mListener = DialogUtil.showMessageLoadingDialogForDismiss(
                        this, new DialogUtil.DialogCancelListener() {
                            @Override
                            public void onCancel() {
                                cacheCleanUtil.cancel();
                            }
                        }, "正在清除中..");
                cacheCleanUtil.setDismissListener(mListener);

                new Thread(cacheCleanUtil).start();
            } else {
                new Thread(cacheCleanUtil).start();
            }
        }
    }

    // 对一个控件截图
    private Bitmap captureView(View v) {
        // A null view gives a null bitmap, which the next instance's onCreate treats as having no
        // snapshot.
        return v == null ? null : createViewBitmap(v);
    }

    // 创建视图的位图
    private Bitmap createViewBitmap(View v) {
        // The drawing-cache bitmap belongs to the view, so it is copied into a separate bitmap
        // before it is recycled and before the cache is switched off; copying after the recycle
        // would read a bitmap that can no longer be drawn.
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache(true);
        Bitmap bitmap = v.getDrawingCache(true);
        Bitmap copy = copyBitmap(bitmap);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        v.setDrawingCacheEnabled(false);
        return copy;
    }

    /**
     * Creates a bitmap of the same size and draws the source into it at 1:1, using the same
     * rectangle as both source and destination.
     */
    public static Bitmap copyBitmap(Bitmap source) {
        if (source == null)
            return null;

        final int w = source.getWidth();
        final int h = source.getHeight();
        // The pixel format follows the image loader default. ARGB_8888 uses 4 bytes per pixel and
        // keeps alpha; RGB_565 uses 2 and drops it. For example, a 1080 by 200 capture needs
        // 864000 or 432000 bytes.
        final Bitmap.Config c = MatchBoxInfos.ImageLoaderOptions.defaults.useArgb8888 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        final Bitmap copy = Bitmap.createBitmap(w, h, c);
        if (copy != null) {
            Canvas canvas = new Canvas(copy);
            Rect rect = new Rect(0, 0, w, h);
            canvas.drawBitmap(source, rect, rect, null);
        }
        return copy;
    }

    private void fadeInContent() {
        // Without both views there is nothing to reveal or animate, so the method returns early.
        if (alphaOverlay == null || titleBarRoot == null)
            return;

        // Removing the overlay uncovers the new screen, which then fades from half to full opacity
        // over 600 ms; fillAfter keeps the final state.
        alphaOverlay.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        Animation animation = new AlphaAnimation(0.5F, 1.0F);
        animation.setDuration(600L);
        animation.setFillAfter(true);
        titleBarRoot.setAnimation(animation);
    }

    /**
     * Adds the shared query string plus device parameters. A url with no question mark gets
     * ?postfix&model=...&net=... added. A url with a question mark after its first character gets
     * the parameters appended directly.
     */
    private void openWebPage(String title, String url) {
        String postfix = HttpUtils.buildQueryString();
        if (url.indexOf("?") > 0) {
            url += appendDeviceParams(postfix);
        } else {
            url += "?" + appendDeviceParams(postfix);
        }
        CommonWebView.startPage(this, url, title, "");
    }

    // 拼接设备参数
    // MODEL , Network status (wifi or gprs)
    private String appendDeviceParams(String postfix) {
        StringBuilder sb = new StringBuilder(postfix);
        sb.append("&model=" + Build.MODEL);
        // 网络状态
        if (GlobalVariable.getInstance().getNetworkStatus() == 2) { // wifi.
            sb.append("&net=wifi");
        } else if (GlobalVariable.getInstance().getNetworkStatus() == 1) { // gprs
            sb.append("&net=gprs");
        } else {
            sb.append("&net=unkown");
        }
        return sb.toString();
    }

    private void exitActivity() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading this again on every resume keeps the label current after returning from the
        // text-size selector started with request 10.
        textSize = SharePreferenceUtil.getTextSize(getAppContext());
        refreshTextSizeLabel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes a showing update popup and otherwise finishes the screen; either way
        // the event is consumed, while other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (versionPopwin != null && versionPopwin.isShowing()) {
                versionPopwin.dismiss();
            } else {
                exitActivity();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * 打开版本历史
     */
    private void openVersionRecord() {
        JmpUtils.openVersionHistory(this);
    }

    /**
     * 显示开发者模式密码框
     */
    private void showDevPasswordDialog() {
        // The prompt is not cancelable, so it closes only through YES or NO.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final EditText text = new EditText(this);
        builder.setCancelable(false);
        builder.setView(text);
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // The soft keyboard is hidden before the check. The entry must equal the fixed
                // string exactly, since String.equals is case-sensitive; any other input closes
                // the prompt with no message.
                final String inputText = text.getText().toString();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(text.getWindowToken(), 0);

                if (inputText.equals("<DEV_PASSWORD>")) {
                    new AlertDialog.Builder(SettingMainActivity.this)
                            .setTitle("Dev")
                            .setMessage("OPEN DEV?")
                            .setPositiveButton("YES", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // Stores developer mode as on and shows the developer block
                                    // without rebuilding the screen.
                                    Settings.setDeveloperMode(true);
                                    Toast.makeText(SettingMainActivity.this, "Developer mode has opened ", Toast.LENGTH_LONG).show();
                                    findViewById(R.id.ly_dev).setVisibility(View.VISIBLE);
                                }
                            })
                            .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                }
                            }).show();
                }
            }
        });
        builder.setNegativeButton("NO", null);
        builder.show();
    }
}
