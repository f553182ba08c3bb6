/*
 * Shows a developer screen that reports build, push and package details and lets the tester switch
 * the Leancloud app and the API server. onCreate sets the theme and layout and binds views with
 * ButterKnife. Only then does initView fill them in, reading the current Leancloud app and hosts
 * and building the info text. Each button handler routes to a confirmation dialog. The Leancloud
 * switch stores the choice and ends the process, while the server switch stores the environment
 * and logs the user out.
 */
package cc.raltanix.app.ui.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.R;
import cc.raltanix.app.network.HostUtils;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.utils.AppInfoUtils;
import cc.raltanix.app.utils.DebugUtils;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.TimeUtils;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.HchToogleView;

import cn.jpush.android.api.JPushInterface;

import com.xiaomi.mipush.sdk.MiPushClient;

import im.utils.LeancloudUtils;

import java.io.File;

import login.utils.LoginUtils;

/**
 * 开发者功能
 */
public class SettingDebugActivity extends BaseTitleBarResizeAppCompatActivity {

    HchToogleView debugSettingLog;
    TextView tvLeancloudServer;
    EditText etUrl;
    TextView tvServer;
    TextView tvInfo;
    /**
     * Leancloud choices are passed straight to LeancloudUtils.setAppType and server choices to
     * HostUtils.setEnvironmentType. The value -1 marks the user-defined host, the only case that
     * also sets a custom URL.
     */
    private static final int LEANCLOUD_SRC_NORMAL = 0;
    private static final int LEANCLOUD_SRC_TEST = 1;
    private static final int LEANCLOUD_SRC_DEV = 2;
    private static final int SERVER_SRC_NORMAL = 100;
    private static final int SERVER_SRC_TEST = 101;
    private static final int SERVER_SRC_USERDEFINE = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout picks up the night-mode
        // resources.
        setTheme(NightModeUtils.getInstance().getThemeRes());
        setContentView(R.layout.setting_activity_layout);
        setLeftBackground(R.drawable.community_back);
        setTitleText("开发者功能");
        // Injection must follow setContentView, since every bound view is required, and must come
        // before initView, which dereferences the fields.
        ButterKnife.inject(this);
        initView();
    }

    private void initView() {
        debugSettingLog.setOnCheckedChangeListener(new HchToogleView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                showLogToast(isChecked);
            }
        });
        // The AppID line uses the first key when a key array exists and is left blank otherwise.
        tvLeancloudServer.setText("当前应用:" + LeancloudUtils.appInfo.name + "\n\nAppID:" + (LeancloudUtils.appInfo.keys != null? LeancloudUtils.appInfo.keys[0]:""));
        tvServer.setText("当前地址:" + "\n" + HostUtils.getAllHosts());

        showDebugInfo();
    }

    private static void showLogToast(boolean isChecked) {
        if (isChecked) {
            ToastUtil.showToast(R.string.debug_setting_log_opend);
        } else {
            ToastUtil.showToast(R.string.debug_setting_log_closed);
        }
    }

    public void showDebugInfo() {

        // Every line is appended inside one try block. An exception, for instance from
        // getPackageInfo, stops the report at that point and keeps whatever was already appended.
        StringBuffer sbContent = new StringBuffer();
        PackageManager pckMan = getPackageManager();
        try {
            sbContent.append("支持调试:" + AppInfoUtils.isDebuggable(this));
            sbContent.append("\n支持LOG:" + DebugUtils.isDebugMode());
            sbContent.append("\n渠道名称:" + AppInfoUtils.getChannelName());
            sbContent.append("\n\n极光ID:" + JPushInterface.getRegistrationID(getAppContext()));
            sbContent.append("\n小米推送ID:" + MiPushClient.getRegId(getAppContext()));
            PackageInfo packageInfo = pckMan.getPackageInfo(getApplication().getPackageName(), 0);
            sbContent.append("\n当前版本:" + packageInfo.versionCode);
            sbContent.append("\n版本编号:" + packageInfo.versionName);
            sbContent.append("\n打包分支:develop");
            sbContent.append("\n\n安装时间:" + TimeUtils.formatTime(packageInfo.firstInstallTime));//安装的时间
            sbContent.append("\n最后修改:" + TimeUtils.formatTime(new File(packageInfo.applicationInfo.publicSourceDir).lastModified()));
            // File.length returns bytes, which are converted to megabytes as a float: 5,242,880
            // bytes gives 5.0. A length of 0, as for a missing file, skips the division and prints
            // 0.0MB.
            float fileSize = new File(packageInfo.applicationInfo.publicSourceDir).length();
            if (fileSize > 0) {
                fileSize = (fileSize / 1024 / 1024);
            }
            sbContent.append("\n\n程序大小:" + fileSize + "MB");
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            sbContent.append("\n\n程序名称:" + appInfo.loadLabel(getPackageManager()).toString());//程序的名字
            sbContent.append("\n程序包名:" + appInfo.packageName);//程序的包名
            sbContent.append("\n程序权限:" + appInfo.permission);
            sbContent.append("\n文件路径:" + packageInfo.applicationInfo.publicSourceDir);// 获得该应用程序的apk
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the very first line failed, the buffer is empty and the info view keeps its layout
        // visibility and text.
        if (!TextUtils.isEmpty(sbContent.toString())) {
            tvInfo.setVisibility(View.VISIBLE);
            tvInfo.setText(sbContent.toString());
        }
    }

    public void setLeancloudNormal() {
        showLeancloudSwitchDialog(LEANCLOUD_SRC_NORMAL);
    }

    public void setLeancloudTest() {
        showLeancloudSwitchDialog(LEANCLOUD_SRC_TEST);
    }

    public void setLeancloudDev() {
        showLeancloudSwitchDialog(LEANCLOUD_SRC_DEV);
    }

    public void setServerNormal() {
        switchServer(SERVER_SRC_NORMAL);
    }

    public void setServerTest() {
        switchServer(SERVER_SRC_TEST);
    }

    /**
     * The typed URL is passed on without trimming or format checks. Only an empty field is
     * rejected, with a toast and no dialog.
     */
    public void setServerUserDefine() {
        String url = etUrl.getText().toString();
        if (!TextUtils.isEmpty(url)) {
            showServerDialog(SERVER_SRC_USERDEFINE, url);
        }else{
            ToastUtil.showToast(this, "自定义地址不能为空");
        }
    }

    /**
     * On YES the new app type is stored before all activities are finished and the exception is
     * thrown, so the choice is already saved when the process ends. The dialog asks the user to
     * restart by hand so the new key is loaded.
     */
    public void showLeancloudSwitchDialog(final int env) {
        new AlertDialog.Builder(this)
                .setTitle("切换Leancloud App")
                .setMessage("将会通过程序崩溃的方式重新设置key，请手动重启，确定？")
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LeancloudUtils.setAppType(env);
                        MatchBoxActivityManager.getInstance().finishAll();
                        throw new IllegalStateException("dev restart");
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    // NO does nothing; the dialog simply closes.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * Preset environments need no URL, so null is passed and never reaches setCustomHost.
     */
    public void switchServer(final int env) {
        showServerDialog(env, null);
    }


    public void showServerDialog(final int env, final String url) {
        new AlertDialog.Builder(this)
                .setTitle("切换后台服务器地址")
                .setMessage("将会重新登录，确定？")
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The environment is stored first, and the custom host is set only for -1.
                        // Logout runs last so the user signs in again against the new host.
                        HostUtils.setEnvironmentType(env);
                        if (env == SERVER_SRC_USERDEFINE) {
                            HostUtils.setCustomHost(url);
                        }
                        LoginUtils.logout(SettingDebugActivity.this);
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
