// Replaces EmoticonsToolBarView of XhsEmoticonsKeyboard (sj.keyboard.widget): the bar under the
// emoticons panel, one button per page set (showing the set's icon) in a horizontal scroller and
// fixed buttons at its ends; a click selects the page set through OnToolBarItemClickListener.
package sj.keyboard.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.ArrayList;

import sj.keyboard.data.PageSetEntity;
import sj.keyboard.utils.EmoticonsKeyboardUtils;
import sj.keyboard.utils.imageloader.ImageLoader;

public class EmoticonsToolBarView extends RelativeLayout {

    public interface OnToolBarItemClickListener {
        void onToolBarItemClick(PageSetEntity pageSetEntity);
    }

    protected LayoutInflater mInflater;
    protected Context mContext;
    protected ArrayList<View> mToolBtnList = new ArrayList<View>();
    private final ArrayList<PageSetEntity> mToolBtnPageSets = new ArrayList<PageSetEntity>();
    protected int mBtnWidth;
    protected HorizontalScrollView hsv_toolbar;
    protected LinearLayout ly_tool;
    private final LinearLayout ly_left;
    private final LinearLayout ly_right;
    protected OnToolBarItemClickListener mItemClickListeners;

    public EmoticonsToolBarView(Context context) {
        this(context, null);
    }

    public EmoticonsToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mBtnWidth = EmoticonsKeyboardUtils.dip2px(context, 60);

        // This stub builds the bar's rows in code, while the library's EmoticonsToolBarView
        // inflates them from its own layout resource, so none of the library's view ids exist
        // inside this bar.
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ly_left = new LinearLayout(context);
        row.addView(ly_left, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        hsv_toolbar = new HorizontalScrollView(context);
        hsv_toolbar.setHorizontalScrollBarEnabled(false);
        row.addView(hsv_toolbar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        ly_tool = new LinearLayout(context);
        ly_tool.setOrientation(LinearLayout.HORIZONTAL);
        hsv_toolbar.addView(ly_tool, new HorizontalScrollView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ly_right = new LinearLayout(context);
        row.addView(ly_right, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** A new, empty tool button; subclasses give their own. */
    protected View getCommonItemToolBtn() {
        // This stub returns a bare ImageView, while the library inflates its tool button layout
        // resource here.
        ImageView iv = new ImageView(mContext);
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return iv;
    }

    /** Puts the page set's icon (or the background rec when > 0) on the button and wires its click. */
    protected void initItemView(View toolBtnView, int rec, final PageSetEntity pageSetEntity, OnClickListener onClickListener) {
        // This stub takes the first ImageView found in the button as the icon, while the library
        // looks the icon up by its view id.
        ImageView iv = findIcon(toolBtnView);
        if (iv != null) {
            if (rec > 0) {
                iv.setBackgroundResource(rec);
            }
            if (pageSetEntity != null && !TextUtils.isEmpty(pageSetEntity.getIconUri())) {
                try {
                    ImageLoader.getInstance(mContext).displayImage(pageSetEntity.getIconUri(), iv);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (onClickListener == null) {
            onClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListeners != null && pageSetEntity != null) {
                        mItemClickListeners.onToolBarItemClick(pageSetEntity);
                    }
                }
            };
        }
        toolBtnView.setOnClickListener(onClickListener);
    }

    /** The button's icon view: the button itself when it is an ImageView, else its first ImageView. */
    private static ImageView findIcon(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ImageView iv = findIcon(group.getChildAt(i));
                if (iv != null) {
                    return iv;
                }
            }
        }
        return null;
    }

    /** Adds view as a fixed button at the right (isRight) or left end of the bar. */
    public void addFixedToolItemView(View view, boolean isRight) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mBtnWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        (isRight ? ly_right : ly_left).addView(view, lp);
    }

    public void addToolItemView(PageSetEntity pageSetEntity) {
        View toolBtnView = getCommonItemToolBtn();
        initItemView(toolBtnView, 0, pageSetEntity, null);
        ly_tool.addView(toolBtnView, new LinearLayout.LayoutParams(mBtnWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        View icon = findIcon(toolBtnView);
        mToolBtnList.add(icon != null ? icon : toolBtnView);
        mToolBtnPageSets.add(pageSetEntity);
    }

    /** Removes the page set buttons (the fixed ones stay). */
    public void clearToolItemViews() {
        mToolBtnList.clear();
        mToolBtnPageSets.clear();
        ly_tool.removeAllViews();
    }

    /** Marks the button of the page set with uuid and scrolls it into view. */
    public void setToolBtnSelect(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        int select = 0;
        for (int i = 0; i < mToolBtnList.size(); i++) {
            PageSetEntity pageSet = i < mToolBtnPageSets.size() ? mToolBtnPageSets.get(i) : null;
            boolean selected = pageSet != null && uuid.equals(pageSet.getUuid());
            mToolBtnList.get(i).setBackgroundColor(selected ? Color.parseColor("#e6e6e6") : Color.TRANSPARENT);
            if (selected) {
                select = i;
            }
        }
        scrollToBtnPosition(select);
    }

    protected void scrollToBtnPosition(final int position) {
        if (position < 0 || position >= ly_tool.getChildCount()) {
            return;
        }
        hsv_toolbar.post(new Runnable() {
            @Override
            public void run() {
                View btn = ly_tool.getChildAt(position);
                if (btn == null) {
                    return;
                }
                int left = btn.getLeft();
                int right = btn.getRight();
                int scrollX = hsv_toolbar.getScrollX();
                if (left < scrollX) {
                    hsv_toolbar.smoothScrollTo(left, 0);
                } else if (right > scrollX + hsv_toolbar.getWidth()) {
                    hsv_toolbar.smoothScrollTo(right - hsv_toolbar.getWidth(), 0);
                }
            }
        });
    }

    public void setBtnWidth(int width) {
        mBtnWidth = width;
    }

    public void setOnToolBarItemClickListener(OnToolBarItemClickListener listener) {
        this.mItemClickListeners = listener;
    }
}
