/*
 * Loads images for the emoticon keyboard by the scheme of their URI. displayImage routes file and
 * asset URIs to Glide and drawable names to a resource lookup; any other scheme is ignored.
 * decodeBitmap is the synchronous counterpart: it reads a file, asset or resource into a Bitmap on
 * the caller's thread. One shared instance is created lazily, and the context passed to its
 * constructor is used for asset and resource lookups.
 */
package im.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import sj.keyboard.utils.imageloader.ImageBase;
import sj.keyboard.utils.imageloader.ImageLoader;

public class PersonalizedChatImageLoader extends ImageLoader {

    private static volatile PersonalizedChatImageLoader instance;
    /**
     * Double-checked locking on ImageLoader.class. The volatile field makes the unlocked first
     * read see a fully built instance. Only the first caller's context is kept; later contexts are
     * ignored.
     */
    public static PersonalizedChatImageLoader getInstance(Context context) {
        if(instance == null) {
            synchronized(ImageLoader.class) {
                if(instance == null) {
                    instance = new PersonalizedChatImageLoader(context);
                }
            }
        }
        return instance;
    }

    public PersonalizedChatImageLoader(Context context) {
        super(context);
    }

    @Override
    protected void loadFileImage(String imageUri, ImageView imageView) throws IOException {
        //本地图片
        String path = ImageBase.Scheme.FILE.crop(imageUri);

        // The scheme prefix is removed and the bare path is handed to Glide as a Bitmap load.
        Glide.with(imageView.getContext()).load(path).asBitmap().into(imageView);
    }

    @Override
    protected void loadAssetImage(String imageUri, ImageView imageView) throws IOException {
        //assets图片
        String assetPath =  ImageBase.Scheme.cropScheme(imageUri);
        ImageBase.Scheme scheme = ImageBase.Scheme.ofUri(imageUri);
        scheme.crop(imageUri);
        Glide.with(imageView.getContext())
                .load(Uri.parse("file:///android_asset/" + assetPath))
                .into(imageView);
    }

    @Override
    protected void loadNetworkImage(String imageUri, ImageView imageView) throws IOException {
        // Not reached from displayImage, whose switch has no network case.
        Glide.with(imageView.getContext())
                .load(imageUri)
                .asBitmap()
                .into(imageView);
    }

    @Override
    protected void loadDrawableImage(String imageUri, ImageView imageView) {
        String drawableIdStr = ImageBase.Scheme.DRAWABLE.crop(imageUri);
        // The name is looked up first as a mipmap, then as a drawable. getIdentifier returns 0
        // when the name is not found, and then nothing is set.
        int res = context.getResources().getIdentifier(drawableIdStr, "mipmap", context.getPackageName());
        if (res <=0) {
            res = context.getResources().getIdentifier(drawableIdStr, "drawable", context.getPackageName());
        }
        if (res > 0 && imageView != null) {
            // Sets the resource as the view's background, not as its image content.
            imageView.setBackgroundResource(res);
        }
    }

    @Override
    public void displayImage(final String imageUri, final ImageView imageView) throws IOException {
        switch (ImageBase.Scheme.ofUri(imageUri)) {
            case FILE:
                loadFileImage(imageUri, imageView);
                break;
            case ASSETS:
                loadAssetImage(imageUri, imageView);
                break;
            case DRAWABLE:
                loadDrawableImage(imageUri, imageView);
                break;
            default:
                break;
        }

    }

    public Bitmap decodeBitmap(final String imageUri) throws IOException {
        Bitmap bitmap = null;
        // A null or empty URI returns null without checking the scheme.
        if (!TextUtils.isEmpty(imageUri)) {
            switch (ImageBase.Scheme.ofUri(imageUri)) {
                case FILE:
                    //本地图片
                    String path = ImageBase.Scheme.FILE.crop(imageUri);
                    if (!TextUtils.isEmpty(path)) {
                        // try-with-resources closes the stream even if decoding throws. A missing
                        // file throws FileNotFoundException to the caller.
                        try (InputStream in = new FileInputStream(new File(path))) {
                            bitmap = BitmapFactory.decodeStream(in);
                        }
                    }
                    break;
                case ASSETS:
                    //assets图片
                    path =  ImageBase.Scheme.cropScheme(imageUri);
                    // The path is relative to the assets folder, and a missing asset throws
                    // IOException.
                    try (InputStream in = context.getAssets().open(path)) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                    break;
                case DRAWABLE:
                    String drawableIdStr = ImageBase.Scheme.DRAWABLE.crop(imageUri);
                    int res = context.getResources().getIdentifier(drawableIdStr, "mipmap", context.getPackageName());
                    if (res <=0) {
                        res = context.getResources().getIdentifier(drawableIdStr, "drawable", context.getPackageName());
                    }
                    if (res > 0 ) {
                        bitmap = BitmapFactory.decodeResource(context.getResources(), res);
                    }
                    break;
                // Other schemes, network included, return null.
                default:
                    break;
            }
        }

        return bitmap;
    }

}
