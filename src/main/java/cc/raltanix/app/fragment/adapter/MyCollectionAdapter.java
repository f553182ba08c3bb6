/*
 * Shows a list of ItemData entries as rows, each with a title prefixed by type and a date. getView
 * reuses a recycled row when one is passed in and takes its text views from the ViewHolder stored
 * in the row's tag. It inflates and looks up views only for a new row. The item's type string
 * picks a one-character prefix for the title, and any other type clears the title text.
 */
package cc.raltanix.app.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.models.HomePageDataReturn;

import java.util.ArrayList;

public class MyCollectionAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<HomePageDataReturn.ItemData> items = null;
	private Context context;

	public MyCollectionAdapter(Context context, ArrayList<HomePageDataReturn.ItemData> items) {
		this.mInflater = LayoutInflater.from(context);
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list is reported as zero rows.
		int count = 0;
		if (this.items != null) {
			count = this.items.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the two text views found once per inflated row, so recycled rows skip findViewById.
	 */
	private final class ViewHolder {
		public TextView typeAndTitle_View;
		public TextView collection_date;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.mycollection_listitem_layout, null);
			holder.typeAndTitle_View = (TextView) convertView
					.findViewById(R.id.typeAndTitle_View);
			holder.collection_date = (TextView) convertView
					.findViewById(R.id.collection_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Types are matched with exact, case-sensitive equals. For example, "Music" or "book"
		// falls through to the empty title.
		if (items.get(position).getType().equals("music")) {
			holder.typeAndTitle_View.setText("歌: "
					+ items.get(position).getInfos().getTitle());
			
		}else if(items.get(position).getType().equals("article")){
			holder.typeAndTitle_View.setText("文: "
					+ items.get(position).getInfos().getTitle());
		}else if(items.get(position).getType().equals("poetry")){
			holder.typeAndTitle_View.setText("诗: "
					+ items.get(position).getInfos().getTitle());
		}else if(items.get(position).getType().equals("video")){
			holder.typeAndTitle_View.setText("影: "
					+ items.get(position).getInfos().getTitle());
		}else if(items.get(position).getType().equals("image")){
			holder.typeAndTitle_View.setText("图: "
					+ items.get(position).getInfos().getTitle());
		}else{
			// The title is cleared explicitly because a recycled row may still show the previous
			// item's title.
			holder.typeAndTitle_View.setText("");
		}

		// The date is set for every item, including those with an unrecognised type.
		holder.collection_date
				.setText(items.get(position).getInfos().getDate());

		return convertView;
	}

}
