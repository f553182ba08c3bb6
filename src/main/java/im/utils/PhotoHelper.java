/*
 * Starts photo flows from an Activity. One opens the app's gallery picker with request code 901;
 * the other opens the system camera with request code 902, writing into a given file. Results
 * return to the calling Activity's onActivityResult under those codes.
 */
package im.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import cc.raltanix.app.ui.photo.AddPhotoActivity;
import cc.raltanix.app.view.interfaces.AddType;

import java.io.File;

/**
 * 拍照打开相册获取照片
 */

public class PhotoHelper {


    public static void openGalleryPicker(Context context) {
        // The context is cast to Activity, so any other Context throws ClassCastException.
        // PHOTO_GALLERY_NOCROP asks the picker not to crop.
        Intent intent = new Intent(context, AddPhotoActivity.class);
        intent.putExtra("type", AddType.PHOTO_GALLERY_NOCROP);
        Activity activity = (Activity) context;
        activity.startActivityForResult(intent, 901);
    }

    /**
     * Returns the file URI the camera will write to. It returns null when storage is not mounted,
     * the path is empty, or no app can take pictures. The caller keeps this URI to read the photo
     * once result 902 arrives.
     */
    public static Uri openCamera(Context context,String filePath) {
        Uri uri = null;
        //检测SD卡是否存在
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (TextUtils.isEmpty(filePath)) {
                    return null;
                }
                uri = Uri.fromFile(new File(filePath));
                intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

                Activity activity = (Activity) context;
                activity.startActivityForResult(intent, 902);
            } catch (ActivityNotFoundException e) {
                // Shown when no activity handles ACTION_IMAGE_CAPTURE; the method then returns
                // null.
                Toast.makeText(context, "没有找到储存目录", Toast.LENGTH_LONG).show();
                uri = null;
            }
        } else {
            Toast.makeText(context, "没有找到储存目录", Toast.LENGTH_LONG).show();
        }

        return uri;
    }
}
