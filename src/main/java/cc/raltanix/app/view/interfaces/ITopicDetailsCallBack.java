package cc.raltanix.app.view.interfaces;

public interface ITopicDetailsCallBack {

    /**
     * Row actions of a topic's comment list; the int arguments are row positions.
     */
    public void openAuthorPage(String authorId, String authorName, String avatarUrl);

    public void openTopicPage(String topicId, String topicName);

    public void confirmDeleteComment(int position, String commentId);

    public void showCommentMenu(int position, String authorId,
            String authorName, String commentId);

    public void openPhotoPreview(int position);

    public void onLoginRequired();

    public void followAuthor(int position);

    /** A row's photo was tapped in a list that keeps a reply box: close the soft keyboard. */
    public void onCloseSoftInput();

}
