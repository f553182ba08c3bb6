/*
 * Binds chat background choices into a three-column grid of equal cells. The constructor works out
 * the cell size from the screen width. convert then sets each cell's height, title, image and
 * selection mask.
 */
package im.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.DisplayUtil;
import cc.raltanix.app.utils.NightModeUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import im.im.data.bean.ChatBackgroundBean;
import im.utils.PersonalizedChatImageLoader;

import java.io.IOException;
import java.util.List;

import sj.keyboard.utils.imageloader.ImageBase;

public class BackgroundQuickAdapter extends BaseQuickAdapter<ChatBackgroundBean> {
    public BackgroundQuickAdapter(Context context, List data) {
        super(R.layout.item_chat_background, data);
        // Screen width minus 16dp margins on both sides and two 12dp gaps, split into three
        // columns. Example: on a 1080px screen at density 3, 1080 − 96 − 72 = 912, and 912 / 3 =
        // 304. The height is then 304 × 1.4 = 425.6, which becomes 425.
        itemWidth = (DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 16f) * 2 - DisplayUtil.dip2px(context, 12f) * 2) / 3;
        itemHeight = (int) ((float) itemWidth * 1.4f);
    }

    /**
     * Field initializers run before the constructor body, so the values computed there are not
     * reset to 0.
     */
    int itemWidth = 0;
    int itemHeight = 0;

    public int getItemHeight() {
        return itemHeight;
    }

    @Override
    protected void convert(BaseViewHolder holder, ChatBackgroundBean item) {
        // 设置条目高度
        ViewGroup.LayoutParams layoutParams = holder.getConvertView().getLayoutParams();
        layoutParams.height = itemHeight;
        holder.getConvertView().setLayoutParams(layoutParams);

        holder.setText(R.id.tv_title, item.getPath());
        if (item != null) {
            try {
                // The default background is recognised by its drawable URI. It is drawn from a
                // bundled resource with a night-mode variant, while every other choice goes
                // through the image loader.
                if (ImageBase.Scheme.DRAWABLE.toUri("bg_chat_background_default_th").equals(item.getName())) {
                    holder.getView(R.id.iv_background).setBackground(null);
                    ((ImageView) holder.getView(R.id.iv_background)).setImageResource(NightModeUtils.getInstance().isNightMode() ? R.drawable.bg_chat_background_default_th_ng : R.drawable.bg_chat_background_default_th);
                } else {
                    PersonalizedChatImageLoader.getInstance(mContext).displayImage(item.getName(), (ImageView) holder.getView(R.id.iv_background));
                }
            } catch (IOException e) {
                // The image is cleared so a recycled cell does not keep the previous item's
                // picture.
                e.printStackTrace();
                ((ImageView) holder.getView(R.id.iv_background)).setImageDrawable(null);
            }


            // TextUtils.isEmpty also treats null as empty, so a missing path hides the title.
            if (TextUtils.isEmpty(item.getPath())) {
                holder.getView(R.id.tv_title).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.tv_title).setVisibility(View.VISIBLE);
            }

            // Both branches set visibility because cells are reused for different items.
            if (item.getChecked()) {
                holder.getView(R.id.iv_select_mask).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.iv_select_mask).setVisibility(View.GONE);
            }
        }
    }
}
