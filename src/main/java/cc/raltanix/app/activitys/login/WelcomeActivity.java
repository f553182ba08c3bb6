/*
 * Launch screen that leaves only after two events: a 2.5 s timer and the startup check. Each event
 * calls loginStep; the first call sets the step counter to 1, and the second goes to loginSuccess.
 * With a network, a version check is sent through Logics and answered in mHandler. That answer
 * either counts as the second step, shows an update popup whose buttons count it later, or shows
 * an error dialog whose retry restarts the sequence. Without a network, cached home data is loaded
 * from the database and counted as a step at once. loginSuccess shows the SplashActivity guide
 * once per new app version code; otherwise it starts Mp3PlayService and HomePageFragmentActivity.
 */
package cc.raltanix.app.activitys.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.db.HomePageDataInfoDao;
import cc.raltanix.app.entitys.CheckVersionReturn;
import cc.raltanix.app.entitys.HomePageDataInfo;
import cc.raltanix.app.entitys.HomePageDataReturn;
import cc.raltanix.app.fragment.homepage.HomePageFragmentActivity;
import cc.raltanix.app.logic.Logics;
import cc.raltanix.app.services.Mp3PlayService;
import cc.raltanix.app.utils.MJsonUtil;
import cc.raltanix.app.utils.NetworkUtil;
import cc.raltanix.app.utils.SharePreferenceUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.view.widget.CheckVersionPopwin;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/************************************************************************
 * @description  app启动页面
 ***********************************************************************/
public class WelcomeActivity extends Activity {
	
	private static final int TIME_OUT = 2500;
	/**
	 * Step counter for loginStep: 0 means no step has finished yet, 1 means one has, and the next
	 * call navigates.
	 */
	private int loginStep = 0;
	/**
	 * A zero-length array used only as the monitor guarding loginStep.
	 */
	private byte[] lock = new byte[0];
	private Handler timerHandler = new Handler();
	
	private CheckVersionPopwin versionPopwin;
	private int newVersionCode = 0; //在线最新版本code
	
	private boolean isShowCheckVersionPopwin = false;
	private boolean isFirstPublish = false;
	
	private LinearLayout reFirstPublish;
	private HomePageDataReturn homePageDataReturn;

