/*
 * Runs the app settings screen: it fills rows from stored preferences and login state, routes row
 * clicks to other screens, dialogs and web pages, and handles the version check, cache clearing,
 * the watermark result and a hidden developer-mode switch. Toggling read mode saves the mode,
 * snapshots the title-bar root layout, and passes the bitmap and scroll offset through static
 * fields to the instance that recreate() builds. That instance shows the snapshot as an overlay,
 * scrolls back and fades the content in. Cache size is measured by a CacheCleanUtil run on a
 * background thread, and that same object is run again to clear the cache.
 */
package cc.raltanix.app.ui.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.Constants.SettingControl;
import cc.raltanix.app.constants.MatchBoxInfos;
import cc.raltanix.app.models.CheckVersionReturn;
import cc.raltanix.app.network.HttpUtils;
import cc.raltanix.app.network.com.VersionCom;
import cc.raltanix.app.ui.common.CommonWebView;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.ui.notification.MessageNotificationSettingActivity;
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

import im.utils.preference.Settings;

import login.utils.LoginUtils;

public class SettingAppActivity extends BaseTitleBarResizeAppCompatActivity {
	private RelativeLayout titleBarRootLayout;
	private MyScrollView scrollView;
	/**
	 * Snapshot this instance shows as an overlay while it restores its scroll offset; taken from
	 * pendingSnapshot in onCreate.
	 */
	private Bitmap snapshotBitmap;
	private ImageView containerAlphaView;
	/**
	 * Vertical offset to restore after a read-mode recreate; 0 means stay at the top.
	 */
	private int savedScrollY;
	// Hand-off of the snapshot and scroll offset from switchNightMode to the recreated instance.
	private static Bitmap pendingSnapshot;
	private static int pendingScrollY;
	/**
	 * Kept so the button listener can start a download or dismiss it, and so the back key can
	 * close it first.
	 */
	private CheckVersionPopwin versionPopwin;
	private int devTapThreshold = 10;
	private int devTapCount = 0;
	/**
	 * Null until the first scan starts; the same instance measures the size and is later run again
	 * to clear the cache.
	 */
	private CacheCleanUtil cacheCleanUtil;
	/**
	 * Package-private so the generated injector can assign it.
	 */
	TextView watermarkText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so the inflated layout uses the current day or
		// night resources.
		setTheme(NightModeUtils.getInstance().getThemeResId());
		setContentView(R.layout.activity_setting_app);

