/*
 * Read-only access to a list item's view type, position, context and root view. The item classes
 * implement it and pass themselves to their child views through setCallBack.
 */
package cc.raltanix.app.ui.thread.item;

import android.content.Context;
import android.view.View;

public interface BaseItemCallBack {

    public int getViewType();

    public int getNextViewType();

    public int getPosition();

    public Context getContext();

    public View getRootView();

}
