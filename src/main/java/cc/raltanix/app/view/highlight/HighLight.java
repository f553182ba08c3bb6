/*
 * Covers an anchor view group with a mask in maskColor, cuts a rounded hole over each registered
 * target view, and places a hint view (decor) beside each hole. The anchor is the activity's
 * content view unless attachListView picks a list's FrameLayout parent. Callers chain the setters
 * and addHighLight and then call show. show waits for layout, has computeRects measure each target
 * relative to the anchor and let its OnPosCallback adjust the hint margins, and then adds one
 * HighLightView filling the anchor. The rectangles stay in viewRects and are read on every draw of
 * the mask. remove detaches the overlay, and show may then build it again.
 */
package cc.raltanix.app.view.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.BlurMaskFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 新功能引导：在界面上盖一层半透明的遮罩，把要介绍的View挖空显示出来，旁边放一张说明（decor）。
 * 点击遮罩通知 OnBtnClickCallback，autoRemove 时随即移除。
 */
public class HighLight {

    /**
     * 说明（decor）相对高亮View的位置，单位像素
     */
    public static class MarginInfo {
        /**
         * leftMargin and topMargin place the hint from the anchor's top-left corner. A non-zero
         * rightMargin or bottomMargin switches the hint's gravity to that side (see show).
         */
        public float topMargin;
        public float leftMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    /**
     * 计算说明的位置
     *
     * @param rightMargin  高亮View右边到遮罩右边的距离
     * @param bottomMargin 高亮View下边到遮罩下边的距离
     * @param rectF        高亮View在遮罩中的位置
     * @param marginInfo   要填的说明位置
     */
    public interface OnPosCallback {
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    /**
     * 点击引导
     */
    public interface OnBtnClickCallback {
        void onBtnClick();
    }

    /**
     * One registered target, given as a view or an id, with its hint given as a view or a layout
     * id. rectF and marginInfo are filled by computeRects and are null while the target cannot be
     * found.
     */
    private static class ViewPosInfo {
        View view;
        int viewId;
        View decorView;
        int decorLayoutId;
        OnPosCallback onPosCallback;
        RectF rectF;
        MarginInfo marginInfo;
    }

    private final Context context;

    /**
     * The parent the overlay is added to. It stays null when the context is not an activity and
     * attachListView was not used, and then show does nothing.
     */
    private ViewGroup anchor;

    private final List<ViewPosInfo> viewRects = new ArrayList<ViewPosInfo>();

    /**
     * intercept is applied only when show builds the overlay. autoRemove is read on each click,
     * and shadow and maskColor on each draw.
     */
    private boolean intercept = true;

    private boolean shadow = true;

    private boolean autoRemove = false;

    /**
     * The default mask is black at alpha 0xCC, about 80 percent opaque.
     */
    private int maskColor = 0xCC000000;

    private OnBtnClickCallback clickCallback;

    private HighLightView hightLightView;

    public HighLight(Context context) {
        this.context = context;
        if (context instanceof Activity) {
            anchor = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        }
    }

    /**
     * 遮罩是否拦截点击（不拦截时点击落到下面的界面）
     */
    public HighLight intercept(boolean intercept) {
        this.intercept = intercept;
        return this;
    }

    /**
     * 高亮区域的边缘是否带阴影
     */
    public HighLight shadow(boolean shadow) {
        this.shadow = shadow;
        return this;
    }

    public HighLight maskColor(int maskColor) {
        this.maskColor = maskColor;
        return this;
    }

    /**
     * 点击后自动移除
     */
    public HighLight autoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
        return this;
    }

    /**
     * 把引导盖在列表所在的区域上（列表的父布局），不盖住整个界面
     */
    public HighLight attachListView(boolean attach, View listView) {
        // Only a FrameLayout parent is taken, so the overlay can fill it with MATCH_PARENT.
        // Otherwise the current anchor is kept.
        if (attach && listView != null && listView.getParent() instanceof FrameLayout) {
            anchor = (ViewGroup) listView.getParent();
        }
        return this;
    }

