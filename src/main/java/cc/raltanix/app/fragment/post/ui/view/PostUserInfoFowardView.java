/*
 * User info header for the forwarded (parent) post: it switches to the forward arrow icon, tints
 * the background and reads the parent post's author.
 */
package cc.raltanix.app.fragment.post.ui.view;

import android.content.Context;
import android.view.View;

import cc.raltanix.app.R;
import cc.raltanix.app.fragment.post.item.BaseItemCallBack;
import cc.raltanix.app.utils.NightModeUtils;

public class PostUserInfoFowardView extends PostUserInfoView {

	public PostUserInfoFowardView(View userInfoLayout, BaseItemCallBack callbackItem) {
		super(userInfoLayout, callbackItem);
		applyTheme(callbackItem.getContext(),userInfoLayout.findViewById(R.id.foward_parentuserinfo));
		infoType="parentinfo";
	}
	
	public void applyTheme(Context c,View view){
		arrow.setImageResource(R.drawable.icon_post_foward_more);
		// A bound row layout already opens the thread through the injector, so it only gets the
		// color. Otherwise the fallback view gets the color and a plain listener, which reads
		// infoType at click time and so sees "parentinfo".
		if(userInfoLayout!=null){
			userInfoLayout.setBackgroundColor(NightModeUtils.getInstance().getColor(c,"post_listitem_imagetext_foward_bg"));
		}else{
			if(view!=null){
				view.setBackgroundColor(NightModeUtils.getInstance().getColor(c,"post_listitem_imagetext_foward_bg"));
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						openThread();
					}
				});
			}
		}
	}
}
