/*
 * Shows a grid of photos named by path strings, one GridImageView per cell, filling each cell from
 * NativeImageLoader in the background. getView inflates or recycles a cell, puts the placeholder
 * back on a recycled cell, and tags the image with its path. The load callback then looks up the
 * view that still carries that path in the GridView and only sets the bitmap there. This way a
 * cell that was reused for another path never gets a stale image.
 */
package cc.raltanix.app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cc.raltanix.app.R;
import cc.raltanix.app.network.NativeImageLoader;
import cc.raltanix.app.view.widget.GridImageView;

import java.util.List;

public class AddPhotoGridViewAdapter extends BaseAdapter {

	private Context context;

	private List<String> paths;

	private GridView gridView;

	/**
	 * Overwritten with the width and height last reported by any cell's measure listener, so it
	 * holds a single size shared by all cells.
	 */
	private Point measuredSize = new Point(0, 0); // gridview单张图片大小

	protected LayoutInflater inflater;

	public AddPhotoGridViewAdapter(Context context, List<String> paths,
			GridView gridView) {
		this.context = context;
		this.paths = paths;
		this.gridView = gridView;
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final String path = paths.get(position);
		ViewHolder viewHolder = null;
		// A null convertView means a new cell: the listener and holder are attached only here, and
		// reused cells keep both.
		if (convertView == null) {
			// Inflated with a null parent, so the layout's root layout params are not resolved
			// against the GridView.
			convertView = inflater.inflate(R.layout.add_photo_gridview_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.image = (GridImageView) convertView
					.findViewById(R.id.add_photo_griditem_img);
			viewHolder.image
					.setOnMeasureListener(new GridImageView.OnMeasureListener() {
						@Override
						public void onMeasure(int width, int height) {
							measuredSize.set(width, height);
						}
					});
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// The cell still shows the previous path's bitmap, so the default background is
			// restored until the new load finishes.
			viewHolder.image.setImageResource(R.drawable.default_photo_grid_bg);
		}

		// The tag is the key the load callback uses to find this cell again; it must be set before
		// loadImage is called.
		viewHolder.image.setTag(path); // 设置图片路径主要用于异步加载图片

		NativeImageLoader.getInstance(context).loadImage(path,
				new NativeImageLoader.NativeImageCallBack() {
					@Override
					public void onImageLoaded(Bitmap bitmap, String path) {
						// If the cell was reused for another path before the load ended, no view
						// has this tag and the lookup returns null, so the bitmap is dropped.
						ImageView lastImageView = (ImageView) gridView
								.findViewWithTag(path);
						if (bitmap != null && lastImageView != null) {
							lastImageView.setImageBitmap(bitmap);
						}
					}
				});

		return convertView;
	}

	public String getPath(int position) {
		return paths.get(position);
	}

	public static class ViewHolder {
		public GridImageView image; // 发帖图片
	}
}
