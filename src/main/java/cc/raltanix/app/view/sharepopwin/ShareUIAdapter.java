/*
 * Adapts a list of ShareModel entries to rows of icon, name and divider line. Rows are recycled
 * through a ViewHolder stored as the view tag. The text color is set once at inflation, from the
 * night mode at that moment.
 */
package cc.raltanix.app.view.sharepopwin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.NightModeUtils;

import java.util.ArrayList;

/**
 * 分享面板item的adapter
 * 
 *
 */
public class ShareUIAdapter extends BaseAdapter{
	
	private Context context;
	
	private ArrayList<ShareModel> models;
	
	private boolean showLine;
	
	public ShareUIAdapter(Context context,ArrayList<ShareModel> models){
		this.context = context;
		this.models = models;
		// Computed once here, so later changes to the list's size do not update it.
		showLine = models.size() > 5;
	}

	@Override
	public int getCount() {
		return models.size();
	}

	@Override
	public Object getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if(convertView == null){
			
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.share_layout_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.share_icon);
			holder.line = (ImageView) convertView.findViewById(R.id.share_line);
			holder.text = (TextView) convertView.findViewById(R.id.share_text);
			holder.text.setTextColor(context.getResources().
					getColor(NightModeUtils.getInstance().pickByMode(
							R.color.gray_day, R.color.app_color_text_gainsboro)));
			convertView.setTag(holder);
		
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		ShareModel model = models.get(position);
		if (model != null ) {
			holder.icon.setBackgroundDrawable(context.getResources().getDrawable(model.getIconResId()));
			holder.text.setText(model.getName());
			// With more than five entries, positions 0 to 3 show the divider and later positions
			// hide it; for example, with eight entries rows 4 to 7 have no divider. With five or
			// fewer entries the divider keeps whatever visibility the layout or a recycled row
			// gave it.
			if (showLine) {
				if (position > 3) {
					holder.line.setVisibility(View.GONE);
				} else {
					holder.line.setVisibility(View.VISIBLE);
				}
			}
		}

		return convertView;
	}

	public class ViewHolder{
		public ImageView icon;
		public ImageView line;
		public TextView text;
	}
	
	
}
