/*
 * Plain data for one tab: the three-argument constructor chains to the two-argument one and adds a
 * sort direction; without it sort stays null, so no arrow is shown.
 */
package cc.raltanix.app.view.tabbar;

import cc.raltanix.app.network.com.PostCom;

/**
 * 标签栏的一项：文字、选中时再点是否有下拉菜单（显示箭头）、排序方向（有排序时显示）
 */
public class TabItemBean {

    public String title;

    public boolean hasMenu;

    public PostCom.LikeSort sort;

    public TabItemBean(String title, boolean hasMenu) {
        this.title = title;
        this.hasMenu = hasMenu;
    }

    public TabItemBean(String title, boolean hasMenu, PostCom.LikeSort sort) {
        this(title, hasMenu);
        this.sort = sort;
    }
}
