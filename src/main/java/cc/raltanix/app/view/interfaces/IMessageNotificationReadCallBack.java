package cc.raltanix.app.view.interfaces;

public interface IMessageNotificationReadCallBack {

    /**
     * Reports the type id of the notification list that was marked read.
     */
    public void onNotificationRead(int typeId);
}
