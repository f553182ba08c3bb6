// Replaces FuncLayout of XhsEmoticonsKeyboard (sj.keyboard.widget): the panel area under the
// keyboard bar; it holds function views by key (emoticons, apps, ...), shows one of them in place
// of the soft keyboard at the keyboard's height, and tells its listeners.
package sj.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import sj.keyboard.utils.EmoticonsKeyboardUtils;

public class FuncLayout extends LinearLayout {

    public interface OnFuncChangeListener {
        void onFuncChange(int key);
    }

    public interface OnFuncKeyBoardListener {
        void OnFuncPop(int height);

        void OnFuncClose();
    }

    /** The key when no function view is on show (only the soft keyboard, or nothing). */
    public static final int DEF_KEY = Integer.MIN_VALUE;
    private static final int DEF_HEIGHT_DP = 250;

    private final SparseArray<View> mFuncViewArrayMap = new SparseArray<View>();
    private final List<OnFuncKeyBoardListener> mListenerList = new ArrayList<OnFuncKeyBoardListener>();
    private OnFuncChangeListener onFuncChangeListener;
    private int mCurrentFuncKey = DEF_KEY;
    protected int mHeight;

    public FuncLayout(Context context) {
        this(context, null);
    }

    public FuncLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeight = EmoticonsKeyboardUtils.dip2px(context, DEF_HEIGHT_DP);
    }

    public void addFuncView(int key, View view) {
        if (mFuncViewArrayMap.get(key) != null) {
            return;
        }
        mFuncViewArrayMap.put(key, view);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setVisibility(GONE);
    }

    /** Shows the view of key, or, when it is on show already, goes back to the soft keyboard. */
    public void toggleFuncView(int key, boolean isSoftKeyboardPop, EditText editText) {
        if (getCurrentFuncKey() == key && isShown()) {
            EmoticonsKeyboardUtils.openSoftKeyboard(editText);
            hideAllFuncView();
        } else {
            if (isSoftKeyboardPop) {
                EmoticonsKeyboardUtils.closeSoftKeyboard(getContext());
            }
            showFuncView(key);
        }
    }

    public void showFuncView(int key) {
        if (mFuncViewArrayMap.get(key) == null) {
            return;
        }
        for (int i = 0; i < mFuncViewArrayMap.size(); i++) {
            mFuncViewArrayMap.valueAt(i).setVisibility(mFuncViewArrayMap.keyAt(i) == key ? VISIBLE : GONE);
        }
        mCurrentFuncKey = key;
        setVisibility(true);
        if (onFuncChangeListener != null) {
            onFuncChangeListener.onFuncChange(mCurrentFuncKey);
        }
        for (OnFuncKeyBoardListener l : mListenerList) {
            l.OnFuncPop(mHeight);
        }
    }

    public void hideAllFuncView() {
        for (int i = 0; i < mFuncViewArrayMap.size(); i++) {
            mFuncViewArrayMap.valueAt(i).setVisibility(GONE);
        }
        mCurrentFuncKey = DEF_KEY;
        setVisibility(false);
        for (OnFuncKeyBoardListener l : mListenerList) {
            l.OnFuncClose();
        }
    }

    public int getCurrentFuncKey() {
        return mCurrentFuncKey;
    }

    /** The soft keyboard's height: the panel takes it from now on. */
    public void updateHeight(int height) {
        mHeight = height;
        if (getVisibility() == VISIBLE) {
            applyHeight(height);
        }
    }

    /** True while no function view is on show. */
    public boolean isOnlyShowSoftKeyboard() {
        return mCurrentFuncKey == DEF_KEY;
    }

    /** Shows the panel area at the kept height, or hides it. */
    public void setVisibility(boolean visible) {
        if (visible) {
            setVisibility(VISIBLE);
            applyHeight(mHeight);
        } else {
            setVisibility(GONE);
        }
    }

    private void applyHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && params.height != height) {
            params.height = height;
            setLayoutParams(params);
        }
    }

    public void addOnKeyBoardListener(OnFuncKeyBoardListener listener) {
        mListenerList.add(listener);
    }

    public void setOnFuncChangeListener(OnFuncChangeListener listener) {
        this.onFuncChangeListener = listener;
    }
}
