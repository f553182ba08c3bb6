package cc.raltanix.app.ui.thread.item;

import android.content.Context;
import android.view.View;

/**
 * Base for list items. viewType is set at construction and changes only through setViewType.
 * position holds the bound row position.
 */
public class PostBaseItem implements BaseItemCallBack {
    /** item viewType **/
    private int viewType;
    /** item 显示位置 **/
    private int position;
    private Context context;
    private View rootView;


    public PostBaseItem(Context context, int viewType) {
        this.context = context;
        this.viewType = viewType;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    /*
     * 显示的位置
     */
    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    /**
     * 下一个 viewType
     */
    @Override
    public int getNextViewType() {
        // With the default view type of 10, this returns 11.
        return getViewType() + 1;
    }

    /**
     * 上下文
     */
    @Override
    public Context getContext() {
        return context;
    }

    /**
     * rootview
     */
    @Override
    public View getRootView(){
        return rootView;
    }

}
