/*
 * Hosts the topic comment details layout under a title bar, taking its theme and back-button
 * drawable from the current night-mode setting of NightModeUtils.
 */
package cc.raltanix.app.ui.topic.comment;

import android.os.Bundle;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.activity.BaseTitleBarResizeFragmentActivity;
import cc.raltanix.app.utils.NightModeUtils;

public class TopicCommentDetailsActivity_ extends BaseTitleBarResizeFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the layout inflates with the chosen night
        // or day styles.
        setTheme(NightModeUtils.getInstance().getThemeRes());
        setContentView(R.layout.topic_comment_details_activity_layout);
        ButterKnife.inject(this);
        setTitleText(getString(R.string.register_country_choose));
        setLeftBackground(NightModeUtils.getInstance().getModeResource(R.drawable.community_main_btn , R.drawable.community_main_btn_night));

    }
}
