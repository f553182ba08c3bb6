/*
 * EditText with a clear icon on its right, shown while the field has focus and holds text; tapping
 * the icon area empties the field. It also offers a shake animation. The view is its own focus
 * listener and text watcher. onFocusChange records focus, onTextChanged refreshes the icon while
 * focused, and afterTextChanged reports the new length to an optional listener.
 * setClearIconVisible is the only place the right drawable is set, and showIcon can veto it.
 * Setting another focus listener from outside replaces this one and stops focus from being
 * tracked.
 */
package cc.raltanix.app.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示清除图标，点击图标清空内容；
 * setShakeAnimation 左右晃动提示输入有误。
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

    /**
     * 文字长度变化的监听
     */
    public static interface ITextLengthChangeListener {
        public void onTextLengthChanged(int length);
    }

    /** 清除按钮（右侧的图标） */
    private Drawable mClearDrawable;

    /** 是否有焦点 */
    private boolean hasFocus;

    /** 是否允许显示清除按钮 */
    private boolean showIcon = true;

    /**
     * Optional; it is called after every edit with the new length.
     */
    private ITextLengthChangeListener textLengthChangeListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 取xml中设置的drawableRight，没有则用系统的图标
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // setCompoundDrawables uses the drawable's own bounds, so they must be set here or the
        // icon would draw with empty bounds.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        // Starts hidden because the view has no focus yet.
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    public void setTextLengthChangeListener(ITextLengthChangeListener listener) {
        this.textLengthChangeListener = listener;
    }

    /**
     * 是否允许显示清除按钮
     */
    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
        // Recomputes from the current focus and length, so turning showIcon back on restores the
        // icon at once.
        setClearIconVisible(showIcon && hasFocus && getText().length() > 0);
    }

    /**
     * 点击清除按钮的位置时清空内容
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Checked only on finger up, and only while the right drawable is currently shown.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit area runs from where the right compound padding starts to the inner edge of
            // the plain right padding. Example: width 400, total right padding 60 and right
            // padding 10 give an x range of 340 to 390, exclusive.
            boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                    && (event.getX() < ((getWidth() - getPaddingRight())));
            if (touchable) {
                // Clearing fires the text callbacks: the icon hides while focused, since the
                // length is 0, and the length listener gets 0.
                this.setText("");
            }
        }
        // The event still goes to EditText, so cursor and focus handling keep working.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Kept for onTextChanged and setShowIcon, which only show the icon while focused.
        this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    protected void setClearIconVisible(boolean visible) {
        // showIcon vetoes the icon even when visible is true.
        Drawable right = (visible && showIcon) ? mClearDrawable : null;
        Drawable[] drawables = getCompoundDrawables();
        // The left, top and bottom drawables are kept as they are.
        setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        // This method overrides TextView's own onTextChanged and also serves as the TextWatcher
        // callback, so it can run twice per edit. Setting the icon is idempotent. hasFocus stays
        // false until the first focus change, so earlier calls leave the icon alone.
        super.onTextChanged(s, start, count, after);
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reports the length after every edit, including setText("").
        if (textLengthChangeListener != null) {
            textLengthChangeListener.onTextLengthChanged(s.length());
        }
    }

    /**
     * 晃动动画
     */
    public void setShakeAnimation() {
        // Five shake cycles within the one-second animation.
        this.startAnimation(shakeAnimation(5));
    }

    /**
     * @param counts 1秒钟晃动多少下
     */
    public static Animation shakeAnimation(int counts) {
        // Moves from the rest position along x by up to 10 px. CycleInterpolator turns this into a
        // sine wave of counts cycles over 1000 ms, so the offset swings between -10 and +10 px.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }
}
