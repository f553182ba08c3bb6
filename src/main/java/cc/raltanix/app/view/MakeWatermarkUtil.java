/*
 * Stamps a user watermark onto a bitmap. createWatermarkObservable first inflates and styles the
 * watermark view on the calling thread. It then returns an Observable whose subscription runs on
 * the IO scheduler: it renders that view to a bitmap, scales it relative to the source width, and
 * hands it to WatermarkUtil for one of three placements. The position string drives both steps,
 * with getWatermarkLayoutId picking the left or right layout and the switch in generateWatermark
 * picking the placement. Subscribers receive one bitmap followed by completion, or an error.
 */
package cc.raltanix.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.BitmapUtil;
import cc.raltanix.app.utils.DisplayUtil;
import cc.raltanix.app.utils.WatermarkUtil;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 生成水印
 *
 */
public class MakeWatermarkUtil {

    public static Observable createWatermarkObservable(final Context context,
                                                       final String watermarkPosition, final String userName, final String userID,
                                                       final Bitmap srcBitmap, final boolean isLargeMode) {
        // The view is built once here, outside the subscription, so every subscription renders the
        // same view. A null position throws NullPointerException from the string switch before any
        // Observable exists.
        final View watermarkView = createWatermarkView(context, watermarkPosition, userName, userID);

        Observable observable = Observable.create(new rx.Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                generateWatermark((Subscriber<? super Bitmap>) o);
            }


            // Failures in rendering, scaling or compositing are caught below and passed to
            // onError, not thrown on the IO thread.
            public void generateWatermark(Subscriber<? super Bitmap> subscriber) {
                try {
                    Bitmap watermarkBitmap = BitmapUtil.createBitmapFromView(watermarkView);
                    // Watermark height is 8% of the source width in large mode and 5% otherwise,
                    // and the width keeps the rendered aspect ratio. For a 1000 px wide source in
                    // large mode and a 200x50 rendered view, the height is 80 and the width is 80
                    // / 50 * 200 = 320.
                    double requiredWidthDouble = srcBitmap.getWidth() * (isLargeMode ? 0.08 : 0.05);
                    int requiredWidth = (int) (requiredWidthDouble / watermarkBitmap.getHeight()
                            * watermarkBitmap.getWidth());
                    int requiredHeight = (int) (srcBitmap.getWidth() * (isLargeMode ? 0.08 : 0.05));
                    watermarkBitmap = BitmapUtil.scaleBitmap(watermarkBitmap, requiredWidth, requiredHeight);

                    //边距
                    int length = srcBitmap.getWidth() > srcBitmap.getHeight() ? srcBitmap.getHeight() : srcBitmap.getWidth();
                    // Padding starts from 1.8% of the shorter side (800 px gives 14.4) and is
                    // passed through DisplayUtil.pxToDip before use.
                    int padding = DisplayUtil.pxToDip(context, (float) (length * 0.018));

                    Bitmap bitmap = null;
                    switch (watermarkPosition) {
                        case "South":
                            bitmap = WatermarkUtil.addWatermarkBottom(context, srcBitmap, watermarkBitmap, padding);
                            break;
                        case "NorthWest":
                            bitmap = WatermarkUtil.addWatermarkTopLeft(context, srcBitmap, watermarkBitmap, padding, padding);
                            break;
                        case "SouthEast":
                            bitmap = WatermarkUtil.addWatermarkBottomRight(context, srcBitmap, watermarkBitmap, padding, padding);
                            break;
                    }

                    // Only South, NorthWest and SouthEast produce a bitmap. Any other position
                    // ends with onError.
                    if (bitmap != null) {
                        subscriber.onNext(bitmap);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new IllegalArgumentException("Unsupported watermark position: " + watermarkPosition));
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }

        });

        // The work in call runs on an IO thread, and results are delivered on that thread unless
        // the caller adds observeOn.
        observable = observable.subscribeOn(Schedulers.io());

        return observable;
    }

    /**
     * Inflates the layout for the position and applies the shared look. The three text views get
     * 65% opacity and a dark grey shadow, and the image gets alpha 75 of 255 before being tinted
     * with transparent_white.
     */
    public static View createWatermarkView(Context context, String watermarkPosition, String userName, String userId) {
        int watermarkContainerID = getWatermarkLayoutId(watermarkPosition);
        LayoutInflater inflater = LayoutInflater.from(context);
        View watermarkView = inflater.inflate(watermarkContainerID, null);
        TextView tvUserName = (TextView) watermarkView.findViewById(R.id.tv_username);
        TextView ivLookChai = (TextView) watermarkView.findViewById(R.id.iv_logo);
        TextView ivIP = (TextView) watermarkView.findViewById(R.id.iv_id);
        ImageView ivChai = (ImageView) watermarkView.findViewById(R.id.iv_chai);


        context.getAssets();

        tvUserName.setText(userName);
        tvUserName.setAlpha(0.65f);
        tvUserName.setShadowLayer(3, 1, 1, Color.DKGRAY);

        ivLookChai.setAlpha(0.65f);
        ivLookChai.setShadowLayer(3, 1, 1, Color.DKGRAY);


        // append keeps any text the layout already gives this view and adds the id after it.
        ivIP.append(userId);
        ivIP.setAlpha(0.65f);
        ivIP.setShadowLayer(3, 1, 1, Color.DKGRAY);

        // setImageAlpha exists from API 16, so older devices take the ImageView setAlpha(int)
        // path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ivChai.setImageAlpha(75);
        } else {
            ivChai.setAlpha(75);
        }
        // The drawable the layout gives iv_chai must be a BitmapDrawable; otherwise this cast
        // throws ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) ivChai.getDrawable()).getBitmap();
        Bitmap tempMonochhromeBitmap = BitmapUtil.tintBitmap(bitmap, context.getResources().getColor(R.color.transparent_white));
        ivChai.setImageBitmap(tempMonochhromeBitmap);
        return watermarkView;
    }

    /**
     * Any position other than the three known ones falls back to the left layout, so the view is
     * still built and only generateWatermark rejects the position.
     */
    private static int getWatermarkLayoutId(String watermarkPosition) {
        int watermarkId = R.layout.include_watermark_left;
        switch (watermarkPosition) {
            case "NorthWest":
                watermarkId = R.layout.include_watermark_left;
                break;
            case "SouthEast":
                watermarkId = R.layout.include_watermark_right;
                break;
            case "South":
                watermarkId = R.layout.include_watermark_left;
                break;
        }
        return watermarkId;
    }
}
