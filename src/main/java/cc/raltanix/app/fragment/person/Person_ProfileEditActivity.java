/*
 * Edits one profile field of the user, chosen by the "objType" label in the launching intent: the
 * label sets the title, the input type and, for passwords, two extra masked fields. When the right
 * title-bar button is tapped, inputCheck validates the input and stores modifyContent and
 * oldpassword, then convertToKey turns the label into the request key. modifyMyProfileData sends
 * that key together with the user id and action "modify". A successful parse shows a toast,
 * returns RESULT_OK and closes the screen, while network and server errors only show a toast.
 */
package cc.raltanix.app.fragment.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import cc.raltanix.app.R;
import cc.raltanix.app.models.UserInfoReturn;
import cc.raltanix.app.ui.common.activity.BaseTitleBarFragmentActivity;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.json.MJsonUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class Person_ProfileEditActivity extends BaseTitleBarFragmentActivity {
	private static final String Tag = Person_ProfileEditActivity.class.getSimpleName();
	private EditText contentEdit, oldPasswordEdit, confirmPasswordEdit;
	private String modifyContent, oldpassword;
	/**
	 * Static, so it is shared by every instance and overwritten by each onCreate.
	 */
	private static String userId;
	private String objType;
	private String objContent;
	private static final int RESULT_MODIFIED = 1;
	private static final int RESULT_NOT_MODIFIED = 2;
	private static final String okName = "完成";
	private static final int PASSWORDMINNUM  = 6;//密码最小输入长度
	private static final  int PASSWORDMAXNUM = 20; //密码最大输入长度

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        // Reads the extras "userId", "objType" and "objContent"; objContent is the current value
        // that the input must differ from.
        userId = intent.getExtras().getString("userId");
        objType = intent.getExtras().getString("objType");
        objContent = intent.getExtras().getString("objContent");
        setContent(R.layout.person_profile_edit_activity_layout);
        setLeftImage(R.drawable.community_back);
        
        setMiddleText("修改" + objType);
        setRightText(okName);
        
        contentEdit = (EditText) findViewById(R.id.person_profile_edit_content);
        oldPasswordEdit = (EditText) findViewById(R.id.person_profile_edit_old_pwd);
        confirmPasswordEdit = (EditText) findViewById(R.id.person_profile_edit_pwd_confirm);
        
        // A password edit shows the old-password and confirm fields and masks all three; a phone
        // edit uses a numeric keypad; any other label prefills the current value and uses the
        // label as hint. A null label leaves the layout defaults.
        if (objType != null) {
			if(objType.equals("密码")){
				contentEdit.setHint("输入新密码");
				contentEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				oldPasswordEdit.setVisibility(View.VISIBLE);
				oldPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				confirmPasswordEdit.setVisibility(View.VISIBLE);
				confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			else if(objType.equals("手机")){
				if (!StringUtil.isNullOrEmpty(objContent))
					contentEdit.setText(objContent);
				contentEdit.setHint("输入手机号");
				contentEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			}else{
				if (!StringUtil.isNullOrEmpty(objContent))
					contentEdit.setText(objContent);
				contentEdit.setHint(objType);
			}
		}
	}
    
	/**
	 * Also stores modifyContent and oldpassword, which onRightImageClick reads, so it must run before
	 * the request is built. Empty input and unchanged input are rejected before any per-type
	 * check. Nickname has no extra rule, and a type not listed here passes.
	 */
	boolean inputCheck(){
		modifyContent = contentEdit.getText().toString();
		
		if(StringUtil.isNullOrEmpty(modifyContent)){
			showToast("输入不能为空哦!");
			return false;
		}else if(modifyContent != null && modifyContent.equals(objContent)){
			showToast("没有修改，请重新输入");
			return false;
		}else if (objType.equals("昵称")){
		}else if (objType.equals("邮箱")) {
			if (!StringUtil.isEmail(modifyContent)) {
				showToast("请输入有效邮箱");
				return false;
			}
		} else if (objType.equals("手机")) {
			if (!StringUtil.isPhoneNumber(modifyContent)) {
				showToast("请输入有效手机号码");
				return false;
			}
		} else if (objType.equals("密码")) {
			oldpassword = oldPasswordEdit.getText().toString();
			String password = modifyContent;
			String passwordConfirm = confirmPasswordEdit.getText().toString();
			// The order of checks decides which message appears: old password, then new, then
			// confirmation, then new against old, then new against confirmation. For example, old
			// "abc123" and new "abc123" are rejected as identical before the confirmation is
			// compared.
			if (StringUtil.isNullOrEmpty(oldpassword)) {
				showToast("请输入旧密码");
				return false;
			}
			if (StringUtil.isNullOrEmpty(password)) {
				showToast("请输入新密码");
				return false;
			}
			
			if (StringUtil.isNullOrEmpty(passwordConfirm)) {
				showToast("请确认新密码");
				return false;
			}
			if(password.equals(oldpassword)){
				showToast("新旧密码不能相同哦!");
				return false;
			}
			if (!password.equals(passwordConfirm)) {
				showToast("两次密码输入不一致");
				return false;
			}
		}
		return true;
	}
	
	@Override
	protected void onLeftImageClick(){
		super.onLeftImageClick();
		finish();
	};
	
	@Override
    protected void onRightImageClick(){
		super.onRightImageClick();
		
		if (inputCheck()) {
			String paramKey = convertToKey(objType);
			// Only a password change also sends "old_password", taken from the value inputCheck
			// stored.
			if(paramKey.equals("password")){
				Map<String, String> param = new HashMap<String, String>();
				param.put(paramKey, modifyContent);
				param.put("old_password", oldpassword);
				modifyMyProfileData(param);
			}else {
				Map<String, String> param = new HashMap<String, String>();
				param.put(paramKey, modifyContent);
				modifyMyProfileData(param);
			}
		}
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(Tag, "person ondestory");
	}
	
	private void modifyMyProfileData(Map<String, String> params) {

		// Copies the given entries into a new map, so the caller's map is not changed, then adds
		// the user id and action "modify".
		Map<String, String> param = new HashMap<String, String>();
		param.putAll(params);
		param.put("id", userId);
		param.put("ac", "modify");

		sendRequest(param,
				requestListener, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showToastRes(R.string.http_error);
					}
				});
	}


	private Response.Listener<String> requestListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			// Success needs only a parsed UserInfoReturn; the returned object is not read, and the
			// updated value goes back only through RESULT_OK.
			MJsonUtil.JsonStringToObject(response, UserInfoReturn.class,
					new MJsonUtil.MJsonCallBack() {

						@Override
						public void onResponse(Object object) {
							showToast("修改成功！");
							setResult(Activity.RESULT_OK);
			        		finish();
						}

						@Override
						public void onError(int errorCode, String errorMsg) {
							// Server-side and parse errors are shown through showErrorToast with
							// the error code and message.
							showErrorToast(errorCode, errorMsg);
						}
					});
		}
	};

	private String convertToKey(String type) {
		// Maps the Chinese labels for nickname, email, phone and password to the server keys; any
		// other label returns null.
		if (type.equals("昵称")) {
			return "username";
		} else if (type.equals("邮箱")) {
			return "email";
		} else if (type.equals("手机")) {
			return "mobile";
		} else if(type.equals("密码")){
			return "password";
		}
		return null;
	}

}
