/*
 * Lets the user change notification preferences on a screen whose toggles are filled from
 * SharePreferenceUtil and write back to it when changed. The featured toggle is stored locally and
 * also sent to the server, and its stored value is reverted if the server call fails. The
 * remaining toggles are only wired when the user is logged in. Switching vibration, LED,
 * show-content or window-icon on also refreshes the current notification, while switching them off
 * only stores the value.
 */
package cc.raltanix.app.fragment.notification;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.GlobalVariable;
import cc.raltanix.app.R;
import cc.raltanix.app.entitys.ActionReturn;
import cc.raltanix.app.fragment.activitys.base.BaseTitleBarFragmentActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.NotificationUtil;
import cc.raltanix.app.utils.SharePreferenceUtil;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.view.HchToogleView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import login.utils.LoginUtils;

/**
 * 通知设置
 */
public class MessageNotificationSettingActivity extends BaseTitleBarFragmentActivity {

    /**
     * These fields are package-private so the view injector in this package can assign them. They
     * are null until ButterKnife.inject runs.
     */
    HchToogleView toggleFeatured;

    HchToogleView toggleSound;

    HchToogleView toggleVibration;

    ImageView lineImage;

    HchToogleView toggleLed;

    HchToogleView toggleShowContent;

    HchToogleView toggleShowWindowIcon;

    TextView vibrationTipsText;

    LinearLayout imLayout;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.inject, and inject must run before
        // initToggles, or the toggle fields would still be null.
        setContentLayout(R.layout.message_notification_setting_activity);
        ButterKnife.inject(this);
        setNightMode(NightModeUtils.getInstance().isNightMode());
        setTitleText(getString(R.string.notification_setting_title));
        showBackButton();

        initToggles();
    }

    private void initToggles() {
        // 精选
        toggleFeatured.setChecked(SharePreferenceUtil.isFeaturedNotificationEnabled(getContext()));
        toggleFeatured.setOnCheckedChangeListener(new HchToogleView.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(boolean isChecked) {
                // 同步后台接口
                SharePreferenceUtil.setFeaturedNotificationEnabled(getContext(), isChecked);
                // Stores the value locally first, then asks the server to save it. On failure,
                // saveSettingToServer writes the opposite value back.
                saveSettingToServer("homeData", isChecked);
            }
        });

        // The toggles below are wired only for a logged-in user. When logged out they keep the
        // layout's defaults and have no listeners.
        if (LoginUtils.isLoggedIn()) {
            imLayout.setVisibility(View.VISIBLE);
            lineImage.setVisibility(View.VISIBLE);
            // sound
            toggleSound.setChecked(SharePreferenceUtil.isSoundEnabled(getContext()));
            toggleSound.setOnCheckedChangeListener(new HchToogleView.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(boolean isChecked) {
                    SharePreferenceUtil.setSoundEnabled(getContext(), isChecked);
                }
            });

            // 震动
            toggleVibration.setChecked(SharePreferenceUtil.isVibrationEnabled(getContext()));
            toggleVibration.setOnCheckedChangeListener(new HchToogleView.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(boolean isChecked) {
                    // Enabling also refreshes the current notification; disabling only stores the
                    // flag.
                    if (isChecked) {
                        SharePreferenceUtil.setVibrationEnabled(getContext(), true);
                        NotificationUtil.refreshNotification(getContext());
                    } else {
                        SharePreferenceUtil.setVibrationEnabled(getContext(), false);
                    }
                }
            });

            // 指示灯
            toggleLed.setChecked(SharePreferenceUtil.isLedEnabled(getContext()));
            toggleLed.setOnCheckedChangeListener(new HchToogleView.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(boolean isChecked) {
                    if (isChecked) {
                        SharePreferenceUtil.setLedEnabled(getContext(), true);
                        NotificationUtil.refreshNotification(getContext());
                    } else {
                        SharePreferenceUtil.setLedEnabled(getContext(), false);
                    }
                }
            });

            toggleShowContent.setChecked(SharePreferenceUtil.isShowContentEnabled(getContext()));
            toggleShowContent.setOnCheckedChangeListener(new HchToogleView.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(boolean isChecked) {
                    if (isChecked) {
                        SharePreferenceUtil.setShowContentEnabled(getContext(), true);
                        NotificationUtil.refreshNotification(getContext());
                    } else {
                        SharePreferenceUtil.setShowContentEnabled(getContext(), false);
                    }
                }
            });

            toggleShowWindowIcon.setChecked(SharePreferenceUtil.isShowWindowIconEnabled(getContext()));
            toggleShowWindowIcon.setOnCheckedChangeListener(new HchToogleView.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(boolean isChecked) {
                    if (isChecked) {
                        SharePreferenceUtil.setShowWindowIconEnabled(getContext(), true);
                        NotificationUtil.refreshNotification(getContext());
                    } else {
                        SharePreferenceUtil.setShowWindowIconEnabled(getContext(), false);
                    }
                }
            });
        } else {
            // Hides the IM section and the sound and vibration toggles. The LED, show-content and
            // window-icon toggles are not hidden in this branch.
            imLayout.setVisibility(View.GONE);
            toggleSound.setVisibility(View.GONE);
            toggleVibration.setVisibility(View.GONE);
        }
    }



    private void saveSettingToServer(String target, final boolean isChecked) {
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("ac", "settings");
        map.put("user_id", GlobalVariable.getInstance().getUserId());
        map.put("target", target);
        // The server receives "1" for on and "0" for off under the given target key.
        map.put("status", isChecked ? "1" : "0");

        sendRequest(map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String response) {
                MJsonUtil.parse(response, ActionReturn.class, new MJsonUtil.MJsonCallBack() {

                    @Override
                    public void onSuccess(Object data) {
                        // nothing to do
                    }

                    @Override
                    public void onError(int errCode, String errString) {
                        //show error msg
                        showToast(errString);

                        // set back
                        SharePreferenceUtil.setFeaturedNotificationEnabled(getContext(), !isChecked);
                    }
                });
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // set back
                SharePreferenceUtil.setFeaturedNotificationEnabled(getContext(), !isChecked);
            }
        });

    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // Calls finish after the base class's own back handling.
        finish();
    }

}
