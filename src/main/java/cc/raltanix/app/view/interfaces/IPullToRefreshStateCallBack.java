package cc.raltanix.app.view.interfaces;

public interface IPullToRefreshStateCallBack {

    /**
     * Receives the pager position of the page whose refresh has finished.
     */
    public void onRefreshComplete(int pagePosition);

}
