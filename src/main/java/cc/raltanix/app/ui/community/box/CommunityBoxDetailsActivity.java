/*
 * Hosts a list of box details. start() launches the activity with a title and a box type as
 * extras. onCreate sets the theme, sets the title bar text from the title extra and, on first
 * creation only, adds into fl_content a list fragment built from both extras.
 */
package cc.raltanix.app.ui.community.box;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.utils.NightModeUtils;

public class CommunityBoxDetailsActivity extends BaseTitleBarResizeAppCompatActivity {
    public static void start(Context context, String title, String type) {
        Intent intent = new Intent(context, CommunityBoxDetailsActivity.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout uses it.
        setTheme(NightModeUtils.getInstance().getThemeRes());
        setContentView(R.layout.activity_community_box_details);
        setTitleText(getIntent().getStringExtra("extra_title"));
        setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());

        ButterKnife.inject(this);
        // After recreation the fragment manager restores the earlier fragment, so adding one here
        // again would stack a second copy.
        if (savedInstanceState == null) {
            addDetailsFragment();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void addDetailsFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_content,
                CommunityBoxDetailsBaseFragment.newInstance(getIntent().getStringExtra("extra_title"), getIntent().getStringExtra("extra_type")));
        transaction.commit();
    }
}
