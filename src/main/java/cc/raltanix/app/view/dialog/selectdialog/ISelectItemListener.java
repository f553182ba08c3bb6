/*
 * Callback run when a clickable row of SelectDialog is picked.
 */
package cc.raltanix.app.view.dialog.selectdialog;

/**
 * 选中对话框中的一项
 */
public interface ISelectItemListener {
    void onSelected();
}