	/**
	 * Static reference to the live screen, set in onCreate. onDestroy clears it only if it still
	 * points to this instance, so a newer instance's reference is kept.
	 */
	public static Activity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.welcome_activity_layout);
		if(isFirstPublish) {
			reFirstPublish = (LinearLayout) findViewById(R.id.welcome_first_publish_layout);
			ImageView imgView = (ImageView) findViewById(R.id.welcome_first_publish_logo);
			TextView titView = (TextView) findViewById(R.id.welcome_first_publish_title);
			imgView.setImageResource(R.drawable.first_publish_logo);
			titView.setText("联合首发");
			reFirstPublish.setVisibility(View.VISIBLE);
		}
		startLogin();
	}
	/**
	 * 启动登入逻辑		
	 */
	private void startLogin() {
		// Resetting the counter lets the error dialog's retry start a clean two-step sequence.
		loginStep = 0;
		// The timer starts before the network check, so the screen stays at least about 2.5 s on
		// both paths.
		startLoginTimer();
		if (NetworkUtil.isNetWorkAvailable(getApplicationContext())) {
			checkVersion();
		} else {
			getHomePageDataFromDataBase();
			// Offline, the database load counts as the non-timer step, so navigation happens when
			// the timer fires.
			loginStep();
		}
	}
	/**
	 * 检查版本 
	 */
	private void checkVersion() {
		loginStep = 0;
		Map<String, String> param = new HashMap<String, String>();
		Logics.getInstance().checkVersion(param, mHandler);
	}
	/**
	 * 跳转
	 * @param homePageDataReturn 
	 */
	private void loginSuccess(HomePageDataReturn homePageDataReturn){
		// Compares the version code stored at the last login with the installed one. For example,
		// stored 0 and installed 12 stores 12 and opens the guide; on the next launch 12 < 12 is
		// false, so the home page opens.
		if(SharePreferenceUtil.getVersionCodeLogin(getApplicationContext()) < Integer.valueOf(StringUtil.getVersionCode(getApplicationContext()))) {
			SharePreferenceUtil.setVersionodeLogin(getApplicationContext(), Integer.valueOf(StringUtil.getVersionCode(getApplicationContext())));
			startActivity(new Intent(WelcomeActivity.this, SplashActivity.class));
			WelcomeActivity.this.finish();
		} else {
			// 启动音频播放服务
	    	Intent mp3sIntent = new Intent(this, Mp3PlayService.class);  
	    	startService(mp3sIntent);
	    	
			Intent intent = new Intent(WelcomeActivity.this, HomePageFragmentActivity.class);
			// homePageDataReturn is assigned only in getHomePageDataFromDataBase, so data is
			// attached only when the offline path found rows.
			if(homePageDataReturn != null) {
				intent.putExtra("homePageData", homePageDataReturn);
			}
			startActivity(intent);
			WelcomeActivity.this.finish();
		}
	}
	
	private void getHomePageDataFromDataBase() {
		HomePageDataInfoDao homePageDataInfoDao = new HomePageDataInfoDao(getApplicationContext());
		List<HomePageDataInfo> list = homePageDataInfoDao.queryAll();
		// A null or empty query result leaves homePageDataReturn unchanged, so the home page is
		// then started without the extra.
		if(list != null && list.size() != 0) {
			homePageDataReturn = new HomePageDataReturn();
			// The cached rows are wrapped in a success-shaped response with error code "0", so the
			// home page can treat them like a server reply.
			homePageDataReturn.setError_code("0");
			homePageDataReturn.setError_msg("");
			List<HomePageDataReturn.ItemData> itemDatas = new ArrayList<HomePageDataReturn.ItemData>();
			for(HomePageDataInfo infos : list) {
				HomePageDataReturn.ItemData itemData = new HomePageDataReturn.ItemData();
				itemData.setType(infos.getTypeInfo());
				itemData.setTypename(infos.getTypename());
				itemData.setInfos(infos);
				itemDatas.add(itemData);
				Log.e("--", "--" + itemData.toString());
			}
			homePageDataReturn.setData(itemDatas);
		}
		// The helper is closed after the query whether or not rows were found.
		homePageDataInfoDao.closeHelper();
	}
	/**
	 * 登入计时器 大约2.5秒登入时间
	 */
	private void startLoginTimer() {
		// Clears any pending timer first, so a retry through startLogin cannot leave two timers
		// that would each count a step.
		timerHandler.removeCallbacksAndMessages(null);
		timerHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loginStep();
			}
		}, TIME_OUT);
	}
	/**
	 * 统一登入总流程, 第二次调用时才跳转
	 */
	public void loginStep() {
		synchronized (lock) {
			// Trace: the timer fires (0 to 1), then the version check finds no update and calls
			// again, which reaches loginSuccess. The order of the two events does not matter.
			if (loginStep != 1) {
				loginStep = 1;
			} else {
				loginSuccess(homePageDataReturn);
			}
		}
	}
	/**
	 * 显示检查版本更新控件
	 * @param checkVersionReturn
	 */
	private void showCheckVersionPopwin(CheckVersionReturn checkVersionReturn) {
		versionPopwin = new CheckVersionPopwin(WelcomeActivity.this,checkVersionReturn, false);
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.checkversion_sure:
					checkVersionSure();
					break;
				case R.id.checkversion_ignore:
					versionPopwin.dismiss();
					isShowCheckVersionPopwin = false;
					checkVersionIgnore();
					break;
				case R.id.checkversion_cancel:
					versionPopwin.dismiss();
					isShowCheckVersionPopwin = false;
					// A cancel button tagged "success" only closes the popup. Any other cancel
					// continues to login after the 1 s delay.
					if(v.getTag() == null || !v.getTag().equals("success")) {
						checkVersionCancel2Login();
					}
					break;
				default:
					break;
				}
			}
		};
		versionPopwin.setOnClickListener(clickListener);
		View v = findViewById(R.id.welcome_rootview);
		versionPopwin.showAtLocation(v, Gravity.CENTER, 0, 0);
		isShowCheckVersionPopwin = true;
	}
	/**
	 * 判断是不是可以忽略此版本
	 * @param versionCode
	 * @return
	 */
	private boolean isIgnoreVersionCode(int versionCode){
		// An ignore applies only to the same version code and lasts under 7 days. With times in
		// seconds, 518400 elapsed gives 6 days and returns true, while 604800 gives 7 and returns
		// false. A stored time of 0 means the version was never ignored.
		if(versionCode == SharePreferenceUtil.getVersionIgnoreCode(getApplicationContext())){
			long ignoreTime = SharePreferenceUtil.getVersionIgnoreTime(getApplicationContext());
			if(ignoreTime == 0){
				return false;
			}else{
				long currentime = System.currentTimeMillis()/1000;
				if((currentime - ignoreTime)/3600/24 < 7){
					return true;
				}else{
					return false;
				}
			}
		}else{
			return false;
		}
	}
	/**
	 * @description 确定,开始更新
	 */
	private void checkVersionSure() {
		versionPopwin.startDownloadAPK();
	}
	/**
	 * @description 忽略此版本
	 */
	private void checkVersionIgnore() {
		SharePreferenceUtil.setVersionIgnoreCode(getApplicationContext(), newVersionCode);
		// Stored in seconds to match the division in isIgnoreVersionCode.
		SharePreferenceUtil.setVersionIgnoreTime(getApplicationContext(), System.currentTimeMillis()/1000);
		checkVersionCancel2Login();
	}
	/**
	 * @description 取消或忽略更新跳入登入
	 */
	private void checkVersionCancel2Login() {
		// Counts a step after a one-second delay. If the timer has already set the counter to 1,
		// this call navigates.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				loginStep();
			}
		}, 1000);
	}
	private void showErrorDialog() {
		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle("错误");
		alert.setIcon(android.R.drawable.ic_dialog_alert);
		alert.setMessage("连接服务器异常或没有网络!");
		// "稍后重试" closes the screen, while "重试" reruns startLogin, which resets the counter and the
		// timer.
		alert.setButton2("稍后重试", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dlg, int which) {
				WelcomeActivity.this.finish();
			}
		});
		alert.setButton("重试", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dlg, int which) {
				startLogin();
			}
		});
		alert.show();
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the timer stops loginStep from running after the screen is destroyed, and any
		// running APK download is stopped.
		timerHandler.removeCallbacksAndMessages(null);
		if (instance == this)
			instance = null;
		if(versionPopwin != null)
			versionPopwin.stopDownloadAPK();
	}

