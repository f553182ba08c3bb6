/*
 * Forwarded-post variant of the topic name bar: it inflates the forward layout, switches dataKey
 * so the parent post is read, and applies the night-mode forward background and pin icon.
 */
package cc.raltanix.app.ui.thread.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.NightModeUtils;

public class PostTopicNameFowardView extends PostTopicNameView {

	public PostTopicNameFowardView(Context context) {
		super(context);
	}

	public PostTopicNameFowardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PostTopicNameFowardView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initView() {
		// Runs from the base constructors in place of the base initView, so only the forward
		// layout is inflated.
		inflate(getContext(),
				R.layout.view_post_topicname_foward, this);
		ButterKnife.inject(this);
		this.dataKey = "parentinfo";
		// 夜间模式
		if (dataKey.equalsIgnoreCase("parentinfo")) {
			layout.setBackgroundColor(NightModeUtils.getInstance().getColorByName(
					getContext(), "post_listitem_imagetext_foward_bg"));
			pinImage.setImageResource(NightModeUtils.getInstance()
					.pickByMode(R.drawable.icon_feed_pin,
							R.drawable.icon_feed_pin_night));
		}
	}
}