		// Must follow setContentView, since the injector looks the label up in the inflated
		// layout.
		ButterKnife.inject(this);
		setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());
		setTitleText(getString(R.string.setting_app_title));

		// Takes over the hand-off from switchNightMode and clears the statics at once, so a later
		// ordinary launch finds no snapshot and an offset of 0.
		snapshotBitmap = pendingSnapshot;
		savedScrollY = pendingScrollY;
		pendingSnapshot = null;
		pendingScrollY = 0;

		initViews();
	}

	private void initViews() {
		((TextView) findViewById(R.id.setting_app_logo_text)).append(StringUtil
				.getVersionName(getAppContext()));

		// A stored update code above the installed code adds a left drawable and the new-version
		// text, e.g. stored 120 against installed 118; equal or lower codes show the up-to-date
		// text.
		if (SharePreferenceUtil.getVersionCodeUpdate(getAppContext()) > Integer.valueOf(StringUtil
				.getVersionCode(getApplicationContext()))) {
			((TextView) findViewById(R.id.setting_app_version_text))
					.setCompoundDrawablesWithIntrinsicBounds(R.drawable.community_main_message_dots_friend,
							0, 0, 0);
			((TextView) findViewById(R.id.setting_app_version_text))
					.setText("有新版本");
		} else {
			((TextView) findViewById(R.id.setting_app_version_text))
					.setText("已是最新版本");
		}

		titleBarRootLayout = (RelativeLayout) findViewById(R.id.fragment_titlebar_root_layout);
		scrollView = (MyScrollView) findViewById(R.id.setting_app_scrollview);
		containerAlphaView = (ImageView) findViewById(R.id.base_container_alpha);
		// The overlay is stretched to match its parent in both directions so the snapshot image
		// fills that area.
		containerAlphaView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		initReadModeToggle();
		updateDevVisibility();
		updatePrivacyVisibility();
		hideWatermark();
		// The close-ads switch is served by SettingMainActivity only; here its row goes.
		((View) findViewById(R.id.setting_app_toogleview_closead).getParent()).setVisibility(View.GONE);

		// A new scan is scheduled 100 ms later unless a scanner is still running; a running one is
		// instead pointed at this label and its current size text is shown.
		if (cacheCleanUtil == null || cacheCleanUtil.isDone()) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					scanCacheSize();
				}
			}, 100L);
		} else {
			TextView cacheText = (TextView) findViewById(R.id.setting_app_clear_cache_text);
			cacheText.setText(cacheCleanUtil.getCacheSizeText());
			cacheCleanUtil.setTextView(cacheText);
		}

		// Only a handed-over snapshot that is not yet recycled is shown; the zero-delay post runs
		// restoreScrollPosition after onCreate returns rather than during it.
		if (snapshotBitmap != null) {
			if (!snapshotBitmap.isRecycled()) {

				containerAlphaView.setImageBitmap(snapshotBitmap);
				containerAlphaView.setVisibility(View.VISIBLE);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						restoreScrollPosition();
					}
				}, 0L);
			}
		}
		findViewById(R.id.rl_center).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						countDevTapClick(v);
					}
				});
	}

	/**
	 * Entry point for the delayed Runnable in initViews.
	 */
	final void scanCacheSize() {
		startCacheSizeScan();
	}

	/**
	 * Offsets of 0 or less skip the scroll; the overlay is removed either way through
	 * fadeInContent.
	 */
	final void restoreScrollPosition() {
		if (savedScrollY > 0)
			scrollView.scrollTo(0, savedScrollY);
		fadeInContent();
	}

	// Tapping the center area more than devTapThreshold times opens the developer password prompt.
	private void countDevTapClick(View view) {
		this.devTapCount = (1 + this.devTapCount);
		// With a threshold of 10, the eleventh tap opens the prompt and the count restarts at 0.
		if (this.devTapCount > this.devTapThreshold) {
			this.devTapCount = 0;
			showDevPasswordDialog();
		}
	}

	/**
	 * Runs on every creation, so both views stay gone after a read-mode recreate too.
	 */
	private void hideWatermark() {
		findViewById(R.id.setting_app_watermark_line).setVisibility(View.GONE);
		findViewById(R.id.setting_app_watermark).setVisibility(View.GONE);
	}

	private void initReadModeToggle() {
		HchToogleView readModeToggle = (HchToogleView) findViewById(R.id.setting_app_toogleview_readmode);
		// Checked only when the stored read mode equals the night value; any other stored value
		// shows it unchecked.
		readModeToggle.setChecked(SharePreferenceUtil.getReadMode(getAppContext()) == SettingControl.SETTING_READMODE_NIGHT);
		// The listener is attached after setChecked, so the initial state cannot trigger a switch.
		readModeToggle
				.setOnCheckedChangeListener(new HchToogleView.OnCheckedChangeListener() {
					public void onCheckedChanged(boolean isChecked) {
						SettingAppActivity.this
								.switchNightMode(isChecked);
					}
				});
	}

	/**
	 * The preference and NightModeUtils are updated before recreate() so the new instance's
	 * onCreate picks up the new theme. Instance fields do not survive recreate(), which builds a
	 * new activity object, so the bitmap and offset travel through the static pending fields.
	 */
	private void switchNightMode(boolean isNightMode) {
		if (isNightMode) {
			SharePreferenceUtil.setReadMode(getAppContext(), SettingControl.SETTING_READMODE_NIGHT);
			NightModeUtils.getInstance().setMode(SettingControl.SETTING_READMODE_NIGHT);
		} else {
			SharePreferenceUtil.setReadMode(getAppContext(), SettingControl.SETTING_READMODE_DAY);
			NightModeUtils.getInstance().setMode(SettingControl.SETTING_READMODE_DAY);
		}
		// E.g. an offset of 480 read here becomes savedScrollY 480 in the new instance and is
		// scrolled back to.
		savedScrollY = scrollView.getScrollY();
		containerAlphaView.setVisibility(View.INVISIBLE);
		containerAlphaView.setImageBitmap(null);
		snapshotBitmap = captureView(titleBarRootLayout);
		pendingSnapshot = snapshotBitmap;
		pendingScrollY = savedScrollY;
		recreate();

	}

	private void updateTextSizeText() {
		textSize = SharePreferenceUtil.getTextSize(getAppContext());
		// Any stored size other than the three known values falls back to the small label.
		if (textSize == SettingControl.SETTING_TEXTSIZE_SMALL)
			((TextView) findViewById(R.id.setting_app_textsize_text))
					.setText("小");
		else if (textSize == SettingControl.SETTING_TEXTSIZE_MIDDLE)
			((TextView) findViewById(R.id.setting_app_textsize_text))
					.setText("中");
		else if (textSize == SettingControl.SETTING_TEXTSIZE_BIG)
			((TextView) findViewById(R.id.setting_app_textsize_text))
					.setText("大");
		else
			((TextView) findViewById(R.id.setting_app_textsize_text))
					.setText("小");
	}

	/**
	 * Developer rows follow the stored flag each time the screen is built.
	 */
	private void updateDevVisibility() {
		if (Settings.isDeveloperMode())
			findViewById(R.id.ly_dev).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.ly_dev).setVisibility(View.GONE);
	}

	/**
	 * Hides the privacy row and its line only when logged out; when logged in, the layout's own
	 * visibility stays.
	 */
	private void updatePrivacyVisibility() {
		if (!LoginUtils.isLoggedIn()) {
			findViewById(R.id.setting_app_privacy_re).setVisibility(View.GONE);
			findViewById(R.id.setting_app_privace_line).setVisibility(
					View.GONE);
		}
	}

	/**
	 * Each call creates a new CacheCleanUtil bound to the cache label, replaces any earlier one in
	 * the field and runs it on its own thread.
	 */
	private void startCacheSizeScan() {
		TextView cacheText = (TextView) findViewById(R.id.setting_app_clear_cache_text);
		cacheCleanUtil = new CacheCleanUtil(cacheText);
		new Thread(cacheCleanUtil).start();
	}

	/**
	 * A '?' at index 1 or later means a query exists, so the common parameters are appended as
	 * they are; otherwise '?' is added first, e.g. 'page.php' becomes 'page.php?' plus the
	 * parameters. A '?' at index 0 counts as no query.
	 */
	private void openWebPage(String title, String url) {
		if (url.indexOf("?") > 0)
			url += HttpUtils.getCommonParams();
		else
			url += "?" + HttpUtils.getCommonParams();
		CommonWebView.startPage(this, url, title, "");
	}

	private void checkVersion() {
		VersionCom
				.checkVersion(
						this,
						new Response.Listener<CheckVersionReturn>() {
							public void onResponse(
									CheckVersionReturn response) {
								// A response that is not a success does nothing; otherwise the
								// codes are compared as integers, and only a higher server code
								// opens the update popup.
								if (response.isSuccess()) {
									if (Integer.valueOf(response
											.getData().getCode()).intValue() > Integer
											.valueOf(StringUtil
													.getVersionCode(getApplicationContext()))
											.intValue())
										SettingAppActivity.this
												.showUpdateDialog(response
														.getData());
									else
										ToastUtil.show("当前已是最新版本");
								}
							}
						}, new Response.ErrorListener() {
							public void onErrorResponse(
									VolleyError error) {
								// Every network error shows the same generic HTTP error toast.
								SettingAppActivity
										.showNetworkError(error);
							}
						});
	}

	private static void showNetworkError(VolleyError error) {
		ToastUtil.showRes(R.string.http_error);
	}

	/**
	 * Confirm only calls startDownload. Cancel stores this version code as ignored with time 0,
	 * then dismisses; ignore dismisses first and stores the code with the clock in seconds, so
	 * 123,456 ms becomes 123.
	 */
	private void showUpdateDialog(
			final CheckVersionReturn.VersionData versionData) {
		versionPopwin = new CheckVersionPopwin(this, versionData, true);
		versionPopwin
				.setButtonListener(new View.OnClickListener() {
					public void onClick(View v) {
						switch (v.getId()) {

						case R.id.checkversion_sure:
							SettingAppActivity.this.versionPopwin.startDownload();
							break;
						case R.id.checkversion_cancel:
							SharePreferenceUtil.setIgnoredVersionCode(SettingAppActivity.this
									.getApplicationContext(), Integer
									.valueOf(versionData.getCode())
									.intValue());
							SharePreferenceUtil.setIgnoreVersionTime(SettingAppActivity.this
									.getApplicationContext(), 0L);
							SettingAppActivity.this.versionPopwin.dismiss();
							break;
						case R.id.checkversion_ignore:
							SettingAppActivity.this.versionPopwin.dismiss();
							SharePreferenceUtil.setIgnoredVersionCode(SettingAppActivity.this
									.getApplicationContext(), Integer
									.valueOf(versionData.getCode())
									.intValue());
							SharePreferenceUtil.setIgnoreVersionTime(SettingAppActivity.this
									.getApplicationContext(), System
									.currentTimeMillis() / 1000);
						}
					}
				});
		versionPopwin.showAtLocation(findViewById(R.id.ly_root), Gravity.CENTER, 0, 0);
	}

	/**
	 * Clearing runs only after the user confirms; cancel does nothing.
	 */
	private void showClearCacheConfirm() {
		DialogUtil
				.showTitleTipsDialog(this, new DialogUtil.DialogClickListener() {
					public void onConfirmClick() {
						SettingAppActivity.this.doClearCache();
					}

					public void onCancelClick() {
					}
				}, "确认清除本地缓存吗",
						"程序缓存的大部分是图片,数量不是太多的话建议您保留.");
	}

	/**
	 * With a null cacheCleanUtil nothing happens. When shouldShowProgress is true, a cancellable
	 * loading dialog is shown first; its cancel calls cacheCleanUtil.cancel(), and its dismiss
	 * listener is handed to cacheCleanUtil before the same instance runs again on a new thread.
	 */
	private void doClearCache() {
		if (cacheCleanUtil != null) {
			if (cacheCleanUtil.shouldShowProgress()) {
				DialogUtil.DialogDismissListener dismissListener = DialogUtil
						.showMessageLoadingDialogForDismiss(this, new DialogUtil.DialogCancelListener() {
							public void onCancel() {
								SettingAppActivity.this.cacheCleanUtil.cancel();
							}
						}, "正在清除中..");
				cacheCleanUtil.setDismissListener(dismissListener);
				new Thread(cacheCleanUtil).start();
			} else {
				new Thread(cacheCleanUtil).start();
			}

		}
	}

	/**
	 * Returns null for a null view. The drawing-cache bitmap is copied before it is recycled, so
	 * the returned copy stays usable after the cache is released and disabled.
	 */
	private Bitmap captureView(View view) {
		Bitmap bitmap;
		if (view == null)
			bitmap = null;
		else {
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache(true);
			Bitmap cacheBitmap = view.getDrawingCache(true);
			bitmap = copyBitmap(cacheBitmap);
			if (cacheBitmap != null && !cacheBitmap.isRecycled())
				cacheBitmap.recycle();
			view.setDrawingCacheEnabled(false);
		}
		return bitmap;

	}

	/**
	 * Draws the whole source onto a new bitmap of the same size, using ARGB_8888 when the
	 * image-loader flag useArgb8888 is set and RGB_565, which has no alpha, otherwise; a null
	 * source yields null.
	 */
	public static Bitmap copyBitmap(Bitmap source) {
		Bitmap copy;
		if (source == null)
			copy = null;
		else {
			int width = source.getWidth();
			int height = source.getHeight();
			copy = Bitmap.createBitmap(width, height,
					MatchBoxInfos.ImageLoaderOptions.config.useArgb8888 ? Bitmap.Config.ARGB_8888
							: Bitmap.Config.RGB_565);
			if (copy != null) {
				Canvas canvas = new Canvas(copy);
				Rect rect = new Rect(0, 0, width, height);
				canvas.drawBitmap(source, rect, rect, null);
			}
		}
		return copy;
	}

	/**
	 * If either view is null nothing changes. Otherwise the overlay goes away, the scroll view is
	 * made visible, and the title-bar root layout fades from half to full opacity over 600 ms,
	 * with fillAfter holding the end state.
	 */
	private void fadeInContent() {
		if ((containerAlphaView != null) && (titleBarRootLayout != null)) {
			containerAlphaView.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
			AlphaAnimation fadeIn = new AlphaAnimation(0.5F, 1.0F);
			fadeIn.setDuration(600L);
			fadeIn.setFillAfter(true);
			titleBarRootLayout.setAnimation(fadeIn);
		}
	}

	/**
	 * Dispatches by clicked view id. Request code 11 (watermark) is handled in onActivityResult;
	 * code 10 (text size) is not, and onResume refreshes that label on return.
	 */
	public void onItemSelect(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.setting_app_privacy_re:
			SettingPrivacyActivity.start(this);
			break;
		case R.id.setting_app_watermark:
			intent = new Intent(this, SettingWatermarkSelectActivity.class);
			intent.putExtra("type", "watermark");
			intent.putExtra("value",
					SharePreferenceUtil.getWatermarkPosition(getAppContext()));
			startActivityForResult(intent, 11);
			break;
		case R.id.setting_app_clear_cache:
			// Clearing is offered only once a scanner exists and reports canClean; otherwise the
			// tap is ignored.
			if (cacheCleanUtil != null && cacheCleanUtil.canClean()) {
				showClearCacheConfirm();
			}
			break;
		case R.id.setting_app_notification:
			startActivity(new Intent(this,
					MessageNotificationSettingActivity.class));
			break;
		case R.id.setting_app_textsize:
			intent = new Intent(this, SettingSelectActivity.class);
			intent.putExtra("type", "textsize");
			// The select screen gets 1 for small and 2 for any other stored size, so middle and
			// big both arrive as 2.
			intent.putExtra("value",
					SharePreferenceUtil
							.getTextSize(getAppContext()) != SettingControl.SETTING_TEXTSIZE_SMALL ? 2 : 1);
			startActivityForResult(intent, 10);

			break;
		case R.id.setting_app_guide:
			openWebPage(getString(R.string.setting_app_guide),
					"http://www.company.example/touch/help.php");
			break;

		case R.id.setting_app_feedback:
			openWebPage(getString(R.string.setting_app_feedback),
					"http://www.company.example/touch/feedback.php");
			break;
		case R.id.setting_app_about:
			startActivity(new Intent(this, SettingAboutActivity.class));
			break;
		case R.id.setting_app_rankme:
			ApplicationUtils.openMarketPage(this);
			break;
		case R.id.rl_devopen:
			startActivity(new Intent(this, SettingDebugActivity.class));
			break;
		case R.id.setting_app_versionrecord:
			openVersionRecord();
			break;
		case R.id.setting_app_version:
			// While an update download is running, a toast replaces a new version check.
			if (UpdateManager.running == true) {
				ToastUtil.show("新版本正在下载中..");
				break;
			}
			checkVersion();
			break;
		case R.id.rl_devclose:
			// YES turns developer mode off; NO only closes the dialog.
			new AlertDialog.Builder(this)
					.setTitle("Dev")
					.setMessage("CLOSE DEV?")
					.setPositiveButton(
							"YES",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									disableDevMode(dialog, which);
								}
							})
					.setNegativeButton("NO",  new DialogInterface.OnClickListener() {  
			            public void onClick(DialogInterface dialog, int which) {  
			                onDevCloseCancel(dialog, which);
			            }
			        }).show();
		}
	}

	/**
	 * Clears the stored developer flag and hides the developer rows at once, without a recreate.
	 */
	final void disableDevMode(DialogInterface dialog, int which) {
		Settings.setDeveloperMode(false);
		Toast.makeText(this, "Developer mode is closed",
				Toast.LENGTH_LONG).show();
		findViewById(R.id.ly_dev).setVisibility(View.GONE);
	}

	static void onDevCloseCancel(DialogInterface dialog, int which) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only watermark results with RESULT_OK are handled; the position is read back from
		// preferences, not from the returned intent.
		if (requestCode == 11 && resultCode == RESULT_OK) {
			String position = SharePreferenceUtil.getWatermarkPosition(getAppContext());
			// E.g. 'South' gives index 1 and the bottom-center label; any other name gives -1,
			// which matches no case and leaves the label unchanged.
			int index = position
                    .equals("NorthWest") ? 0
					: (position.equals("South") ? 1
                    : (position.equals("SouthEast") ? 2
                    : (position.equals("None") ? 3 : -1)));
			switch (index) {
			case 0:
				watermarkText
						.setText(getString(R.string.setting_app_watermark_lefttop));
				break;
			case 1:
				watermarkText
						.setText(getString(R.string.setting_app_watermark_bottomcenter));
				break;
			case 2:
				watermarkText
						.setText(getString(R.string.setting_app_watermark_rightbottom));
				break;
			case 3:
				watermarkText
						.setText(getString(R.string.setting_app_watermark_none));
				break;
			}
		}

	}

	private void openVersionRecord() {
		CommonWebView.startPage(this,
				"http://www.developer.example/appversion", "应用版本履历-内测版", "");
	}

	/**
	 * Back and outside taps cannot dismiss the dialog, so only YES or NO closes it; NO has no
	 * listener and just closes it.
	 */
	private void showDevPasswordDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final EditText inputServer = new EditText(this);
		builder.setCancelable(false);
		builder.setView(inputServer);
		builder.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						checkDevPassword(inputServer, dialog, which);
					}
				});
		builder.setNegativeButton("NO", null);
		builder.show();
	}

	private void checkDevPassword(final EditText inputServer,
			DialogInterface dialog, int which) {
		// The keyboard is hidden through the input's window token before the comparison; only an
		// exact match with the fixed literal opens the confirmation, and any other text does
		// nothing.
		String password = inputServer.getText().toString();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputServer.getWindowToken(), 0);
		if (password.equals("<dev-password>"))
			new AlertDialog.Builder(this)
					.setTitle("Dev")
					.setMessage("OPEN DEV?")
					.setPositiveButton(
							"YES",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									enableDevMode(dialog, which);
								}
							})
					.setNegativeButton("NO",  new DialogInterface.OnClickListener() {  
			            public void onClick(DialogInterface dialog, int which) {
			            	onDevOpenCancel(dialog, which);
			            }  
			        }).show();
	}

	/**
	 * Sets the stored developer flag and shows the developer rows at once.
	 */
	final void enableDevMode(DialogInterface dialog, int which) {
		Settings.setDeveloperMode(true);
		Toast.makeText(this, "Developer mode has opened ",
				Toast.LENGTH_LONG).show();
		findViewById(R.id.ly_dev).setVisibility(View.VISIBLE);
	}

	static void onDevOpenCancel(DialogInterface dialog, int which) {
	}

	private void exitActivity() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume, so a size chosen on SettingSelectActivity appears when this
		// screen returns.
		textSize = SharePreferenceUtil.getTextSize(getAppContext());
		updateTextSizeText();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// An open update popup is dismissed first, and the activity finishes
		// only when none is showing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((versionPopwin != null) && (versionPopwin.isShowing())) {
				versionPopwin.dismiss();
			} else {
				exitActivity();
			}
		} else {
			// Other keys keep the default handling; the back key is always reported as handled.
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
