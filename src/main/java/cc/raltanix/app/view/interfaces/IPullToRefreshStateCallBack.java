package cc.raltanix.app.view.interfaces;

public interface IPullToRefreshStateCallBack {

    /**
     * Receives the new integer state whenever pull-to-refresh state changes.
     */
    public void onRefreshStateChanged(int refreshState);

}
