/*
 * Shows short error toasts through Utils.showToastOnCurrent. Each method taking an AVException
 * appends its toString only in debug mode and only when the exception is non-null. checkNoError
 * and checkNoErrorWithPrefix turn a callback's exception into a boolean, showing a toast when one
 * is present.
 */
package im.utils;

import cc.raltanix.app.utils.DebugUtils;

import com.avos.avoscloud.AVException;

public class ErrorUtils {


    public static void showGetIdError(AVException e ) {
        Utils.showToastOnCurrent("获取id失败，无法创建会话！ " +
                ((DebugUtils.isDebugMode()&& e !=null)? e.toString():""));
    }

    public static void showConnectError(AVException e ) {
        Utils.showToastOnCurrent("连接服务器失败！ " +
                ((DebugUtils.isDebugMode()&&e!=null)?e.toString():""));
    }

    public static void showOpenError(AVException e ) {
        Utils.showToastOnCurrent("无法打开" +
                ((DebugUtils.isDebugMode()&& e != null) ? e.toString() : ""));
    }

    public static void showFileMissingError(AVException e ) {
        Utils.showToastOnCurrent("打开失败，本地文件不存在" +
                ((DebugUtils.isDebugMode()&& e != null) ? e.toString() : ""));
    }


    public static void showSendFileMissingError(AVException e ) {
        Utils.showToastOnCurrent("发送失败，文件不存在" +
                ((DebugUtils.isDebugMode()&& e != null) ? e.toString() : ""));
    }

    public static void showSendFileError(AVException e ) {
        Utils.showToastOnCurrent("发送失败，文件错误" +
                ((DebugUtils.isDebugMode()&& e != null) ? e.toString() : ""));
    }

    /**
     * Takes no exception, so the same text shows in every mode.
     */
    public static void showSendNoConversationError() {
        Utils.showToastOnCurrent("发送失败,无该会话");
    }



    public static boolean checkNoError(Exception e ) {
       return checkNoErrorWithPrefix(e,"");
    }

    /**
     * A null exception returns true and shows nothing; otherwise the prefix is toasted, with the
     * message appended in debug mode, and false is returned. checkNoError passes an empty prefix,
     * so outside debug mode its toast text is empty.
     */
    public static boolean checkNoErrorWithPrefix(Exception e,String defaultPrefix ) {
        boolean noError = true;
        if (e != null) {
            if (DebugUtils.isDebugMode())
                Utils.showToastOnCurrent(defaultPrefix+ e.getMessage());
            else
                Utils.showToastOnCurrent(defaultPrefix);
            noError = false;
        }
        return noError;
    }
}
