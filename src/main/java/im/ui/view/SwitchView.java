/*
 * A compound row view that inflates a layout holding a title TextView and an ShSwitchView, then
 * applies the title, the initial on/off state and an optional text color read from XML attributes.
 * The constructor reads all attributes before calling setTitle, because setTitle depends on the
 * textColor field. Callers can later change the state through setCheck or reach the switch itself
 * through getCheckSwitchButton.
 */
package im.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.R;

public class SwitchView extends RelativeLayout {
    private Context context;
    private LayoutInflater inflater;
    private TextView titleView;
    private ShSwitchView switchButton;

    private String title;
    private boolean checked = false;
    
    /**
     * Zero stands for "no color attribute given", and setTitle then keeps the layout's own text
     * color.
     */
    private int textColor = 0;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.chattingsetting_item_choose, this);
        titleView = (TextView) findViewById(R.id.tv_title);
        switchButton = (ShSwitchView) findViewById(R.id.csb_func);

        // Attributes are read through the SwitchView styleable indices (title, checked, text
        // color).
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SwitchView);
        title = typedArray.getString(R.styleable.SwitchView_switchTitle);
        checked = typedArray.getBoolean(R.styleable.SwitchView_switchChecked, false);
        
        textColor = typedArray.getColor(R.styleable.SwitchView_switchTextColor, 0);
        // recycle runs only after all three values have been read, because the TypedArray must not
        // be touched afterwards.
        typedArray.recycle();
        setTitle(title, checked);
        setCheck(checked);
    }

    /**
     * A color that resolves to 0 is treated the same as no attribute, so the title keeps its color
     * from the layout.
     */
    public void setTitle(String title, boolean checked) {
        this.titleView.setText(title);
        
        if(textColor != 0){
        	titleView.setTextColor(textColor);;
        }
    }

    public ShSwitchView getCheckSwitchButton() {
        return switchButton;
    }

    /**
     * 用来改变SwitchButton的on或者off
     *
     * @param on
     */
    public void setCheck(boolean on) {
        switchButton.setOn(on);
    }
}
