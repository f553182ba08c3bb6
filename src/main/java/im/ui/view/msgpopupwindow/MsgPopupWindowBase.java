/*
 * Shows a row of text buttons in a popup anchored to a view: above the view by default, or below
 * it when the view sits near the top of its window. The constructor inflates the layout once and
 * keeps the button container and its original background. addItems rebuilds the buttons, and
 * toggle measures, places and shows the popup, or hides it. Call addItems before toggle, because
 * toggle measures whatever the container holds at that moment.
 */
package im.ui.view.msgpopupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.DisplayUtil;

public class MsgPopupWindowBase extends PopupWindow {

	private Context context;

	private View contentView;

	private LinearLayout ly_content;

	private Drawable defaultBackground;

	/** The inflater. */
	private LayoutInflater inflater;

	public MsgPopupWindowBase(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		contentView = inflater.inflate(R.layout.view_msgpopup_top, null);

		this.setFocusable(true);
		// PopupWindow only dismisses on outside touches when it has a background, and an empty
		// BitmapDrawable supplies one without drawing anything.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(true);
		ly_content = (LinearLayout) contentView.findViewById(R.id.ly_content);
		// Kept so toggle can put it back after a below-the-anchor placement has replaced it.
		defaultBackground = ly_content.getBackground();

		setContentView(contentView);
		setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 添加按钮对象.
	 *
	 * @param listener the listener
	 * @param items    the item array
	 */
	public void addItems(final OnItemClickListener listener, final String... items) {

		// Clearing first makes each call replace the earlier buttons instead of appending to them.
		ly_content.removeAllViews();
		int i = 0;
		for (final String item : items) {
			final TextView tv = (TextView) inflater.inflate(
					R.layout.view_msgpopup_textview, null);
			tv.setText(item);
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClick(item);
						// The popup closes only when a listener is present; with a null listener a
						// tap does nothing and the popup stays open.
						dismiss();
					}

				}
			});
			ly_content.addView(tv);

			// Separators go only between items: with 3 items they follow index 0 and 1, and a
			// single item gets none.
			if (items.length > 1 && i != items.length - 1) {
				View separator = this.inflater.inflate(R.layout.ic_spit_vertical, null);
				ly_content.addView(separator);
				//设置分隔线的宽度和高度
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) separator.getLayoutParams();
				lp.width = DisplayUtil.dipToPx(context, 0.3f);
				lp.height = DisplayUtil.dipToPx(context, 20f);
				separator.setLayoutParams(lp);
			}

			i++;
		}
	}


	public void toggle(View view) {
		if (isShowing())
			dismiss();
		else {

			int xOffset = 0;
			int yOffset = 0;

			// The popup is not shown yet, so it is measured with no constraints to learn the size
			// it wants.
			getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

			int btnWidth = view.getMeasuredWidth();
			int btnHeight = view.getMeasuredHeight();

			int popwidth = getContentView().getMeasuredWidth();
			int popheight = getContentView().getMeasuredHeight();

			// Anchor 200 wide and popup 100 gives xOffset 50, which centres the popup; anchor 80
			// and popup 150 gives -70, which lines up the right edges.
			if (btnWidth > popwidth) {
				xOffset = (btnWidth - popwidth) / 2;
			} else {
				xOffset = btnWidth - popwidth;
			}

			// showAsDropDown places the popup below the anchor, so subtracting both heights lifts
			// it above the anchor with a 20px gap, e.g. 60 and 100 give -180.
			yOffset = -btnHeight - popheight - 20;


			int[] location = new int[2];

			view.getLocationInWindow(location);
			// Restored on every show because an earlier below-the-anchor placement swapped the
			// background.
			ly_content.setBackgroundDrawable(defaultBackground);
			// Too close to the top: show the popup below the anchor instead
			if (location[1] < 260) {
				// A positive offset puts the popup 20px under the anchor's bottom edge; 260 and 20
				// are raw pixels, not dp.
				yOffset = 20;
				ly_content.setBackgroundResource(R.drawable.msg_del_bottom);
			}

			showAsDropDown(view, xOffset, yOffset);
		}
	}

	/**
	 * Listener for clicks on the popup's items.
	 */
	public interface OnItemClickListener {

		/**
		 * 点击监听事件.
		 *
		 * @param item the item
		 */
		public void onItemClick(String item);
	}

}
