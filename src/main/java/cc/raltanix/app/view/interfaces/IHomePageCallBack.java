package cc.raltanix.app.view.interfaces;

public interface IHomePageCallBack {

    /**
     * Shares the home page item at position; type names its kind, e.g. "article" or "music".
     */
    public void onShareItem(int position, String type);

    /**
     * Offers the photo at url, titled title, for saving.
     */
    public void onSavePhoto(String url, String title);
}
