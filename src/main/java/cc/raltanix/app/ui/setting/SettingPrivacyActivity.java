/*
 * Shows a privacy screen with one toggle for whether other users can find the current user by
 * search. The toggle starts from the locally stored preference, and a settings request to the
 * server may then correct it. Flipping the toggle sends the new value under a loading dialog.
 * Success stores it, while failure or cancelling puts the toggle back from the preference. The
 * server encodes the setting as 0 for searchable and 1 for hidden, the reverse of the boolean.
 */
package cc.raltanix.app.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.network.com.SettingCom;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.ui.setting.bean.SettingBean;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.HchToogleView;
import cc.raltanix.app.view.dialog.DialogUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 隐私设置
 */
public class SettingPrivacyActivity extends BaseTitleBarResizeAppCompatActivity {
    HchToogleView privacySettingSearchme;

    /**
     * 设置界面启动
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SettingPrivacyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(NightModeUtils.getInstance().getThemeRes());
        setContentView(R.layout.activity_setting_privacy);
        ButterKnife.inject(this);
        setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());
        setTitleText(getString(R.string.privacy_setting_title));
        initSearchPrivacyToggle();
    }

    /**
     * 数据初始化
     */
    private void initSearchPrivacyToggle() {
        // The stored value is shown and the listener attached before the server load, so the
        // screen has a state even if the request never answers.
        privacySettingSearchme.setChecked(SharePreferenceUtil.getPrivacySearchMe(getAppContext()));
        privacySettingSearchme.setOnCheckedChangeListener(new HchToogleView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                updateSearchPrivacy(isChecked);
            }
        });
        loadPrivacySetting(GlobalVariable.getInstance().getUserId());
    }

    private void updateSearchPrivacy(boolean isChecked) {
        sendPrivacyUpdate(GlobalVariable.getInstance().getUserId(), isChecked);
    }

    /**
     * 加载隐私设置
     */
    private void loadPrivacySetting(String userId) {
        // With no user id no request is made, and the toggle keeps the stored value.
        if (!TextUtils.isEmpty(userId)) {
            SettingCom.getSettingList(this, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    handleSettingResponse((SettingBean) response);
                }

                public void handleSettingResponse(SettingBean response) {
                    if (response.getData() != null) {
                        if (response.getData().getPrivacy() != null) {
                            if (response.getData().getPrivacy().getUser_search() != null) {
                                // Local true is expected as 0 and false as 1, and only a mismatch
                                // rewrites the preference. For example, if the stored value is
                                // true and the server sends 1, searchMe becomes false and the
                                // toggle is unchecked. The nested null checks skip the update when
                                // any part of the response is missing.
                                if (response.getData().getPrivacy().getUser_search() != (SharePreferenceUtil.getPrivacySearchMe(getAppContext()) ? 0 : 1)) {
                                    //更新
                                    boolean searchMe = response.getData().getPrivacy().getUser_search() != 0 ? false : true;
                                    SharePreferenceUtil.setPrivacySearchMe(getAppContext(), searchMe);
                                    privacySettingSearchme.setChecked(SharePreferenceUtil.getPrivacySearchMe(getAppContext()));

                                }
                            }
                        }
                    }
                }
            }, null);
        }
    }

    /**
     * 提交修改隐私设置
     */
    private void sendPrivacyUpdate(String userId, final boolean isChecked) {
        if (!TextUtils.isEmpty(userId)) {
            // The dismiss handle is final so the response callbacks can close the same dialog.
            final DialogUtil.DialogDismissListener listener = DialogUtil.showLoadingDialogForDismiss(this, new DialogUtil.DialogCancelListener() {
                @Override
                public void onCancel() {
                    cancelRequests();
                    // After cancelling, the toggle is reset from the preference, which still holds
                    // the value from before the tap.
                    privacySettingSearchme.setChecked(SharePreferenceUtil.getPrivacySearchMe(getAppContext()));
                }
            });
            // The boolean is sent as text in the server's encoding: checked gives "0" and
            // unchecked gives "1".
            SettingCom.setSetting(this, userId, (isChecked ? 0 : 1) + "", "user_search", new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    onUpdateSuccess(listener, isChecked, response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onUpdateFailed(listener, isChecked, error);
                }
            });


        }
    }

    /**
     * 取消
     */
    final void cancelRequests() {
        // Passes this activity to the request manager's cancelAll so pending requests for this
        // screen are dropped.
        RequestManager.getInstance().cancelAll(SettingPrivacyActivity.this);
    }

    /**
     * 提交成功
     */
    private void onUpdateSuccess(DialogUtil.DialogDismissListener listener, boolean isChecked, Object response) {
        listener.dismiss();
        // The preference is written only after the server accepts the change; the toggle already
        // shows the new state.
        SharePreferenceUtil.setPrivacySearchMe(getAppContext(), isChecked);
    }

    /**
     * 提交失败
     */
    private void onUpdateFailed(DialogUtil.DialogDismissListener listener, boolean isChecked, VolleyError error) {
        ToastUtil.showToast("设置失败");
        listener.dismiss();

        // The preference is set to the opposite of the attempted value, which is the state before
        // the tap, and the toggle is redrawn from it.
        SharePreferenceUtil.setPrivacySearchMe(getAppContext(), !isChecked);
        privacySettingSearchme.setChecked(SharePreferenceUtil.getPrivacySearchMe(getAppContext()));

    }


}
