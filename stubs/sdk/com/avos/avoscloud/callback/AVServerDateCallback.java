// Stand-in for the LeanCloud Android SDK (com.avos.avoscloud), not the real SDK.
// AVServerDateCallback: told on the main thread the service's current date, or the error.
package com.avos.avoscloud.callback;

import com.avos.avoscloud.AVException;

import java.util.Date;

public abstract class AVServerDateCallback {

    public abstract void done(Date date, AVException e);
}
