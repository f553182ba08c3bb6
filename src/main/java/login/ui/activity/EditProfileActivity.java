/*
 * Second registration step, where the user sets a nickname and optionally an avatar. start passes
 * area code, phone, SMS code, password and type for a phone registration, while startWithUserInfo
 * passes third-party user info. A picked image flows from onActivityResult to uploadAvatar, which
 * fetches an upload token, uploads the file and stores the returned key in avatarKey. onDoneClick
 * sends the name and avatarKey either to UserCom.register or to the base class's
 * loginWithUserInfoExtra, depending on whether user info is present.
 */
package login.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.core.image.crop.nocropper.CropImageBean;
import cc.raltanix.app.models.HcuserInfo;
import cc.raltanix.app.models.LoginInfoReturn;
import cc.raltanix.app.network.bean.OauthUpdateTokenBean;
import cc.raltanix.app.network.bean.QiniuTokenBean;
import cc.raltanix.app.network.com.OauthCom;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.ClearEditText;
import cc.raltanix.app.view.dialog.DialogUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import im.utils.ImageLoaderUtils;

import login.net.CommonErrorListener;
import login.net.UserCom;
import login.ui.activity.base.LoginBaseActivity;

import me.crosswall.photo.pick.PickConfig;

import org.json.JSONObject;

import post.ui.activity.MBPickPhotosActiviy;

import sj.keyboard.utils.EmoticonsKeyboardUtils;

/**
 * 注册时填写资料，或修改个人信息
 * */
public class EditProfileActivity extends LoginBaseActivity{
	/**接收的电话号码*/
	public static String EXTRA_PHONE = "phone";
	/**接收的国家区号*/
	public static String EXTRA_AREA_CODE = "area_code";
	/**接收的短信验证码*/
	public static String EXTRA_SMS_CHECKCODE = "sms_checkcode";
	/**接收的密码*/
	public static String EXTRA_PASSWORD = "password";
	/**接收用户信息*/
	public static String EXTRA_USER_INFO="hcuserinfo";
	/**注册类型*/
	private static String EXTRA_TYPE = "type";

	ImageView ivAvatar;

	ClearEditText cetName;
	TextView tvConfirm;
	LinearLayout lyParent;
	ImageView ivCorner;

	private String areaCode;
	private String phone;
	private String smsCheckCode;
	private String password;
	private String userName;
	private String avatarPath;
	private String type;
	/**
	 * Set only when an avatar upload completes; it stays null, or keeps the previous key, until
	 * then, and is sent with either kind of registration.
	 */
	private String avatarKey;	//头像的命名

	/**
	 * Minimum nickname length in characters; at 2, "a" keeps confirm disabled and "ab" enables it.
	 */
	public static int MIN_NAME_LENGTH = 2;

	/**
	 * Holds the one visible upload dialog so any callback can close it; null when none is shown.
	 */
	DialogUtil.DialogDismissListener uploadDialog;

	public static void start(Activity activity,
			String areaCode, String phone,
			String smsCheckCode, String password, String type){
		// Does nothing when phone is null or empty.
		if(!TextUtils.isEmpty(phone)){
			Intent intent = new Intent();
			intent.setClass(activity, EditProfileActivity.class);
			intent.putExtra(EXTRA_PHONE, phone);
			intent.putExtra(EXTRA_AREA_CODE, areaCode);
			intent.putExtra(EXTRA_SMS_CHECKCODE, smsCheckCode);
			intent.putExtra(EXTRA_PASSWORD, password);
			intent.putExtra(EXTRA_TYPE, type);

			activity.startActivity(intent);
		}
	}

	/**
	 * 第三方账号注册：补填昵称和头像
	 */
	public static void startWithUserInfo(Activity activity, HcuserInfo info,String type) {
		// Entry for a third-party registration. No area code or phone is passed; the user info
		// alone satisfies parseIntent.
		if(info != null){
			Intent intent = new Intent();
			intent.setClass(activity, EditProfileActivity.class);
			intent.putExtra(EXTRA_USER_INFO, info);
			intent.putExtra(EXTRA_TYPE, type);
			activity.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Checked before setContentView, so an unusable intent closes the screen without inflating
		// the layout.
		if(!parseIntent()){
			finish();
			return;
		}

		setPreviousActivity(EditProfileActivity.class.getName());

		// The theme is applied before setContentView because a theme only affects views inflated
		// after it is set.
		setTheme(NightModeUtils.getInstance().getThemeRes());
		setContentView(R.layout.activity_editprofile);
		// Injection must follow setContentView and come before initViews, which reads the bound
		// views.
		ButterKnife.inject(this);

		setTitleText(getString(R.string.register_editprofile_title));
		setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());

		initViews();
	}


