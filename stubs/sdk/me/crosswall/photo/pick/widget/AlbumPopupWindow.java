// Replaces AlbumPopupWindow of Android-PickPhotos (me.crosswall.photo.pick.widget): the drop-down
// list of albums (cover, name, number of photos, a mark on the selected one) over the picker.
package me.crosswall.photo.pick.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.crosswall.photo.pick.model.PhotoDirectory;

public class AlbumPopupWindow extends ListPopupWindow {
    private final Context context;
    private final List<PhotoDirectory> directories = new ArrayList<PhotoDirectory>();
    private final AlbumAdapter adapter = new AlbumAdapter();
    private int selectedIndex;

    public AlbumPopupWindow(Context context) {
        super(context);
        this.context = context;
        setAdapter(adapter);
        setModal(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(context.getResources().getDisplayMetrics().heightPixels * 3 / 5);
    }

    public void clearAdapter() {
        directories.clear();
        selectedIndex = 0;
        adapter.notifyDataSetChanged();
    }

    public void addData(List<PhotoDirectory> data) {
        directories.addAll(data);
        adapter.notifyDataSetChanged();
    }

    public PhotoDirectory getDirectory(int position) {
        return directories.get(position);
    }

    public void setSelectedIndex(int position) {
        selectedIndex = position;
        adapter.notifyDataSetChanged();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    private class AlbumAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return directories.size();
        }

        @Override
        public Object getItem(int position) {
            return directories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row;
            ImageView cover;
            TextView name;
            TextView check;
            if (convertView instanceof LinearLayout) {
                row = (LinearLayout) convertView;
                cover = (ImageView) row.getChildAt(0);
                name = (TextView) row.getChildAt(1);
                check = (TextView) row.getChildAt(2);
            } else {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setBackgroundColor(Color.WHITE);
                int padding = dp(8);
                row.setPadding(padding, padding, padding, padding);
                row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(80)));
                cover = new ImageView(context);
                cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                row.addView(cover, new LinearLayout.LayoutParams(dp(64), dp(64)));
                name = new TextView(context);
                name.setTextColor(Color.DKGRAY);
                name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                name.setPadding(dp(12), 0, 0, 0);
                row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                check = new TextView(context);
                check.setText("\u2713");
                check.setTextColor(Color.parseColor("#3d9ae8"));
                check.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                row.addView(check, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            PhotoDirectory directory = directories.get(position);
            name.setText(directory.getName() + " (" + directory.getPhotos().size() + ")");
            check.setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
            if (directory.getCoverPath() != null) {
                Glide.with(context).load(new File(directory.getCoverPath())).centerCrop().into(cover);
            } else {
                cover.setImageDrawable(null);
            }
            return row;
        }
    }
}
