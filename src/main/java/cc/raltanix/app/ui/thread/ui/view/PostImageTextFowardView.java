/*
 * Variant of PostImageTextView for the forwarded original shown inside a forward post. Its
 * initView, which the parent constructors call, switches type to parentinfo so the shared binding
 * reads getParentinfo, and it tints the content background.
 */
package cc.raltanix.app.ui.thread.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import cc.raltanix.app.utils.NightModeUtils;

public class PostImageTextFowardView extends PostImageTextView {

    public PostImageTextFowardView(Context context) {
        super(context);
    }

    public PostImageTextFowardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostImageTextFowardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView() {
        super.initView();
        // The parent's field initializer has already run when its constructor calls initView, so
        // this assignment is not overwritten.
        type = "parentinfo";
        //内容darkmode背景色
        if (contentLayout != null) {
            contentLayout.setBackgroundColor(NightModeUtils.getInstance().getColorByName(getContext(), "post_listitem_imagetext_foward_bg"));
        } else if (contentView != null) {
            contentView.setBackgroundColor(NightModeUtils.getInstance().getColorByName(getContext(), "post_listitem_imagetext_foward_bg"));
        }
    }

}
