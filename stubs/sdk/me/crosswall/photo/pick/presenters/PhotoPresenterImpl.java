// Replaces PhotoPresenterImpl of Android-PickPhotos (me.crosswall.photo.pick.presenters): reads the
// images of the device's media store (newest first) on a background thread, groups them into
// albums behind an album of all images, and hands them to the PhotoView on the main thread.
package me.crosswall.photo.pick.presenters;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.crosswall.photo.pick.PickConfig;
import me.crosswall.photo.pick.model.Photo;
import me.crosswall.photo.pick.model.PhotoDirectory;
import me.crosswall.photo.pick.views.PhotoView;

public class PhotoPresenterImpl {
    private static final String ALL_PHOTOS_NAME = "所有图片";

    private final Activity activity;
    private final PhotoView photoView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PhotoPresenterImpl(Activity activity, PhotoView photoView) {
        this.activity = activity;
        this.photoView = photoView;
    }

    /**
     * Loads the albums. Both ways of loading (cursorLoader or not) read the media store off the
     * main thread; args may hold PickConfig.EXTRA_SHOW_GIF to list GIF images too.
     */
    public void loadPhotos(boolean cursorLoader, Bundle args) {
        final boolean showGif = args != null && args.getBoolean(PickConfig.EXTRA_SHOW_GIF, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<PhotoDirectory> directories = queryDirectories(showGif);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!activity.isFinishing()) {
                                photoView.showPhotosView(directories);
                            }
                        }
                    });
                } catch (final RuntimeException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            photoView.showException(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }

    private List<PhotoDirectory> queryDirectories(boolean showGif) {
        PhotoDirectory all = new PhotoDirectory(ALL_PHOTOS_NAME);
        Map<String, PhotoDirectory> buckets = new LinkedHashMap<String, PhotoDirectory>();
        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.MIME_TYPE,
        };
        String selection = showGif ? null : MediaStore.Images.Media.MIME_TYPE + " != ?";
        String[] selectionArgs = showGif ? null : new String[]{"image/gif"};
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    String bucketId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                    String bucketName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    if (path == null || !new File(path).exists()) {
                        continue;
                    }
                    Photo photo = new Photo(id, path);
                    all.addPhoto(photo);
                    String key = bucketId != null ? bucketId : String.valueOf(bucketName);
                    PhotoDirectory directory = buckets.get(key);
                    if (directory == null) {
                        directory = new PhotoDirectory(bucketName != null ? bucketName : "");
                        buckets.put(key, directory);
                    }
                    directory.addPhoto(photo);
                }
            } finally {
                cursor.close();
            }
        }
        List<PhotoDirectory> directories = new ArrayList<PhotoDirectory>();
        directories.add(all);
        directories.addAll(buckets.values());
        return directories;
    }
}
