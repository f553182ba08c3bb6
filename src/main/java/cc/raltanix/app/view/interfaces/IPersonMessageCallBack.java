package cc.raltanix.app.view.interfaces;

public interface IPersonMessageCallBack {

    /**
     * A sender's id, name and avatar; onMessageRead and onMessageCount get a row position.
     */
    public void onMessageInfoLoaded(String userId, String userName, String avatarUrl);

    public void onMessageRead(int position);

    public void onMessageCount(int position);
}
