/*
 * Tags Bugly crash reports with the current user id from GlobalVariable; reset clears it to an
 * empty string.
 */
package cc.raltanix.app.utils.bugly;

import cc.raltanix.app.constants.GlobalVariable;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * 崩溃报告中的用户标识
 */
public class BuglyUtils {

	public static void updateUserInfo() {
		CrashReport.setUserId(GlobalVariable.getInstance().getUserId());
	}

	public static void reset() {
		CrashReport.setUserId("");
	}
}
