/*
 * Topic name row for the forwarded (parent) post: it reads the parent post's topic and tints the
 * row and pin icon for night mode.
 */
package cc.raltanix.app.fragment.post.ui.view;

import android.content.Context;
import android.view.View;

import cc.raltanix.app.R;
import cc.raltanix.app.fragment.post.item.BaseItemCallBack;
import cc.raltanix.app.utils.NightModeUtils;

public class PostTopicNameFowardView extends PostTopicNameView{

	public PostTopicNameFowardView(View topicLayout, BaseItemCallBack callbackItem) {
		super(topicLayout, callbackItem);
		// Must be set before applyNightMode, whose check would otherwise see the default "info"
		// and skip the styling.
		infoType="parentinfo";
		applyNightMode(callbackItem.getContext());
	}
	
	public void applyNightMode(Context c){
		if(infoType.equalsIgnoreCase("parentinfo")){
			topicName.setBackgroundColor(NightModeUtils.getInstance().getColor(c,"post_listitem_imagetext_foward_bg"));
			pin.setImageResource(NightModeUtils.getInstance().pickResource(R.drawable.icon_feed_pin,R.drawable.icon_feed_pin_night));
		}
	}

}
