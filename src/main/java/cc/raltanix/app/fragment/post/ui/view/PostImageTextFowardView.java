/*
 * Reuses the image-and-text post view to show a forwarded parent post. Setting infoKey to
 * "parentinfo" after the super constructor makes later binds and clicks read getParentinfo(), and
 * the constructor also tints the background.
 */
package cc.raltanix.app.fragment.post.ui.view;

import android.content.Context;
import android.view.View;

import cc.raltanix.app.fragment.post.item.BaseItemCallBack;
import cc.raltanix.app.utils.NightModeUtils;

public class PostImageTextFowardView extends PostImageTextView {
	
	public PostImageTextFowardView(View itemView, BaseItemCallBack callback) {
		super(itemView, callback);
		infoKey = "parentinfo";
		applyBackground(callback.getContext());
	}
	
	/**
	 * Colours the optional wrapper layout when it was injected, and falls back to the content view
	 * when it is null.
	 */
	private void applyBackground(Context context) {
		if (layout != null) {
			layout.setBackgroundColor(NightModeUtils.getInstance().getColor(context, "post_listitem_imagetext_foward_bg"));
		} else {
			if (content != null) {
				content.setBackgroundColor(NightModeUtils.getInstance().getColor(context, "post_listitem_imagetext_foward_bg"));
			}
		}
	}
}
