/*
 * Image view that holds two drawables read from XML attributes and swaps them through setPressed
 * and setUnpressed; TabImageGroup calls these to mark the selected tab.
 */
package cc.raltanix.app.view.tabimage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cc.raltanix.app.R;

public class TabImageView extends ImageView
{
    private Drawable drawable_pressed;
    private Drawable drawable_unpressed;
    private static final int DEFAULT_DRAWABLE_ID = R.drawable.bg_layout_radius_white;

    public TabImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public TabImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs)
    {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabImagViewAttrs);
        try
        {
            // index 0: pressed drawable, index 1: unpressed drawable
            drawable_pressed = typedArray.getDrawable(R.styleable.TabImagViewAttrs_pressedImage);
            drawable_unpressed = typedArray.getDrawable(R.styleable.TabImagViewAttrs_unpressedImage);
            // A missing attribute falls back to the default drawable, so both fields are non-null
            // after init.
            if (drawable_pressed == null)
                drawable_pressed = getResources().getDrawable(DEFAULT_DRAWABLE_ID);
            if (drawable_unpressed == null)
                drawable_unpressed = getResources().getDrawable(DEFAULT_DRAWABLE_ID);
        } finally
        {
            // In finally, so the TypedArray is recycled even if reading a drawable throws.
            typedArray.recycle();
        }
        // New tabs start unpressed until the group checks one.
        setUnpressed();
    }

    /**
     * A separate no-argument method from View.setPressed(boolean): it only swaps the image and
     * leaves the view's pressed state unchanged.
     */
    public void setPressed()
    {
        this.setImageDrawable(drawable_pressed);
    }

    public void setUnpressed()
    {
        this.setImageDrawable(drawable_unpressed);
    }
}
