/*
 * Wraps Glide so screens load images through static helpers that share one pattern. Each helper
 * first calls isContextAlive and does nothing when the context is null or a destroyed Activity. It
 * then builds one Glide request: a placeholder (the intop color unless one is passed), an optional
 * parallel thumbnail request, a scaling mode, and either the ImageView or a custom target. Circle
 * variants decode to a Bitmap and show it through a circular RoundedBitmapDrawable, and the
 * rounded-corner variant passes the bitmap to BitmapCliper. Download helpers fetch the raw file
 * through Glide and hand the decoded bitmap to CommonUtils.saveImage, reporting failure through a
 * Handler.
 */
package im.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.Constants;
import cc.raltanix.app.utils.BitmapCliper;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.syncimage.FileUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

/**
 * Glide二次封装
 * 1.image加载方式统一
 * 2.裁剪circle or 圆角
 */
public class ImageLoaderUtils {

    /**
     * 本地路径加上 file:// 前缀，否则默认认为网络图片，原样返回。
     */
    public static String toFileUrl(String filePath) {
        if (!TextUtils.isEmpty(filePath) && filePath.indexOf("://") <= 0 && filePath.indexOf("/") >= 0) {
            // 本地图片加上前缀
            return "file://" + filePath;
        }
        // Null, empty, URL-like and slash-free strings are all returned as given.
        return filePath;
    }

    /**
     * Passes no Handler and no chat id, so a failed download sends no message anywhere.
     */
    public static void downloadImage(final Context context, final String imageUrl) {
        downloadImageWithCallback(context, null, imageUrl, null);
    }

    /**
     * Decodes synchronously on the calling thread. Returns null when FileUtil finds no file or
     * BitmapFactory cannot decode it. The context argument is not used.
     */
    public static Bitmap getCachedBitmap(Context context, String url) {
        Bitmap bitmap = null;
        File file = FileUtil.getFile(url);
        if (file != null) {
            bitmap = BitmapFactory.decodeFile(file.getPath());
        }
        return bitmap;
    }