    /**
     * Registers a target that computeRects looks up by id in the activity. Each call adds a new
     * entry, so an id added twice gets two holes.
     */
    public HighLight addHighLight(int viewId, int decorLayoutId, OnPosCallback onPosCallback) {
        ViewPosInfo info = new ViewPosInfo();
        info.viewId = viewId;
        info.decorLayoutId = decorLayoutId;
        info.onPosCallback = onPosCallback;
        viewRects.add(info);
        return this;
    }

    public HighLight addHighLight(View view, int decorLayoutId, OnPosCallback onPosCallback) {
        ViewPosInfo info = new ViewPosInfo();
        info.view = view;
        info.decorLayoutId = decorLayoutId;
        info.onPosCallback = onPosCallback;
        viewRects.add(info);
        return this;
    }

    /**
     * 说明是现成的View
     */
    public HighLight addHighLight(View view, View decorView, OnPosCallback onPosCallback) {
        ViewPosInfo info = new ViewPosInfo();
        info.view = view;
        info.decorView = decorView;
        info.onPosCallback = onPosCallback;
        viewRects.add(info);
        return this;
    }

    public void setOnBtnClickCallback(OnBtnClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public boolean isShowing() {
        // Counts as showing only while an overlay exists and is still attached; one detached by
        // other code does not count.
        return hightLightView != null && hightLightView.getParent() != null;
    }

    public void show() {
        // Keeps a second overlay from being stacked on the first.
        if (anchor == null || isShowing()) {
            return;
        }
        if (!anchor.isLaidOut()) {
            // 界面还没布局（在 onCreate 里调用），等布局完再量高亮View的位置
            anchor.post(this::show);
            return;
        }
        // Rectangles must be measured before the overlay is built, because the hint loop below
        // reads marginInfo.
        computeRects();
        hightLightView = new HighLightView(context);
        hightLightView.setClickable(intercept);
        hightLightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallback != null) {
                    clickCallback.onBtnClick();
                }
                if (autoRemove) {
                    remove();
                }
            }
        });
        // setOnClickListener makes the view clickable, so intercept is applied again here. With
        // intercept false, touches reach the views beneath and the click callback does not fire.
        hightLightView.setClickable(intercept);
        for (ViewPosInfo info : viewRects) {
            View decor = info.decorView;
            // A ready hint view is used before a layout id. With a layout id of 0 and no view,
            // there is no hint.
            if (decor == null && info.decorLayoutId != 0) {
                decor = LayoutInflater.from(context).inflate(info.decorLayoutId, hightLightView, false);
            }
            // A target not found by computeRects has no margins, so it gets neither a hint nor a
            // hole.
            if (decor == null || info.marginInfo == null) {
                continue;
            }
            // A view can have only one parent, and addView throws if it already has one. A hint
            // view reused by a later show still sits in the old overlay, so it is detached first.
            if (decor.getParent() instanceof ViewGroup) {
                ((ViewGroup) decor.getParent()).removeView(decor);
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            MarginInfo marginInfo = info.marginInfo;
            lp.leftMargin = (int) marginInfo.leftMargin;
            lp.topMargin = (int) marginInfo.topMargin;
            lp.rightMargin = (int) marginInfo.rightMargin;
            lp.bottomMargin = (int) marginInfo.bottomMargin;
            // Gravity follows which margins are set. With the defaults, the hint sits under the
            // target, aligned with its left edge. A callback that sets bottomMargin to 500 gives
            // BOTTOM gravity, so the hint's bottom edge ends up 500 px above the anchor's bottom.
            int horizontal = lp.rightMargin != 0 ? Gravity.RIGHT : Gravity.LEFT;
            int vertical = lp.bottomMargin != 0 ? Gravity.BOTTOM : Gravity.TOP;
            lp.gravity = horizontal | vertical;
            hightLightView.addView(decor, lp);
        }
        // Added last, so the overlay is drawn above every existing child of the anchor.
        anchor.addView(hightLightView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void remove() {
        if (hightLightView != null && hightLightView.getParent() instanceof ViewGroup) {
            ((ViewGroup) hightLightView.getParent()).removeView(hightLightView);
        }
        // Cleared even when already detached, so isShowing turns false and the next show builds a
        // fresh overlay.
        hightLightView = null;
    }

    /**
     * Resolves each target view, converts its position to anchor coordinates, and sets default
     * margins that place the hint under it, before the callback adjusts them. A target given only
     * by id is looked up only when the context is an activity.
     */
    private void computeRects() {
        for (ViewPosInfo info : viewRects) {
            View view = info.view;
            if (view == null && info.viewId != 0 && context instanceof Activity) {
                view = ((Activity) context).findViewById(info.viewId);
            }
            if (view == null) {
                info.rectF = null;
                info.marginInfo = null;
                continue;
            }
            RectF rectF = new RectF(getLocationInView(anchor, view));
            info.rectF = rectF;
            MarginInfo marginInfo = new MarginInfo();
            // 默认把说明放在高亮View的下面，左对齐
            marginInfo.leftMargin = rectF.left;
            marginInfo.topMargin = rectF.bottom;
            if (info.onPosCallback != null) {
                // The callback gets the gaps from the target's right and bottom edges to the
                // anchor's. For example, an anchor 1080 wide and a target whose right edge is at
                // 1000 give a rightMargin of 80.
                info.onPosCallback.getPos(anchor.getWidth() - rectF.right,
                        anchor.getHeight() - rectF.bottom, rectF, marginInfo);
            }
            info.marginInfo = marginInfo;
        }
    }

    /**
     * view 在 parent 中的位置
     */
    private static Rect getLocationInView(View parent, View child) {
        // Both positions are window coordinates, so their difference is the child's offset inside
        // the parent whatever lies between them. For example, a parent at (0, 200) and a child at
        // (40, 500) sized 100 by 60 give left 40, top 300, right 140, bottom 360.
        Rect result = new Rect();
        int[] parentLocation = new int[2];
        int[] childLocation = new int[2];
        parent.getLocationInWindow(parentLocation);
        child.getLocationInWindow(childLocation);
        result.left = childLocation[0] - parentLocation[0];
        result.top = childLocation[1] - parentLocation[1];
        result.right = result.left + child.getWidth();
        result.bottom = result.top + child.getHeight();
        return result;
    }

    /**
     * 遮罩：整片半透明，高亮的位置挖空
     */
    private class HighLightView extends FrameLayout {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        HighLightView(Context context) {
            super(context);
            setWillNotDraw(false);
            // Uses a software layer because BlurMaskFilter, used for the shadow, is not supported
            // by hardware-accelerated drawing on many Android versions.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            int width = getWidth();
            int height = getHeight();
            if (width > 0 && height > 0) {
                // The mask is drawn into its own bitmap, so DST_OUT clears only the mask's alpha
                // and never the content beneath the overlay.
                Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas maskCanvas = new Canvas(mask);
                maskCanvas.drawColor(maskColor);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                if (shadow) {
                    // The SOLID blur keeps the hole fully clear and adds a 15 px soft fringe
                    // around it, so the cut edge fades instead of ending sharply.
                    paint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.SOLID));
                } else {
                    paint.setMaskFilter(null);
                }
                for (ViewPosInfo info : viewRects) {
                    if (info.rectF != null) {
                        // Each hole is a rectangle with 6 px rounded corners.
                        maskCanvas.drawRoundRect(info.rectF, 6, 6, paint);
                    }
                }
                paint.setXfermode(null);
                paint.setMaskFilter(null);
                canvas.drawBitmap(mask, 0, 0, null);
                // A new full-size bitmap is made and freed on every draw.
                mask.recycle();
            }
            // Child hint views are drawn after the mask, so they appear above it.
            super.dispatchDraw(canvas);
        }
    }
}
