/*
 * Shrinks, orients and re-encodes photos, resolves file paths from URIs and builds thumbnail URLs,
 * all through static methods with no shared state. scaleAndSaveImage first reads only the image
 * bounds to choose a sample size, then decodes at that size. It builds one Matrix that combines
 * the EXIF rotation from getExifRotation with any remaining downscale, writes a JPEG and releases
 * both bitmaps through recycleBitmap. decodeBitmap reuses getExifRotation to turn a full-size
 * decode upright.
 */
package im.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import cc.raltanix.app.utils.BitmapUtil;

import com.avos.avoscloud.AVFile;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoUtils {

    private static final int IMAGE_MAX_WIDTH_HEIGHT = 2560;// 图片最大边

    /**
     * Quality on the 0–100 scale of Bitmap.compress, used for every JPEG that scaleAndSaveImage
     * writes.
     */
    private static final int JPEG_QUALITY = 80;

    //图片压缩，防止OOM
    public static String scaleAndSaveImage(String photoPath, String targetPath) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoPath, options);

        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        int sampleSize = 1;
        if (outWidth > IMAGE_MAX_WIDTH_HEIGHT || outHeight > IMAGE_MAX_WIDTH_HEIGHT) {
            // The sample size is the larger of the two side ratios, rounded up. Example: 6000x4000
            // gives max(ceil(2.34), ceil(1.56)) = 3, which asks for a decode of about 2000x1333.
            sampleSize = Math.max(
                    (int) Math.ceil(outWidth * 1.0 / IMAGE_MAX_WIDTH_HEIGHT),
                    (int) Math.ceil(outHeight * 1.0 / IMAGE_MAX_WIDTH_HEIGHT));
        }

        // The real decode must turn inJustDecodeBounds off, or decodeFile yields no bitmap and the
        // method returns null at the check below.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);
        // An unreadable or missing file returns null before anything is written to targetPath.
        if (bitmap == null) {
            return null;
        }

        //旋转的角度
        int digree = getExifRotation(photoPath);
        Matrix m = new Matrix();
        // The rotation is set first, so the postScale below is applied after it in the same
        // matrix.
        if (digree != 0) {
            m.setRotate(digree);
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        //缩放到指定大小
        if (width > IMAGE_MAX_WIDTH_HEIGHT || height > IMAGE_MAX_WIDTH_HEIGHT) {
            if (width > height) {
                height = (int) (IMAGE_MAX_WIDTH_HEIGHT * height * 1.0 / width);
                width = IMAGE_MAX_WIDTH_HEIGHT;
            } else {
                width = (int) (IMAGE_MAX_WIDTH_HEIGHT * width * 1.0 / height);
                height = IMAGE_MAX_WIDTH_HEIGHT;
            }
        }
        //通过矩阵缩放，保留整张图片
        if (width != bitmap.getWidth() || height != bitmap.getHeight()) {
            // The factor comes from the width ratio and is applied to both axes, so the aspect
            // ratio is kept. For 3000 to 2560 it is about 0.853.
            float scale = (float) width / bitmap.getWidth();
            m.postScale(scale, scale);
        }
        // One createBitmap call applies the rotation and the scaling together; filter=true smooths
        // the resampling.
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(),
                bitmap.getHeight(),
                m, true);

        //写入文件
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(targetPath);
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, outputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Null tells the caller that the target file could not be opened for writing.
            targetPath = null;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Both bitmaps are released only after compress has finished with the scaled one.
        recycleBitmap(scaledBitmap);
        recycleBitmap(bitmap);

        // Null is returned when the target file could not be opened; otherwise targetPath.
        return targetPath;
    }

    /**
     * 压缩图片
     */
    public static String compressImage(String path) {
        return BitmapUtil.compressImage(path, 921600);
    }

    //获取照片方向标识
    public static int getExifRotation(String imgPath) {
        // Only the three pure rotation tags map to degrees. A normal, missing, flipped or
        // transposed orientation gives 0, and so does a file that can't be read.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(imgPath);
            //获取图片的旋转方向
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            //计算旋转角度
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    public static void recycleBitmap(Bitmap bitmap){
        if(null != bitmap && !bitmap.isRecycled()){
            bitmap.recycle();
        }
        // A collection is requested on every call, even when the bitmap was null or already
        // recycled.
        System.gc();
    }

    /**
     * Any exception while the URL is built is caught, and null is returned. The MIME type is taken
     * from the file's own URL.
     */
    public static String getThumbnailUrl(AVFile file, int width, int height) {
        String url = null;
        try {
            url = file.getThumbnailUrl(true, width, height, 100, AVFile.getMimeType(file.getUrl()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    public static String getPathFromUri(Context context, Uri uri) {
        String path = null;

        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme == null) {
                path = uri.getPath();
            } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                path = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                // For content URIs, the MediaStore DATA column of the first row is taken as the
                // file path. The cursor is closed after it has been read.
                Cursor cursor = context.getContentResolver().query(
                        uri,
                        new String[]{MediaStore.Images.ImageColumns.DATA},
                        null,
                        null,
                        null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (columnIndex > -1) {
                            path = cursor.getString(columnIndex);
                        }
                    }
                    cursor.close();
                }
            }
        }

        return path;
    }

    /**
     * The photo at path, turned upright by its EXIF orientation; null when it can't be read.
     */
    public static Bitmap decodeBitmap(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        int rotation = getExifRotation(path);
        if (bitmap != null && rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can return the source instance itself, so the original is recycled only
            // when a distinct bitmap came back.
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            bitmap = rotated;
        }
        return bitmap;
    }
}
