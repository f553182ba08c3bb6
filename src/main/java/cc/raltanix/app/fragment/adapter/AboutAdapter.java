/*
 * Binds a list of maps to the rows of an about screen, inflating one row per entry. Each map
 * supplies an "itemName" whose string form fills the text view, and it may supply an "itemBtn"
 * Drawable shown on the selector image. Row text colour and the more-arrow drawable follow the
 * cached readmode. That value is read from shared preferences in the constructor and again in
 * notifyWithReadMode, which then redraws the list. A mode that is neither the day nor the night
 * constant leaves the layout's own colour and image.
 */
package cc.raltanix.app.fragment.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.Constants.SettingControl;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 关于界面适配器
 * 
 */
public class AboutAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private int readmode;


	private ArrayList<HashMap<String, Object>> allItems = null;

	public AboutAdapter(Context context, ArrayList<HashMap<String, Object>> allItems) {
		this.context=context;
		mInflater = LayoutInflater.from(context);
		this.allItems = allItems;
		readmode = SharePreferenceUtil.getReadMode(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		int count = 0;
		if (allItems != null) {
			count = allItems.size();
		}
		Log.d("slj", "count=" + count);
		return count;
	}

	@Override
	public Object getItem(int position) {
		return allItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and the recycled convertView is discarded. A
		// selector made visible for one item therefore never shows up on another row.
		convertView = mInflater.inflate(R.layout.about_listitem_layout, null);

		ImageView moreImg = (ImageView) convertView.findViewById(R.id.about_moreimg);
		ImageView selectBtn = (ImageView) convertView.findViewById(R.id.about_selecter_btn);
		TextView nameText = (TextView) convertView.findViewById(R.id.textview);
		nameText.setText(allItems.get(position).get("itemName").toString());

		// 201 = day mode, 202 = night mode
		if (readmode == SettingControl.SETTING_READMODE_DAY) {
			nameText.setTextColor(context.getResources().getColor(R.color.about_textcolor_day));
			moreImg.setImageDrawable(context.getResources().getDrawable(R.drawable.personal_morebtn));
		} else if (readmode == SettingControl.SETTING_READMODE_NIGHT) {
			nameText.setTextColor(context.getResources().getColor(R.color.about_textcolor_night));
			moreImg.setImageDrawable(context.getResources().getDrawable(R.drawable.personal_morebtn_night));
		}
		// Entries without "itemBtn" leave the selector as the layout defines it.
		if (allItems.get(position).get("itemBtn") != null) {
			selectBtn.setVisibility(View.VISIBLE);
			selectBtn.setImageDrawable((Drawable) allItems.get(position).get("itemBtn"));
		} 

		return convertView;
	}
	
	/**
	 * Call this after the read-mode preference changes. Until then, readmode keeps the value read
	 * in the constructor, and redraws keep using the old colours.
	 */
	public void notifyWithReadMode(){
		readmode =SharePreferenceUtil.getReadMode(context);
		notifyDataSetChanged();

	}

}
