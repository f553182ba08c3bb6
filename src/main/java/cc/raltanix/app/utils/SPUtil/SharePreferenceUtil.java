/*
 * Stores app-wide settings, one-shot guide flags, push registration ids, version-ignore data and a
 * few cached strings in one private preferences file. Every method is static and takes a Context.
 * Each method reopens the file by name and reads a single key, or writes a single key and commits
 * synchronously; resetGuides is the one method that writes several keys in one commit. Getters
 * pass a default that is returned until the key is first written, and the defaults differ from key
 * to key. Several short methods near the end only delegate to others, so two names read or write
 * the same key.
 */
package cc.raltanix.app.utils.SPUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * Static accessors for app-wide settings in "raltanix_sp". Each call reopens the file by name;
 * within one process Android returns the same cached SharedPreferences instance for a name, so
 * this is cheap. Every write commits synchronously.
 */
public class SharePreferenceUtil {

    public static int getVersionIgnoreCode(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        // Returns 1 until setVersionIgnoreCode or setIgnoredVersionCode stores a value.
        return sp.getInt("version_ignore_code", 1);
    }

    public static void setVersionIgnoreCode(Context ctx, int ignoreCode) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt("version_ignore_code", ignoreCode);
        editor.commit();
    }

    public static long getVersionIgnoreTime(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        // Returns 0 until a time is stored; both setIgnoredVersionTime and setIgnoreVersionTime
        // write this same key.
        return sp.getLong("version_ignore_time", 0);
    }

    public static void setVersionIgnoreTime(Context ctx, long ignoreTime) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putLong("version_ignore_time", ignoreTime);
        editor.commit();
    }

    public static int getVersionCodeLogin(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        // version_code_login and version_code_update are separate keys, each returning 1 until its
        // own setter runs.
        return sp.getInt("version_code_login", 1);
    }

    public static void setVersionCodeUpdate(Context ctx, int versionCode) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt("version_code_update", versionCode);
        editor.commit();
    }

    public static int getVersionCodeUpdate(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        // Returns 1 until setVersionCodeUpdate stores a code.
        return sp.getInt("version_code_update", 1);
    }

    public static void setVersionCodeLogin(Context ctx, int versionCode) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt("version_code_login", versionCode);
        editor.commit();
    }

    public static String getLastUpdateDate(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        // Returns "" until a date string is stored; the string is kept exactly as passed in.
        return sp.getString("last_update_date", "");
    }

    public static void setLastUpdateDate(Context ctx, String date) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("last_update_date", date);
        editor.commit();
    }

    // //////////////////以下为设置选项////////////////////

    public static int getTextSize(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        // The default 101 is returned until a size is stored; getFontMode reads this same key.
        return sp.getInt("setting_textsize",
                101);
    }

    public static void setTextSize(Context ctx, int textSize) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt("setting_textsize", textSize);
        editor.commit();
    }

    public static int getReadMode(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        // The default 201 is returned until a mode is stored; getThemeMode reads this same key.
        return sp.getInt("setting_readmode",
                201);
    }

    public static void setReadMode(Context ctx, int mode) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt("setting_readmode", mode);
        editor.commit();
    }

    /**
     * 获取提示音设置
     *
     * @param ctx
     * @return
     */
    public static boolean getNotificationSound(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        // Sound is on by default: true until false is stored.
        return sp.getBoolean("setting_notification_sound",
                true);
    }

    /**
     * 设置提示音
     *
     * @param ctx
     * @param enabled
     */
    public static void setNotificationSound(Context ctx, boolean enabled) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean("setting_notification_sound", enabled);
        editor.commit();
    }

    /**
     * 获取震动设置
     *
     * @param ctx
     * @return
     */
    public static boolean getNotificationVibration(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        // Vibration is on by default: true until false is stored.
        return sp.getBoolean("setting_notification_vibration",
                true);
    }

    /**
     * 设置震动
     *
     * @param ctx
     * @param enabled
     */
    public static void setNotificationVibration(Context ctx, boolean enabled) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean("setting_notification_vibration", enabled);
        editor.commit();
    }

    /**
     * 清除通知
     *
     * @param ctx
     * @param enabled
     */
    public static void setClearNotification(Context ctx, boolean enabled) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        // Only writes clear_notification; this class has no getter for that key.
        editor.putBoolean("clear_notification", enabled);
        editor.commit();
    }

    // //////////////////////JPush RegisterID/////////////////////////////////////
    /**
     * 获取jpush的regid
     *
     * @param ctx
     * @return
     */
    public static String getJpushRegisterId(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        // Returns "" until a registration id is stored under jpush_registerid.
        return sp.getString("jpush_registerid", "");
    }

    // //////////////////////MiPush RegisterID///////////////////////////////////
    public static String getMipushRegisterId(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        // Returns "" until setMipushRegisterId stores an id.
        return sp.getString("mipush_registerid", "");
    }

    public static void setMipushRegisterId(Context ctx, String regId) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("mipush_registerid", regId);
        editor.commit();
    }

    // //////////////////////推荐话题/////////////////////////////////////
    /**
     * 只显示推荐话题
     *
     * @param ctx
     * @return
     */
    public static boolean getRecommendTopic(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        // True by default, so the setting counts as on until false is stored.
        return sp.getBoolean("setting_recommend_topic", true);
    }

    /**
     * 只显示推荐话题
     *
     * @param ctx
     * @param enabled
     */
    public static void setRecommendTopic(Context ctx, boolean enabled) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean("setting_recommend_topic", enabled);
        editor.commit();
    }

    //=========达人推荐===================
    public static boolean getRecommendHots(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        // False by default, and disableRecommendHots also writes false, so only resetGuides can
        // make this return true.
        return sp.getBoolean("setting_recommend_hots", false);
    }

    /**
     * Writes false, the same value as the default, so it matters only after resetGuides has set
     * the key to true.
     */
    public static void disableRecommendHots(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean("setting_recommend_hots", false);
        editor.commit();
    }

    // //////////////////////新手指引//////////////////////////////////////////
    public static boolean getGuideSmiling(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        // True by default, and markGuideSmiling also writes true; it reads false only between
        // resetGuides and the next mark. Example: resetGuides gives false, and markGuideSmiling
        // brings it back to true.
        return sp.getBoolean("setting_guide_smiling", true);
    }

    public static void markGuideSmiling(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean("setting_guide_smiling", true);
        editor.commit();
    }


    public static boolean getGuideFriendFromRegister(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        // Same pattern as the smiling flag: true by default and after marking, false only after
        // resetGuides.
        return sp.getBoolean("setting_guide_friend_from_register", true);
    }

    public static void markGuideFriendFromRegister(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean("setting_guide_friend_from_register", true);
        editor.commit();
    }

    public static boolean getGuideFriend(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        // Unlike the flags around it, this one starts true and is cleared by dismissGuideFriend,
        // which writes false; resetGuides writes true again.
        return sp.getBoolean("setting_guide_friend", true);
    }

    public static void dismissGuideFriend(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean("setting_guide_friend", false);
        editor.commit();
    }

    public static boolean getGuidePickPhoto(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        // Starts false and becomes true once markGuidePickPhoto runs; resetGuides does not touch
        // it, so no method here returns it to false.
        return sp.getBoolean("setting_guide_pick_photo", false);
    }

    public static void markGuidePickPhoto(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean("setting_guide_pick_photo", true);
        editor.commit();
    }

    public static boolean getGuideTopicDetail(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        // True by default and after marking; resetGuides writes false.
        return sp.getBoolean("setting_guide_topic_detail", true);
    }

    public static void markGuideTopicDetail(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean("setting_guide_topic_detail", true);
        editor.commit();
    }

    public static boolean getGuideChat(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        // True by default and after marking; resetGuides writes false.
        return sp.getBoolean("setting_guide_chat", true);
    }

    public static void markGuideChat(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean("setting_guide_chat", true);
        editor.commit();
    }


    public static boolean getGuideExpression(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        // Starts false until markGuideExpression runs; resetGuides does not touch it.
        return sp.getBoolean("setting_guide_expression", false);
    }

    public static void markGuideExpression(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean("setting_guide_expression", true);
        editor.commit();
    }

    public static boolean getGuideExpressionCenter(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        // Starts false until markGuideExpressionCenter runs; resetGuides does not touch it.
        return sp.getBoolean("setting_guide_expression_center", false);
    }

    public static void markGuideExpressionCenter(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean("setting_guide_expression_center", true);
        editor.commit();
    }

    public static boolean getGuideAudio(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        // Starts false until markGuideAudio runs; resetGuides does not touch it.
        return sp.getBoolean("setting_guide_audio", false);
    }

    public static void markGuideAudio(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean("setting_guide_audio", true);
        editor.commit();
    }

    public static boolean getGuideHomepage(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        // Starts false until markGuideHomepage runs; resetGuides does not touch it.
        return sp.getBoolean("setting_guide_homepage", false);
    }

    public static void markGuideHomepage(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean("setting_guide_homepage", true);
        editor.commit();
    }


    /**
     * All the puts share one Editor and one commit, so the six keys are written together.
     */
    public static void resetGuides(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        // The topic detail, smiling, chat and friend-from-register flags are set to false, which
        // their getters return only after this call.
        editor.putBoolean("setting_guide_topic_detail", false);
        editor.putBoolean("setting_guide_smiling", false);
        editor.putBoolean("setting_guide_chat", false);

        editor.putBoolean("setting_guide_friend_from_register", false);
        // The friend guide flag and recommend_hots are set to true, the opposite of what their
        // dismiss and disable methods write.
        editor.putBoolean("setting_guide_friend", true);

        editor.putBoolean("setting_recommend_hots", true);
        editor.commit();
    }

    /**
     * App启动广告
     *
     * @param ctx
     * @return
     */
    public static String getAppLaunchAd(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        // Returns "" until a launch ad string is stored; the string is kept exactly as passed in.
        return sp.getString("app_launch_ad", "");
    }

    public static void setAppLaunchAd(Context ctx, String strAd) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("app_launch_ad", strAd);
        editor.commit();
    }

    /**
     * 通知灯
     *
     * @return
     */
    public static boolean getNotificationLed(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        // The key is upper-case like the next two; reads must use the same case, because
        // preference keys are case-sensitive.
        return sp.getBoolean("SETTING_NOTIFICATION_LED", true);
    }

    public static void setNotificationLed(Context ctx, boolean enabled) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean("SETTING_NOTIFICATION_LED", enabled);
        editor.commit();
    }

    /**
     * 推送显示内容
     *
     * @param ctx
     * @return
     */
    public static boolean getNotificationShowContent(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        // Returns false until a value is stored, unlike the LED and window-icon flags, which
        // return true.
        return sp.getBoolean("SETTING_NOTIFICATION_ISSOHWCONTENT", false);
    }

    public static void setNotificationShowContent(Context ctx, boolean enabled) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean("SETTING_NOTIFICATION_ISSOHWCONTENT", enabled);
        editor.commit();
    }

    /**
     * 推送显示弹窗
     *
     * @param ctx
     * @return
     */
    public static boolean getNotificationShowWindowIcon(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        // Returns true until false is stored.
        return sp.getBoolean("SETTING_NOTIFICATION_ISSHOWWINDOWICON", true);
    }

    public static void setNotificationShowWindowIcon(Context ctx, boolean enabled) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean("SETTING_NOTIFICATION_ISSHOWWINDOWICON", enabled);
        editor.commit();
    }

    /**
     * 是否允许搜索到我
     *
     * @param ctx
     * @return
     */
    public static boolean getPrivacySearchMe(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        // Returns true until false is stored.
        return sp.getBoolean("setting_privacy_searchme", true);
    }

    public static void setPrivacySearchMe(Context ctx, boolean enabled) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean("setting_privacy_searchme", enabled);
        editor.commit();
    }

    public static String getWatermarkPosition(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        // Returns "South" until a position string is stored; getWatermarkGravity reads this same
        // key.
        return sp.getString("setting_watermark_position", "South");
    }

    public static void setWatermarkPosition(Context ctx, String gravity) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("setting_watermark_position", gravity);
        editor.commit();
    }

    public static String getForceUpgradeBean(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        // Returns "" until a string is stored; getForceUpdateJson reads this same key.
        return sp.getString("force_upgrade_bean", "");
    }

    public static void setForceUpgradeBean(Context ctx, String json) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("force_upgrade_bean", json);
        editor.commit();
    }

    public static boolean getThirdPartyAd(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        // Returns false until a value is stored.
        return sp.getBoolean("setting_ad_third", false);
    }

    public static void setThirdPartyAd(Context ctx, boolean mode) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean("setting_ad_third", mode);
        editor.commit();
    }

    public static int getThemeMode(Context ctx) {
        // Reads setting_readmode, so the default and the stored value are the same as getReadMode.
        return getReadMode(ctx);
    }

    public static int getFontMode(Context ctx) {
        // Reads setting_textsize, so the default and the stored value are the same as getTextSize.
        return getTextSize(ctx);
    }

    public static void setIgnoredVersionCode(Context ctx, int ignoreCode) {
        // Writes version_ignore_code through setVersionIgnoreCode.
        setVersionIgnoreCode(ctx, ignoreCode);
    }

    public static void setIgnoredVersionTime(Context ctx, long ignoreTime) {
        // setIgnoredVersionTime and setIgnoreVersionTime both end in setVersionIgnoreTime, so
        // either name writes version_ignore_time.
        setVersionIgnoreTime(ctx, ignoreTime);
    }

    public static void setIgnoreVersionTime(Context ctx, long ignoreTime) {
        setVersionIgnoreTime(ctx, ignoreTime);
    }

    public static String getForceUpdateJson(Context ctx) {
        // Same key as getForceUpgradeBean, so a value set under either name is read by both.
        return getForceUpgradeBean(ctx);
    }

    public static void setForceUpdateJson(Context ctx, String json) {
        setForceUpgradeBean(ctx, json);
    }

    public static String getWatermarkGravity(Context ctx) {
        // Same key as getWatermarkPosition, with the same "South" default.
        return getWatermarkPosition(ctx);
    }

    public static void setWatermarkGravity(Context ctx, String gravity) {
        setWatermarkPosition(ctx, gravity);
    }

    public static boolean isPickPhotoGuideShown(Context ctx) {
        // Reads setting_guide_pick_photo, so it stays false until setPickPhotoGuideShown or
        // markGuidePickPhoto runs.
        return getGuidePickPhoto(ctx);
    }

    public static void setPickPhotoGuideShown(Context ctx) {
        // Writes true to setting_guide_pick_photo through markGuidePickPhoto.
        markGuidePickPhoto(ctx);
    }

    /**
     * The day (yyyy-MM-dd) the push registration was last sent; "" when never.
     */
    public static String getPushUpdateDate(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        // Returns "" until a date is stored.
        return sp.getString("push_update_date", "");
    }

    public static void setPushUpdateDate(Context ctx, String date) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("push_update_date", date);
        editor.commit();
    }

    /**
     * The member's choice to hide ads; false until stored.
     */
    public static boolean isAdClosed(Context ctx) {
        // Mode 0 is the value of Context.MODE_PRIVATE, so this opens the same "raltanix_sp" file
        // as the other methods.
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", 0);
        return sp.getBoolean("setting_ad_closed", false);
    }

    public static void setAdClosed(Context ctx, boolean closed) {
        SharedPreferences sp = ctx.getSharedPreferences("raltanix_sp", 0);
        Editor editor = sp.edit();
        // Commits synchronously, like every other writer in this class.
        editor.putBoolean("setting_ad_closed", closed);
        editor.commit();
    }
}
