/*
 * Reads a landing-page type flag from the default shared preferences. The page counts as enabled
 * only when that flag is "A" or "B", and both tracking methods check this before doing anything.
 */
package com.garletia.campaign.landingpage;

import android.content.Context;

import com.garletia.utils.ABPreferenceUtils;

public class LandingPageTypeUtils extends ABPreferenceUtils {

    public static String getLandingPageType(Context context) {
        // Returns "" when the key is absent, so isLandingPageEnabled is then false.
        return getPreferences(context).getString("LandingPageTypFlag", "");
    }

    public static int getDefaultType(Context context) {
        // Returns 1 whatever context is passed.
        return 1;
    }

    public static boolean isLandingPageEnabled(Context context) {
        // equals is case- and whitespace-sensitive, so a stored "a" or "A " counts as disabled.
        return getLandingPageType(context).equals("A") ||
                getLandingPageType(context).equals("B");
    }

    public static void resetLandingPage(Context context) {
    }

    public static void clearLandingPage(Context context) {
    }

    /**
     * 落地页启动打点
     *
     * @param context
     */
    public static void trackLandingPageView(Context context) {
        if (!isLandingPageEnabled(context)) {
            return;
        }
    }

    /**
     * 落地页点击打点
     *
     * @param context
     */
    public static void trackLandingPageClick(Context context) {
        if (!isLandingPageEnabled(context)) {
            return;
        }
    }

}
