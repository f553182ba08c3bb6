/*
 * Collects string checks and conversions plus a few device and package lookups. Parsing falls back
 * to 0 and text helpers turn null into "". formatCount shortens large counts with the 万 unit.
 */
package cc.raltanix.app.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.Spanned;
import android.util.TypedValue;

import java.util.regex.Pattern;

/**
 * 字符串处理与应用信息
 */
public class StringUtil {

	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNullOrEmpty(String str) {
		return isEmpty(str);
	}

	/**
	 * 为空或只含空白
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str.trim()).matches();
	}

	/**
	 * 11位手机号, 1开头
	 */
	public static boolean isPhoneNumber(String str) {
		return str != null && PHONE.matcher(str.trim()).matches();
	}

	/**
	 * 无法解析时返回0
	 */
	public static int toInt(String str) {
		if (isBlank(str)) {
			return 0;
		}
		try {
			// " 42 " gives 42; "12a" and numbers beyond int range give 0.
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static int parseInt(String str) {
		return toInt(str);
	}

	public static int parseInteger(String str) {
		return toInt(str);
	}

	public static Integer toInteger(String str) {
		// Never returns null, since toInt returns 0 on bad input.
		return Integer.valueOf(toInt(str));
	}

	/**
	 * 一万以上显示为"1.2万"
	 */
	public static String formatCount(int count) {
		if (count >= 10000) {
			// Tenths of 万 are cut off, not rounded: 12345 gives 12, so "1.2万"; 10000 gives 10, so
			// "1万"; 19999 gives "1.9万".
			int tenth = count / 1000;
			if (tenth % 10 == 0) {
				return (tenth / 10) + "万";
			}
			return (tenth / 10) + "." + (tenth % 10) + "万";
		}
		return String.valueOf(count);
	}

	public static String formatCount(String count) {
		return formatCount(toInt(count));
	}

	/**
	 * 预览用: 换行变为空格, 去掉首尾空白
	 */
	public static String formatText(String text) {
		if (text == null) {
			return "";
		}
		// "a\r\n\nb " becomes "a b": each run of line breaks is one space.
		return text.replaceAll("[\\r\\n]+", " ").trim();
	}

	/**
	 * 去掉首尾空白, null变为""
	 */
	public static String trim(String str) {
		return str == null ? "" : str.trim();
	}

	/**
	 * 去掉首尾空白, 中间连续空白合为一个空格
	 */
	public static String normalize(String str) {
		// "  a \t b " becomes "a b".
		return trim(str).replaceAll("\\s+", " ");
	}

	public static String clean(String str) {
		return normalize(str);
	}

	/**
	 * 去掉所有空白字符(含换行)
	 */
	public static String trimBlank(String str) {
		return str == null ? "" : str.replaceAll("\\s", "");
	}

	/**
	 * 带样式的文字(表情等)转为纯文本
	 */
	public static String toPlainText(CharSequence text) {
		if (text == null) {
			return "";
		}
		if (text instanceof Spanned) {
			// The StringBuilder copy keeps only the characters and drops the spans.
			return new StringBuilder(text).toString();
		}
		return text.toString();
	}

	public static float dpToPx(Context context, float dp) {
		// Unlike dip2px, this returns the unrounded float.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	public static int dip2px(Context context, float dp) {
		return DisplayUtil.dipToPx(context, dp);
	}

	/**
	 * 设备标识: Android ID
	 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Returns "" rather than null when Android ID is unavailable.
		return id == null ? "" : id;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// "0" when the app's own package info cannot be read.
		return info == null ? "0" : String.valueOf(info.versionCode);
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}
}
