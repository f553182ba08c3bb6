/*
 * Keeps one ongoing status-bar notification for the current audio, built from a custom RemoteViews
 * layout with name, author, thumbnail, a play/pause button, a cancel button and a clickable root.
 * Each public show method loads the audio's thumbnail asynchronously, and on success or failure
 * calls its matching update method. That method fills the shared RemoteViews and Notification and
 * posts them under one fixed id. The manager, views and notification are created lazily on the
 * first update and then reused, so every update rewrites the same objects. cancelNotification
 * removes the notification and clears the singleton, so a thumbnail load still pending on the old
 * instance does nothing when it completes.
 */
package cc.raltanix.app.services.media.audio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import cc.raltanix.app.R;
import im.utils.ImageLoaderUtils;

public class MBNotifiUtil {
    /**
     * Created by the first getInstance call and set back to null by cancelNotification; the update
     * methods compare themselves against it to tell whether they belong to a cancelled instance.
     */
    private static MBNotifiUtil instance;
	private NotificationManager notificationManager;
	private RemoteViews remoteViews;
	private Notification notification;

	/**
	 * Lazily creates the shared instance; after cancelNotification, the next call builds a fresh
	 * one whose manager, views and notification start out null.
	 */
	public static MBNotifiUtil getInstance(){
		if(instance == null){
			instance = new MBNotifiUtil();
		}
		return instance;
	}
	
