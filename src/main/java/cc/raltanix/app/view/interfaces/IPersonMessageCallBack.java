package cc.raltanix.app.view.interfaces;

public interface IPersonMessageCallBack {

    /**
     * Message info per uid, the read result code and the message count.
     */
    public void onMessageInfoLoaded(String uid, String result, String message);

    public void onMessageRead(int result);

    public void onMessageCount(int count);
}
