package cc.raltanix.app.view.interfaces;

public interface ITopicDetailsCallBack {

    /**
     * Topic detail loading events; reply paging values arrive as strings, the next page as an int.
     */
    public void onTopicInfoLoaded(String authorId, String authorName, String avatarUrl);

    public void onUserInfoLoaded(String topicId, String topicName);

    public void onTopicLoaded(int result, String message);

    public void onReplyLoaded(int result, String totalcount,
            String replyCountPerPage, String replyPage);

    public void onPageLoaded(int nextPage);

    public void onDataLoadStarted();

    public void onCountUpdated(int count);

    /** A row's photo was tapped in a list that keeps a reply box: close the soft keyboard. */
    public void onCloseSoftInput();

}
