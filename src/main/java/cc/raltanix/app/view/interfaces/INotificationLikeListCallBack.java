package cc.raltanix.app.view.interfaces;

public interface INotificationLikeListCallBack {

    /**
     * Delivers like info per uid as raw strings, then the like count.
     */
    public void onLikeInfoLoaded(String uid, String result, String message);

    public void onLikeCount(int count);

}
