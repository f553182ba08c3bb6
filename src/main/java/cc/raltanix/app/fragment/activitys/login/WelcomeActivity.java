/*
 * Holds the launch screen until two signals arrive, then leaves. One signal is a 2.5 s timer. The
 * other is either the version check's result or, with no network, an immediate call after the
 * cached home data is read. loginStep counts these under a lock: the first call marks one, the
 * second calls loginSuccess. A newer server version can show an update popup instead. Ignoring or
 * cancelling that popup sends the second signal after 1 s, and a failed request opens a retry
 * dialog. loginSuccess sends the first launch of a newly installed version code to the guide
 * screen and everything else to the home page.
 */
package cc.raltanix.app.fragment.activitys.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.homepage.db.HomePageDataInfoDao;
import cc.raltanix.app.models.CheckVersionReturn;
import cc.raltanix.app.models.HomePageDataInfo;
import cc.raltanix.app.models.HomePageDataReturn;
import cc.raltanix.app.ui.common.activity.BaseActivity;
import cc.raltanix.app.ui.homepage.HomePageFragmentActivity;
import cc.raltanix.app.ui.launch.SplashActivity;
import cc.raltanix.app.services.Mp3PlayService;
import cc.raltanix.app.utils.NetworkUtil;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.view.custompopwin.CheckVersionPopwin;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WelcomeActivity extends BaseActivity
{
	// 启动页
	private final static int TIME_OUT = 2500;
	private LinearLayout reFirstPublish ;
	/**
	 * 0 means neither signal has arrived, and 1 means one has. Failure paths reset it to 0.
	 */
	private int loginStep = 0;
	/**
	 * A zero-length array used only as the monitor for loginStep.
	 */
	private byte[] lock = new byte[0] ;
	/**
	 * Created on the main thread, so posted runnables run there. All pending posts are removed in
	 * startLogin and onDestroy.
	 */
	private Handler handler = new Handler() ;
	/**
	 * Set only by the offline database read. After an online start it stays null, and the home
	 * page gets no cached-data extra.
	 */
	private HomePageDataReturn homePageDataReturn ;
	/**
	 * The server's version code. checkVersionIgnore saves it when the user ignores that version.
	 */
	private int newVersionCode = 0 ;
	private CheckVersionPopwin versionPopwin ;
	/**
	 * True while the update popup is showing. onKeyDown uses it to swallow the back key.
	 */
	private boolean isShowCheckVersionPopwin = false ;
	private boolean isFirstPublish = false ; //是否是首发版
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_activity_layout);
		
		// When true, shows the co-launch logo and title layout on the welcome screen.
		if (isFirstPublish) 
		{
			reFirstPublish = (LinearLayout) findViewById(R.id.welcome_first_publish_layout) ;
			((ImageView)findViewById(R.id.welcome_first_publish_logo)).setImageResource(R.drawable.first_publish_logo);
			((TextView)findViewById(R.id.welcome_first_publish_title)).setText("联合首发");
			reFirstPublish.setVisibility(View.VISIBLE) ;
		}
		
		startLogin();
	}
	
	/**
	 * 启动欢迎界面
	 */
	private void startLogin()
	{
		// Resets the counter so a retry from the error dialog starts fresh. Each call drops any
		// pending timer and posts a new one.
		loginStep = 0 ;
		handler.removeCallbacksAndMessages(null) ;
		startLoginTimer() ;
		// Offline, the timer and the immediate loginStep call are the two signals. The immediate
		// call sets 1, and the timer sees 1 at 2500 ms and moves on.
		if (NetworkUtil.isNetWorkAvailable(getApplicationContext()))
		{
			checkVersion() ;
		}else
		{
			getHomePageDataFromDataBase() ;
			loginStep() ;
		}
	}
	
	/**
	 * 检测版本
	 */
	private void checkVersion()
	{
		loginStep = 0 ;
		Map<String, String> param = new HashMap<String, String>() ;
		param.put("ac", "getVersion");
		sendRequest(param, new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				
				MJsonUtil.JsonStringToObject(response, CheckVersionReturn.class, new MJsonUtil.MJsonCallBack()
				{
					@Override
					public void onResponse(Object object)
					{
						final CheckVersionReturn checkVersionReturn = (CheckVersionReturn) object ;
						// Only an error code of 0 goes on to compare versions.
						if (Integer.valueOf(checkVersionReturn.getError_code()) == 0)
						{
							newVersionCode = Integer.valueOf(checkVersionReturn.getData().getCode());
							// Compares the server code with the installed one. For example, server
							// 12 against installed 11 counts as newer, and equal codes go straight
							// to loginStep.
							if (newVersionCode > Integer.valueOf(StringUtil.getVersionCode(getApplicationContext())))
							{
								// A version ignored less than 7 days ago is treated as if no
								// update exists.
								if (isIgnoreVersionCode(newVersionCode))
								{
									loginStep() ;
								}else
								{
									//需要更新新版本
									handler.postDelayed(new Runnable()
									{
										@Override
										public void run()
										{showCheckVersionPopwin(checkVersionReturn);}
									}, 800) ;
								}
							}else
							{
								loginStep() ;
							}
						}
					}
					
					@Override
					public void onError(int errorCode, String errorMsg)
					{
						// A parse error resets the counter. A retry then needs both signals again,
						// even if the timer had already fired.
						loginStep = 0 ;
						showErrorDialog() ;
					}
				});
			}
		},
		
		new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				// A network failure is handled like a parse error: the counter goes back to 0 and
				// the retry dialog opens.
				loginStep = 0 ;
				showErrorDialog() ;
			}
		});
	}
	
	
	
	/**
	 * 登陆成功跳入首页
	 */
	private void loginSuccess(HomePageDataReturn homePageDataReturn)
	{
		// Compares the version code saved at the last login with the installed one. For example,
		// saved 0 against installed 12 means this is the first launch of version 12: the code is
		// saved and the guide screen opens instead of the home page.
		if (SharePreferenceUtil.getVersionCodeLogin(getApplicationContext()) < Integer.valueOf(StringUtil.getVersionCode(getApplicationContext())))
		{
			SharePreferenceUtil.setVersionCodeLogin(getApplicationContext(), Integer.valueOf(StringUtil.getVersionCode(getApplicationContext()))) ;
			startActivity(new Intent(WelcomeActivity.this, SplashActivity.class)) ;
			finish() ;
		}else
		{
			//后台播放服务
			Intent mp3sIntent= new Intent(WelcomeActivity.this, Mp3PlayService.class);
			// The background playback service starts only on the home page path, not on the guide
			// screen path.
			startService(mp3sIntent);
			
			Intent intent = new Intent(this, HomePageFragmentActivity.class);
			// The cached data is attached only when the offline read found rows.
			if (homePageDataReturn != null)
			{
				intent.putExtra("homePageData", homePageDataReturn);
			}
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * 从数据库获取首页数据
	 */
	private void getHomePageDataFromDataBase()
	{
		// Each stored row becomes one ItemData, wrapped in a reply marked with error code "0" so
		// it looks like a successful server reply. With a null or empty result the field is left
		// as it was.
		HomePageDataInfoDao dao = new HomePageDataInfoDao(getApplicationContext());
		List<HomePageDataInfo> list = dao.queryAll();
		if(list != null && list.size() != 0)
		{
			homePageDataReturn = new HomePageDataReturn() ;
			homePageDataReturn.setError_code("0");
			homePageDataReturn.setError_msg("");
			List<HomePageDataReturn.ItemData> itemDatas = new ArrayList<HomePageDataReturn.ItemData>() ;
			for(HomePageDataInfo homePageDataInfo : list)
			{
				HomePageDataReturn.ItemData itemData = new HomePageDataReturn.ItemData() ;
				itemData.setType(homePageDataInfo.getTypeInfo());
				itemData.setTypename(homePageDataInfo.getTypename());
				itemData.setInfos(homePageDataInfo);
				itemDatas.add(itemData) ;
				Log.e("--", "--" + itemData.toString());
			}
			homePageDataReturn.setData(itemDatas);
		}
		// The DAO is closed whether or not any rows were found.
		dao.close();
	}
	
	/**
	 * 启动欢迎计时器
	 */
	private void startLoginTimer()
	{
		// Supplies one of the two signals after TIME_OUT ms.
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				loginStep() ;
			}
		}, TIME_OUT) ;
	}
	
	/**
	 * 启动登陆步骤，计时器与版本检测都完成后才进入下一页
	 */
	public void loginStep()
	{
		// The first call moves 0 to 1. A call that finds 1 runs loginSuccess. The lock keeps two
		// calls from both reading 0 and both setting 1.
		synchronized (lock)
		{
			if(loginStep != 1)
			{
				loginStep = 1 ;
			}else
			{
				loginSuccess(homePageDataReturn);
			}
		}
	}
	
	
	/**
	 * 显示发现新版本
	 */
	private void showCheckVersionPopwin(CheckVersionReturn checkVersionReturn)
	{
		versionPopwin = new CheckVersionPopwin(this, checkVersionReturn.getData(), false);
		View.OnClickListener clickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				switch (view.getId())
				{
				// Confirming only starts the download. The popup stays open, and no login signal
				// is sent.
				case R.id.checkversion_sure:
					checkVersionSure() ;
					break;
				case R.id.checkversion_ignore:
					versionPopwin.dismiss() ;
					isShowCheckVersionPopwin = false ;
					checkVersionIgnore() ;
					break;
				case R.id.checkversion_cancel:
					versionPopwin.dismiss() ;
					isShowCheckVersionPopwin = false ;
					// Cancel with the tag "success" just closes the popup. Any other tag goes on
					// to the login signal.
					if (view.getTag() != null && view.getTag().equals("success"))
					{
					}else
					{
						checkVersionCancel2Login() ;
					}
					break;
				}
			}
		};
		versionPopwin.setButtonListener(clickListener);
		versionPopwin.showAtLocation((View) findViewById(R.id.welcome_rootview), Gravity.CENTER, 0, 0);
		isShowCheckVersionPopwin = true ;
	}
	
	
	/**
	 * 是否是忽略版本
	 */
	private boolean isIgnoreVersionCode(int versionCode)
	{
		// Returns true only when the stored ignored code matches, a nonzero ignore time is stored,
		// and fewer than 7 whole days have passed, counted in seconds. An ignore made 3 days ago
		// gives 259200 / 3600 / 24 = 3, which is under 7, so true. At 8 days the popup shows
		// again.
		boolean isIgnore = false ;
		if (versionCode == SharePreferenceUtil.getVersionIgnoreCode(getApplicationContext()))
		{//需要判断是否上次更新时间，不需要判断具体的版本号大小
			long passTime = SharePreferenceUtil.getVersionIgnoreTime(getApplicationContext()) ;
			if (passTime == 0)
			{
				isIgnore = false ;
			}else
			{
				long nowTime = System.currentTimeMillis() / 1000 ;
				long time = ((nowTime - passTime) / 3600) / 24 ;
				if (time < 7)
				{
					isIgnore = true ;
				}
			}
		}else
		{
			isIgnore = false ;
		}
		return isIgnore ;
	}
	
	/**
	 * 检查版本确认
	 */
	private void checkVersionSure()
	{
		versionPopwin.startDownload();
	}
	
	/**
	 * 检查版本忽略
	 */
	private void checkVersionIgnore()
	{
		// The ignore time is stored in seconds to match the arithmetic in isIgnoreVersionCode.
		SharePreferenceUtil.setVersionIgnoreCode(getApplicationContext(), newVersionCode);
		SharePreferenceUtil.setVersionIgnoreTime(getApplicationContext(), (System.currentTimeMillis() / 1000));
		checkVersionCancel2Login() ;
	}
	
	/**
	 * 延时继续登陆步骤
	 */
	private void checkVersionCancel2Login()
	{
		// Sends the second signal 1 s after the popup closes.
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				loginStep() ;
			}
		}, 1000) ;
	}
	
	/**
	 * 显示错误提示
	 */
	private void showErrorDialog()
	{
		// "稍后重试" finishes the activity. "重试" runs startLogin, which resets the counter and timer.
		AlertDialog alert = new AlertDialog.Builder(this).create();// 创建窗口对象
		alert.setTitle("错误");
		alert.setIcon(android.R.drawable.ic_dialog_alert);// 设置标题图标
		alert.setMessage("连接服务器异常或没有网络!");
		alert.setButton2("稍后重试", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				finish() ;
			}
		});
		alert.setButton("重试", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				startLogin() ;
			}
		});
		alert.show();
	}


	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops pending timers so that none can start another screen after destruction. Any popup
		// download is also cancelled.
		handler.removeCallbacksAndMessages(null) ;
		if (versionPopwin != null)
		{
			versionPopwin.cancelDownload();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key is swallowed while the update popup is up, so the user must use its
		// buttons.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && isShowCheckVersionPopwin)
		{
			return true ;
		}
		return super.onKeyDown(keyCode, event);
	}
}
