/*
 * Shows chat bubble styles in a three-column grid with a fixed cell height. Each cell shows the
 * style's image and a mask when the style is selected.
 */
package im.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.DisplayUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import im.im.data.bean.ChatBubbleBean;
import im.utils.PersonalizedChatImageLoader;

import java.io.IOException;
import java.util.List;

public class BubbleQuickAdapter extends BaseQuickAdapter<ChatBubbleBean> {
    public BubbleQuickAdapter(Context context, List data) {
        super(R.layout.item_chat_bubble, data);
        itemWidth = (DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 16f) * 2 - DisplayUtil.dip2px(context, 12f) * 2) / 3;
        // Uses the same column width as the background grid. A 304px width gives 304 / 2.0425532 ≈
        // 148.8, stored as 148.
        itemHeight = (int) ((float) itemWidth / 2.0425532f);
    }

    int itemWidth = 0;
    int itemHeight = 0;

    @Override
    protected void convert(BaseViewHolder holder, ChatBubbleBean item) {

        // 设置条目高度
        ViewGroup.LayoutParams layoutParams = holder.getConvertView().getLayoutParams();
        layoutParams.height = itemHeight;
        holder.getConvertView().setLayoutParams(layoutParams);

        try {
            PersonalizedChatImageLoader.getInstance(mContext).displayImage(item.getName(), (ImageView) holder.getView(R.id.iv_background));
        } catch (IOException e) {
            // A load failure shows a plain frame drawable instead.
            holder.setImageResource(R.id.iv_background, R.drawable.shape_frame_none);
            e.printStackTrace();
        }

        // Visibility is set in both cases because cells are reused.
        if (item.getSelected()) {
            holder.getView(R.id.iv_select_mask).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_select_mask).setVisibility(View.GONE);
        }
    }

    public int getItemHeight() {
        return itemHeight;
    }
}
