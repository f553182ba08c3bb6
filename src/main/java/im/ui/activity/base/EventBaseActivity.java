/*
 * Subscribes the activity to the default EventBus in onCreate and unsubscribes it in onDestroy.
 * Subclasses declare their own onEvent methods to receive posts.
 */
package im.ui.activity.base;

import android.os.Bundle;

import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;

import de.greenrobot.event.EventBus;

public abstract class EventBaseActivity extends BaseTitleBarResizeAppCompatActivity {
    private EventBus eventBus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventBus = EventBus.getDefault();
        eventBus.register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

}
