/*
 * Static navigation helpers that open screens from a given Context: login gate, personal profile,
 * photo preview, chat, member page and version-history web page. Most helpers check their input
 * first (login state, an empty user id, a null context or activity) and return quietly when the
 * check fails.
 */
package im.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cc.raltanix.app.network.HostUtils;
import cc.raltanix.app.ui.common.CommonWebView;
import cc.raltanix.app.ui.person.PersonMainActivity;
import cc.raltanix.app.ui.photo.ScanPhotoSingleActivity;
import cc.raltanix.app.utils.AppInfoUtils;
import cc.raltanix.app.utils.StringUtil;

import im.ui.activity.ChattingActivity;

import login.ui.activity.ToLoginActivity;
import login.utils.LoginUtils;

import rn.activity.MBReactActivity;

import sj.keyboard.utils.EmoticonsKeyboardUtils;

/**
 * 封装一些跳转方法
 */

public class JmpUtils {

    /**
     * 未登录时跳转登录页
     * 
     * @param context
     * @return true 已登录
     * 
     */
    public static boolean requireLogin(Context context) {

        // Returns true when logged in. Otherwise it opens the login screen and returns false so
        // the caller can stop its own action.
        return requireLoginWithReason(context, null);
    }

    public static boolean requireLoginWithReason(Context context, String reason) {

        // The reason parameter is not read; only the login state decides.
        if(!LoginUtils.isLoggedIn()){
            ToLoginActivity.start(context);
            return false;
        }else{
            return true;
        }

    }

    /**
     * 跳转个人主页
     * @param context
     * @param userId
     * @param userName
     * @param avatarUrl
     */
    public static void openPersonProfile(Context context, 
            String userId, String userName, String avatarUrl) {

        // An empty user id skips navigation silently. Name and avatar are not checked and may be
        // null.
        if(StringUtil.isEmpty(userId)){
            return;
        }
        
        Intent intent = new Intent(context, PersonMainActivity.class);
        intent.putExtra("userid", userId);
        intent.putExtra("username", userName);
        intent.putExtra("avatar", avatarUrl);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context, such as the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开照片预览
     * @param context
     * @param origUrl 原图
     * @param showUrl 加载较快的大图
     */
    public static void openPhotoPreview(Context context,
            String origUrl, String showUrl) {

        if (context != null) {
            // The soft keyboard is closed before the preview opens.
            EmoticonsKeyboardUtils.closeSoftKeyboard(context);

            ScanPhotoSingleActivity.start(context, origUrl, showUrl);
        }
    }
    
    /**
     * 打开照片预览，没有保存按钮
     * @param context
     * @param origUrl 原图
     * @param showUrl 加载较快的大图
     */
    public static void openPhotoPreviewNoSave(Context context,
            String origUrl, String showUrl) {

        if (context != null) {
            EmoticonsKeyboardUtils.closeSoftKeyboard(context);

            // Passing false as the download flag is the only difference from openPhotoPreview.
            ScanPhotoSingleActivity.startWithDownloadFlag(context, origUrl, showUrl, false);
        }
    }

    public static void openChat(Activity context, String userId, String nickname, String avatarUrl, boolean isSysUser) {
        // Forwards every argument unchanged, with no null or empty check.
        ChattingActivity.openByUserId(context, userId, nickname, avatarUrl, isSysUser);
    }
    
    /**
     * 跳转会员中心页
     */
    public static void openMemberReact(Activity activity) {
    	if(activity != null){
    		MBReactActivity.openActivity(activity, "member"); // 直接进入会员中心页
    	}
    }
    
    /**
     * 跳转版本迭代介绍
     */
    public static void openVersionHistory(Activity activity) {
    	if(activity != null) {
    		// Joins the host for version 2, "/version/history?appid=" and the app's package name.
    		// The page opens through the shareable web view with an empty image URL.
    		String url = HostUtils.getHostByVersion(2) + "/version/history?appid=" + AppInfoUtils.getAppPackageName(activity);
    		String title = "火柴盒版本履历-内测版";
    		String imageUrl = "";
    		CommonWebView.startShareable(activity, url, title, imageUrl);
    	}
    }

}
