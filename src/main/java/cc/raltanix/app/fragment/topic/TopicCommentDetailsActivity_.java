/*
 * Sets the night-mode theme before the layout is inflated, binds views, then sets the title text
 * and a day or night back-button background.
 */
package cc.raltanix.app.fragment.topic;

import android.os.Bundle;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.fragment.activitys.base.BaseTitleBarResizeFragmentActivity;
import cc.raltanix.app.utils.NightModeUtils;

public class TopicCommentDetailsActivity_ extends BaseTitleBarResizeFragmentActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the layout inflates with the old theme.
        setTheme(NightModeUtils.getInstance().getThemeRes());
        setContentView(R.layout.topic_comment_details_activity_layout);
        ButterKnife.a(this);

        setTitle(getString(R.string.register_country_choose));
        setLeftBackground(NightModeUtils.getInstance().getDayNightRes(R.drawable.community_main_btn, R.drawable.community_main_btn_night));

    }


}
