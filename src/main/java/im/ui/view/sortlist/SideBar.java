package im.ui.view.sortlist;

public class SideBar extends android.view.View {
    public SideBar(android.content.Context c) { super(c); }
}
