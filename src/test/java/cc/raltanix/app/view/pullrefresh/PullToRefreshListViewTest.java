/*
 * Drives PullToRefreshListView inside an activity, with a listener that counts onRefresh and
 * onAutoLoad calls. Setup registers the listener and lets one second of main-looper time pass,
 * which is expected to start exactly one refresh. One test checks that a refresh in progress
 * blocks another until onPullDownRefreshComplete. Another checks that a near-end onScroll fires
 * auto-load once per completion and stops once there is no more data.
 */
package cc.raltanix.app.view.pullrefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;
import android.widget.AbsListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PullToRefreshListViewTest {

    private PullToRefreshListView view;
    /**
     * Counters start at zero for each test, since JUnit makes a new instance per test method.
     */
    private int refreshes;
    private int autoLoads;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PullToRefreshListView(activity);
        // posted work runs once the view is in a window
        activity.setContentView(view);
        view.setRefreshListener(new IRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
            }

            @Override
            public void onAutoLoad() {
                autoLoads++;
            }
        }, null, false);
        // Advances the paused main looper one second so posted work runs, including the refresh
        // this setup is expected to start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void pullingDownRefreshesOnceUntilComplete() {
        assertEquals(1, refreshes);
        assertTrue(view.isRefreshing());
        // A refresh requested while one is running must not reach onRefresh again.
        view.refresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, refreshes);

        view.onPullDownRefreshComplete();
        assertFalse(view.isRefreshing());
        // Once completed, a pull refresh with zero delay starts anew and is counted as the second.
        view.doPullRefreshing(true, 0L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, refreshes);
    }

    @Test
    public void reachingTheEndLoadsMoreUntilNoMoreData() {
        view.setScrollLoadEnabled(true);
        AbsListView list = view.getRefreshableView();
        // 30 items, 10 visible from the 15th: 5 left below, under the threshold of 10
        view.onScroll(list, 15, 10, 30);
        assertEquals(1, autoLoads);
        // Still loading from the first trigger, so another near-end scroll does not trigger again.
        view.onScroll(list, 16, 10, 30);
        assertEquals(1, autoLoads);

        // Completing the pull-up ends that load, so the next near-end scroll asks again.
        view.onPullUpRefreshComplete();
        view.onScroll(list, 17, 10, 30);
        assertEquals(2, autoLoads);

        view.onPullUpRefreshComplete();
        view.setHasMoreData(false);
        view.onScroll(list, 18, 10, 30);
        assertEquals(2, autoLoads);
        assertFalse(view.getHasMoreData());
    }

    @Test
    public void farFromTheEndDoesNotLoad() {
        // With 100 rows and rows 1 to 10 visible, 89 rows remain below.
        view.onScroll(view.getRefreshableView(), 1, 10, 100);
        assertEquals(0, autoLoads);
    }
}
