package cc.raltanix.app.view.commonpopwin;

import android.content.Context;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.NightModeUtils;

/**
 * One menu entry: a caller-chosen id, a title, a text colour style and state flags.
 */
public class HchCommonPopwinItem {
	/**
	 * Style 1 is the default. Any other value picks the lighter colour pair in getTextColor.
	 */
	private int style = 1;
	public int itemId;
	public String title;
	public boolean checked = false;
	public boolean enabled = true;
	public boolean highlighted = false;
	public boolean selected = false;

	/**
	 * Create a new item
	 * 
	 * @param itemId
	 * @param title
	 */
	public HchCommonPopwinItem(int itemId, String title) {
		this.itemId = itemId;
		this.title = title;
	}

	/**
	 * Create a new item with style specified
	 * 
	 * @param itemId
	 * @param title
	 * @param style
	 * text color style, 1 is the default
	 */
	public HchCommonPopwinItem(int itemId, String title, int style) {
		this.itemId = itemId;
		this.title = title;
		this.style = style;
	}
	
	/**
	 * 获取文字颜色
	 */
	public int getTextColor(Context context){
		// Night mode is read on every call, so a mode change shows up the next time the colour is
		// asked for.
		if(style==1){
			return NightModeUtils.getInstance().isNightModeSaved(context) ? 
					context.getResources().getColor(R.color.app_color_text_gainsboro)
					: context.getResources().getColor(R.color.gray_day);
		}else{
			return NightModeUtils.getInstance().isNightModeSaved(context) ? 
					context.getResources().getColor(R.color.app_color_text_drakgray)
					: context.getResources().getColor(R.color.gray_day_light_light);
		}
	}

	/**
	 * set check status
	 * 
	 * @param check
	 */
	public void setChecked(boolean check) {
		checked = check;
	}

	/**
	 * whether the item is enabled
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Set Enabled
	 * 
	 * @param enabled
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
