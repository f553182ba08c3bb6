package cc.raltanix.app.view.interfaces;

public interface IMessageNotificationReadCallBack {

    /**
     * Reports the result code after a notification is marked read.
     */
    public void onNotificationRead(int result);
}