	/**
	 * Does nothing when audioInfo is null; otherwise the notification is posted from the load
	 * callback, not from this method.
	 */
	public void showPauseNotification(final Context context, final MBAudioInfo audioInfo){
        if(null != audioInfo){
            // Both callbacks lead to the same update: success passes the loaded bitmap, and
            // failure passes null so resolveThumb substitutes the app icon.
            SimpleTarget target = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                    updatePauseNotification(context, audioInfo,resource);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    updatePauseNotification(context,audioInfo,null);
                }
            };
            ImageLoaderUtils.loadImageIntoTarget(context,audioInfo.getThumb(),target);
        }
	}

	private void updatePauseNotification(Context context, MBAudioInfo audioInfo, Bitmap bitmap){
        // A load started before cancelNotification can finish on an instance that is no longer the
        // singleton; returning here keeps it from reposting the cancelled notification.
        if (this != instance) return;
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (remoteViews == null) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_notification);
        }

        remoteViews.setTextViewText(R.id.tv_name, audioInfo.getName());
        remoteViews.setTextViewText(R.id.tv_author, audioInfo.getAuthor());
        // Pause variant: the button shows the pause icon, and clicking it broadcasts the pause
        // action.
        remoteViews.setImageViewResource(R.id.img_play, R.drawable.icon_notification_pause);
        remoteViews.setOnClickPendingIntent(R.id.img_play, createPauseIntent(context));
        remoteViews.setOnClickPendingIntent(R.id.img_cancel, createStopIntent(context));

        bitmap = resolveThumb(context,bitmap);
        remoteViews.setImageViewBitmap(R.id.img_thumb, bitmap);
        bindRootClickIntent(context, remoteViews, audioInfo);

		if (notification == null) {
			notification = new Notification();
		}
		notification.contentView = remoteViews;
		// Ongoing and no-clear flags keep the user from swiping it away or clearing it along with
		// other notifications, so removal goes through cancelNotification.
		notification.flags = Notification.FLAG_ONGOING_EVENT|Notification.FLAG_NO_CLEAR;
		notification.icon = R.drawable.icon;
        notification.iconLevel = R.drawable.icon;
		Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
		notification.contentIntent = pi;
        // Every update method and cancelNotification use this same id, so each post replaces the
        // previous notification instead of adding another.
        notificationManager.notify(538314016, notification);
	}

    /**
     * Same flow as showPauseNotification, but it ends in the play-icon variant.
     */
    public void showPlayNotification(final Context context, final MBAudioInfo audioInfo){

        if(null != audioInfo){
            SimpleTarget target = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                    updatePlayNotification(context,audioInfo,bitmap);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    updatePlayNotification(context,audioInfo,null);
                }
            };
            ImageLoaderUtils.loadImageIntoTarget(context,audioInfo.getThumb(),target);
        }
    }

    private void updatePlayNotification(Context context,MBAudioInfo audioInfo,Bitmap bitmap){
        if (this != instance) return;
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (remoteViews == null) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_notification);
        }

        remoteViews.setTextViewText(R.id.tv_name, audioInfo.getName());
        remoteViews.setTextViewText(R.id.tv_author, audioInfo.getAuthor());
        // Play variant: the button shows the play icon, and clicking it broadcasts the continue
        // action.
        remoteViews.setImageViewResource(R.id.img_play, R.drawable.icon_notification_play);
        remoteViews.setOnClickPendingIntent(R.id.img_play, createContinueIntent(context));
        remoteViews.setOnClickPendingIntent(R.id.img_cancel, createStopIntent(context));

        bitmap = resolveThumb(context,bitmap);
        remoteViews.setImageViewBitmap(R.id.img_thumb, bitmap);
        bindRootClickIntent(context, remoteViews, audioInfo);
        if (notification == null) {
            notification = new Notification();
        }
        notification.contentView = remoteViews;
        notification.flags = Notification.FLAG_ONGOING_EVENT|Notification.FLAG_NO_CLEAR;
        notification.icon = R.drawable.icon;
        notification.iconLevel = R.drawable.icon;
        Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
        notification.contentIntent = pi;
        notificationManager.notify(538314016, notification);

    }

    /**
     * Same flow again; moduleType is carried through to the service intent built for the play
     * button.
     */
    public void showServicePlayNotification(final Context context, final MBAudioInfo audioInfo, final int moduleType) {
        if (null != audioInfo) {
            SimpleTarget target = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    updateServicePlayNotification(context, audioInfo, moduleType, bitmap);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    updateServicePlayNotification(context, audioInfo, moduleType, null);
                }
            };
            ImageLoaderUtils.loadImageIntoTarget(context, audioInfo.getThumb(), target);
        }
    }

    private void updateServicePlayNotification(Context context, MBAudioInfo audioInfo, int moduleType,Bitmap bitmap) {
        if (this != instance) return;
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (remoteViews == null) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_notification);
        }

        remoteViews.setTextViewText(R.id.tv_name, audioInfo.getName());
        remoteViews.setTextViewText(R.id.tv_author, audioInfo.getAuthor());
        remoteViews.setImageViewResource(R.id.img_play, R.drawable.icon_notification_play);
        // Here the play button starts MBAudioService directly, with the audio and module type as
        // extras, instead of sending a broadcast.
        remoteViews.setOnClickPendingIntent(R.id.img_play, createServiceIntent(context,audioInfo, moduleType));
        remoteViews.setOnClickPendingIntent(R.id.img_cancel, createStopIntent(context));

        bitmap = resolveThumb(context,bitmap);
        remoteViews.setImageViewBitmap(R.id.img_thumb, bitmap);
        bindRootClickIntent(context, remoteViews, audioInfo);
        if (notification == null) {
            notification = new Notification();
        }
        notification.contentView = remoteViews;
        notification.flags = Notification.FLAG_ONGOING_EVENT|Notification.FLAG_NO_CLEAR;
        notification.icon = R.drawable.icon;
        notification.iconLevel = R.drawable.icon;
        Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
        notification.contentIntent = pi;
        notificationManager.notify(538314016, notification);

    }

	/**
	 * Clicking anywhere on the notification root sends the click broadcast; nothing is bound when
	 * audioInfo is null.
	 */
	private void bindRootClickIntent(Context context, RemoteViews views, MBAudioInfo audioInfo) {
		if(null != audioInfo){
			PendingIntent pending = PendingIntent.getBroadcast(context, 0, new Intent("cc.raltanix.app.ACTION_CLICK"), 0);
			views.setOnClickPendingIntent(R.id.rl_notification, pending);
		}
	}

	/**
	 * Works even before any update has run, because it fetches the manager itself. Clearing
	 * instance detaches this object: pending thumbnail callbacks on it return early, and the next
	 * getInstance call starts over with new views and a new notification.
	 */
	public void cancelNotification(Context context){
		if(notificationManager == null){
			notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
        notificationManager.cancel(538314016);
        instance = null;
	}

	/**
	 * Returns the given bitmap when present, otherwise the bitmap behind the app icon drawable. If
	 * loading the icon throws OutOfMemoryError, the error is swallowed and null is returned, so
	 * the thumbnail view is set to null.
	 */
	private Bitmap resolveThumb(Context context, Bitmap thumb){
        if(null == thumb){
            Drawable logo = null;
            try {
                logo = context.getResources().getDrawable(R.drawable.icon);
            }catch (OutOfMemoryError e){}
            if(logo != null){
                thumb = ((BitmapDrawable)logo).getBitmap();
            }
        }
        return thumb;
    }

    /**
     * All three broadcast factories share request code 0 and no flags; their intents still differ
     * by action, so each resolves to its own PendingIntent.
     */
    private PendingIntent createPauseIntent(Context context){
        return PendingIntent.getBroadcast(context, 0,
                new Intent("cc.raltanix.app.ACTION_PAUSE"), 0);
    }
    private PendingIntent createContinueIntent(Context context){
        return PendingIntent.getBroadcast(context, 0,
                new Intent("cc.raltanix.app.ACTION_CONTINU"), 0);
    }

    private PendingIntent createStopIntent(Context context){
        return PendingIntent.getBroadcast(context, 0,
                new Intent("cc.raltanix.app.ACTION_STOP"), 0);
    }

    /**
     * FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take the new extras, so the
     * button carries the audio and module type of the latest update.
     */
    private PendingIntent createServiceIntent(Context context, MBAudioInfo audioInfo, int moduleType) {
        Intent serviceIntent = new Intent(context,MBAudioService.class);
        serviceIntent.putExtra("extra_info",audioInfo);
        serviceIntent.putExtra("extra_type",moduleType);
        return PendingIntent.getService(context,0,serviceIntent,PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
