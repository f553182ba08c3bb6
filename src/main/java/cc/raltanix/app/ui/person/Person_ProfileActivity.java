/*
 * Shows the signed-in user's profile and lets each field be changed, returning to the caller
 * whether anything was modified. The user info starts from the launch intent and is then reloaded
 * from the server on each resume, shown through showUserInfo and cached with
 * SharePreferencePersonUtil. Rows open edit, select, bind or blacklist screens, and edit results
 * come back through onActivityResult and are applied to the held userInfo. A picked avatar is
 * uploaded to Qiniu with a token from OauthCom, and its key goes to the inherited updateAvatar,
 * while onUpdateResult handles the replies for the avatar and city fields. Password-change events
 * arrive over EventBus between the register in onCreate and the unregister in onDestroy.
 */
package cc.raltanix.app.ui.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.core.image.crop.nocropper.CropImageBean;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.models.UserInfoReturn;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.network.bean.OauthUpdateTokenBean;
import cc.raltanix.app.network.bean.QiniuTokenBean;
import cc.raltanix.app.network.com.OauthCom;
import cc.raltanix.app.network.com.user.UserCom;
import cc.raltanix.app.ui.setting.SettingBlackListActivity;
import cc.raltanix.app.utils.Events;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.SPUtil.SharePreferencePersonUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.custompopwin.SelectCityPopupWindow;
import cc.raltanix.app.view.dialog.DialogUtil;
import cc.raltanix.app.view.imageview.AvatarView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import de.greenrobot.event.EventBus;

import im.utils.ImageLoaderUtils;

import login.ui.activity.BindActivity;
import login.utils.LoginUtils;
import login.utils.UserUtils;

import me.crosswall.photo.pick.PickConfig;

import org.json.JSONObject;

import post.ui.activity.MBPickPhotosActiviy;

/**
 * 个人详细资料Activity
 * 
 */
