/*
 * Base for post list items: it holds the row id, type number, context and root view, which
 * sub-views read back through the callback interface.
 */
package cc.raltanix.app.fragment.post.item;

import android.content.Context;
import android.view.View;

/**
 * 动态类列表Item的基类
 */
public class PostBaseItem implements BaseItemCallBack {

    /**
     * Zero until setId stores the row position.
     */
    private int id;

    private int type;

    private View view;

    private Context context;

    public PostBaseItem(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setView(View view) {
        this.view = view;
    }

    @Override
    public int getId2() {
        return id;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public int getNextType() {
        // The next type is the current one plus one; for example, 20 gives 21.
        return getType() + 1;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public View getView() {
        return view;
    }

}
