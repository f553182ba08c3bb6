/*
 * Rounds corners of a bitmap by drawing a black shape mask on a transparent ARGB_8888 canvas and
 * then drawing the source over it with SRC_IN, which keeps source pixels only where the mask was
 * drawn. A shape code picks which corners are rounded.
 */
package cc.raltanix.app.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 
 * 图片剪切圆弧<br/>
 ***/
public class BitmapCliper {

    /**
     * Uses code 647120, which selects the left-corners branch.
     */
    public static Bitmap clipBitmap(Bitmap source, int radius) {
        return clipBitmapWithShape(647120, source, radius);
    }

    /**
     * 547120 gives top corners, 647120 left, 747120 right and 847120 bottom; any other value
     * rounds all four corners. If anything throws, for example with a null source, the exception
     * is swallowed and the source is returned unchanged instead of a new bitmap.
     */
    public static Bitmap clipBitmapWithShape(int shape, Bitmap source,
                                             int radius) {
        try {
            int width = source.getWidth();
            int height = source.getHeight();
            Bitmap roundCornerBitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(roundCornerBitmap);
            // Fully transparent fill, so everything outside the mask has alpha 0 and drops out
            // under SRC_IN.
            canvas.drawARGB(0, 0, 0, 0);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);

            if (547120 == shape) {
                drawTopRoundCorners(canvas, paint, radius, width, height);
            } else if (647120 == shape) {
                drawLeftRoundCorners(canvas, paint, radius, width, height);
            } else if (747120 == shape) {
                drawRightRoundCorners(canvas, paint, radius, width, height);
            } else if (847120 == shape) {
                drawBottomRoundCorners(canvas, paint, radius, width, height);
            } else {
                drawFullRoundRect(canvas, paint, radius, width, height);
            }

            // SRC_IN keeps each source pixel only where the destination (the mask) has alpha,
            // scaled by that alpha.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            Rect rect = new Rect(0, 0, width, height);
            canvas.drawBitmap(source, rect, rect, paint);
            source = roundCornerBitmap;
        } catch (Exception e) {
        }
        return source;
    }

    private static void drawLeftRoundCorners(Canvas canvas, Paint paint,
                                             int radius, int width, int height) {
        // A plain rectangle covers x from radius to width, and a rounded rectangle of width
        // 2*radius covers the left edge. Example: width 100, height 60, radius 10: the rectangle
        // spans x 10 to 100 and the rounded one 0 to 20, so its right-hand corners are hidden
        // under the rectangle and only the left corners stay round.
        Rect partRect = new Rect(radius, 0, width, height);
        canvas.drawRect(partRect, paint);

        RectF ovalRect = new RectF(0, 0, radius * 2, height);
        canvas.drawRoundRect(ovalRect, radius, radius, paint);
    }

    private static void drawRightRoundCorners(Canvas canvas, Paint paint,
                                              int radius, int width, int height) {
        // Mirror of the left case: the rounded strip spans width-2*radius to width, and the
        // rectangle covers its left-hand rounded corners.
        Rect partRect = new Rect(0, 0, width - radius, height);
        canvas.drawRect(partRect, paint);

        RectF ovalRect = new RectF(width - radius * 2, 0, width, height);
        canvas.drawRoundRect(ovalRect, radius, radius, paint);
    }

    private static void drawTopRoundCorners(Canvas canvas, Paint paint,
                                            int radius, int width, int height) {
        // The rounded strip spans y 0 to 2*radius, and the rectangle from y=radius downward covers
        // its lower corners.
        Rect partRect = new Rect(0, radius, width, height);
        canvas.drawRect(partRect, paint);

        RectF ovalRect = new RectF(0, 0, width, radius * 2);
        canvas.drawRoundRect(ovalRect, radius, radius, paint);
    }

    private static void drawBottomRoundCorners(Canvas canvas, Paint paint,
                                               int radius, int width, int height) {
        // The rounded strip spans the last 2*radius rows, and the rectangle above it covers its
        // upper corners.
        Rect partRect = new Rect(0, 0, width, height - radius);
        canvas.drawRect(partRect, paint);

        RectF ovalRect = new RectF(0, height - radius * 2, width, height);
        canvas.drawRoundRect(ovalRect, radius, radius, paint);
    }

    private static void drawFullRoundRect(Canvas canvas, Paint paint,
                                          int radius, int width, int height) {
        RectF ovalRect = new RectF(0, 0, width, height);
        canvas.drawRoundRect(ovalRect, radius, radius, paint);
    }
}
