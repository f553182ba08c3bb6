// Replaces Utils of the emoticons keyboard 1.x (com.keyboard.utils): whether the default emoticons
// are already stored (a preference), and closing the soft keyboard.
package com.keyboard.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Utils {
    private static final String PREFERENCES = "emoticonskeyboard";
    private static final String KEY_INIT_DB = "IsInitDb";

    public static boolean isInitDb(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(KEY_INIT_DB, false);
    }

    public static void setIsInitDb(Context context, boolean isInitDb) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(KEY_INIT_DB, isInitDb).apply();
    }

    /** Hides the soft keyboard from the focused view of the activity context is. */
    public static void closeSoftKeyboard(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        View focus = ((Activity) context).getCurrentFocus();
        if (focus == null) {
            focus = ((Activity) context).getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
