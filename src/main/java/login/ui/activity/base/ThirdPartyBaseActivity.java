/*
 * Links the third-party login widget to this activity. A started login shows loading; success
 * builds an HcuserInfo from the platform and its result map and hands it, with the platform's
 * login type, to loginWithUserInfo; an error or cancel hides loading, and an error is also
 * reported.
 */
package login.ui.activity.base;

import cc.raltanix.app.models.HcuserInfo;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

import login.ui.widgets.ThridLoginView;
import login.utils.LoginUtils;

public abstract class ThirdPartyBaseActivity extends CountryBaseActivity {

    ThridLoginView thirdLoginView;

    /**
     * Call only after view binding, since thirdLoginView is set by the view injector and is
     * dereferenced here.
     */
    protected void setupPlatformListener() {
        thirdLoginView.setPlatformActionListener(new ThridLoginView.ShareSdkPlatformActionListener() {

            @Override
            public void onLoginStart() {
                showLoading();
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> platformDb) {
                loginWithUserInfo(new HcuserInfo(platform, platformDb),
                        LoginUtils.getPlatformLoginType(platform));
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                dismissLoading();
                LoginUtils.showLoginError(ThirdPartyBaseActivity.this, throwable);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                dismissLoading();
            }
        });
    }
}
