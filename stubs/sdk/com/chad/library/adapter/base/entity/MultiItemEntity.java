// Replaces MultiItemEntity of BaseRecyclerViewAdapterHelper 2.x (com.chad.library): a list item
// that carries the view type a BaseMultiItemQuickAdapter picks its layout by.
package com.chad.library.adapter.base.entity;

public class MultiItemEntity {
    protected int itemType;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
