/*
 * One menu row: its text and an optional listener, where null makes the row a grey, unclickable
 * hint in SelectDialog.
 */
package cc.raltanix.app.view.dialog.selectdialog;

/**
 * 对话框中的一项：文字和选中时的监听，监听为null的项只作提示，不能点
 */
public class SelectBean {

    private String text;

    private ISelectItemListener listener;

    public SelectBean(String text, ISelectItemListener listener) {
        this.text = text;
        this.listener = listener;
    }

    public String getText() {
        return text;
    }

    public ISelectItemListener getListener() {
        return listener;
    }
}
