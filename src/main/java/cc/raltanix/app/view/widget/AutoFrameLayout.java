/*
 * Frame layout that infers soft keyboard visibility from changes in its own height. A drop of more
 * than 100dp marks the keyboard as shown, and a rise of more than 100dp while it is shown marks it
 * hidden. softInputShown tracks the state, so each listener callback fires once per transition. On
 * hide, the registered EditText loses focus before the listener is told.
 */
package cc.raltanix.app.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * 随软键盘改变大小的布局（adjustResize）：高度明显变小时认为软键盘弹出，恢复时认为收起，并通知监听器
 */
public class AutoFrameLayout extends FrameLayout {

    public interface SoftInputStateListener {
        void onSoftInputShow();

        void onSoftInputHide();
    }

    private SoftInputStateListener softInputStateListener;

    private EditText editText;

    private boolean softInputShown = false;

    /** 高度变化超过这个值才算软键盘弹出或收起 */
    private final int threshold;

    public AutoFrameLayout(Context context) {
        this(context, null);
    }

    public AutoFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 100dp in pixels, e.g. 300px at density 3.0.
        threshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                context.getResources().getDisplayMetrics());
    }

    /**
     * 软键盘为其弹出的输入框；软键盘收起时它失去焦点
     */
    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void setSoftInputStateListener(SoftInputStateListener listener) {
        this.softInputStateListener = listener;
    }

    public boolean isSoftInputShown() {
        return softInputShown;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips the first sizing (old height 0) and any width change, such as a rotation, so only
        // height-only changes count.
        if (oldh == 0 || w != oldw) {
            return;
        }
        // Example: going from 2000px to 1200px is a drop of 800px, above a 300px threshold, so the
        // keyboard counts as shown.
        if (oldh - h > threshold && !softInputShown) {
            softInputShown = true;
            if (softInputStateListener != null) {
                softInputStateListener.onSoftInputShow();
            }
        } else if (h - oldh > threshold && softInputShown) {
            softInputShown = false;
            if (editText != null) {
                editText.clearFocus();
            }
            if (softInputStateListener != null) {
                softInputStateListener.onSoftInputHide();
            }
        }
    }
}
