/*
 * ImageView used as an on/off switch: a click flips the state, swaps the image and then tells the
 * registered listener the new value. Night-mode images are chosen once at construction when night
 * mode is saved, and every new view starts checked. setChecked changes state and image without
 * notifying the listener.
 */
package cc.raltanix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.NightModeUtils;

public class HchToogleView extends ImageView {

    private boolean checked = false;
    private int checkedImageRes = R.drawable.ios7_switch_on;
    private int uncheckedImageRes = R.drawable.ios7_switch_off;

    private OnCheckedChangeListener listener;

    public HchToogleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HchToogleView(Context context) {
        super(context);
        init(context);
    }

    public HchToogleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        applyNightTheme(context);        
        setOnClickListener(clickListener);
        // The clickListener field is already set here, since field initializers run before the
        // constructor body that calls init.
        setChecked(true);
    }
    
    private void applyNightTheme(Context context) {
        if (NightModeUtils.getInstance().isNightModeSaved(context)) {
            checkedImageRes = R.drawable.ios7_switch_on_night;
            uncheckedImageRes = R.drawable.ios7_switch_off_night;
        }
    }

    /**
     * A zero resource falls back to the default day image.
     */
    private int getCheckedId() {
        if (checkedImageRes == 0)
            checkedImageRes = R.drawable.ios7_switch_on;
        return checkedImageRes;
    }

    private int getUncheckedId() {
        if (uncheckedImageRes == 0)
            uncheckedImageRes = R.drawable.ios7_switch_off;
        return uncheckedImageRes;
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The state flips before notification, so the listener receives the new value.
            setChecked(!getChecked());
            notifyListener();
        }
    };

    private void notifyListener() {
        if (listener != null) {
            listener.onCheckedChanged(getChecked());
        }
    }

    public void setChecked(boolean checked) {
        if (checked) {
            setImageResource(getCheckedId());
            this.checked = true;
        } else {
            setImageResource(getUncheckedId());
            this.checked = false;
        }
    }

    public boolean getChecked() {
        return checked;
    }

    /**
     * Zero is ignored, and the new image shows only after the next setChecked.
     */
    public void setDrawableCheckedId(int drawableId) {
        if (drawableId != 0)
            checkedImageRes = drawableId;
    }

    public void setDrawableUncheckedId(int drawableId) {
        if (drawableId != 0)
            uncheckedImageRes = drawableId;
    }

    /**
     * Only one listener is kept; null stops notifications.
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public interface OnCheckedChangeListener {
        public void onCheckedChanged(boolean checked);
    }
}
