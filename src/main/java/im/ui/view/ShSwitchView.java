/*
 * A single on flag drives everything: onDraw reads it for the track colour and knob side, and
 * setOn requests the redraw. A tap flips the flag, tells the listener and then runs performClick,
 * in that order.
 */
package im.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on/off switch: a rounded track with a round knob at its left (off) or right (on) end. A tap
 * turns it over and tells the listener; setOn changes it without telling.
 */
public class ShSwitchView extends View {

    public interface OnSwitchStateChangeListener {
        void onSwitchStateChange(boolean isOn);
    }

    private static final int COLOR_ON = Color.parseColor("#4CD864");
    private static final int COLOR_OFF = Color.parseColor("#E3E3E3");

    private boolean on = false;
    private OnSwitchStateChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ShSwitchView(Context context) {
        this(context, null);
    }

    public ShSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.listener = listener;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 51 by 31 dp in pixels (density 2 gives 102 by 62). resolveSize keeps
        // it unless the parent asks for an exact size or allows less.
        int width = resolveSize((int) (51 * density), widthMeasureSpec);
        int height = resolveSize((int) (31 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, it returns false so the touch passes on and the state stays.
        if (!isEnabled()) {
            return false;
        }
        // Returning true for ACTION_DOWN below keeps the later ACTION_UP coming here, and only
        // that flips the switch.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The flag changes first, so the listener already sees the new value.
            setOn(!on);
            if (listener != null) {
                listener.onSwitchStateChange(on);
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        // Using half the height makes the track ends full semicircles and puts the knob centre at
        // y = radius.
        float radius = height / 2f;
        // track
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(on ? COLOR_ON : COLOR_OFF);
        rect.set(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // knob
        float inset = height * 0.06f;
        float knobRadius = radius - inset;
        // The knob centre sits one radius from the chosen end, so the knob stays inside the
        // track's rounded end.
        float cx = on ? width - radius : radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, radius, knobRadius, paint);
    }
}
