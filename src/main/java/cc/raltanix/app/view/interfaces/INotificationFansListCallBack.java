package cc.raltanix.app.view.interfaces;

public interface INotificationFansListCallBack {

    /**
     * Delivers fan info per uid as raw strings, then the fan count.
     */
    public void onFansInfoLoaded(String uid, String result, String message);

    public void onFansCount(int fansCount);

}
