// Stand-in for the LeanCloud Android SDK (com.avos.avoscloud), not the real SDK.
// FindCallback: told on the main thread what an AVQuery found, or the error.
package com.avos.avoscloud;

import java.util.List;

public abstract class FindCallback<T extends AVUser> {

    public abstract void done(List<T> list, AVException e);
}
