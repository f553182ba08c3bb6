// Replaces SoftKeyboardSizeWatchLayout of XhsEmoticonsKeyboard (sj.keyboard.widget): a
// RelativeLayout that watches the window's visible frame and tells its listeners when the soft
// keyboard pops up (with its height) or closes.
package sj.keyboard.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class SoftKeyboardSizeWatchLayout extends RelativeLayout {

    public interface OnResizeListener {
        void OnSoftPop(int height);

        void OnSoftClose();
    }

    private final List<OnResizeListener> mListenerList = new ArrayList<OnResizeListener>();
    private final Rect visibleFrame = new Rect();
    protected boolean mIsSoftKeyboardPop = false;
    protected int mNowh = -1;
    protected int mOldh = -1;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int screenHeight = getRootView().getHeight();
            if (screenHeight <= 0) {
                return;
            }
            getWindowVisibleDisplayFrame(visibleFrame);
            int keyboardHeight = screenHeight - visibleFrame.bottom;
            if (mNowh == keyboardHeight) {
                return;
            }
            mOldh = mNowh;
            mNowh = keyboardHeight;
            boolean pop = keyboardHeight > screenHeight / 4;
            if (pop) {
                mIsSoftKeyboardPop = true;
                for (OnResizeListener l : new ArrayList<OnResizeListener>(mListenerList)) {
                    l.OnSoftPop(keyboardHeight);
                }
            } else if (mIsSoftKeyboardPop) {
                mIsSoftKeyboardPop = false;
                for (OnResizeListener l : new ArrayList<OnResizeListener>(mListenerList)) {
                    l.OnSoftClose();
                }
            }
        }
    };

    public SoftKeyboardSizeWatchLayout(Context context) {
        this(context, null);
    }

    public SoftKeyboardSizeWatchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }

    public boolean isSoftKeyboardPop() {
        return mIsSoftKeyboardPop;
    }

    public void addOnResizeListener(OnResizeListener listener) {
        mListenerList.add(listener);
    }
}
