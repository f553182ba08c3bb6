/*
 * Read-only contract that items hand to their sub-views: id, type, context and root view.
 */
package cc.raltanix.app.fragment.post.item;

import android.content.Context;
import android.view.View;

public interface BaseItemCallBack {

    int getId2();

    int getType();

    int getNextType();

    Context getContext();

    View getView();

}
