/*
 * Developer settings screen: once the title bar is built and views are injected, setupViews shows
 * the current Leancloud app and backend host and fills an info panel with build, package and push
 * details. Leancloud buttons pass index 0, 1 or 2. On confirmation the app is switched, all
 * activities close and an exception ends the process, so the new key applies after a manual
 * restart. Host buttons pass mode 100, 101 or -1 with a typed URL. On confirmation the mode is
 * stored and the user must log in again.
 */
package cc.raltanix.app.fragment.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.R;
import cc.raltanix.app.fragment.activitys.base.BaseTitleBarActivity;
import cc.raltanix.app.http.HostUtils;
import cc.raltanix.app.utils.AppInfoUtils;
import cc.raltanix.app.utils.DebugUtils;
import cc.raltanix.app.utils.TimeUtils;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.HchToogleView;

import cn.jpush.android.api.JPushInterface;

import im.utils.LeancloudUtils;

import java.io.File;

import login.utils.LoginUtils;

/**
 * 
 * 功能:debug模式行为
 * 
 */
public class SettingDebugActivity extends BaseTitleBarActivity {

	HchToogleView debugSettingLog;

	TextView tvTitleLeancloud;

	Button btnLeancloudServerNomal;

	Button btnLeancloudServerTest;

	Button btnLeancloudServerDev;

	TextView tvLeancloudServer;

	TextView tvTitleServer;

	EditText etUrl;

	Button btnServerNomal;

	Button btnServerTest;

	Button btnServerUserdefine;

	TextView tvServer;

	TextView tvInfo;

	ScrollView svView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.setting_activity_layout);
		setLeftIcon(R.drawable.community_back);
		setTitleText("开发者功能");
		initTitleBar();
		// Must precede setupViews, which dereferences the injected fields immediately.
		ButterKnife.inject(this);
		setupViews();
	}

	private void setupViews() {
		// The toggle only reports its state by toast here; nothing in this class changes logging.
		debugSettingLog.setOnCheckedChangeListener(new HchToogleView.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(boolean checked) {
				if (checked) {
					showToast(R.string.debug_setting_log_opend);
				} else {
					showToast(R.string.debug_setting_log_closed);
				}
			}
		});
		String apps = LeancloudUtils.currentApp.name;
		tvLeancloudServer.setText("当前应用:" + apps
				+ "\n\nAppID:" +
				(LeancloudUtils.currentApp.appIds == null ? "" : LeancloudUtils.currentApp.appIds[0]));
		tvServer.setText("当前地址:" + "\n" + HostUtils.getHostSummary());
		showAppInfo();
	}

	public void showAppInfo() {
		StringBuffer buffer = new StringBuffer();
		PackageManager packageManager = getPackageManager();
		// The text is read from the buffer after the catch, so lines appended before a failure are
		// still displayed.
		try {
			buffer.append("支持调试:" + AppInfoUtils.isDebuggable(this));
			buffer.append("\n支持LOG:" + DebugUtils.isLogEnabled());
			buffer.append("\n渠道名称:" + AppInfoUtils.getChannelName());
			buffer.append("\n\n极光ID:" + JPushInterface.getRegistrationID(getContext()));
			PackageInfo packageInfo = packageManager.getPackageInfo(getApplication().getPackageName(), 0);
			buffer.append("\n当前版本:" + packageInfo.versionCode);
			buffer.append("\n版本编号:" + packageInfo.versionName);
			buffer.append("\n打包分支:master");
			long firstInstallTime = packageInfo.firstInstallTime;
			buffer.append("\n\n安装时间:" + TimeUtils.formatTime(firstInstallTime));
			long lastModifiedTime = new File(packageInfo.applicationInfo.publicSourceDir).lastModified();
			buffer.append("\n最后修改:" + TimeUtils.formatTime(lastModifiedTime));
			float typeAduseSize = new File(packageInfo.applicationInfo.publicSourceDir).length();
			// Dividing bytes by 1024 twice gives megabytes: 5242880 bytes prints 5.0MB. A zero
			// length, which File.length returns for a missing file, prints 0.0MB.
			buffer.append("\n\n程序大小:" + (typeAduseSize > 0 ? typeAduseSize / 1024f / 1024f : typeAduseSize) + "MB");
			ApplicationInfo info = packageInfo.applicationInfo;
			CharSequence labelChar = info.loadLabel(getPackageManager());
			String label = labelChar.toString();
			buffer.append("\n\n程序名称:" + label);
			buffer.append("\n程序包名:" + info.packageName);
			buffer.append("\n程序权限:" + info.permission);
			buffer.append("\n文件路径:" + packageInfo.applicationInfo.publicSourceDir);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String info = buffer.toString();
		// The text is empty only when the first append fails, and in that case tvInfo keeps its
		// layout state.
		if (!TextUtils.isEmpty(info)) {
			tvInfo.setVisibility(View.VISIBLE);
			tvInfo.setText(info);
		}
	}

	@Override
	protected void onBack() {
		super.onBack();
		finish();
	}

	public void selectNormalServer() {
		switchLeancloudApp(0);
	}

	public void selectTestServer() {
		switchLeancloudApp(1);
	}

	public void selectDevServer() {
		switchLeancloudApp(2);
	}

	/**
	 * 切换app
	 */
	public void switchLeancloudApp(final int app) {
		// The positive button never returns normally: it throws after closing every activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("切换Leancloud App")
				.setMessage("将会通过程序崩溃的方式重新设置key，请手动重启，确定？")
				.setPositiveButton("YES", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The app switch happens before the activities close and before the
						// deliberate crash, so the choice is made while the process is still
						// running.
						LeancloudUtils.switchApp(app);
						MatchBoxActivityManager.getInstance().finishAllActivities();
						// 通过崩溃使新的key在重启后生效
						throw new IllegalStateException("dev restart");
					}
				})
				.setNegativeButton("NO", new DialogInterface.OnClickListener() {

					// NO does nothing beyond the dialog's default dismissal.
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.show();
	}

	public void selectServerNormal() {
		switchServerMode(100);
	}

	public void selectServerTest() {
		switchServerMode(101);
	}

	public void selectServerUserdefine() {
		String url = etUrl.getText().toString();
		// An empty field is rejected with a toast, and no dialog opens.
		if (!TextUtils.isEmpty(url)) {
			switchServerUrl(-1, url);
		} else {
			ToastUtil.show(this, "自定义地址不能为空");
		}
	}

	/**
	 * 切换后台服务器模式
	 */
	public void switchServerMode(final int serverMode) {
		// No URL is needed because only mode -1 uses one.
		switchServerUrl(serverMode, null);
	}

	/**
	 * 切换后台服务器
	 * 
	 * @param url 自定义地址，仅在模式为 -1 时使用
	 */
	public void switchServerUrl(final int serverMode, final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("切换后台服务器地址")
				.setMessage("将会重新登录，确定？")
				.setPositiveButton("YES", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						HostUtils.setHostMode(serverMode);
						// The custom host is stored only for mode -1, after the mode itself is
						// set.
						if (serverMode == -1) {
							HostUtils.setUserDefinedHost(url);
						}
						// Relogin follows every confirmed change, as the dialog message warns.
						LoginUtils.relogin(SettingDebugActivity.this);
					}
				})
				.setNegativeButton("NO", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.show();
	}

}
