package cc.raltanix.app.view.interfaces;

// 帖子列表回调接口

public interface ITopicThreadCallBack {

    /**
     * The first three callbacks get the list position of the thread they affect.
     */
    public void onOpenThreadDetails(int position);

    public void onShowActionMenu(int position);

    public void onToggleLike(int position);

    public void showSavePhotoPopwin(String url, String title);

    /** A row's photo was tapped. */
    public void onThumbClick(int position);

    /** The user's own thread is to be deleted from the row. */
    public void onDeleteClick(int position, String threadId);
}
