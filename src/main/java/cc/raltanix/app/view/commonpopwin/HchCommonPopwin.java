/*
 * Bottom menu built in code as a full-screen PopupWindow. A semi-transparent FrameLayout holds a
 * vertical panel pinned to the bottom, with header, info, item and share containers followed by a
 * cancel row. Callers add items, info views and share views after construction, then call show. A
 * tapped row dismisses the popup and then passes its itemId to the listener. Night mode is read
 * once in initView, so colors are fixed when the popup is built.
 */
package cc.raltanix.app.view.commonpopwin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.NightModeUtils;

/**
 * 从底部弹出的通用菜单：上面可放信息栏，中间是菜单项，下面可放分享栏，最后是取消。
 * 点击菜单项先关闭弹窗，再以菜单项的id通知监听器。
 */
public class HchCommonPopwin extends PopupWindow {

    private Context context;

    private LinearLayout panel;

    private LinearLayout infoContainer;

    private LinearLayout itemContainer;

    private LinearLayout shareContainer;

    private LinearLayout headerContainer;

    private LinearLayout bottomContainer;

    private TextView cancelView;

    /**
     * Only appended to; each row is built from its item when the item is added.
     */
    private List<HchCommonPopwinItem> items = new ArrayList<HchCommonPopwinItem>();

    /**
     * Read at click time, so a listener set after the items were added still gets their clicks.
     */
    private HchCommonPopwinListener listener;

    public HchCommonPopwin(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        boolean night = NightModeUtils.getInstance().isNightModeSaved(context);

        FrameLayout root = new FrameLayout(context);
        // 半透明背景，点击菜单以外的地方关闭
        root.setBackgroundColor(0x80000000);
        // Taps on the dim area outside the panel close the popup.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(night ? context.getResources().getColor(R.color.popwin_bg_night) : Color.WHITE);
        // A clickable panel consumes taps so they do not fall through to the root's dismiss
        // handler.
        panel.setClickable(true);

        headerContainer = new LinearLayout(context);
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        // The order of these addView calls sets the vertical order: header, info, items, share,
        // then cancel.
        panel.addView(headerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        infoContainer = new LinearLayout(context);
        infoContainer.setOrientation(LinearLayout.VERTICAL);
        panel.addView(infoContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        panel.addView(itemContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        shareContainer = new LinearLayout(context);
        shareContainer.setOrientation(LinearLayout.VERTICAL);
        panel.addView(shareContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The cancel text is gray in day mode and uses the night cancel color otherwise; the
        // background is white or the night popup color.
        cancelView = createItemView(context.getString(R.string.common_cancel),
                night ? context.getResources().getColor(R.color.popwin_textcolor_night_cancel)
                        : context.getResources().getColor(R.color.gray_day));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        panel.addView(cancelView);

        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Full window size so the dim background covers everything; the panel itself wraps its
        // content at the bottom.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable lets the popup take the back key and outside touches.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private TextView createItemView(String title, int color) {
        TextView textView = new TextView(context);
        // Every row is 48dp high, converted to pixels, with centered 16sp text.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                context.getResources().getDisplayMetrics());
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setText(title);
        textView.setTextColor(color);
        return textView;
    }

    /**
     * 添加菜单项，按添加的顺序排列
     */
    public void addItem(HchCommonPopwinItem item) {
        items.add(item);
        // The row takes the item's current title, color and enabled state; later changes to the
        // item do not update it.
        itemContainer.addView(createClickableItemView(item));
    }

    /**
     * 菜单最上面的提示项，点击时同样以它的id通知监听器
     */
    public void setHeaderItem(HchCommonPopwinItem item) {
        // Goes into infoContainer at index 0, so it sits above any info views, whether they were
        // added before or after.
        infoContainer.addView(createClickableItemView(item), 0);
    }

    /**
     * 最底部的项；replaceCancel为true时它代替默认的取消项。点击时以它的id通知监听器
     */
    public void addBottomItem(HchCommonPopwinItem item, boolean replaceCancel) {
        if (replaceCancel) {
            cancelView.setVisibility(View.GONE);
        }
        // Appended to the panel after the cancel row, so bottom items sit below it in the order
        // they were added. With replaceCancel false, both stay visible.
        panel.addView(createClickableItemView(item));
    }

    // 点击先关闭弹窗，再以菜单项的id通知监听器
    private TextView createClickableItemView(final HchCommonPopwinItem item) {
        TextView itemView = createItemView(item.title, item.getTextColor(context));
        // A disabled row gets no clicks, so it neither dismisses the popup nor notifies the
        // listener.
        itemView.setEnabled(item.isEnabled());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the menu is already closing when the listener runs, so
                // the listener can open other UI.
                dismiss();
                if (listener != null) {
                    listener.onItemClick(item.itemId);
                }
            }
        });
        return itemView;
    }

    public void setListener(HchCommonPopwinListener listener) {
        this.listener = listener;
    }

    /**
     * 在菜单项上面加一个信息栏
     */
    public void addInfoView(View view) {
        // A null view is ignored; views are stacked in the order added.
        if (view != null) {
            infoContainer.addView(view);
        }
    }

    /**
     * 在菜单项下面加分享栏
     */
    public void addShareView(View view) {
        if (view != null) {
            shareContainer.addView(view);
        }
    }

    /**
     * 在anchor所在的窗口底部弹出
     */
    public void show(View anchor) {
        if (anchor == null) {
            return;
        }
        // Shown in the anchor's window at the bottom with no offset. Because the height is
        // MATCH_PARENT, it covers the whole window. A null anchor does nothing.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
