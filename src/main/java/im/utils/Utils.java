/*
 * Small UI and helper routines: toasts on a given or current activity, a 24-character random
 * token, a spinner progress dialog, notification cancelling and a download handed to
 * LowVersionNetUtils. generateRandomString builds its alphabet with appendCharRange before drawing
 * from it.
 */
package im.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.R;

import com.android.volley.im.LowVersionNetUtils;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;

public class Utils {

    public static void showToastOnCurrent(String message){
        Context currentActivity = MatchBoxActivityManager.getCurrentActivity();
        showToast(currentActivity, message);
    }
    public static void showToast(Context ctx, String message){
        Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * limit is exclusive, so a start at or above limit appends nothing. Example: (48, 58) appends
     * the ten digits 0–9.
     */
    public static void appendCharRange(StringBuilder builder, int start, int limit){
        for(int i=start; i<limit; i++){
            builder.append((char)i);
        }
    }

    public static String generateRandomString(){

        StringBuilder builder = new StringBuilder();
        // The three ranges give digits, A–Z and a–z, 62 characters in all. 24 draws from
        // SecureRandom give 62^24 possible strings.
        appendCharRange(builder, 48, 58);
        appendCharRange(builder, 65, 91);
        appendCharRange(builder,97,123);
        String chars = builder.toString();

        int len = 24;
        int charsLen = chars.length();
        StringBuilder randomBuilder = new StringBuilder();
        Random rand = new SecureRandom();
        for(int i=0; i<len; i++){
            int randIndex = rand.nextInt(charsLen);
            randomBuilder.append(chars.charAt(randIndex));
        }
        return randomBuilder.toString();
    }

    public static String generateRandomToken(){
        return generateRandomString();
    }

    public static ProgressDialog createLoadingDialog(Activity activity){
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(true);
        // The message text comes from the current activity's resources, not from the activity
        // passed in. A finishing activity gets the dialog back unshown, and the caller must
        // dismiss it.
        String message = MatchBoxActivityManager.getCurrentActivity().getString(R.string.footview_loading);
        dialog.setMessage(message);
        if(!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }


    public static void cancelNotification(Context ctx, int notifyId) {
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notifyId);
    }

    public static void downloadIfAbsent(String downloadUrl, File outputFile) throws IOException {
        LowVersionNetUtils.downloadFileIfNotExists(downloadUrl, outputFile);
    }
}
