/*
 * Centers the text together with a single left or right compound drawable by shifting the canvas
 * before the normal draw. When both side drawables or neither are set, drawing is unchanged.
 */
package im.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Description:居中显示的TextView
 */
public class DrawableCenterTextView extends TextView {
    /**
     * 构造方法
     *
     * @param context
     * @param attributeSet
     */
    public DrawableCenterTextView(Context context,AttributeSet attributeSet,int defStyle) {
        super(context, attributeSet, defStyle);
        // Sets vertical centering only; horizontal centering comes from the translate in onDraw.
        setGravity(Gravity.CENTER_VERTICAL);
    }
    public DrawableCenterTextView(Context context,AttributeSet attributeSet) {
        this(context, attributeSet, 0);

    }
    public DrawableCenterTextView(Context context) {
        this(context, null, 0);
    }



    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            // Compound drawables are ordered left, top, right, bottom, so index 0 is left and 2 is
            // right.
            Drawable drawableLeft  = drawables[0];    // 左边的图片
            Drawable drawableRight  = drawables[2];   // 右边的图片

            if (drawableLeft != null && drawableRight == null) {
                // 固定比较讨厌，把字宽合起来一起算作图片的宽度，就可以计算中间值作为偏移量
                float textWidth = getPaint().measureText(getText().toString());
                int padding = getCompoundDrawablePadding();
                // Example: text 60px, drawable 24px and padding 8 give an offset of 92; in a 200px
                // view the canvas moves (200 - 92) / 2 = 54px right.
                float offset = textWidth + drawableLeft.getIntrinsicWidth() + padding;

                // 关键的平移代码，参看canvas.translate()函数
                canvas.translate((getWidth() - offset)/ 2.0F, 0.0F);

            } else if (drawableLeft == null && drawableRight != null) {
                // 核心代码，要计算出右侧的padding值，参看setPadding()函数
                float textWidth = getPaint().measureText(getText().toString());
                int padding = getCompoundDrawablePadding();
                float offset = textWidth + drawableRight.getIntrinsicWidth() + padding;

                // The right padding of width minus content pushes the right drawable up against
                // the text before the same half-gap shift is applied.
                setPadding(0, 0, (int)(getWidth() - offset), 0);
                canvas.translate((getWidth() - offset)/ 2.0F, 0.0F);
            }
        }

        super.onDraw(canvas);
    }

}
