package cc.raltanix.app.ui.ads;

import android.content.Context;
import android.text.TextUtils;

import com.inmobi.ads.InMobiNative;

import org.json.JSONException;
import org.json.JSONObject;

import cc.raltanix.app.network.bean.thread.PostAdBean;
import cc.raltanix.app.ui.common.CommonWebView;

import login.utils.UserUtils;

/**
 * 第三方原生广告：各处广告的开关，只给非会员显示广告；广告内容是 JSON，
 * 有 title、description、landingURL 和 screenshots（url、width、height）。
 */
public class InmobiUtil {

    /**
     * 原生广告不需要单独初始化，每次加载时创建 InMobiNative 即可
     */
    public static void initSdk(Context context) {
    }

    /**
     * 会员不显示广告
     */
    public static boolean isAdAllowed(Context context) {
        return !UserUtils.isCurrentUserVip();
    }

    public static boolean isAppLaunchAdEnabled() {
        return true;
    }

    public static boolean isFeedFriendAdEnabled() {
        return true;
    }

    public static boolean isFeedSmilingAdEnabled() {
        return true;
    }

    public static boolean isTopicBannerAdEnabled() {
        return true;
    }

    public static boolean isPostListAdEnabled() {
        return true;
    }

    private static JSONObject getContent(InMobiNative nativeAd) {
        if (nativeAd == null || !(nativeAd.getAdContent() instanceof String)) {
            return null;
        }
        try {
            return new JSONObject((String) nativeAd.getAdContent());
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 广告图片的地址，没有时为null
     */
    public static String getThumbUrl(InMobiNative nativeAd) {
        JSONObject content = getContent(nativeAd);
        if (content == null || content.optJSONObject("screenshots") == null) {
            return null;
        }
        return content.optJSONObject("screenshots").optString("url", null);
    }

    /**
     * 在应用内打开广告的落地页
     */
    public static void openAd(Context context, InMobiNative nativeAd) {
        JSONObject content = getContent(nativeAd);
        if (context == null || content == null) {
            return;
        }
        String url = content.optString("landingURL");
        if (!TextUtils.isEmpty(url)) {
            CommonWebView.open(context, url, content.optString("title"), "");
        }
    }

    /**
     * 把广告位上还没处理过的广告内容填进列表的广告数据
     */
    public static void fillBean(PostAdBean adinfo, InmobiHolder holder) {
        if (adinfo == null || holder == null || holder.isHandled()) {
            return;
        }
        JSONObject content = getContent(holder);
        if (content == null) {
            return;
        }
        adinfo.setThridAd(true);
        adinfo.setTitle(content.optString("title"));
        adinfo.setDesc(content.optString("description"));
        adinfo.setUrl(content.optString("landingURL"));
        JSONObject screenshots = content.optJSONObject("screenshots");
        if (screenshots != null) {
            adinfo.setThumb(screenshots.optString("url"));
            adinfo.setWidth(screenshots.optInt("width"));
            adinfo.setHeight(screenshots.optInt("height"));
        }
        holder.setHandled(true);
    }
}
