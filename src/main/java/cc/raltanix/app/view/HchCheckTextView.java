/*
 * TextView that shows a check status through its left compound drawable: a spinning
 * MaterialProgressDrawable while checking, then a pass or failed icon. setCheckState maps "1" to
 * pass, "0" to failed and any other non-null state to checking. isPassed reports whether the pass
 * icon is current. Protected helpers let subclasses replace the icon with plain text or a
 * right-side image, stopping any spinner first.
 */
package cc.raltanix.app.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.view.materialloadingprogressbar.MaterialProgressDrawable;

public class HchCheckTextView extends TextView {

    private int loadingIcon = R.drawable.progress_loading;
    private int failedIcon = R.drawable.topic_create_check_failed;
    private int passIcon = R.drawable.topic_create_check_pass;

    /**
     * Starts as the loading icon, so isPassed is false until a pass state is set.
     */
    private int currentIcon = loadingIcon;

    private MaterialProgressDrawable progressDrawable;
    private int progressColors[] = new int[]{Color.argb(255, 200, 200, 200)};
    private double diameter = 100;
    private int strokeWidth = 5;


    public HchCheckTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HchCheckTextView(Context context) {
        super(context);
    }

    public HchCheckTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void setCheckState(String state, String text) {
        if (state != null) {
            if ("1".equalsIgnoreCase(state)) {
                setCheckedPass(text);
            } else if ("0".equalsIgnoreCase(state)) {
                setCheckedFailed(text);
            } else {
                setChecking(text);
            }
        }
    }


    private void setCheckedFailed(String text) {
        currentIcon = failedIcon;
        setCheckedText(text);
    }

    private void setCheckedPass(String text) {
        currentIcon = passIcon;
        setCheckedText(text);
    }

    private void setChecking(String text) {
        currentIcon = loadingIcon;
        progressDrawable = new MaterialProgressDrawable(getContext(), this);
        progressDrawable.setBackgroundColor(0xFFE2E2E2);
        progressDrawable.setColorSchemeColors(progressColors);
        // With the default diameter of 100 and stroke of 5, the arguments are 100, 100, 45, 5, 20
        // and 10.
        progressDrawable.setSizeParameters(diameter, diameter, (diameter - strokeWidth * 2) / 2, strokeWidth, strokeWidth * 4, strokeWidth * 2);
        progressDrawable.showArrow(false);
        progressDrawable.setAlpha(255);
        setCompoundDrawablesWithIntrinsicBounds(progressDrawable, null, null, null);
        progressDrawable.start();
        // A null text keeps the current text; setCheckedText likewise keeps it for empty text.
        if (text != null)
            setText(text);
    }


    protected void setCheckedText(String text) {
        if (progressDrawable != null) {
            progressDrawable.stop();
            progressDrawable.setVisible(false, false);
        }
        setCompoundDrawablesWithIntrinsicBounds(currentIcon, 0, 0, 0);
        if (!TextUtils.isEmpty(text))
            setText(text);
    }

    public boolean isPassed() {
        return currentIcon == passIcon;
    }


    public double getmDiameter() {
        return diameter;
    }

    public void setmDiameter(double mDiameter) {
        this.diameter = mDiameter;
        // The cast applies before the division, so this is integer division: 100 gives 6 and 10
        // gives 0. The new sizes apply only from the next checking state.
        this.strokeWidth = (int) mDiameter / 15;
    }

    protected void setStateWithText(String text) {
        if (progressDrawable != null) {
            progressDrawable.stop();
            progressDrawable.setVisible(false, false);
        }
        if (!TextUtils.isEmpty(text))
            setText(text);
        // Clears all four drawables, so only the text remains.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    protected void setStateWithImage(int drawableId) {
        if (progressDrawable != null) {
            progressDrawable.stop();
            progressDrawable.setVisible(false, false);
        }
        // The text is emptied so only the right-side image shows.
        setText("");
        setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
    }
}
