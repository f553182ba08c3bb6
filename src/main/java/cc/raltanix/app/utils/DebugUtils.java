/*
 * Reports developer mode from the Settings preference as the app's debug flag.
 */
package cc.raltanix.app.utils;

import im.utils.preference.Settings;

public class DebugUtils {
    public static boolean isDebugMode() {
        return Settings.isDeveloperMode();
    }
}
