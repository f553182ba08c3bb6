package cc.raltanix.app.view.interfaces;

public interface INotificationFansListCallBack {

    /**
     * A fan's avatar or info was tapped, giving the fan's id, name and avatar; onFollowClick gets
     * the row position of a tapped follow button.
     */
    public void onUserClick(String userId, String userName, String avatarUrl);

    public void onFollowClick(int position);

}