	/**
	 * Accepts either an area code with a phone, or user info. A non-null userInfo later decides
	 * third-party versus phone registration.
	 */
	private boolean parseIntent(){
		areaCode		=	getIntent().getStringExtra(EXTRA_AREA_CODE);
		phone 			=	getIntent().getStringExtra(EXTRA_PHONE);
		smsCheckCode	=	getIntent().getStringExtra(EXTRA_SMS_CHECKCODE);
		password		=	getIntent().getStringExtra(EXTRA_PASSWORD);
		type			=	getIntent().getStringExtra(EXTRA_TYPE);

		// userInfo is the base class's field; it is read for phone registrations too and is null
		// there.
		userInfo		=	(HcuserInfo) getIntent().getSerializableExtra(EXTRA_USER_INFO);
		if((TextUtils.isEmpty(areaCode) || TextUtils.isEmpty(phone))&&userInfo==null){
			return false;
		}

		return true;
	}


	private void initViews(){
		//头像选择 角标
		ImageLoaderUtils.displayCircleResourceImage(this, ivCorner,
				NightModeUtils.getInstance().isNightMode()?R.drawable.icon_camera_profile_edit_ng:R.drawable.icon_camera_profile_edit);
		// Starting disabled also overrides the clickable state the injector's click listener gave
		// the button.
		setConfirmEnabled(false);
		// The watcher is added before the name is prefilled below, so a prefilled name of at least
		// MIN_NAME_LENGTH characters enables confirm right away.
		cetName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				if(s.length() >= MIN_NAME_LENGTH ){
					setConfirmEnabled(true);
				}else{
					setConfirmEnabled(false);
				}
			}
		});

		if(userInfo!=null){
			if(!TextUtils.isEmpty(userInfo.getUserName())){
				cetName.setText(userInfo.getUserName());
				cetName.setSelection(cetName.getText().toString().length());
			}
			if(!TextUtils.isEmpty(userInfo.getUserIcon())){
				// A local icon path is turned into a file URL before display.
				ImageLoaderUtils.displayImage(ivAvatar.getContext(), ivAvatar, ImageLoaderUtils.toFileUrl(userInfo.getUserIcon()));
			}
		}


	}

	private void setConfirmEnabled(boolean enabled){
		if(enabled){

			tvConfirm.setClickable(true);
			tvConfirm.setBackgroundResource(
					NightModeUtils.getInstance().isNightMode()?R.drawable.bg_button_rectangle_dark_night:R.drawable.bg_button_rectangle_dark);
		}else{
			tvConfirm.setClickable(false);
			tvConfirm.setBackgroundResource(
					NightModeUtils.getInstance().isNightMode()?R.drawable.bg_button_rectangle_selector_night:R.drawable.bg_button_rectangle_selector_day);

		}
	}

	/**
	 * 完成
	 * */
	public void onDoneClick() {

		// User info present means a third-party registration; otherwise a phone registration.
		if(userInfo!=null){
			submitThirdPartyRegister();
		}else{
			submitRegister();
		}
	}

	/**
	 * 点击头像
	 * */
	public void onAvatarClick(){

		EmoticonsKeyboardUtils.closeSoftKeyboard(this);

		openPhotoPicker(false);
	}

	/**
	 * 以第三方账号信息注册
	 */
	private void submitThirdPartyRegister(){
		String userNameIn = null;
		if(userInfo!=null){

			// userNameIn stays null when the field is empty, so the base method then receives null
			// for the name.
			if(!TextUtils.isEmpty(cetName.getText().toString())){
				userNameIn = cetName.getText().toString();
			}

			// A newly picked avatar path replaces the icon on the user info object itself, while
			// the uploaded key is passed separately as avatarKey.
			if(!TextUtils.isEmpty(avatarPath)){
				userInfo.setUserIcon(avatarPath);
			}
		}

		loginWithUserInfoExtra(userInfo, type, userNameIn,avatarKey);
	}

	/**
	 * 提交注册流程
	 */
	private void submitRegister(){
		CommonUtils.hideKeyboard(getActivityContext(), cetName);

		// The loading shown here is dismissed on every path except a successful "register"
		// response, where loginLeanCloud takes over.
		showLoading();

		userName = cetName.getText().toString();
		UserCom.register(this, areaCode, phone, smsCheckCode, userName, password, avatarKey,
				new Response.Listener() {

			@Override
			public void onResponse(Object response) {
				handleResponse((LoginInfoReturn)response);
			}

			public void handleResponse(LoginInfoReturn loginReturn) {
				getString(R.string.login_error_dataerror);
				try{
					// Null data counts as failure and shows the server's error message.
					if(loginReturn.getData() == null){
						ToastUtil.showToast(loginReturn.getError_msg());
						dismissLoading();
					}else{
						if("register".equals(type)){
							// Only the "register" type goes on to loginLeanCloud with the returned
							// data; any other type just closes the loading view.
							loginLeanCloud(loginReturn.getData(), true);
						}else{
							dismissLoading();
						}
					}

				}catch(Exception e){
					e.printStackTrace();
					dismissLoading();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				new CommonErrorListener(EditProfileActivity.this).onErrorResponse(error);
				dismissLoading();
			}
		});
	}


	/**
	 * 打开图片选择器
	 * */
	private void openPhotoPicker(boolean isSingleSelect){
		new PickConfig.Builder(this)
		.pickMode(PickConfig.MODE_SINGLE_PICK)
		.maxPickSize(1)
		.spanCount(3)
		.showGif(false).checkImage(false).useCursorLoader(true)
		.enableCamera(true)
		.pickActivity(MBPickPhotosActiviy.class).build();
	}

	/**
	 * 获取uploadToken并上传头像
	 * */
	private void uploadAvatar(final String path){
		// An empty path shows an error toast and sends nothing.
		if(StringUtil.isEmpty(path)){
			ToastUtil.showToast("头像获取发生错误!");
			return;
		}

		// A dialog still open from an earlier upload is closed first, because the field is about
		// to be overwritten with the new one.
		if(uploadDialog != null){
			uploadDialog.dismiss();
		}
		uploadDialog = DialogUtil.showMessageLoadingDialogForDismiss(this, new DialogUtil.DialogCancelListener() {

			@Override
			public void onCancel() {
			}
		}, "头像上传中..");

		// Two steps: the "avatar" token request, then the file upload with that token; each
		// failure closes the dialog and shows the same message.
		OauthCom.getUploadToken(this, "avatar", new Response.Listener() {

			@Override
			public void onResponse(Object response) {
				try{
					OauthUpdateTokenBean token = (OauthUpdateTokenBean)response;
					final String uptoken = token.getData().getUptoken();

					if(!TextUtils.isEmpty(uptoken)){
						// A new UploadManager is built for each upload, using the configuration
						// from HostUtils.
						UploadManager uploadManager = new UploadManager(cc.raltanix.app.network.HostUtils.getUploadConfiguration());
						// No key is passed here; the key kept afterwards is the one read back from
						// the upload response.
						uploadManager.put(path, null, uptoken, new UpCompletionHandler() {

							@Override
							public void complete(String key, ResponseInfo info,JSONObject response) {
								try{
									// A failed upload can give a null response. The resulting
									// exception is caught, the dialog is closed, avatarKey is
									// cleared and a message is shown.
									QiniuTokenBean res = new Gson().fromJson(response.toString(), QiniuTokenBean.class);
									dismissUploadDialog();
									// The key is stored even when empty; an empty key only
									// triggers the failure toast.
									avatarKey = res.getKey();
									if(TextUtils.isEmpty(avatarKey)){
										ToastUtil.showToast("头像上传失败!");
									}
								}catch(Exception e){
									e.printStackTrace();
									dismissUploadDialog();
									avatarKey = null;
									ToastUtil.showToast("头像上传失败!");
								}
							}
						}, null);


					}else{
						dismissUploadDialog();
						ToastUtil.showToast("头像上传失败!");
					}
				}catch(Exception e){
					e.printStackTrace();
					dismissUploadDialog();
					ToastUtil.showToast("头像上传失败!");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error){
				dismissUploadDialog();
				ToastUtil.showToast("头像上传失败!");
			}
		});
	}

	/**消除上传进度对话框*/
	private void dismissUploadDialog(){
		if(uploadDialog != null){
			// Clearing the field makes repeated calls do nothing.
			uploadDialog.dismiss();
			uploadDialog = null;
		}
	}


	@Override
	protected void onActivityResult(int requestCode,
			int resultCode,
			Intent data) {
		switch(requestCode){
		// Three request codes are handled the same way; the result must be RESULT_OK with data,
		// and any other code is ignored.
		case 100:
		case 200:
		case 10000:
			if(resultCode == RESULT_OK && data != null){
				// The picked image arrives as a CropImageBean under the key
				// "extra_string_array_list".
				CropImageBean cropImage =(CropImageBean) data.getSerializableExtra("extra_string_array_list");
				if(cropImage!=null && !TextUtils.isEmpty(cropImage.path)){
					avatarPath = cropImage.path;
					// The preview appears before the upload starts, so avatarKey keeps its earlier
					// value until the upload completes.
					ImageLoaderUtils.displayImage(ivAvatar.getContext(), ivAvatar,ImageLoaderUtils.toFileUrl(avatarPath));
					uploadAvatar(avatarPath);
				}else{
					ToastUtil.showToast(this, "图片选取错误!");
				}
			}
			break;
		default:
			break;
		}
	}
}
