/*
 * Carries a like-state change for one home page item over the default EventBus. State 1 means
 * liked and 0 means unliked; HomePageTopicFragment reads the state and id in its onEvent.
 */
package cc.raltanix.app.ui.homepage.event;

import cc.raltanix.app.ui.event.BaseLikeEvent;

import de.greenrobot.event.EventBus;

public class HomePageLikeEvent extends BaseLikeEvent {

    public HomePageLikeEvent(String id, int position, int state) {
        this.id = id;
        this.position = position;
        this.state = state;
    }

    public static void postLike(String id, int position) {
        EventBus.getDefault().post(new HomePageLikeEvent(id, position, 1));
    }

    public static void postUnlike(String id, int position) {
        EventBus.getDefault().post(new HomePageLikeEvent(id, position, 0));
    }

}
