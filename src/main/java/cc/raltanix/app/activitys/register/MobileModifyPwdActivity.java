/*
 * Lets a user set a new password for the phone number passed in the "mobilenum" intent extra.
 * onClick sends the OK button to modifyPwd(), which checks that both entries are non-empty, 2 to
 * 20 characters long and equal. It then builds a mobile/password map and hands it, with
 * modifyPwdHandler, to Logics.resetPwd. Replies arrive as Messages whose what field picks the
 * branch: 4003 is parsed as an ActionReturn and, on success, opens LoginRegisterActivity and
 * closes this screen, while 5555 shows a connection-failure toast.
 */
package cc.raltanix.app.activitys.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cc.raltanix.app.BaseTitleBarActivity;
import cc.raltanix.app.R;
import cc.raltanix.app.entitys.ActionReturn;
import cc.raltanix.app.entitys.UserInfoReturn;
import cc.raltanix.app.logic.Logics;
import cc.raltanix.app.utils.MJsonUtil;
import cc.raltanix.app.utils.StringUtil;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

public class MobileModifyPwdActivity extends BaseTitleBarActivity implements
		View.OnClickListener {
	private Context mContext;
	private static final String Tag = "MobileModifyPwdActivity";
	/**
	 * Inclusive length bounds: "a" is rejected, "ab" and any 20-character entry pass, and 21
	 * characters fail.
	 */
	private static final int PASSWORDMINNUM = 2;
	private static final int PASSWORDMAXNUM = 20;
	private static final String mobiletRisterTitle = "忘记密码";
	private Button buttonOK;
	private EditText editPwd, editPwdAgain;
	/**
	 * Set from the "mobilenum" extra in onCreate and sent unchanged as the "mobile" parameter.
	 */
	private String phoneNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.mobile_modify_pwd_layout);
		addLeftImageView(R.drawable.community_back);
		setTitleText(mobiletRisterTitle);
		Bundle bundle = getIntent().getExtras();
		if(null!=bundle){
		phoneNum = bundle.getString("mobilenum");
		}else{
		showToast("手机号无效");
		// finish() only requests closing, so the rest of onCreate, including initView, still runs.
		finish();
		}
		mContext = this;
		initView();
	}

	private void initView() {
		buttonOK = (Button) findViewById(R.id.modify_button);
		editPwd = (EditText) findViewById(R.id.mobile_modify_pwd);
		editPwdAgain = (EditText) findViewById(R.id.mobile_modify_pwd_again);
		buttonOK.setOnClickListener(this);
	}

	Handler modifyPwdHandler = new Handler(new Handler.Callback() {	
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 4001:
				UserInfoReturn data = null;
				try {
					data = MJsonUtil.gson.fromJson(
							(String) msg.obj, new TypeToken<UserInfoReturn>() {}.getType());
				} catch (JsonSyntaxException e) {
					break;
				}
				data.getError_code().intValue();
				break;
			case 4003:
				try {
					ActionReturn loginReturnInfo = MJsonUtil.gson.fromJson(
							(String) msg.obj, new TypeToken<ActionReturn>() {}.getType());
					// Success needs error_code 0 and a result equal to "1", checked first as a
					// string and then as the number 1; either match shows the success toast and
					// returns to the login screen.
					if (loginReturnInfo.getError_code() == 0) {
						if ("1".equals(loginReturnInfo.getData().getResult())) {
							showToast("修改成功");
							Intent intent = new Intent(
									MobileModifyPwdActivity.this,
									LoginRegisterActivity.class);
							startActivity(intent);
							finish();
							// Passing 0 for both animations switches screens without a transition.
							overridePendingTransition(0, 0);
						} else {
							if (loginReturnInfo.getData().getResult() == 1) {
								showToast("修改成功");
								Intent intent = new Intent(
										MobileModifyPwdActivity.this,
										LoginRegisterActivity.class);
								startActivity(intent);
								finish();
								overridePendingTransition(0, 0);
							} else {
								showToast("修改失败,请重新修改");
							}
						}
					}else {
					// A non-zero error_code shows the server's error_msg when it has text, and a
					// generic failure toast otherwise.
					if(!StringUtil.isNullOrEmpty(loginReturnInfo.getError_msg()))
					{showToast(loginReturnInfo.getError_msg());}
					else {
						showToast("修改失败,请重新修改");
					}
				}
				} catch (JsonSyntaxException e) {
					// Malformed JSON shows a parse-error toast instead of letting the exception
					// leave the handler.
					showToast("解析数据出错");
					e.printStackTrace();
				}
				
				break;
			case 5555:
				showToast("网络不稳定，连接失败");
				break;
			default:
				break;
			}
			// Returning false lets the Handler go on to its own handleMessage, which this
			// anonymous Handler does not override.
			return false;
		}
	});

	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_button:
			modifyPwd();
			break;
		default:
			break;
		}
	}
	private void modifyPwd(){
		String str1=editPwd.getText().toString();
		String str2=editPwdAgain.getText().toString();
		Pattern p = Pattern.compile("[<>；‘’\\ ]");
		p.matcher(str1);
        if(StringUtil.isNullOrEmpty(str1)||StringUtil.isNullOrEmpty(str2)){
			showToast("输入和重新输入的密码不能为空");
			return ;
		}
		// Only the first entry's length is checked, but the next check requires the second to
		// equal it, so both fall in the same range.
		if (str1.length() < PASSWORDMINNUM || str1.length() > PASSWORDMAXNUM
				) {
			showToast("密码长度应为" + PASSWORDMINNUM + "-" + PASSWORDMAXNUM + "位");
			return ;
		}		
		// The comparison is exact and case-sensitive, so "Abc1" and "abc1" are rejected as a
		// mismatch.
		if(!str2.equals(str1)){
			showToast("您设置的密码两次填写不一致，请重新填写");
			return ;
		}		
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", phoneNum);
		params.put("password", str1);
		modifyPwd(params);
	}
	
	private void modifyPwd(Map<String, String> params) {
		// The request is logged and sent from this copy, not from the caller's map.
		Map<String, String> map = new HashMap<String, String>(); 
		map.putAll(params); 
		Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
		while (iter.hasNext()) {
		Map.Entry<String, String> entry = iter.next();
		String key = entry.getKey();
		String val = entry.getValue();
		// the password value is never written to the log
		Log.i(Tag,"The key is " + key +" The value is " + ("password".equals(key) ? "***" : val));
		   } 
		// The outcome comes back later through modifyPwdHandler, not as a return value.
		Logics.getInstance().resetPwd(map, modifyPwdHandler);
	}
	
	
	public synchronized void displayToast(int id) {
		Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
	}	

}
