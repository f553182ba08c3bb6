// Stand-in for the LeanCloud Android SDK (com.avos.avoscloud), not the real SDK.
// LogInCallback: told on the main thread the user that logged in, or the error.
package com.avos.avoscloud;

public abstract class LogInCallback<T extends AVUser> {

    public abstract void done(T user, AVException e);
}
