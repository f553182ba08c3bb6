/*
 * Sets up a pull-to-refresh frame layout from the cube ptr library so that all three constructors
 * end in init, which creates one MBPtrLayoutHeader and installs it both as the header view and as
 * a registered UI handler, so the same object draws the pull area and receives the refresh state
 * callbacks.
 */
package cc.raltanix.app.view.mbptrclassicframelayout;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class MBPtrClassicFrameLayout extends PtrClassicFrameLayout {

    public MBPtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public MBPtrClassicFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MBPtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        disableWhenHorizontalMove(true);
        setInterceptEventWhileWorking(true);
        final MBPtrLayoutHeader header = new MBPtrLayoutHeader(getContext());
        setHeaderView(header);
        addPtrUIHandler(header);
    }
}