public class Person_ProfileActivity extends PersonProfileBaseActivity implements
        View.OnClickListener {

    /**
     * Static, so it outlives this instance and is shared by every instance of the screen; onCreate
     * stores the current intent here before onResume reads it.
     */
    private static Intent launchIntent;

    private TextView nickNameText;
    private TextView cityText;
    private TextView sexText;
    private TextView emotionText;
    private TextView signatureText;
    private AvatarView avatarView;

    /**
     * Path of the last cropped image picked for the avatar, taken from the CropImageBean in
     * onActivityResult.
     */
    private String avatarPath;
    
    /**
     * Profile currently on screen; null until the first resume or load supplies one, and while
     * null the nickname, sex, emotion and signature rows ignore clicks.
     */
    private UserInfoReturn.UserInfo userInfo;

    private String nickName;

    private SelectCityPopupWindow cityPopup;

    private LinearLayout rootLayout;
    private RelativeLayout passwordLayout;
    private ImageView passwordIcon;
    private LinearLayout contentLayout;

    /**
     * Becomes true once an edit result returns or a password change event arrives; it is handed
     * back to the caller as "isModifeSuccessed" when the screen closes.
     */
    private boolean modified = false;

    /**
     * Handle of the loading dialog shown during an avatar upload; kept after dismissal, so
     * dismissing again goes through the same handle.
     */
    DialogUtil.DialogDismissListener dismissListener;

    /**
     * Set when the user cancels the loading dialog; the Qiniu put below has no cancel handle here,
     * so its completion checks this flag instead.
     */
    private boolean uploadCancelled = false;

    /**
     * The caller receives the modified flag in its onActivityResult for request code 1000.
     */
    public static void start(Activity context, String nickName,
            UserInfoReturn.UserInfo userInfo) {
        Intent intent = new Intent(context, Person_ProfileActivity.class);
        intent.putExtra("nick_name", nickName);
        intent.putExtra("userInfo", userInfo);
        context.startActivityForResult(intent, 1000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout inflates with the night-mode theme.
        setTheme(NightModeUtils.getInstance().getThemeRes());
        setContentView(R.layout.person_profile_activity_layout);
        setLeftBackground(NightModeUtils.getInstance()
                .getBackgroundRes());
        setTitleText(getString(R.string.user_profile_title));
        
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        onEventMainThread(null);

        rootLayout = (LinearLayout) findViewById(R.id.ly_root);
        contentLayout = (LinearLayout) findViewById(R.id.person_profile_activity_layout_content);
        passwordLayout = (RelativeLayout) findViewById(R.id.person_profile_activity_password);
        passwordIcon = (ImageView) findViewById(R.id.person_main_img_lin_password);
        nickNameText = (TextView) findViewById(R.id.person_profile_tv_nickname);
        cityText = (TextView) findViewById(R.id.person_profile_tv_city);
        sexText = (TextView) findViewById(R.id.person_profile_tv_sex);
        emotionText = (TextView) findViewById(R.id.person_profile_tv_emotion);
        signatureText = (TextView) findViewById(R.id.person_profile_tv_signature);
        avatarView = (AvatarView) findViewById(R.id.person_modify_img_avatar);

        findViewById(R.id.person_profile_activity_avatar)
                .setOnClickListener(this);
        findViewById(R.id.person_profile_activity_nickname)
                .setOnClickListener(this);
        findViewById(R.id.person_profile_activity_emotion)
                .setOnClickListener(this);
        findViewById(R.id.person_profile_activity_sex)
                .setOnClickListener(this);
        findViewById(R.id.person_profile_activity_mobilephone)
                .setOnClickListener(this);
        findViewById(R.id.person_profile_activity_city)
                .setOnClickListener(this);
        findViewById(R.id.person_profile_activity_signature)
                .setOnClickListener(this);
        findViewById(R.id.person_profile_activity_blacklist)
                .setOnClickListener(this);
        findViewById(R.id.person_profile_activity_logout)
                .setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        // Hidden by default; updatePasswordRow shows the row only when a phone number is saved.
        passwordLayout.setVisibility(View.GONE);
        passwordIcon.setVisibility(View.GONE);
        updatePasswordRow();
        // Kept for onResume, which decides between the intent's data and a hidden content area.
        launchIntent = getIntent();
    }

    /**
     * Syncs the password row with LoginUtils.hasSavedPhone(). It is
     * called again on every resume so the row reflects a password set on another screen.
     */
    public void updatePasswordRow() {
        if (LoginUtils.hasSavedPhone()) {
            passwordLayout.setOnClickListener(this);
            passwordLayout.setVisibility(View.VISIBLE);
            passwordIcon.setVisibility(View.VISIBLE);
        } else {
            passwordLayout.setVisibility(View.GONE);
            passwordIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (launchIntent != null) {
            // The intent's user info is taken only on the first resume. Later resumes redisplay
            // the field, which edits and reloads may have replaced. Each resume then reloads the
            // user once, so a change saved on another screen (the signature's) shows here.
            if (userInfo == null) {
                userInfo = (UserInfoReturn.UserInfo) launchIntent.getSerializableExtra("userInfo");
                if (userInfo != null) {
                    showUserInfo(userInfo);
                } else {
                    if (launchIntent.getExtras() != null) {
                        nickName = launchIntent.getExtras().getString(
                                "nick_name");
                    }
                    nickNameText.setText(nickName);
                }
            } else {
                showUserInfo(userInfo);
            }
            // Runs after the local data is shown, so the screen first shows cached values and then
            // the server's.
            loadUserInfo();
        } else {
            // With no launch intent there is no user to show, so the whole content area is hidden.
            contentLayout.setVisibility(View.GONE);
        }
        updatePasswordRow();
    }

    /**
     * An empty avatar URL falls back to the default drawable, and the role/VIP badge is only
     * applied when an avatar URL exists.
     */
    private void showAvatar(UserInfoReturn.UserInfo userinfo) {
        if (userinfo != null) {
            if (TextUtils.isEmpty(userinfo.getAvatar())) {
                avatarView.setImageResource(R.drawable.person_avatar_default);
            } else {
                ImageLoaderUtils.displayDefaultAvatar(getAppContext(), avatarView, userinfo.getAvatar());
                UserUtils.updateAvatarBadge(avatarView, userinfo.getRole(), userinfo.getVip_type());
            }
        }
    }

    /**
     * Fetches the profile for the user id in GlobalVariable. On success showUserInfo replaces
     * this.userInfo, so the save writes the fresh data; if the response has no data, showUserInfo
     * does nothing and the previous userInfo is saved again. Errors are ignored and the screen
     * keeps what it shows.
     */
    private void loadUserInfo() {
        UserCom.getUserInfo(this, GlobalVariable.getInstance().getUserId(),
                new Response.Listener<UserInfoReturn>() {
                    @Override
                    public void onResponse(UserInfoReturn response) {
                        if (response.isSuccess()) {
                            showUserInfo(response.getData());
                            new SharePreferencePersonUtil(getAppContext()).saveUserInfo(userInfo);
                            // With a saved phone only the listener is reattached; visibility stays
                            // as updatePasswordRow set it.
                            if(LoginUtils.hasSavedPhone()) {
                                passwordLayout.setOnClickListener(Person_ProfileActivity.this);
                            } else {
                                passwordLayout.setVisibility(View.GONE);
                                passwordIcon.setVisibility(View.GONE);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
    }

    /**
     * Applies the "type"/"value" pair returned by an edit screen to the held userInfo. A missing
     * intent, an empty type or no userInfo falls back to a full server reload; an empty value
     * changes nothing. For example, type "Sex" with value "male" matches case-insensitively, sets
     * sex and redisplays it as 男.
     */
    private void applyEditResult(Intent data) {
        if (data == null || (TextUtils.isEmpty(data.getStringExtra("type")))
                || userInfo == null) {
            loadUserInfo();
            return;
        }
        String type = data.getStringExtra("type");
        String value = data.getStringExtra("value");
        if (! TextUtils.isEmpty(type) && !TextUtils.isEmpty(value)) {
            if (type.equalsIgnoreCase("sex")) {
                userInfo.setSex(value);
            } else if (type.equalsIgnoreCase("emotion")) {
                userInfo.setEmotion(value);
            } else if (type.equalsIgnoreCase("username")) {
                userInfo.setUsername(value);
            } else if (type.equalsIgnoreCase("phone")) {
                userInfo.setMobile(value);
            } else if (type.equalsIgnoreCase("email")) {
                userInfo.setEmail(value);
            }
            // Types outside the five above still reach here and redisplay and resave the unchanged
            // info.
            showUserInfo(userInfo);
            new SharePreferencePersonUtil(getAppContext()).saveUserInfo(userInfo);
        }
    }
    
    /**
     * Also stores the argument as this.userInfo, so every later edit and save works on the last
     * shown object. City text: no province gives "未知", a province alone gives the province, and
     * province "A" with city "B" gives "A-B".
     */
    private void showUserInfo(UserInfoReturn.UserInfo userInfo) {
        if (userInfo != null) {
            this.userInfo = userInfo;
            nickNameText.setText(this.userInfo.getUsername());
            if (StringUtil.isEmpty(this.userInfo.getProvince())) {
                cityText.setText("未知");
            } else if (StringUtil.isEmpty(this.userInfo.getCity())) {
                cityText.setText(this.userInfo.getProvince());
            } else {
                cityText.setText(this.userInfo.getProvince() + "-" + this.userInfo.getCity());
            }
            // Empty sex shows the "点击更改" prompt, "male" in any case shows 男, and any other
            // non-empty value shows 女.
            sexText.setText(TextUtils.isEmpty(this.userInfo.getSex()) ? "点击更改"
                    : this.userInfo.getSex().equalsIgnoreCase("male") ? "男"
                            : "女");
            emotionText.setText(TextUtils.isEmpty(this.userInfo.getEmotion()) ? "点击更改"
                    : this.userInfo.getEmotion());
            showAvatar(userInfo);
            signatureText.setText(userInfo.getSignature());
        }
    }
    
    @Override
    protected void onLeftClick() {
        // RESULT_OK is returned whether or not anything changed; the caller must check the flag.
        Intent intent = new Intent();
        intent.putExtra("isModifeSuccessed", modified);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes with the same result as the title's left button instead of the
        // default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("isModifeSuccessed", modified);
            setResult(Activity.RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    
    /**
     * greenrobot EventBus finds this handler by its name and delivers on the main thread. A
     * password change marks the screen modified and reloads the profile.
     */
    public void onEventMainThread(Events.EventModifyPassword eventModifyPassword) {
        if(eventModifyPassword != null && eventModifyPassword.isPasswordModified()) {
            modified = true;
            loadUserInfo();
        }
    }

    /**
     * Configures a single-image picker of three columns with the camera enabled and GIFs hidden,
     * using MBPickPhotosActiviy as the picking screen.
     */
    private void openPhotoPicker() {
        new PickConfig.Builder(this)
              .pickMode(PickConfig.MODE_SINGLE_PICK)
              .maxPickSize(1)
              .spanCount(3)
              .showGif(false)
              .checkImage(false)
              .useCursorLoader(true)
              .enableCamera(true)
              .pickActivity(MBPickPhotosActiviy.class)
              .build();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.person_profile_activity_logout: {
            confirmLogout();
            break;
        }
        case R.id.person_profile_activity_avatar: {
            openPhotoPicker();
            break;
        }
        case R.id.person_profile_activity_nickname: {
            if(userInfo != null) {
                openEditor("username", userInfo.getUsername());
            }
            break;
        }
        case R.id.person_profile_activity_sex: {
            if(userInfo != null) {
                openSelector("sex", userInfo.getSex());
            }
            break;
        }
        case R.id.person_profile_activity_emotion: {
            if(userInfo != null) {
                openSelector("emotion", userInfo.getEmotion());
            }
            break;
        }
        // A new popup is built on each click and centred over the root layout; a choice goes to
        // citySelectListener.
        case R.id.person_profile_activity_city: {
            cityPopup = new SelectCityPopupWindow(this,
                    citySelectListener);
            cityPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
            break;
        }
        case R.id.person_profile_activity_signature: {
            if (userInfo != null) {
            // The signature goes through PersonProfileActivity.openFieldEditor, not openEditor,
            // and the reload on the next onResume shows its change.
            PersonProfileActivity.openFieldEditor(this, "signature", userInfo.getSignature());
            }
            break;
        }
        case R.id.person_profile_activity_mobilephone: {
            openBindPhone();
            break;
        }
        // Only reachable while updatePasswordRow has made the row visible.
        case R.id.person_profile_activity_password: {
            // No current value is passed, since the password is never shown.
            openEditor("password", null);
            break;
        }
        case R.id.person_profile_activity_blacklist: {
            startActivity(new Intent(Person_ProfileActivity.this, SettingBlackListActivity.class));
            break;
        }
        default:
            break;
        }
    }

    /**
     * Asks for confirmation first; only the confirm button logs out, and cancel just closes the
     * dialog.
     */
    private void confirmLogout() {
        DialogUtil.showTitleTipsDialog(this, new DialogUtil.DialogClickListener() {
            
            @Override
            public void onConfirmClick() {
                LoginUtils.logout(Person_ProfileActivity.this);
            }
            
            @Override
            public void onCancelClick() {
                
            }
        }, "您确定退出当前账户吗?", null);
    }

  /**
   * Empty paths get an error toast. Otherwise any earlier loading dialog is closed, the cancel
   * flag is reset and a cancellable dialog is shown; then an "avatar" upload token is fetched, the
   * file is put to Qiniu and the returned key is sent to updateAvatar. Every failure path closes
   * the dialog, while the success path leaves it for onUpdateResult or onUpdateFailed to close.
   */
  private void uploadAvatar(final String path) {

    if (StringUtil.isEmpty(path)) {

      ToastUtil.showToast("头像获取发生错误!");

    } else {
      if (dismissListener != null) {
        dismissListener.dismiss();
      }
      uploadCancelled = false;
      dismissListener = DialogUtil.showLoadingDialogForDismiss(this, new DialogUtil.DialogCancelListener() {
        @Override
        public void onCancel() {
          uploadCancelled = true;
          RequestManager.getInstance().cancelAll(Person_ProfileActivity.this);
        }
      });
      OauthCom.getUploadToken(this, "avatar",

          new Response.Listener() {
            @Override
            public void onResponse(Object response) {
              try {
                // A response of another type or without data throws here and lands in the catch,
                // which closes the dialog.
                String token = ((OauthUpdateTokenBean) response).getData().getUptoken();

                if (!TextUtils.isEmpty(token)) {
                  // The upload configuration comes from HostUtils rather than Qiniu's defaults.
                  UploadManager manager = new UploadManager(cc.raltanix.app.network.HostUtils.getUploadConfiguration());
                  manager.put(path, null, token,

                      new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject result) {
                          // After a cancel the result is dropped, so the avatar is not updated.
                          if (uploadCancelled) {
                            return;
                          }
                          try {
                            Gson gson = new Gson();
                            // If the upload returned no JSON, result.toString() throws and the
                            // catch closes the dialog.
                            QiniuTokenBean qiniuTokenBean = gson.fromJson(result.toString(), QiniuTokenBean.class);
                            updateAvatar(qiniuTokenBean.getKey());
                          } catch (Exception e) {
                            e.printStackTrace();
                            dismissDialog();
                          }
                        }
                      }, null);
                } else {
                  dismissDialog();
                }
              } catch (Exception e) {
                e.printStackTrace();
                dismissDialog();
              }
            }
          },

          new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
              dismissDialog();
            }
          });
    }
  }

  /**
   * Null-safe, since no dialog exists before the first upload.
   */
  private void dismissDialog() {
    if (dismissListener != null) {
      dismissListener.dismiss();
    }
  }

  /**
   * The dialog closes first, whatever the outcome. A fail-20000 reply shows the server's message.
   * On success a returned token key replaces the stored token; an avatar update reloads the
   * profile to get the new URL, and a city update shows the sent value directly.
   */
  @Override
  public void onUpdateResult(ActionReturn response, String field, String value) {
    dismissDialog();

    if (response != null) {

      if (response.isFail20000()) {
        ToastUtil.showToast(response.getError_msg());
      } else if (response.isSuccess()) {
        if (!TextUtils.isEmpty(response.getData().getToken_key())) {
          GlobalVariable.getInstance().setToken(response.getData()
              .getToken_key());
        }
        if ("avatar".equalsIgnoreCase(field)) {
          loadUserInfo();
        } else if("city".equalsIgnoreCase(field)){
          // For example, the value "A,B" is shown as "A-B".
          cityText.setText(value.replace(",", "-"));   // sent as "province,city", shown as showUserInfo does
        }
      }
    }
  }

  @Override
  public void onUpdateFailed(VolleyError error, String field, String value) {
      // The base handling runs first, then the loading dialog is closed.
      super.onUpdateFailed(error, field, value);
      dismissDialog();
  }

    private void openSelector(String type, String value) {
        PersonProfileSelectActivity.launch(this, type, value);
    }

    private void openEditor(String type, String value) {
        PersonProfileEditActivity.start(this, type, value);
    }

    private void openBindPhone() {
        BindActivity.launchActivity(this, BindActivity.class);
    }

    /**
     * The chosen view's tag holds "province-city"; it is split on "-" and rejoined with a comma
     * for updateCity, so the tag "A-B" is sent as "A,B".
     */
    private View.OnClickListener citySelectListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String tag = (String) v.getTag();
            String[] array = tag.split("-");
            String province = array[0];
            String city = array[1];
            String result = "";
            if (province != null) {
                result = province;
            }
            result += ",";
            if (city != null) {
                result += city;
            }
            updateCity(result);
        };
    };

    /**
     * Request 10 answered with result code 20 is a field edit: it marks the screen modified and
     * applies the returned type and value. Requests 100, 200 and 10000 carry a picked image as a
     * CropImageBean under "extra_string_array_list".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10:
                if (resultCode == 20) {
                    modified = true;
                    applyEditResult(data);
                }
                break;
            case 100:
            case 200:
            case 10000:
                if (RESULT_OK == resultCode && null != data) {
                    CropImageBean bean = (CropImageBean) data.getSerializableExtra("extra_string_array_list");
                    // A missing bean or empty path shows a toast instead of starting an upload.
                    if (null != bean && !TextUtils.isEmpty(bean.path)) {
                        avatarPath = bean.path;
                        uploadAvatar(avatarPath);
                    } else {
                        ToastUtil.showToast(this, "图片选取错误!");
                    }
                }
                break;
            default:
                break;
        }
    }
}
