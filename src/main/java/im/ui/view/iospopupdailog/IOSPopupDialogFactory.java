/*
 * Builds an IOSPopupDialog with a single unfollow action whose actionId is 1. showBlocking then
 * returns 1 when that action is chosen and 0 when the dialog is cancelled.
 */
package im.ui.view.iospopupdailog;

import android.content.Context;

import cc.raltanix.app.R;

import java.util.ArrayList;
import java.util.List;

public class IOSPopupDialogFactory {
	
	public static IOSPopupDialog createUnfollowDialog(Context context) {
		List<IOSPopupDialogBean> items = new ArrayList<IOSPopupDialogBean>();
		IOSPopupDialogBean item = new IOSPopupDialogBean();
		item.text = context.getResources().getString(R.string.common_unfollow);
		item.backgroundRes = R.drawable.common_whole_round;
		item.actionId = 1;
		item.textColorRes = R.color.msg_del;
		// Button.setTextSize treats this value as sp, so the label is 17 sp.
		item.textSize = 17;
		items.add(item);

		return new IOSPopupDialog(context, items);
	}

}
