/*
 * Row model for a multi-type list adapter: either a title row (TYPE_TITLE) or an emoticon entry
 * (TYPE_NORMAL or TYPE_VIP) that carries its list data.
 */
package im.im.data.bean;

import cc.raltanix.app.network.bean.EmoticonListBean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class EmoticonCenterBean extends MultiItemEntity {
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_VIP = 2;
    public String title;
    public EmoticonListBean.DataBean.GroupsBean.ListBean dataBean;

    /**
     * Sets the item type the adapter switches on; dataBean stays null here.
     */
    public EmoticonCenterBean(String title, int type) {
        this.title = title;
        this.setItemType(type);
    }

    public EmoticonCenterBean() {
    }

}
