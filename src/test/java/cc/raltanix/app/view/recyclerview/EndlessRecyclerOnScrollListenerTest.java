/*
 * Checks EndlessRecyclerOnScrollListener against a real RecyclerView of twenty 100-pixel rows laid
 * out in a 300×500 box, so five rows fit. A downward scroll at the top must not load. After
 * jumping to the last row and laying out again, a downward scroll calls onLoadMore once, and a
 * later upward scroll does not call it again. The listener subclass keeps the parent's onLoadMore
 * and counts calls in the shared field.
 */
package cc.raltanix.app.view.recyclerview;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EndlessRecyclerOnScrollListenerTest {

    /**
     * Calls to onLoadMore in the current test; the instance, and so the count, is new per test
     * method.
     */
    private int loads;

    private RecyclerView createList() {
        RecyclerView recyclerView = new RecyclerView(RuntimeEnvironment.getApplication());
        recyclerView.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView item = new TextView(parent.getContext());
                // Fixed 100-pixel rows make the visible range predictable: 500 / 100 = 5 rows on
                // screen.
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("item " + position);
            }

            @Override
            public int getItemCount() {
                // 20 rows × 100 px = 2000 px of content against 500 px shown, so the list starts
                // far from its end.
                return 20;
            }
        });
        // Measuring and laying out by hand gives the list its children without a window, so the
        // layout manager can report visible positions.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 300, 500);
        return recyclerView;
    }

    private final EndlessRecyclerOnScrollListener listener = new EndlessRecyclerOnScrollListener(2) {
        @Override
        public void onLoadMore(View view) {
            // The parent's onLoadMore still runs before the count goes up.
            super.onLoadMore(view);
            loads++;
        }
    };

    @Test
    public void scrollingAtTheTopDoesNotLoad() {
        RecyclerView list = createList();
        // A dy of 10 is a downward scroll; with rows 0 to 4 visible, 15 rows remain below, so no
        // load is expected.
        listener.onScrolled(list, 0, 10);
        assertEquals(0, loads);
    }

    @Test
    public void scrollingNearTheEndLoadsMore() {
        RecyclerView list = createList();
        list.scrollToPosition(19);
        // scrollToPosition takes effect only at the next layout, so the list is measured and laid
        // out again before the listener reads it.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 500);
        listener.onScrolled(list, 0, 10);
        assertEquals(1, loads);
        // scrolling back up does not ask again
        listener.onScrolled(list, 0, -10);
        assertEquals(1, loads);
    }
}
