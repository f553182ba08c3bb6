/*
 * Opens the share popup window for a home page item or for a thread row. Each method builds a
 * Bundle that describes the content, wraps it in an HchShareView inside an HchCommonPopwin, and
 * shows the popup over the parent view. The close callback dismisses that same popup, which is why
 * popwin is declared final.
 */
package cc.raltanix.app.view.sharepopwin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cc.raltanix.app.models.HomePageDataReturn;
import cc.raltanix.app.models.TopicCommentsDataReturn;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwin;
import cc.raltanix.app.view.commonpopwin.view.HchBundleUtil;
import cc.raltanix.app.view.commonpopwin.view.HchCloseCallBack;
import cc.raltanix.app.view.commonpopwin.view.HchShareView;

public class SharePopwinUtil {
	
	public static void showSharePopwin(Activity activity,View parent,HomePageDataReturn.ItemData.Info info,String type, int position){
		Bundle bundle = new Bundle();
		// Title and text get the same built string. info must not be null, since its getters are
		// called directly.
		bundle.putString("title", buildShareTitle(info,type));
		bundle.putString("text", buildShareTitle(info,type));
		bundle.putString("imageUrl", info.getThumb());
		bundle.putString("type", type);
		bundle.putInt("position", position);
		bundle.putString("id", info.getId());
		// The share view builds its config (models 10, 11, 12, 13, 23) from the bundle.
		final HchCommonPopwin popwin = new HchCommonPopwin(activity);
		popwin.addShareView(HchShareView.createView(activity, bundle, new HchCloseCallBack() {
			@Override
			public void onClose() {
				popwin.dismiss();
			}
		}));
		popwin.show(parent);
	}
	
	/** The share panel for a thread of a list row, shown over parent. */
	public static void show(Activity activity, int position, TopicCommentsDataReturn.TopicComments thread, View parent) {
		final HchCommonPopwin popwin = new HchCommonPopwin(activity);
		popwin.addShareView(HchShareView.createView(activity, HchBundleUtil.createOldThreadBundle(position, thread), new HchCloseCallBack() {
			@Override
			public void onClose() {
				popwin.dismiss();
			}
		}));
		popwin.show(parent);
	}

	/**
	 * For music, poetry and article the title is “author” 的 《title》; for example, author A and
	 * title B give “A” 的 《B》. For topic it is the date followed by 的话题 and the title, and any
	 * other type gives an empty string. Type is matched case-sensitively and must not be null.
	 */
	private static String buildShareTitle(HomePageDataReturn.ItemData.Info info,String type) {
		String title = "";
		if (type.equals("music")) {
			title = "“" + info.getAuthor() + "” 的 《" + info.getTitle() + "》";
		} else if (type.equals("poetry")) {
			title = "“" + info.getAuthor() + "” 的 《" + info.getTitle() + "》";
		} else if (type.equals("article")) {
			title = "“" + info.getAuthor() + "” 的 《" +  info.getTitle() + "》";
		} else if (type.equals("topic")) {
			title = info.getDate() + " 的话题 《" + info.getTitle() + "》";
		}
		return title;
	}
}
