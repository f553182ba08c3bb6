// Replaces ThumbPhotoAdapter of Android-PickPhotos (me.crosswall.photo.pick.adapter): the grid of
// photo thumbnails of the picker, square cells spanCount to a row, optionally led by a camera
// cell; a tap selects the photo (one in single mode, up to maxPickSize in multiple mode) and the
// listener gets the selected photos and their paths.
package me.crosswall.photo.pick.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.crosswall.photo.pick.PickConfig;
import me.crosswall.photo.pick.model.Photo;

public class ThumbPhotoAdapter extends RecyclerView.Adapter<ThumbPhotoAdapter.CellHolder> {

    public interface OnItemClickListener {
        /** A photo was tapped; position is its adapter position. */
        void onPhotoClick(ArrayList<Photo> selectPhotos, ArrayList<String> selectPaths, int position);

        /** The selection changed. */
        void onPhotoSelectChanged(ArrayList<Photo> selectPhotos, ArrayList<String> selectPaths, int position);

        /** The camera cell was tapped. */
        void onCameraClick();
    }

    private static final int TYPE_CAMERA = 1;
    private static final int TYPE_PHOTO = 2;

    private final Activity context;
    private final int maxPickSize;
    private final int pickMode;
    private final boolean enableCamera;
    private final int cameraIconRes;
    private final int cellSize;
    private final List<Photo> photos = new ArrayList<Photo>();
    private final ArrayList<Photo> selectPhotos = new ArrayList<Photo>();
    private final ArrayList<String> selectPaths = new ArrayList<String>();
    private OnItemClickListener onItemClickListener;

    public ThumbPhotoAdapter(Activity context, int spanCount, int maxPickSize, int pickMode, boolean enableCamera, int cameraIconRes) {
        this.context = context;
        this.maxPickSize = maxPickSize;
        this.pickMode = pickMode;
        this.enableCamera = enableCamera;
        this.cameraIconRes = cameraIconRes;
        this.cellSize = context.getResources().getDisplayMetrics().widthPixels / Math.max(1, spanCount);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void clearAdapter() {
        photos.clear();
        notifyDataSetChanged();
    }

    public void addData(List<Photo> data) {
        if (data != null) {
            photos.addAll(data);
        }
        notifyDataSetChanged();
    }

    public ArrayList<String> getSelectPaths() {
        return selectPaths;
    }

    /** Replaces the selection by the photos with these paths (as a preview screen returned them). */
    public void setSelectPaths(ArrayList<String> paths) {
        selectPaths.clear();
        selectPhotos.clear();
        for (String path : paths) {
            selectPaths.add(path);
            for (Photo photo : photos) {
                if (path.equals(photo.getPath())) {
                    selectPhotos.add(photo);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    private int photoOffset() {
        return enableCamera ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return photos.size() + photoOffset();
    }

    @Override
    public int getItemViewType(int position) {
        return enableCamera && position == 0 ? TYPE_CAMERA : TYPE_PHOTO;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    @Override
    public CellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new RecyclerView.LayoutParams(cellSize, cellSize));
        int gap = dp(1);
        cell.setPadding(gap, gap, gap, gap);
        ImageView image = new ImageView(context);
        image.setScaleType(viewType == TYPE_CAMERA ? ImageView.ScaleType.CENTER : ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View mask = new View(context);
        mask.setBackgroundColor(0x66000000);
        cell.addView(mask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView check = new TextView(context);
        check.setGravity(Gravity.CENTER);
        check.setTextColor(Color.WHITE);
        check.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.parseColor("#3d9ae8"));
        check.setBackground(circle);
        FrameLayout.LayoutParams checkParams = new FrameLayout.LayoutParams(dp(22), dp(22), Gravity.TOP | Gravity.END);
        checkParams.setMargins(0, dp(5), dp(5), 0);
        cell.addView(check, checkParams);
        return new CellHolder(cell, image, mask, check);
    }

    @Override
    public void onBindViewHolder(final CellHolder holder, int position) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            holder.image.setImageResource(cameraIconRes);
            holder.mask.setVisibility(View.GONE);
            holder.check.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onCameraClick();
                    }
                }
            });
            return;
        }
        Photo photo = photos.get(position - photoOffset());
        Glide.with(context).load(new File(photo.getPath())).centerCrop().into(holder.image);
        int index = selectPaths.indexOf(photo.getPath());
        holder.mask.setVisibility(index >= 0 ? View.VISIBLE : View.GONE);
        holder.check.setVisibility(index >= 0 ? View.VISIBLE : View.GONE);
        holder.check.setText(pickMode == PickConfig.MODE_MULTIP_PICK ? String.valueOf(index + 1) : "\u2713");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition < photoOffset() || adapterPosition >= getItemCount()) {
                    return;
                }
                onPhotoTapped(photos.get(adapterPosition - photoOffset()), adapterPosition);
            }
        });
    }

    private void onPhotoTapped(Photo photo, int position) {
        if (pickMode == PickConfig.MODE_MULTIP_PICK) {
            int index = selectPaths.indexOf(photo.getPath());
            if (index >= 0) {
                selectPaths.remove(index);
                selectPhotos.remove(photo);
            } else if (selectPaths.size() >= maxPickSize) {
                Toast.makeText(context, "最多只能选择" + maxPickSize + "张图片", Toast.LENGTH_SHORT).show();
                return;
            } else {
                selectPaths.add(photo.getPath());
                selectPhotos.add(photo);
            }
        } else {
            selectPaths.clear();
            selectPhotos.clear();
            selectPaths.add(photo.getPath());
            selectPhotos.add(photo);
        }
        notifyDataSetChanged();
        if (onItemClickListener != null) {
            onItemClickListener.onPhotoClick(selectPhotos, selectPaths, position);
            onItemClickListener.onPhotoSelectChanged(selectPhotos, selectPaths, position);
        }
    }

    static class CellHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View mask;
        final TextView check;

        CellHolder(View itemView, ImageView image, View mask, TextView check) {
            super(itemView);
            this.image = image;
            this.mask = mask;
            this.check = check;
        }
    }
}
