/*
 * Keeps a conversation screen subscribed to the default EventBus from onCreate to onDestroy.
 * EventBus dispatches by public onEvent methods and their parameter type, so a FinishEvent closes
 * every registered instance. Subclasses must handle conversation change and clear-history events.
 */
package im.ui.activity.base;

import android.os.Bundle;

import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;

import de.greenrobot.event.EventBus;

import im.event.ClearHistoryEvent;
import im.event.ConvChangeEvent;
import im.event.FinishEvent;

/**
 * 会话基类，处理最新会话更新、会话清除、root activity 需要finish的event
 */

public abstract class ConvEventBaseActivity extends BaseTitleBarResizeAppCompatActivity {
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


    /**
     * Any FinishEvent posted finishes every registered instance of this class.
     */
    public void onEvent(FinishEvent event) {
        finish();
    }

    public abstract void onEvent(ConvChangeEvent event);

    public abstract void onEvent(ClearHistoryEvent event);

}
