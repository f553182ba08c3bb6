package cc.raltanix.app;

import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.ui.UiJobSteps;

import im.im.data.db.greendao.DbManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

import org.robolectric.TestLifecycleApplication;

/**
 * The Application of every test: Robolectric takes the class named Test + the manifest's
 * Application, in its package, when there is one, and makes a new one for each test. The tests of
 * a run share one class loader, so what a static field kept in one test is still there in the
 * next, where a phone starts the app as a new process. Before the app's own onCreate, this puts
 * back what a new process starts with where a test left state that another test trips over:
 * ButterKnife's debounce switch (off until the main looper runs the post that turns it on again,
 * which a test's end drops), the default EventBus and the local broadcasts (which still reached
 * the screens of earlier tests), the LeanCloud stand-in (its service, clients and handlers; each
 * test has its own stub server too), the app's chat singletons that hold a client of it, its chat
 * database, its request queue and the activities it counts as alive. After each test it lets the
 * app finish what the test started (see UiJobSteps.settled): an answer or picture handed to the
 * main looper after Robolectric has reset it would run at the start of the next test, before that
 * test's app exists, and fail it.
 */
public class TestMatchBoxActivityManager extends MatchBoxActivityManager implements TestLifecycleApplication {

    @Override
    public void onCreate() {
        try {
            set("butterknife.internal.DebouncingOnClickListener", "enabled", true);
            set("de.greenrobot.event.EventBus", "defaultInstance", null);
            set("android.support.v4.content.LocalBroadcastManager", "mInstance", null);
            for (String name : new String[] {"com.avos.avoscloud.AVUser", "com.avos.avoscloud.im.v2.ImHub",
                    "com.avos.avoscloud.im.v2.AVIMClient", "com.avos.avoscloud.im.v2.AVIMMessageManager",
                    "im.im.manage.ChatManager", "im.im.data.cache.ConvCache"}) {
                startsEmpty(Class.forName(name));
            }
            // No activity of a new process is alive or kept yet (the app tells by them whether it runs).
            set("cc.raltanix.app.MatchBoxActivityManager", "aliveActivityCount", 0);
            Field kept = MatchBoxActivityManager.class.getDeclaredField("mList");
            kept.setAccessible(true);
            ((Collection<?>) kept.get(null)).clear();
            // The chat database stays open in the files of the test that opened it first.
            DbManager.closeInstance();
            // The request queue is made on first use with the application of that test (its cache
            // in that one's files); answers an earlier test still waited for would never leave it.
            Field requests = RequestManager.class.getDeclaredField("instance");
            requests.setAccessible(true);
            RequestManager old = (RequestManager) requests.get(null);
            if (old != null) {
                old.getRequestQueue().stop();
                requests.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        UiJobSteps.runUntil(UiJobSteps::settled, 10000);
    }

    private static void set(String className, String field, Object value) throws ReflectiveOperationException {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Empties the class's static maps and lists and unsets its other static fields. */
    private static void startsEmpty(Class<?> c) throws IllegalAccessException {
        for (Field f : c.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) {
                continue;
            }
            f.setAccessible(true);
            Object value = f.get(null);
            if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            } else if (!Modifier.isFinal(f.getModifiers())) {
                if (f.getType() == boolean.class) {
                    f.setBoolean(null, false);
                } else if (f.getType() == long.class) {
                    f.setLong(null, 0);
                } else if (!f.getType().isPrimitive()) {
                    f.set(null, null);
                }
            }
        }
    }
}
