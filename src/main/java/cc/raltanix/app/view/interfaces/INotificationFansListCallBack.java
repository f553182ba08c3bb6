package cc.raltanix.app.view.interfaces;

public interface INotificationFansListCallBack {

    /**
     * Delivers a fan's id, name and avatar; onFansCount gets a row position.
     */
    public void onFansInfoLoaded(String userId, String userName, String avatarUrl);

    public void onFansCount(int position);

}
