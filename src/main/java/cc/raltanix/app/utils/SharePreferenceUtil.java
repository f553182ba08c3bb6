/*
 * Keeps app-wide settings in a private preferences file: an ignored version code and time, a
 * version code tied to login, a text size and a read mode. Each getter returns a fixed default
 * when its key is missing: 1, 0, 1, 101 and 201 in that order. SETTING_MUSIC is declared here but
 * no method reads or writes it.
 */
package cc.raltanix.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static accessors over the private file "raltanix_sp". Each call opens the preferences and
 * commits synchronously.
 */
public class SharePreferenceUtil {

	private static final String PREFERENCES_NAME = "raltanix_sp";
	public static final String SETTING_MUSIC = "setting_music";
	private static final String VERSION_IGNORE_CODE = "version_ignore_code";
	private static final String VERSION_IGNORE_TIME = "version_ignore_time";
	private static final String VERSION_CODE_LOGIN = "version_code_login";
	public static final String SETTING_TEXTSIZE = "setting_textsize";
	public static final String SETTING_READMODE = "setting_readmode";

	public static int getVersionIgnoreCode(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// 1 is returned until setVersionIgnoreCode has stored a value.
		int versionCode = sp.getInt(VERSION_IGNORE_CODE, 1);
		return versionCode;
	}

	public static void setVersionIgnoreCode(Context context, int versionCode) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(VERSION_IGNORE_CODE, versionCode);
		// Only the version code is written; the ignore time is stored separately by
		// setVersionIgnoreTime.
		editor.commit();
	}

	public static long getVersionIgnoreTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// 0 is returned until setVersionIgnoreTime has stored a value.
		long versionTime = sp.getLong(VERSION_IGNORE_TIME, 0);
		return versionTime;
	}

	public static void setVersionIgnoreTime(Context context, long versionTime) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(VERSION_IGNORE_TIME, versionTime);
		editor.commit();
	}

	public static int getVersionCodeLogin(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		int versionCode = sp.getInt(VERSION_CODE_LOGIN, 1);
		return versionCode;
	}

	/**
	 * Writes the same key that getVersionCodeLogin reads.
	 */
	public static void setVersionodeLogin(Context context, int versionCode) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(VERSION_CODE_LOGIN, versionCode);
		editor.commit();
	}

	public static int getSettingTextSize(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// 101 is returned until setSettingTextSize stores a value.
		int textSize = sp.getInt(SETTING_TEXTSIZE, 101);
		return textSize;
	}

	public static void setSettingTextSize(Context context, int textSize) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(SETTING_TEXTSIZE, textSize);
		editor.commit();
	}

	public static int getSettingReadMode(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// Reads SETTING_READMODE; 201 is returned until setSettingReadMode stores a value.
		int textSize = sp.getInt(SETTING_READMODE, 201);
		return textSize;
	}

	public static void setSettingReadMode(Context context, int readMode) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(SETTING_READMODE, readMode);
		editor.commit();
	}
}
