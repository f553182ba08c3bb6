package cc.raltanix.app.view.interfaces;

public interface ITopicDetailsActionCallBack {
    /**
     * Topic actions report results as strings; refresh and load-more take no arguments.
     */
    public void onTopicActionResult(String tid, String result);

    public void onLikeChanged(boolean islike);

    public void onReplySent(String msg);

    public void onReportSent(String msg);

    public void onRefreshRequested();

    public void onLoadMoreRequested();
}
