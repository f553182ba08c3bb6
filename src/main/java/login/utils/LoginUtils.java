/*
 * Static helpers for login state and sign-out. They read and write the signed-in user's phone,
 * area code, id and token through SharePreferencePersonUtil. They map ShareSDK platforms to the
 * login-type strings "tencent", "weixin", "sina" and "phone", and turn missing-client login errors
 * into toasts. logout runs clearLoginData, which tears down each per-user service, and then
 * redirectToLogin.
 */
package login.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.receiver.broadcast.BroadcastHelper;
import cc.raltanix.app.receiver.push.PushTagUtil;
import cc.raltanix.app.utils.SPUtil.SharePreferencePersonUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.utils.bugly.BuglyUtils;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;

import de.greenrobot.event.EventBus;

import im.event.IMMsgCountChangeEvent;
import im.im.data.cache.CacheUtils;
import im.im.data.db.greendao.DbManager;
import im.im.manage.ChatManager;
import im.utils.MatchBoxAVUser;
import im.utils.preference.Settings;

import login.net.UserCom;
import login.ui.activity.ToLoginActivity;

public class LoginUtils {

    /**
     * The match is exact and has no plus sign: "+86" is false until it is passed through
     * removePlusSign.
     */
    public static boolean isChinaAreaCode(String code) {
        return "86".equals(code);
    }

    public static boolean isLoggedIn() {
        SharePreferencePersonUtil sp = new SharePreferencePersonUtil(MatchBoxActivityManager.getAppContext());
        // Being logged in needs both a stored user id and a token; if either is empty the user
        // counts as logged out.
        return !StringUtil.isEmpty(sp.getUserId()) && !TextUtils.isEmpty(sp.getToken());
    }

    public static boolean isQqPlatform(String platform) {
        return "tencent".equals(platform);
    }

    public static boolean isWeixinPlatform(String platform) {
        return "weixin".equals(platform);
    }

    public static boolean isSinaPlatform(String platform) {
        return "sina".equals(platform);
    }

    public static boolean isPhonePlatform(String platform) {
        return "phone".equals(platform);
    }

    public static boolean isPhoneAccount(String account) {
        return "phone".equals(account);
    }

    /**
     * True when a phone number is stored in the person preferences. clearSavedPhone clears that
     * value and saveCredentials sets it.
     */
    public static boolean hasSavedPhone() {
        SharePreferencePersonUtil sp = new SharePreferencePersonUtil(MatchBoxActivityManager.getAppContext());
        sp.getPhone();
        return !TextUtils.isEmpty(new SharePreferencePersonUtil(MatchBoxActivityManager.getAppContext()).getPhone());
    }

    public static void clearSavedPhone() {
        new SharePreferencePersonUtil(MatchBoxActivityManager.getAppContext()).setPhone("");
    }

    public static void saveCredentials(String areaCode, String phone) {
        SharePreferencePersonUtil sp = new SharePreferencePersonUtil(MatchBoxActivityManager.getAppContext());
        sp.setPhone(phone);
        sp.setAreaCode(areaCode);
    }

    public static String getPlatformLoginType(Platform platform) {
        // Any platform other than QZone, Wechat or SinaWeibo maps to "phone", the same value
        // getDefaultLoginType returns. The results are the strings the is...Platform checks
        // compare with, and platform must not be null.
        return platform.getName().equals(QZone.NAME) ? "tencent" : platform.getName().equals(Wechat.NAME) ? "weixin" : platform.getName().equals(SinaWeibo.NAME) ? "sina" : "phone";
    }

    public static String getDefaultLoginType() {
        return "phone";
    }

    public static String removePlusSign(String areaCode) {
        return areaCode.replace("+", "");
    }

    /**
     * Returns quietly for a null or finishing activity or a null throwable. The toast is posted
     * with runOnUiThread, so this method can be called from any thread.
     */
    public static void showLoginError(final Activity activity, final Throwable throwable) {
        if (activity != null && !activity.isFinishing()) {
            if (throwable == null) {
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoginErrorToast(throwable, activity);
                }
            });
        }
    }

    static void showLoginErrorToast(Throwable throwable, Activity activity) {
        try {
            // Matching on the class-name string, such as "class ...WechatClientNotExistException",
            // avoids referencing the exception types. Errors with no matching name show nothing,
            // and any exception here is only printed.
            String className = throwable.getClass().toString();
            if (className.indexOf("WechatClientNotExistException") >= 0 || className.indexOf("WechatTimelineNotSupportedException") >= 0) {
                ToastUtil.showToast(activity, activity.getString(R.string.wechat_client_inavailable));
                return;
            }

            if (className.indexOf("GooglePlusClientNotExistException") >= 0) {
                ToastUtil.showToast(activity, activity.getString(R.string.google_plus_client_inavailable));
                return;
            }

            if (className.indexOf("QQClientNotExistException") >= 0) {
                ToastUtil.showToast(activity, activity.getString(R.string.qq_client_inavailable));
                return;
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public static void logout(Context context) {
        clearLoginData(context);
        redirectToLogin(context);

    }

    /**
     * Order matters here. logoutFromServer runs first because it reads the user id from
     * GlobalVariable, which GlobalVariable.clear() empties further down. Each logOut call is
     * wrapped so that a failure still lets the rest of the cleanup run.
     */
    public static void clearLoginData(final Context context) {

        logoutFromServer(context);

        ChatManager.getInstance().closeClient((AVIMClientCallback) null);

        DbManager.closeInstance();
        try {
            AVUser.logOut();
        } catch (Exception e) {
            e.printStackTrace();
        }

        new PushTagUtil().clearAlias(context);

        CacheUtils.clearAll();
        GlobalVariable.getInstance().clear();

        try {
            MatchBoxAVUser.logOut();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The counters are reset before the event is posted so subscribers read the cleared count
        // of 0.
        Settings.setMessageCount(0);
        Settings.setFollowUserJson("");
        IMMsgCountChangeEvent event = new IMMsgCountChangeEvent();
        EventBus.getDefault().post(event);

        clearPersonPreferences(context);

        BuglyUtils.reset();

        JPushInterface.clearAllNotifications(context);

        // The logout broadcast goes out last, after preferences, caches and notifications have
        // been cleared.
        BroadcastHelper.getInstance().notifyLogout(context);
    }

    public static void logoutFromServer(Context context) {
        //调用接口退出
        UserCom.logout(context, GlobalVariable.getInstance().getUserId(), null, null);
    }


    /**
     * Does nothing unless context is an Activity. That activity is finished after the login screen
     * starts, so it leaves the back stack.
     */
    public static void redirectToLogin(Context context) {
        if (context != null && context instanceof Activity) {
            ToLoginActivity.start(context);
            ((Activity) context).finish();
        }
    }

    private static void clearPersonPreferences(Context context) {
        SharePreferencePersonUtil sp = new SharePreferencePersonUtil(context);
        sp.clearUserInfo();
    }


    /**
     * Keeps the text before the first underscore: "user_2" gives "user" and "a_b_c" gives "a". A
     * name with no underscore, or "", comes back unchanged. nickname must not be null.
     */
    public static String stripSuffix(String nickname) {
        String[] parts = nickname.split("_");
        return (parts != null && nickname.length() > 0) ? parts[0] : nickname;
    }

}
