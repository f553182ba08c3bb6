// Stand-in for the LeanCloud Android SDK's IM (com.avos.avoscloud.im.v2), not the real SDK.
// AVIMException: an IM error, with the service's code and the application's own code.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVException;

public class AVIMException extends AVException {

    private final int appCode;

    public AVIMException(int code, int appCode, String message) {
        super(code, message);
        this.appCode = appCode;
    }

    public int getAppCode() {
        return appCode;
    }

    @Override
    public String toString() {
        return getClass().getName() + " [code " + getCode() + ", appCode " + appCode + "]: " + getMessage();
    }
}
