package cc.raltanix.app.view.interfaces;

public interface INotificationLikeListCallBack {

    /**
     * Delivers a liker's id, name and avatar; onLikeCount gets a row position.
     */
    public void onLikeInfoLoaded(String userId, String userName, String avatarUrl);

    public void onLikeCount(int position);

}
