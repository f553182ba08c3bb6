package cc.raltanix.app.view.interfaces;

public interface ITopicDetailsActionCallBack {
    /**
     * A topic's list reports the topic's type, follow state, thread count and intro as they load,
     * and asks its activity to open or close the soft keyboard.
     */
    public void onTopicTypeLoaded(String type, String topicType);

    public void onTopicFollowStateLoaded(boolean isFollowed);

    public void onThreadCountLoaded(String threadCount);

    public void onTopicIntroLoaded(String intro);

    public void onOpenSoftInput();

    public void onCloseSoftInput();
}