    /**
     * downloadOnly makes Glide fetch the image as a raw file instead of decoding it for a view.
     * The callback then decodes that file and passes the bitmap, the handler, the URL and the chat
     * id to CommonUtils.saveImage. When the context is dead, nothing is requested and the handler
     * gets no message at all.
     */
    public static void downloadImageWithCallback(final Context context, final Handler handler, final String imageUrl, final String chatId) {
        if (isContextAlive(context)) {
            Glide.with(context).load(imageUrl).downloadOnly(new SimpleTarget<File>() {

                @Override
                public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                    // BitmapFactory returns null if the file cannot be decoded, and that null is
                    // passed on to saveImage as is.
                    Bitmap bitmap = BitmapFactory.decodeFile(resource.getPath());
                    CommonUtils.saveImage(bitmap, context, handler, imageUrl, chatId);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    // The failure message goes out only when a handler was given.
                    if (handler != null) {
                        handler.sendEmptyMessage(Constants.SAVE_IMAGE_FAIL);
                    }
                }
            });
        }
    }

    /**
     * 加载缩率图
     */
    public static void displayImageWithThumbnail(final Context context, ImageView imageView, String url, String thumbUrl) {
        if (isContextAlive(context)) {
            // thumbnail starts a second request for thumbUrl and shows its result until the full
            // image arrives. centerCrop fills the view and crops whatever overflows.
            Glide.with(context).load(url).dontAnimate().centerCrop().crossFade().placeholder(R.color.intop).thumbnail(Glide.with(context).load(thumbUrl)).into(imageView);
        }
    }

    public static void displayImage(final Context context, ImageView imageView, String url) {
        if (isContextAlive(context)) {
            // The simplest form: only the default placeholder is set, with no explicit scaling
            // transform and no thumbnail.
            Glide.with(context).load(url).placeholder(R.color.intop).into(imageView);
        }
    }

    public static void displayImage(final Context context, ImageView imageView, String url, String thumbUrl) {
        if (isContextAlive(context)) {
            Glide.with(context).load(url).placeholder(R.color.intop).thumbnail(Glide.with(context).load(thumbUrl)).into(imageView);
        }
    }

    public static void displayCroppedImage(final Context context, ImageView imageView, String url) {
        if (isContextAlive(context)) {
            // Same chain as displayCenteredImage below.
            Glide.with(context).load(url).dontAnimate().centerCrop().crossFade().placeholder(R.color.intop).into(imageView);
        }
    }

    public static void displayImageWithPlaceholder(final Context context, ImageView imageView, String url, int placeholder) {
        if (isContextAlive(context)) {
            // The caller's placeholder id is passed straight through. Unlike
            // displayImageWithDefault, a 0 here is not replaced by the default color.
            Glide.with(context).load(url).dontAnimate().centerCrop().crossFade().placeholder(placeholder).into(imageView);
        }
    }

    public static void displayCroppedImageWithThumbnail(final Context context, ImageView imageView, String url, String thumbUrl) {
        if (isContextAlive(context)) {
            // Same request chain as displayImageWithThumbnail.
            Glide.with(context).load(url).dontAnimate().centerCrop().crossFade().placeholder(R.color.intop).thumbnail(Glide.with(context).load(thumbUrl)).into(imageView);
        }
    }

    public static void displayFitImageWithThumbnail(final Context context, ImageView imageView, String url, String thumbUrl) {
        if (isContextAlive(context)) {
            // fitCenter scales the whole image to fit inside the view instead of cropping it.
            Glide.with(context).load(url).dontAnimate().fitCenter().crossFade().placeholder(R.color.intop).thumbnail(Glide.with(context).load(thumbUrl)).into(imageView);
        }
    }

    /**
     * 加载url图片并且显示占位图
     *
     * @param context     context
     * @param imageView   显示图片的ImageView
     * @param url         图片的url
     * @param placeholder 占位图，为0时使用默认颜色
     */
    public static void displayImageWithDefault(final Context context, ImageView imageView, String url, int placeholder) {
        if (isContextAlive(context)) {
            // A placeholder of 0 falls back to R.color.intop, and any other id is used unchanged.
            // No scaling transform is applied here.
            Glide.with(context).load(url).dontAnimate().crossFade().placeholder(placeholder == 0 ? R.color.intop : placeholder).into(imageView);
        }
    }

    /**
     * 加载圆形图，并且设置占位图
     *
     * @param context     context
     * @param imageView   显示图片的ImageView
     * @param url         图片url
     * @param placeholder 占位图
     */
    public static void displayCircleImage(final Context context, ImageView imageView, String url, int placeholder) {
        if (isContextAlive(context)) {
            // asBitmap makes the result a Bitmap so the BitmapImageViewTarget subclass receives
            // it. centerCrop sizes the bitmap to the view before the circle is drawn from it.
            Glide.with(context).load(url).asBitmap().centerCrop().placeholder(placeholder).into(new BitmapImageViewTarget(imageView) {
                @Override
                protected void setResource(Bitmap resource) {
                    // Only the loaded bitmap passes through setResource. The placeholder is set by
                    // the target's own drawable handling, so it is shown uncropped and not as a
                    // circle.
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    imageView.setImageDrawable(circularBitmapDrawable);
                }
            });
        }
    }

    public static void displayImageIntoTarget(final Context context, ImageView imageView, String url, int placeholder, SimpleTarget<Bitmap> simpleTarget) {
        if (isContextAlive(context)) {
            // The imageView argument is not used here; the bitmap goes only to the caller's
            // target.
            Glide.with(context).load(url).asBitmap().centerCrop().placeholder(placeholder).into(simpleTarget);
        }
    }

    /**
     * 加载圆形的资源图片
     *
     * @param context   context
     * @param imageView 显示图片的ImageView
     * @param resId       图片drawable resId
     */
    public static void displayCircleResourceImage(final Context context, ImageView imageView, int resId) {
        if (isContextAlive(context)) {
            // Integer.valueOf makes Glide load the value as a resource id. No placeholder is set
            // for resource images.
            Glide.with(context).load(Integer.valueOf(resId)).asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    imageView.setImageDrawable(circularBitmapDrawable);
                }
            });
        }
    }

    /**
     * 加载缩率圆形图，并且设置占位图
     */
    public static void displayCircleImageWithThumbnail(final Context context, ImageView imageView, String url, String thumbUrl, int placeholder) {
        if (isContextAlive(context)) {
            // The thumbnail request is also asBitmap so its result matches the Bitmap target, and
            // it goes through the same circular setResource as the full image.
            Glide.with(context).load(url).asBitmap().centerCrop().placeholder(placeholder).thumbnail(Glide.with(context).load(thumbUrl).asBitmap()).into(new BitmapImageViewTarget(imageView) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    imageView.setImageDrawable(circularBitmapDrawable);
                }
            });
        }
    }

    /**
     * 加载圆角图，并且设置占位图
     */
    public static void displayClippedImageWithThumbnail(final Context context, final ImageView imageView, String url, String thumbUrl, int placeholder, final int radius) {
        if (isContextAlive(context)) {
            // fitCenter keeps the whole picture, and each delivered bitmap (thumbnail included)
            // gets its corners cut by BitmapCliper using the given radius.
            Glide.with(context).load(url).asBitmap().fitCenter().placeholder(placeholder).thumbnail(Glide.with(context).load(thumbUrl).asBitmap()).into(new BitmapImageViewTarget(imageView) {
                @Override
                protected void setResource(Bitmap resource) {
                    imageView.setImageBitmap(BitmapCliper.clipBitmap(resource, radius));
                }
            });
        }
    }

    /**
     * 载入代码生成的目标
     * @param context   context
     * @param url       图片url
     * @param target    目标
     */
    public static void loadImageIntoTarget(final Context context, String url, SimpleTarget target) {
        if (isContextAlive(context)) {
            // The bitmap is scaled with fitCenter to the size the caller's target reports, then
            // handed to that target.
            Glide.with(context).load(url).asBitmap().fitCenter().into(target);
        }
    }

    public static void displayCenteredImage(final Context context, ImageView imageView, String url) {
        if (isContextAlive(context)) {
            // Same chain as displayCroppedImage.
            Glide.with(context).load(url).dontAnimate().centerCrop().crossFade().placeholder(R.color.intop).into(imageView);
        }
    }

    public static void displayAvatarWithThumbnail(final Context context, ImageView imageView, String url, String thumbUrl) {
        if (isContextAlive(context)) {
            // The round default avatar drawable is the placeholder. The alive check is repeated
            // inside the delegate.
            displayCircleImageWithThumbnail(context, imageView, url, thumbUrl, R.drawable.person_avatar_default_round);
        }
    }

    public static void displayDefaultAvatar(final Context context, ImageView imageView, String url) {
        if (isContextAlive(context)) {
            displayCircleImage(context, imageView, url, R.drawable.person_avatar_default_round);
        }
    }

    public static void displayAvatarIntoTarget(Context context, ImageView imageView, String url, SimpleTarget<Bitmap> simpleTarget) {
        if (isContextAlive(context)) {
            // The avatar placeholder is passed along, but the result still goes only to
            // simpleTarget.
            displayImageIntoTarget(context, imageView, url, R.drawable.person_avatar_default_round, simpleTarget);
        }
    }

    /**
     * context 不为空且不是已销毁的 Activity
     */
    public static boolean isContextAlive(Context context) {
        // Returns false for null, and for an Activity whose isDestroyed() is true. Any other
        // Context, such as an application context, counts as alive.
        boolean alive = true;
        if (context != null) {
            if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                alive = false;
            }
        } else {
            alive = false;
        }

        return alive;
    }
}
