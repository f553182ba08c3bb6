/*
 * Adapts ShareSDK's PlatformActionListener for third-party login. clearAccount wipes a platform's
 * stored account and asks it for the user. Each result callback is passed on to the ThridLoginView
 * listener given through setActionListener, and results that arrive while no listener is set are
 * dropped.
 */
package login.ui.widgets;

import android.app.Activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class LoginCallback implements PlatformActionListener {

    private Activity activity;
    private ThridLoginView.ShareSdkPlatformActionListener actionListener;

    public LoginCallback(Activity activity) {
        this.activity = activity;
        // ShareSDK is initialised here, so the SDK is ready before ThridLoginView fetches any
        // platform through it.
        ShareSDK.initSDK(this.activity);
    }

    /**
     * The stored account is removed first so that showUser cannot reuse a saved one. This object
     * is registered as the platform's listener before showUser, so the outcome reaches onComplete,
     * onError or onCancel below. A null platform does nothing.
     */
    public void clearAccount(Platform platform) {
        if (platform != null) {
            platform.removeAccount();
            platform.removeAccount(true);
            platform.SSOSetting(false);
            platform.setPlatformActionListener(this);
            platform.showUser(null);
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        if (actionListener != null) {
            actionListener.onComplete(platform, action, res);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        if (actionListener != null) {
            actionListener.onError(platform, action, throwable);
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (actionListener != null) {
            actionListener.onCancel(platform, action);
        }
    }

    public void setActionListener(ThridLoginView.ShareSdkPlatformActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
