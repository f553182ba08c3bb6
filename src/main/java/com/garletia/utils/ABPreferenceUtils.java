/*
 * Gives subclasses such as LandingPageTypeUtils the app's default SharedPreferences through a
 * protected static helper.
 */
package com.garletia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ABPreferenceUtils {

    protected static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
