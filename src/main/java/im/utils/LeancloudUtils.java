/*
 * Selects which LeanCloud application the IM client talks to. The type saved in Settings picks one
 * of three id/key pairs: 0 release, 1 test, 2 dev. getAppKeys returns the chosen pair and also
 * copies name, type and keys into the shared appInfo, so appInfo describes the choice only after
 * getAppKeys has run. The rest reads app-level error codes from AVIMException and shows the gag
 * toast.
 */
package im.utils;

import android.content.Context;
import android.widget.Toast;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.R;
import cc.raltanix.app.utils.ToastUtil;

import com.avos.avoscloud.im.v2.AVIMException;

import im.utils.preference.Settings;

public class LeancloudUtils {

    /**
     * Each array holds the app id first and the app key second, the order getAppKeys documents.
     */
    private static final String[] releaseKeys =
            {"YOUR_RELEASE_APP_ID", "YOUR_RELEASE_APP_KEY"};
    private static final String[] testKeys =
            {"YOUR_TEST_APP_ID", "YOUR_TEST_APP_KEY"};
    private static final String[] devKeys =
            {"YOUR_DEV_APP_ID", "YOUR_DEV_APP_KEY"};

    /**
     * 当前使用的 leancloud 应用信息
     */
    public static LeancloudAppInfo appInfo = new LeancloudAppInfo();

    public static void setAppType(int appType) {
        // Only 0, 1 and 2 are saved. Any other value shows a toast and leaves the stored type
        // unchanged.
        if (appType == 0 || appType == 1 || appType == 2) {
            Settings.setAppType(appType);
        } else {
            ToastUtil.showToast(MatchBoxActivityManager.getContext(), "unkonwn app type");
        }
    }

    /**
     * 获取 AppKey
     * @return String String[0] appId, String[1] appKey
     */
    public static String[] getAppKeys() {
        String[] key;
        // A stored type outside 0 to 2 throws IllegalStateException instead of returning keys.
        switch (Settings.getAppType()) {
            case 0:
                appInfo.name = "火柴盒";
                appInfo.type = 0;
                appInfo.keys = releaseKeys;
                key = releaseKeys;
                break;
            case 1:
                appInfo.name = "火柴盒Test";
                appInfo.type = 1;
                appInfo.keys = testKeys;
                key = testKeys;
                break;
            case 2:
                appInfo.name = "火柴盒Dev";
                appInfo.type = 2;
                appInfo.keys = devKeys;
                key = devKeys;
                break;
            default:
                throw new IllegalStateException("unkonwn app type!");
        }
        return key;
    }

    /**
     * True only for a non-null exception with code 4402 and app code 102. The next two methods
     * differ only in the app code they match.
     */
    public static boolean isAppErrorCode102(AVIMException exception) {
        return exception != null && exception.getCode() == 4402 && exception.getAppCode() == 102;
    }

    public static boolean isAppErrorCode101(AVIMException exception) {
        return exception != null && exception.getCode() == 4402 && exception.getAppCode() == 101;
    }

    public static boolean isAppErrorCode100(AVIMException exception) {
        return exception != null && exception.getCode() == 4402 && exception.getAppCode() == 100;
    }

    /**
     * 用户被禁言
     */
    public static void showGagToast(Context context) {
        Toast.makeText(context, context.getResources().getString(R.string.chat_gag), Toast.LENGTH_SHORT).show();
    }

    /**
     * Mutable holder filled by getAppKeys. Its fields stay null or 0 until then.
     */
    public static class LeancloudAppInfo {
        public String name;
        public int type;
        public String[] keys;
    }

}
