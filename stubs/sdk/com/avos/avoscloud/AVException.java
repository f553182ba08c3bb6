// Stand-in for the LeanCloud Android SDK (com.avos.avoscloud), not the real SDK.
// AVException: the error the stand-in's storage and sign-in calls report, a code and a message.
package com.avos.avoscloud;

public class AVException extends Exception {

    private final int code;

    public AVException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return getClass().getName() + " [code " + code + "]: " + getMessage();
    }
}