@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is consumed while the update popup is showing, so the popup cannot be
			// bypassed that way.
			if( isShowCheckVersionPopwin ) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
			// This message resets the counter and shows the error dialog, the same as a failed
			// version check.
			case 5555:
				loginStep = 0;
				showErrorDialog();
				break;
			case 1124: // 版本检查结果
				try {
					final CheckVersionReturn checkVersionReturn = MJsonUtil.gson
					.fromJson((String) msg.obj,
							new TypeToken<CheckVersionReturn>() {
							}.getType());
					int result = Integer.valueOf(checkVersionReturn.getError_code());
					if (result == 0) {
						newVersionCode =Integer.valueOf(checkVersionReturn.getData().getCode());
						// An update is offered only when the online code is greater than the
						// installed one. For example, 13 against 12 offers an update, while 12
						// against 12 counts as the second step.
						if (newVersionCode > Integer.valueOf(StringUtil.getVersionCode(getApplicationContext()))) {
							if(isIgnoreVersionCode(newVersionCode)) {
								loginStep();// 忽略某个版本
							} else { // 有新版本,准备弹出
								// The popup is shown after 800 ms. No step is counted here; the
								// ignore or cancel buttons count it later.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										showCheckVersionPopwin(checkVersionReturn);
									}
								}, 800);
							}
						} else { // 没有新版本
							loginStep();
						}
					} else {
						// A non-zero error code or malformed JSON resets the counter so a step
						// already counted by the timer is discarded before the dialog appears.
						loginStep = 0;
						showErrorDialog();
					}
				} catch (JsonSyntaxException e) {
					loginStep = 0;
					showErrorDialog();
				}
				break;
			default:
				break;
			}
            // Returning false lets the Handler also run its own handleMessage after this callback.
            return false;
        }
    });
	
}
