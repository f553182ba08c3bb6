/*
 * Turns raw image bytes from Glide into an MBDrawable. Data that starts with GIF becomes a
 * GifDrawable. Everything else, and any GIF the library cannot open, is decoded as a bitmap. The
 * result is wrapped in a SimpleResource.
 */
package cc.raltanix.app.utils.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 图片字节转成 MBDrawable：GIF 开头的数据做成动图，其他解码成位图；动图做不成时也解码成位图
 */
public class MBDrawableByteTranscoder implements ResourceTranscoder<byte[], MBDrawable> {

    private final BitmapPool bitmapPool;

    public MBDrawableByteTranscoder(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public Resource<MBDrawable> transcode(Resource<byte[]> toTranscode) {
        byte[] data = toTranscode.get();
        MBDrawable drawable = new MBDrawable();
        if (isGif(data)) {
            try {
                drawable.gifDrawable = new GifDrawable(data);
            } catch (Throwable e) {
                // 动图库不可用或数据有误，按普通图片显示
                drawable.gifDrawable = null;
            }
        }
        if (drawable.gifDrawable == null) {
            // Also used as the fallback for a failed GIF, which then shows as a still first frame
            // when BitmapFactory can read it.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null) {
                // Resources.getSystem() applies the system display density to the drawable's size,
                // not the app's resources.
                drawable.bitmapDrawable = new BitmapDrawable(Resources.getSystem(), bitmap);
            }
        }
        return new SimpleResource<MBDrawable>(drawable);
    }

    private static boolean isGif(byte[] data) {
        // Only the three "GIF" signature bytes are checked, and at least four bytes must be
        // present.
        return data != null && data.length > 3 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F';
    }

    @Override
    public String getId() {
        // Glide uses this id when it builds cache keys, so it must stay stable for the same
        // transcoding.
        return getClass().getName();
    }
}
