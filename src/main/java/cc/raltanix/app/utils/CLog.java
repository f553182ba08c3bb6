/*
 * Forwards debug messages, with their tag, unchanged to MBLog.d.
 */
package cc.raltanix.app.utils;

import cc.raltanix.app.core.log.MBLog;

/**
 * 调试日志, 同MBLog只在开发者模式下输出
 */
public class CLog {

	public static void d(String tag, String msg) {
		MBLog.d(tag, msg);
	}
}
