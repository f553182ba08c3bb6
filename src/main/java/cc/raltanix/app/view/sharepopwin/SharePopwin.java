/*
 * Shows a bottom share panel over a full-screen dimming backdrop. The panel has two grids, four
 * share targets and four functions, and the tapped item goes to a callback as a Functions value.
 * Callers use the shared instance in order: getInstance, then init to store the context, the
 * collection flag and the callback, then show. show rebuilds the panel on every call. Dismissing
 * the panel closes the backdrop and clears the windows, context and callback, so init must run
 * again before the next show.
 */
package cc.raltanix.app.view.sharepopwin;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import cc.raltanix.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharePopwin
{

    private static SharePopwin sharePopwin;

    private Context context;
    /**
     * Zero selects the add-to-favorites icon and label for the first function cell; any other
     * value selects the remove-from-favorites icon and label.
     */
    private int isCollection = 0;

    private PopupWindow sharePopupWindow;
    /**
     * Full-screen window shown behind the panel; the panel's dismiss listener closes it and clears
     * this field.
     */
    private PopupWindow backdropPopupWindow;
    private ISharePopwinItemClick itemClick;
    private boolean isHideCollect;

    /**
     * Item identities reported to the callback. Each Get value equals the constant's position in
     * values(), and the item listener indexes values() by cell position. Values 0 to 3 are the
     * share grid's cells and 4 to 7 the function grid's, in the order initSharePopWindow adds
     * them.
     */
    public enum Functions
    {
        FUNCTION_SHARE_SINA(0),
        FUNCTION_SHARE_WECHAT_MOMENTS(1),
        FUNCTION_SHARE_WECHAT(2),
        FUNCTION_SHARE_QZONE(3),

        FUNCTION_COLLECT(4),
        FUNCTION_COLLECTION(5),
        FUNCTION_COPY(6),
        FUNCTION_GUANZHU(7);

        private int iSet;

        Functions(int iValue)
        {
            iSet = iValue;
        }

        public int Get()
        {
            return iSet;
        }
    }

    public static final int DEFAULT_FUNCTION_SHARE_SINA = 0;
    public static final int DEFAULT_FUNCTION_SHARE_WECHAT_MOMENTS = 1;
    public static final int DEFAULT_FUNCTION_SHARE_WECHAT = 2;
    public static final int DEFAULT_FUNCTION_SHARE_QZONE = 3;

    public static final int DEFAULT_FUNCTION_COLLECT = 4;
    public static final int DEFAULT_FUNCTION_COLLECTION = 5;
    public static final int DEFAULT_FUNCTION_COPY = 6;
    public static final int DEFAULT_FUNCTION_GUANZHU = 7;
    /**
     * Creates the instance on the first call and returns the same one on every later call.
     */
    public static SharePopwin getInstance()
    {
        if (sharePopwin == null)
            sharePopwin = new SharePopwin();

        return sharePopwin;
    }

    private Context getContext()
    {
        return context;
    }

    /**
     * Must run before show, and again after each dismissal, because the dismiss listener sets
     * context and itemClick to null.
     */
    public SharePopwin init(Context context ,int isCellection ,ISharePopwinItemClick itemClick)
    {
        this.context = context;
        this.isCollection = isCellection;
        this.itemClick = itemClick;

        return sharePopwin;
    }
    /**
     * Builds a fresh panel first, so sharePopupWindow exists. The backdrop is then shown centered
     * over the whole window and the panel at the bottom; view only supplies the window to attach
     * to.
     */
    public void show(View view)
    {
        initSharePopWindow();
        LayoutInflater inflater = LayoutInflater.from(getContext());

        View sub_view = inflater.inflate(R.layout.temp_popwin_layout, null);
        backdropPopupWindow = new PopupWindow(sub_view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        backdropPopupWindow.setAnimationStyle(R.style.popwin_temp_anim_style_alpha);

        backdropPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        sharePopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Creates new item maps, inflates share_layout, fills both grids through ShareUIAdapter and
     * wraps the result in a new sharePopupWindow, replacing any earlier panel.
     */
    private void initSharePopWindow()
    {
        List<Map<String, Object>> shareList = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> functionList = new ArrayList<Map<String, Object>>();
        Map<String, Object> sinaItem = new HashMap<String, Object>();
        sinaItem.put("icon", R.drawable.share_icon_sina);
        sinaItem.put("name", "新浪微博");
        Map<String, Object> momentsItem = new HashMap<String, Object>();
        momentsItem.put("icon", R.drawable.share_icon_wechat_circle);
        momentsItem.put("name", "微信朋友圈");
        Map<String, Object> wechatItem = new HashMap<String, Object>();
        wechatItem.put("icon", R.drawable.share_icon_wechat_friend);
        wechatItem.put("name", "微信好友");
        Map<String, Object> qzoneItem = new HashMap<String, Object>();
        qzoneItem.put("icon", R.drawable.share_icon_qzone);
        qzoneItem.put("name", "QQ空间");

        // 功能
        Map<String, Object> collectItem;
        // Example: init with 1 puts the cancel icon and label in the first function cell, but that
        // cell still reports FUNCTION_COLLECT.
        if (isCollection == 0)
        {
            collectItem = new HashMap<String, Object>();
            collectItem.put("icon", R.drawable.share_icon_favorite);
            collectItem.put("name", "收藏");
        } else
        {
            collectItem = new HashMap<String, Object>();
            collectItem.put("icon", R.drawable.share_icon_favorite_cancel);
            collectItem.put("name", "取消收藏");
        }
        Map<String, Object> viewCollectionItem = new HashMap<String, Object>();
        viewCollectionItem.put("icon", R.drawable.share_icon_look_favorite);
        viewCollectionItem.put("name", "查看收藏");
        Map<String, Object> copyItem = new HashMap<String, Object>();
        copyItem.put("icon", R.drawable.share_icon_copy);
        copyItem.put("name", "复制链接");
        Map<String, Object> followItem = new HashMap<String, Object>();
        followItem.put("icon", R.drawable.share_icon_attention);
        followItem.put("name", "关注火柴盒微博");
        
        // Insertion order fixes each cell's position and must match the Functions order: share
        // cells 0 to 3 are SINA, WECHAT_MOMENTS, WECHAT and QZONE, and function cells 0 to 3 are
        // COLLECT, COLLECTION, COPY and GUANZHU.
        shareList.add(sinaItem);
        shareList.add(momentsItem);
        shareList.add(wechatItem);
        shareList.add(qzoneItem);
        functionList.add(collectItem);
        functionList.add(viewCollectionItem);
        functionList.add(copyItem);
        functionList.add(followItem);
        LayoutInflater inflater = LayoutInflater.from(getContext());

        View share_view = inflater.inflate(R.layout.share_layout, null);

        GridView share_gridview = (GridView) share_view.findViewById(R.id.share_gridview);
        // Each grid gets its own listener instance; the listener tells the two grids apart by view
        // id.
        share_gridview.setOnItemClickListener(new itemClick());
        share_gridview.setAdapter(new ShareUIAdapter(getContext(), toModels(shareList)));

        GridView function_gridview = (GridView) share_view.findViewById(R.id.function_gridview);
        function_gridview.setOnItemClickListener(new itemClick());
        function_gridview.setAdapter(new ShareUIAdapter(getContext(), toModels(functionList)));

        sharePopupWindow = new PopupWindow(share_view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside touch lets a tap outside the panel dismiss
        // it, which runs the listener below.
        sharePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        sharePopupWindow.setOutsideTouchable(true);
        // Single cleanup point for both windows: any dismissal closes the backdrop and drops the
        // references, so the shared instance keeps no context.
        sharePopupWindow.setOnDismissListener(new OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                backdropPopupWindow.dismiss();
                backdropPopupWindow = null;
                sharePopupWindow = null;
                context = null;
                itemClick = null;
            }
        });
        sharePopupWindow.setAnimationStyle(R.style.popwin_anim_style_down);
        sharePopupWindow.update();
        sharePopupWindow.setTouchable(true);
        sharePopupWindow.setFocusable(true);
        Functions.FUNCTION_COLLECT.Get();
        Functions functions = Functions.values()[1];
    }

    /**
     * The share panel's adapter shows ShareModels: one for each map, from its "icon" and "name".
     */
    private static ArrayList<ShareModel> toModels(List<Map<String, Object>> list)
    {
        ArrayList<ShareModel> models = new ArrayList<ShareModel>();
        for (Map<String, Object> map : list)
        {
            ShareModel model = new ShareModel();
            model.setIconResId((Integer) map.get("icon"));
            model.setName((String) map.get("name"));
            models.add(model);
        }
        return models;
    }

    /**
     * Dismisses the panel first, then maps the cell position to a Functions value according to
     * which grid was tapped.
     */
    public class itemClick implements OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Copied before dismiss, because the dismiss listener sets itemClick to null.
            ISharePopwinItemClick callback = itemClick;
            if (sharePopupWindow.isShowing())
                sharePopupWindow.dismiss();
            switch (parent.getId())
            {
            case R.id.share_gridview:
                if (callback != null)
                    callback.onShareItemPosition(Functions.values()[position]);
                break;

            case R.id.function_gridview:
                // Function cells start at Functions index 4, so position 2 gives values()[6],
                // FUNCTION_COPY.
                if (callback != null)
                    callback.onShareItemPosition(Functions.values()[position + 4]);
                break;
            default:
                break;
            }

        }
    }
}
