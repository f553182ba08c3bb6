package cc.raltanix.app.view.interfaces;

public interface INotificationLikeListCallBack {

    /**
     * A liker's or commenter's avatar was tapped, giving that user's id, name and avatar;
     * onThreadClick gets the position of a tapped row whose thread is to be opened.
     */
    public void onUserClick(String userId, String userName, String avatarUrl);

    public void onThreadClick(int position);

}
