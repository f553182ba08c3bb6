/*
 * A text view that switches between two pairs of background resource and text color, read from the
 * TabTextViewAttrs styleable when it is inflated from XML. Both constructors read the attributes
 * and then apply the unpressed pair, so a new view always starts unpressed. Callers then flip its
 * look with setPressed and setUnpressed.
 */
package cc.raltanix.app.view.tabimage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import cc.raltanix.app.R;

public class TabTextView extends TextView {
    
    /**
     * Text color used when the pressed or unpressed color attribute is absent.
     */
    private static final int defaultColor = Color.parseColor("#435356");
    
    private int pressedBackground;
    private int unpressedBackground;
    private int pressedTextColor;
    private int unpressedTextColor;
     
    public TabTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }
    
    public TabTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }
    
    private void applyAttributes(Context context, AttributeSet attrs){ 
        TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.TabTextViewAttrs);      
        try{
            try{
                pressedBackground = array.getResourceId(R.styleable.TabTextViewAttrs_pressedBackground,0);
                unpressedBackground = array.getResourceId(R.styleable.TabTextViewAttrs_unpressedBackground, 0);
                pressedTextColor = array.getColor(R.styleable.TabTextViewAttrs_pressedTextColor, defaultColor);
                unpressedTextColor = array.getColor(R.styleable.TabTextViewAttrs_unpressedTextColor, defaultColor);
            }catch(OutOfMemoryError e){
            }
            try{
                // A missing background attribute comes back as 0, and 0 is replaced by the
                // platform transparent color resource, so setBackgroundResource always gets a real
                // id.
                if(pressedBackground == 0)
                        pressedBackground  = android.R.color.transparent;
                if(unpressedBackground == 0)
                        unpressedBackground = android.R.color.transparent;
            }catch(OutOfMemoryError e){
            }
        }finally{
            // Recycling in finally returns the TypedArray even if reading throws, and the array
            // must not be read after this.
            array.recycle();
        }
        setUnpressed();
    }
    
    public void setPressed(){
        setBackgroundResource(pressedBackground);
        setTextColor(pressedTextColor);
    }
    
    public void setUnpressed(){
        setBackgroundResource(unpressedBackground);
        setTextColor(unpressedTextColor);
    }
}
