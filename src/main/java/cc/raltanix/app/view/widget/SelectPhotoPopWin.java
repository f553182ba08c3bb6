/*
 * A full-width popup that lists photo albums, one row per BaseNativeImage, showing the album's top
 * image and its folder title. Taps on rows go straight to the caller's item-click listener, whose
 * position indexes the photos list passed in. Images load asynchronously through
 * NativeImageLoader. Each row tags its ImageView with the image path, and the callback looks the
 * view up in the ListView by that tag, so a recycled row now showing another album is not
 * overwritten.
 */
package cc.raltanix.app.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.models.BaseNativeImage;
import cc.raltanix.app.network.NativeImageLoader;

import java.util.List;

public class SelectPhotoPopWin extends PopupWindow {
	public SelectPhotoPopWin(Context context, List<BaseNativeImage> photos, AdapterView.OnItemClickListener listener,String title) {
		LayoutInflater inflater = LayoutInflater.from(context);
		DisplayMetrics metrics = new DisplayMetrics();
		context.getResources().getDisplayMetrics();
		View view = inflater.inflate(R.layout.popwin_select_photo, null);
		ListView listView = (ListView) view.findViewById(R.id.popwin_select_photo_listview);
		SelectPhotoAdapter adapter = new SelectPhotoAdapter(context, photos,listView,title);
		// The listener's position is an index into photos, since getItem and getItemId map
		// positions directly.
		listView.setOnItemClickListener(listener);
		listView.setAdapter(adapter);
		
			setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		
		setWidth(WindowManager.LayoutParams.FILL_PARENT);
		
		setFocusable(true);

		listView.setFocusable(true);
		setOutsideTouchable(false);
		
		setAnimationStyle(R.style.popwin_anim_style_up);
		// Half-transparent black backdrop behind the list.
		setBackgroundDrawable(new ColorDrawable(0x80000000));
		setContentView(view);
	}
	
	/**
	 * Adds up the measured height of every row, each built fresh from the adapter, plus one
	 * divider between each pair of rows. Example: 3 rows of 120 px with a 2 px divider give 360 +
	 * 2*2 = 364. The result is written into the list's layout params and returned; with no rows it
	 * comes out as minus one divider height. The adapter must be a BaseAdapter or the cast throws.
	 */
	private int setPullLvHeight(ListView pull){
		BaseAdapter adapter = (BaseAdapter) pull.getAdapter();
        int totalHeight = 0;       
        int len = adapter.getCount();
        for (int i = 0; i < len; i++) {   
            View listItem = adapter.getView(i, null,pull);   
            // A spec of 0 is UNSPECIFIED for both dimensions, so each row reports its natural
            // size.
            listItem.measure(0, 0);   
            totalHeight += listItem.getMeasuredHeight();   
        }   
            
        ViewGroup.LayoutParams params = pull.getLayoutParams();  
        params.height = totalHeight + pull.getDividerHeight()*(pull.getCount()-1); 
        return params.height;
	}
	
	/**
	 * 相册适配器
	 */
	public static class SelectPhotoAdapter extends BaseAdapter {
		private Context context;
		private List<BaseNativeImage> mPhotos;
		private Point mPoint = new Point(0, 0);
		private String title;
		public SelectPhotoAdapter(Context context, List<BaseNativeImage> mPhotos,ListView listView,String title) {
			this.context = context;
			this.mPhotos = mPhotos;
			this.listView = listView;
			this.title = title;
		}
		
		/**
		 * The ListView that holds the rows, searched by the load callback to find a row's
		 * ImageView by its path tag.
		 */
		ListView listView;
		public int getCount() {
			return mPhotos.size();
		}

		public Object getItem(int position) {
			return mPhotos.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated only when there is no recycled view; a reused row brings back its
			// ViewHolder from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.popwin_select_photo_listview_item, null);
				
				holder.layout = (LinearLayout) convertView.findViewById(R.id.popwin_select_photo_re);
				holder.imageView = (ImageView) convertView.findViewById(R.id.popwin_select_photo_img);
				holder.textView = (TextView) convertView.findViewById(R.id.popwin_select_photo_tv);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			/**显示图片**/
			BaseNativeImage nativeImage = mPhotos.get(position);
			String path = nativeImage.getTopImagePath();
			// This tag is the key the load callback searches for. Rebinding a recycled row
			// overwrites it, so a late result for the old path finds no view.
			holder.imageView.setTag(path);
			// Cleared first so a recycled row does not keep showing the previous album's image
			// while the new one loads.
			holder.imageView.setImageDrawable(null);
			NativeImageLoader.getInstance(context).loadImage(path,
					new NativeImageLoader.NativeImageCallBack() {

						@Override
						public void onImageLoaded(Bitmap bitmap, String path) {
							// findViewWithTag compares tags with equals. It returns null if the
							// row has scrolled away or been rebound, and the bitmap is then
							// dropped.
							ImageView mImageView = (ImageView) listView.findViewWithTag(path);
							if (bitmap != null && mImageView != null) {
								mImageView.setImageBitmap(bitmap);
							}
						}
					});
			holder.textView.setText(nativeImage.getFolderTitle());
			
			
			
			return convertView;
		}
		
		
		/**
		 * Stores the new title and asks the list to rebind all rows.
		 */
		public void refreshData(String title){
			this.title = title;
			this.notifyDataSetChanged();
		}
		private class ViewHolder{
			public LinearLayout layout;
			public ImageView imageView;
			public TextView textView;
		}

	}



	
}
