/*
 * Forwarded-post variant of the user info bar: after the base inflation and injection it reads the
 * parent post through dataKey, swaps the arrow icon and paints the forward background.
 */
package cc.raltanix.app.ui.thread.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.NightModeUtils;

public class PostUserInfoFowardView extends PostUserInfoView {

	public PostUserInfoFowardView(Context context) {
		super(context);
	}

	public PostUserInfoFowardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PostUserInfoFowardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initView() {
		super.initView();
		// 转发的信息
		this.dataKey = "parentinfo";
		this.arrowView.setImageResource(R.drawable.icon_post_foward_more);

		// 整个帖子body的颜色
		if (getRootView() != null) {
			setBackgroundColor(NightModeUtils.getInstance().getColorByName(
					getContext(), "post_listitem_imagetext_foward_bg"));
		} else {
			this.setBackgroundColor(NightModeUtils.getInstance().getColorByName(
					getContext(), "post_listitem_imagetext_foward_bg"));
			this.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openDetail();
				}
			});
		}
	}
}
