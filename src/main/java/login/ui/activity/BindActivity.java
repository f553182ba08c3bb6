/*
 * Shows which phone, WeChat, Weibo and QQ logins are bound to the current user and lets the user
 * bind or unbind each one. refreshBindViews blanks unbound rows and requests the binding list;
 * handleBindList fills the four cached entries and row texts and sets bindListLoaded. Every click,
 * bind and unbind checks that flag first and starts a reload instead when it is false. Unbinding
 * goes through a confirm dialog, while third-party binding runs through loginCallback, whose
 * result arrives in onComplete as a bind request. Phone, area code and password given to start are
 * replayed through onNewIntent after the first list load.
 */
package login.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.models.HcuserInfo;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.dialog.DialogUtil;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import login.net.AccountCom;
import login.net.CommonErrorListener;
import login.net.bean.AccountBindListBean;
import login.ui.widgets.LoginCallback;
import login.ui.widgets.ThridLoginView;
import login.utils.LoginUtils;

public class BindActivity extends BaseTitleBarResizeAppCompatActivity implements
		ThridLoginView.ShareSdkPlatformActionListener {

	TextView tvPhoneData;
	RelativeLayout rlPhone;
	TextView tvWechatData;
	RelativeLayout rlWechat;
	TextView tvWeiboData;
	RelativeLayout rlWeibo;
	TextView tvQqData;
	RelativeLayout rlQq;

	/**
	 * Extra keys written by start and read in onNewIntent; the phone key also marks the launch
	 * intent as still holding a pending phone bind.
	 */
	public static String EXTRA_PHONE = "phone";
	public static String EXTRA_AREA_CODE = "area_code";
	public static String EXTRA_PASSWORD = "password";
	
	private LoginCallback loginCallback;
	private DialogUtil.CustomLoadingDialog loadingDialog;
	
	/**
	 * Becomes true once a list reply is handled without an exception, and is never reset; until
	 * then every action only starts a reload.
	 */
	private boolean bindListLoaded = false;

	/**
	 * NEW_TASK lets this be called from a context that is not an activity. All three extras must
	 * be non-empty for the phone bind to be replayed.
	 */
	public static void start(Context context, String areaCode, String phone, String password) {
		Intent intent = new Intent();
		intent.setClass(context, BindActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_PHONE, phone);
		intent.putExtra(EXTRA_AREA_CODE, areaCode);
		intent.putExtra(EXTRA_PASSWORD, password);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so the layout inflates with the current day or
		// night resources.
		setTheme(NightModeUtils.getInstance().getThemeRes());
		setContentView(R.layout.activity_bind);
		// Must run before refreshBindViews, which writes to the injected text views.
		ButterKnife.inject(this);
		setTitleText(getString(R.string.register_bind));
		setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());
		
		refreshBindViews();
	}
	
	/**
	 * Also receives the launch-intent copy from handleBindList. Each call overwrites the three
	 * stored fields; when all three are non-empty it binds the phone under the default login type,
	 * sending the phone number as the token id.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		if(intent != null){
			areaCode = intent.getStringExtra(EXTRA_AREA_CODE);
			phone = intent.getStringExtra(EXTRA_PHONE);
			password = intent.getStringExtra(EXTRA_PASSWORD);
			
			if(!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(areaCode) && !TextUtils.isEmpty(password)){
				// 绑定第三方账号
				bindAccountFull(LoginUtils.getDefaultLoginType(), phone, GlobalVariable.getInstance().getUserId(), null, password, areaCode);	
			}
		}
	}
	
	/**
	 * Only rows whose cached binding is null are blanked; bound rows keep their text until the
	 * list reply overwrites it. The login callback is created once and reused, then the list is
	 * fetched again.
	 */
	private void refreshBindViews(){
		
		if(phoneBinding == null){
			tvPhoneData.setText("");
		}
		
		if(wechatBinding == null){
			tvWechatData.setText("");
		}
		
		if(weiboBinding == null){
			tvWeiboData.setText("");
		}
		
		if(qqBinding == null){
			tvQqData.setText("");
		}
		
		// 监听回调、刷新绑定列表
		if(loginCallback == null){
			loginCallback = new LoginCallback(BindActivity.this);
			loginCallback.setActionListener(BindActivity.this);
		}
		
		loadBindings(GlobalVariable.getInstance().getUserId());
	}

	/**
	 * Entries from the latest list reply, null when that platform is unbound; the click handlers
	 * choose between unbinding and binding by these.
	 */
	private AccountBindListBean.DataEntity.BindEntity phoneBinding;
	private AccountBindListBean.DataEntity.BindEntity wechatBinding;
	private AccountBindListBean.DataEntity.BindEntity weiboBinding;
	private AccountBindListBean.DataEntity.BindEntity qqBinding;
	
	/**
	 * With an empty user id nothing is requested and no dialog shows, so bindListLoaded stays
	 * false. Cancelling the dialog cancels every request tagged with this activity.
	 */
	private void loadBindings(String userId) {
		if(!TextUtils.isEmpty(userId)){
			final DialogUtil.DialogDismissListener dismissListener = DialogUtil.showLoadingDialogForDismiss(BindActivity.this, new DialogUtil.DialogCancelListener() {
				
				@Override
				public void onCancel() {
					RequestManager.getInstance().cancelAll(BindActivity.this);
					
				}
			});
			AccountCom.getAccountBindList(this, userId, new Response.Listener<AccountBindListBean>() {

				@Override
				public void onResponse(AccountBindListBean response) {
					handleBindList(response);
				}

				public void handleBindList(AccountBindListBean response) {
					dismissListener.dismiss();
					try {
						if (response != null) {
							// every cached binding is reset before the list is read
							phoneBinding = weiboBinding = qqBinding = wechatBinding = null;
							// Targets are tested in the order phone, Weibo, QQ, WeChat; unmatched
							// entries are skipped, and a later entry for the same platform
							// replaces an earlier one. A null data object or list throws here and
							// is caught below, before the flag is set.
							for (AccountBindListBean.DataEntity.BindEntity binding : response.getData().getList()) {
								if (LoginUtils.isPhonePlatform(binding.getTarget())) {
									tvPhoneData.setText(binding.getMobile());
									phoneBinding = binding;
									LoginUtils.saveCredentials(phoneBinding.getAreacode(), phoneBinding.getMobile());
								} else if (LoginUtils.isSinaPlatform(binding.getTarget())) {
									tvWeiboData.setText(binding.getTarget_name());
									weiboBinding = binding;
								} else if (LoginUtils.isQqPlatform(binding.getTarget())) {
									tvQqData.setText(binding.getTarget_name());
									qqBinding = binding;
								} else if (LoginUtils.isWeixinPlatform(binding.getTarget())) {
									tvWechatData.setText(binding.getTarget_name());
									wechatBinding = binding;
								}
							}

							// 未绑定手机
							if (phoneBinding == null) {
								// 退出登录
								LoginUtils.clearSavedPhone();
							}
						}
						
						// Set even when the response itself was null, so any handled reply unlocks
						// the actions.
						bindListLoaded = true;
						Intent launchIntent = BindActivity.this.getIntent();
						if (launchIntent != null && launchIntent.hasExtra(EXTRA_PHONE)) {
							// The copy still carries the phone for the replay. Removing the extra
							// from the launch intent afterwards stops later reloads, such as the
							// one after a successful bind, from binding again.
							Intent pending = new Intent(launchIntent);
							launchIntent.removeExtra(EXTRA_PHONE);
							BindActivity.this.onNewIntent(pending);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// The flag keeps its value on failure, so the next action retries the load.
					new CommonErrorListener(BindActivity.this).onErrorResponse(error);
					dismissListener.dismiss();
				}
			});
		}
	}
	
	private void bindAccount(String loginType, String tokenId, String userId, String nickName){
		bindAccountFull(loginType, tokenId, userId, nickName, null, null);
	}
	
	/**
	 * Before the list has loaded the request is dropped and only a reload starts, so the user must
	 * trigger the bind again. A result of "1" shows the server message and reloads the list; any
	 * other reply shows its error message.
	 */
	private void bindAccountFull(String loginType, String tokenId, String userId, String nickName, String password, String areaCode){
		
		if(!bindListLoaded){
			refreshBindViews();
			return;
		}
		
		if(TextUtils.isEmpty(userId)){
			return;
		}
		
		showLoading();
		AccountCom.bindAccount(this, loginType, tokenId, userId, nickName, password, areaCode, new Response.Listener<ActionReturn>() {

			@Override
			public void onResponse(ActionReturn response) {
				handleBindResult(response);
			}

			public void handleBindResult(ActionReturn response) {
				hideLoading();
				try {
					if (response.getData() != null && "1".equals(response.getData().getResult())) {
						ToastUtil.show(BindActivity.this, response.getData().getMessage());
						refreshBindViews();
					}
					else{
						ToastUtil.show(BindActivity.this, response.getError_msg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				new CommonErrorListener(BindActivity.this).onErrorResponse(error);
				hideLoading();
			}
		});
	}
	
	/**
	 * The platform's target id travels in unbindAccount's mobile parameter, with no area code.
	 */
	private void unbindThirdParty(String target, String target_id, String user_id){
		unbindAccount(target, target_id, null, user_id);
	}

	/**
	 * target is final because the success callback reads it. On success the matching cached
	 * binding is nulled before refreshBindViews, so that row is blanked at once instead of keeping
	 * its old text.
	 */
	private void unbindAccount(final String target, String mobile, String areaCode, String user_id) {
		
		if(!bindListLoaded){
			refreshBindViews();
			return;
		}
		
		if(TextUtils.isEmpty(user_id)){
			return;
		}
		
		showLoading();
		AccountCom.unbindAccount(this, target, mobile, areaCode, user_id, new Response.Listener<ActionReturn>() {

			@Override
			public void onResponse(ActionReturn response) {
				handleUnbindResult(response);
			}

			public void handleUnbindResult(ActionReturn response) {
				hideLoading();
				try {
					if (response.getData() != null && "1".equals(response.getData().getResult())) {
						ToastUtil.show(BindActivity.this, response.getData().getMessage());
						
						if(LoginUtils.isWeixinPlatform(target)){
							wechatBinding = null;
						}
						else if(LoginUtils.isQqPlatform(target)){
							qqBinding = null;
						}
						else if(LoginUtils.isSinaPlatform(target)){
							weiboBinding = null;
						}
						else if(LoginUtils.isPhonePlatform(target)){
							phoneBinding = null;
							// 退出登录
							LoginUtils.clearSavedPhone();
						}
						
						refreshBindViews();
					}
					else{
						ToastUtil.show(BindActivity.this, response.getError_msg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				new CommonErrorListener(BindActivity.this).onErrorResponse(error);
				hideLoading();
			}
		});
	}

	/**
	 * Skipped while finishing; one dialog with no cancel listener is created lazily and reused for
	 * every request.
	 */
	private void showLoading(){
		if(!isFinishing()){
			if(loadingDialog == null){
				loadingDialog = DialogUtil.createLoadingDialog(BindActivity.this, (DialogUtil.DialogCancelListener) null);
			}
			loadingDialog.show();
		}
	}
	
	private void hideLoading(){
		if(loadingDialog != null){
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * All four click handlers share this shape: reload if the list is not ready, confirm and
	 * unbind if a binding is cached, otherwise start binding. For the phone, unbinding sends the
	 * stored mobile and area code.
	 */
	public void onPhoneBindClick() {
		
		if(!bindListLoaded){
			refreshBindViews();
			return;
		}
		
		// 绑定
		if (phoneBinding != null) {
			showUnbindConfirm(new DialogUtil.DialogClickListener() {

				@Override
				public void onConfirmClick() {
					// 解绑手机号
					unbindAccount(phoneBinding.getTarget(), phoneBinding.getMobile(), phoneBinding.getAreacode(), GlobalVariable.getInstance().getUserId());
				}

				@Override
				public void onCancelClick() {

				}
			});
		} else {
			// 前往绑定手机
			BindPhoneActivity.start(BindActivity.this);
		}
	}

	public void onWechatBindClick() {
		
		if(!bindListLoaded){
			refreshBindViews();
			return;
		}
		
		// 绑定
		if (wechatBinding != null) {
			showUnbindConfirm(new DialogUtil.DialogClickListener() {

				@Override
				public void onConfirmClick() {
					// 解绑微信
					unbindThirdParty(wechatBinding.getTarget(), wechatBinding.getTarget_id(), GlobalVariable.getInstance().getUserId());
				}

				@Override
				public void onCancelClick() {

				}
			});

		} else {
			// 微信回调动作
			showLoading();
			// The dialog stays up during the platform login; onError and onCancel hide it, and on
			// success onComplete sends the bind request, whose reply hides it.
			loginCallback.clearAccount(ShareSDK.getPlatform(Wechat.NAME));
		}
	}

	public void onWeiboBindClick() {
		
		if(!bindListLoaded){
			refreshBindViews();
			return;
		}
		
		// 绑定
		if (weiboBinding != null) {
			showUnbindConfirm(new DialogUtil.DialogClickListener() {

				@Override
				public void onConfirmClick() {
					// 解绑微博
					unbindThirdParty(weiboBinding.getTarget(), weiboBinding.getTarget_id(), GlobalVariable.getInstance().getUserId());
				}

				@Override
				public void onCancelClick() {

				}
			});
		} else {
			// 微博回调动作
			showLoading();
			loginCallback.clearAccount(ShareSDK.getPlatform(SinaWeibo.NAME));
		}
	}

	public void onQqBindClick() {
		
		if(!bindListLoaded){
			refreshBindViews();
			return;
		}
		
		// 绑定
		if (qqBinding != null) {
			showUnbindConfirm(new DialogUtil.DialogClickListener() {

				@Override
				public void onConfirmClick() {
					// 解绑QQ
					unbindThirdParty(qqBinding.getTarget(), qqBinding.getTarget_id(), GlobalVariable.getInstance().getUserId());
				}

				@Override
				public void onCancelClick() {

				}
			});
		} else {
			// QQ回调动作
			showLoading();
			loginCallback.clearAccount(ShareSDK.getPlatform(QZone.NAME));
		}
	}
	
	private String areaCode;
	private String phone;
	private String password;

	/**
	 * Builds user info from the platform's result and binds it under the platform's login type,
	 * using its token id and user name.
	 */
	@Override
	public void onComplete(Platform platform, int loginStyle, HashMap<String, Object> res) {
		// 绑定第三方账号
		HcuserInfo userInfo = new HcuserInfo(platform, res);
		bindAccount(LoginUtils.getPlatformLoginType(platform), userInfo.getTokenId(), GlobalVariable.getInstance().getUserId(), userInfo.getUserName());	
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		hideLoading();
		LoginUtils.showLoginError(BindActivity.this, t);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		hideLoading();
	}

	@Override
	public void onLoginStart() {
		
	}

	
	/**
	 * The confirm dialog has a title but no message; the listener's confirm click performs the
	 * unbind.
	 */
	private void showUnbindConfirm(DialogUtil.DialogClickListener listener) {
        DialogUtil.showTitleTipsButtonsDialog(this, listener,
                getString(R.string.register_unbind_title),
                null, getString(R.string.common_cancel),
                getString(R.string.common_enter));
    }
}
