/*
 * Checks that DeleteListView.removeItem hands the given position to the registered delete
 * listener.
 */
package cc.raltanix.app.view.pullrefresh.listview;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cc.raltanix.app.view.swipelistview.SwipeListViewDeleteListener;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeleteListViewTest {

    /**
     * Starts at -1, a position no item has, so the assertion fails if the listener is never
     * called.
     */
    private int removed = -1;

    @Test
    public void removingAnItemHandsItsPositionToTheListener() {
        DeleteListView listView = new DeleteListView(RuntimeEnvironment.getApplication());
        listView.setSwipeListViewDeleteListener(new SwipeListViewDeleteListener() {
            @Override
            public void onItemDelete(int position, View view) {
                removed = position;
            }
        });
        // No adapter is set, so only the position is passed on, without any row existing.
        listView.removeItem(4);
        assertEquals(4, removed);
    }
}
