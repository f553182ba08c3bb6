package cc.raltanix.app.view.interfaces;

// 帖子列表回调接口

public interface ITopicThreadCallBack {

    /**
     * Each callback gets the list position of the thread it affects.
     */
    public void onThreadLiked(int position);

    public void onThreadReplied(int position);

    public void onThreadDeleted(int position);
}
