package im.ui.adapter;

public class BaseListAdapter {
}
