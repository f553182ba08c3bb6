// Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif), not the library: the
// served artifact decodes in a native library built for Android only, which can't load on the JVM.
// Only the constructors the app calls. Data that is not a GIF fails with an IOException, as the
// library's does; a GIF is decoded with the host's BitmapFactory and drawn as its first frame.
// The pom keeps the artifact's own GifDrawable class out of the build; its other classes stay.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Bitmap frame;

    public GifDrawable(String filePath) throws IOException {
        this(read(filePath));
    }

    public GifDrawable(byte[] bytes) throws IOException {
        if (bytes == null || bytes.length < 6 || bytes[0] != 'G' || bytes[1] != 'I' || bytes[2] != 'F') {
            throw new IOException("GifError 103: Data is not in GIF format");
        }
        frame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (frame == null) {
            throw new IOException("GifError 1000: Failed to decode the GIF");
        }
    }

    private static byte[] read(String filePath) throws IOException {
        try (InputStream in = new FileInputStream(filePath)) {
            return in.readAllBytes();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(frame, null, getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return frame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frame.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
