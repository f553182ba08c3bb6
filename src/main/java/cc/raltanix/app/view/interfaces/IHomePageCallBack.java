package cc.raltanix.app.view.interfaces;

public interface IHomePageCallBack {

    /**
     * Reports the outcome of a home page request as a result code and message.
     */
    public void onHomePageResult(int result, String message);

    /**
     * Offers the photo at url, titled title, for saving.
     */
    public void onSavePhoto(String url, String title);
}
