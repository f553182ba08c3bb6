/*
 * MBDrawableByteTranscoder sets at most one field and leaves both null when decoding fails.
 */
package cc.raltanix.app.utils.glide;

import android.graphics.drawable.BitmapDrawable;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 表情图片：动图时是 gifDrawable，否则是 bitmapDrawable
 */
public class MBDrawable {

    public GifDrawable gifDrawable;

    public BitmapDrawable bitmapDrawable;
}
