/*
 * A settings-style row that inflates widget_mbitem_arrow into itself. It offers setters for a
 * title, an optional left icon, a number badge, an extra text-and-image area and a red dot. When
 * built from XML, the title comes from the MBItemView styleable. The injector fills the view
 * fields inside initView, so every setter relies on the constructor having already run initView.
 */
package cc.raltanix.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.DisplayUtil;

import im.utils.ImageLoaderUtils;

public class MBItemArrowView extends LinearLayout {

    /**
     * Kept so setTextIcon can reapply the text. It stays null with the one-argument constructor,
     * which reads no attributes, so the title then shows empty.
     */
    private String title;
    TextView titleView;
    TextView numberView;
    TextView extraView;
    ImageView extraImageView;
    ImageView redPointView;
    RelativeLayout extraLayout;

    public MBItemArrowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read before initView so the XML title is ready when titleView is first
        // filled.
        loadAttributes(attrs);
        initView();
    }

    public MBItemArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
        initView();
    }

    public MBItemArrowView(Context context) {
        super(context);
        initView();
    }

    private void loadAttributes(AttributeSet attrs) {

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MBItemView);

        //title
        title = a.getString(R.styleable.MBItemView_itemTitle);
        a.recycle();
    }

    private void initView() {
        inflate(getContext(), R.layout.widget_mbitem_arrow, this);
        ButterKnife.inject(this);
        titleView.setText(title);
    }

    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

    /**
     * Places the drawable to the left of the title text; an id that cannot be loaded is caught in
     * setTextIcon and only logged.
     */
    public void setIcon(int resourceId) {
        setTextIcon(titleView, resourceId);
    }

    /**
     * Null or empty text removes the badge from layout (GONE); any other value shows it with that
     * text.
     */
    public void setNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            numberView.setVisibility(GONE);
        } else {
            numberView.setVisibility(VISIBLE);
            numberView.setText(number);
        }
    }

    /**
     * Always reveals the extra area. A null or empty URL leaves whatever image extraImageView
     * already shows, and the red dot follows hasNewImg.
     */
    public void setExtra(String extra, String imageUrl, boolean hasNewImg) {
        extraLayout.setVisibility(VISIBLE);
        extraView.setText(extra);
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoaderUtils.displayImage(getContext(), extraImageView, imageUrl);
        }
        setImgRedPoint(hasNewImg);
    }

    public void hideExtra() {
        extraLayout.setVisibility(GONE);
    }

    public void setImgRedPoint(boolean hasNewImg) {
        redPointView.setVisibility(hasNewImg ? VISIBLE : GONE);
    }

    private void setTextIcon(TextView textView, int resourceId) {
        Drawable drawable;
        try {
            textView.setText(title);
            drawable = textView.getContext().getResources().getDrawable(resourceId);
            // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
            // own minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // Leaves a 12 dp gap between icon and text, converted to pixels for the current
            // density.
            textView.setCompoundDrawablePadding(DisplayUtil.dipToPx(textView.getContext(), 12.0f));
            textView.setCompoundDrawables(drawable, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
