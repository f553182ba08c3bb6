// Replaces ImageLoader of XhsEmoticonsKeyboard (sj.keyboard.utils.imageloader): shows an image URI
// (see ImageBase.Scheme) in an ImageView: files, assets, drawables or mipmaps by name, content
// URIs, and http(s) images fetched on a background thread.
package sj.keyboard.utils.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader implements ImageBase {

    private static volatile ImageLoader instance;

    protected final Context context;

    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(context);
                }
            }
        }
        return instance;
    }

    public ImageLoader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void displayImage(String uriStr, ImageView imageView) throws IOException {
        switch (Scheme.ofUri(uriStr)) {
            case HTTP:
            case HTTPS:
                loadNetworkImage(uriStr, imageView);
                return;
            case FILE:
                loadFileImage(uriStr, imageView);
                return;
            case CONTENT:
                loadContentImage(uriStr, imageView);
                return;
            case ASSETS:
                loadAssetImage(uriStr, imageView);
                return;
            case DRAWABLE:
                loadDrawableImage(uriStr, imageView);
                return;
            default:
                break;
        }
    }

    protected void loadFileImage(String imageUri, ImageView imageView) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(Scheme.FILE.crop(imageUri));
        if (bitmap == null) {
            throw new IOException("cannot decode " + imageUri);
        }
        imageView.setImageBitmap(bitmap);
    }

    protected void loadContentImage(String imageUri, ImageView imageView) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(Uri.parse(imageUri));
        if (in == null) {
            throw new IOException("cannot open " + imageUri);
        }
        try {
            imageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } finally {
            in.close();
        }
    }

    protected void loadAssetImage(String imageUri, ImageView imageView) throws IOException {
        InputStream in = context.getAssets().open(Scheme.ASSETS.crop(imageUri));
        try {
            imageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } finally {
            in.close();
        }
    }

    protected void loadDrawableImage(String imageUri, ImageView imageView) throws IOException {
        String name = Scheme.DRAWABLE.crop(imageUri);
        int resId = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
        if (resId <= 0) {
            resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        }
        if (resId > 0) {
            imageView.setImageResource(resId);
        }
    }

    protected void loadNetworkImage(final String imageUri, final ImageView imageView) throws IOException {
        final Handler handler = new Handler(Looper.getMainLooper());
        imageView.setTag(imageUri);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(imageUri).openConnection();
                    InputStream in = conn.getInputStream();
                    final Bitmap bitmap;
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap != null && imageUri.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
