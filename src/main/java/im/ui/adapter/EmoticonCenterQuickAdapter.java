/*
 * Binds the emoticon center list, where section titles and download rows use separate layouts.
 * Normal and VIP entries share one download layout and the same binding.
 */
package im.ui.adapter;

import cc.raltanix.app.R;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import im.im.data.bean.EmoticonCenterBean;
import im.ui.view.DownLoadItem;

import java.util.List;

public class EmoticonCenterQuickAdapter extends BaseMultiItemQuickAdapter<EmoticonCenterBean> {
    public EmoticonCenterQuickAdapter(List data) {
        super(data);

        // 需要实现多布局的必须加上
        addItemType(EmoticonCenterBean.TYPE_TITLE, R.layout.common_title_text);
        // The download layout's root view must be a DownLoadItem, because convert casts the item
        // view to it.
        addItemType(EmoticonCenterBean.TYPE_NORMAL, R.layout.item_emoticon_download);
        addItemType(EmoticonCenterBean.TYPE_VIP, R.layout.item_emoticon_download);
    }

    @Override
    protected void convert(BaseViewHolder holder, EmoticonCenterBean item) {
        // The branch is chosen by the item's view type; any other type is left unbound.
        switch (holder.getItemViewType()) {
            case EmoticonCenterBean.TYPE_TITLE:
                holder.setText(R.id.tv_title, item.title);
                break;
            case EmoticonCenterBean.TYPE_NORMAL:
                ((DownLoadItem)holder.getConvertView()).setData(item.dataBean);
                break;
            case EmoticonCenterBean.TYPE_VIP:
                ((DownLoadItem)holder.getConvertView()).setData(item.dataBean);
                break;
        }
    }
}
