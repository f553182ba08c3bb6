/*
 * Activity that just shows the activity_search layout; start launches it from any Context.
 */
package cc.raltanix.app.fragment.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cc.raltanix.app.R;

public class SearchActivity extends FragmentActivity {

    /**
     * Uses no extras, so the screen always opens in its default state.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
    }
}
