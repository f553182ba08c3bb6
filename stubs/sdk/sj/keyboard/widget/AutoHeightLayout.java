// Replaces AutoHeightLayout of XhsEmoticonsKeyboard (sj.keyboard.widget): a keyboard-watching
// layout that remembers the soft keyboard's height and reports each new height to its subclass,
// so a panel can take the keyboard's place at the same height.
package sj.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;

public abstract class AutoHeightLayout extends SoftKeyboardSizeWatchLayout implements SoftKeyboardSizeWatchLayout.OnResizeListener {

    protected int mSoftKeyboardHeight;

    public AutoHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnResizeListener(this);
    }

    @Override
    public void OnSoftPop(int height) {
        if (height != mSoftKeyboardHeight) {
            mSoftKeyboardHeight = height;
            onSoftKeyboardHeightChanged(height);
        }
    }

    @Override
    public void OnSoftClose() {
    }

    public abstract void onSoftKeyboardHeightChanged(int height);
}
