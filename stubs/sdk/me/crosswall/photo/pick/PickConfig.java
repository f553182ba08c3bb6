// Replaces PickConfig of Android-PickPhotos (me.crosswall.photo.pick): the photo picker's options
// and their defaults; Builder packs them into the "extra_pick_bundle" extra and starts the picker
// activity for result (request code PICK_REQUEST_CODE).
package me.crosswall.photo.pick;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Packs the picker's options into a bundle and starts the picker activity for result with that
 * bundle as the "extra_pick_bundle" extra. In this stub, build throws IllegalStateException unless
 * pickActivity has named the activity to start, unlike the library, whose build starts its own
 * picker activity.
 */
public class PickConfig {
    private static final int PICK_REQUEST_CODE = 10000;

    public static final int MODE_SINGLE_PICK = 1;
    public static final int MODE_MULTIP_PICK = 2;

    public static final int DEFAULT_SPANCOUNT = 4;
    public static final int DEFAULT_PICKSIZE = 9;
    public static final boolean DEFAULT_ENABLE_CAMERA = true;
    public static final boolean DEFAULT_USE_CURSORLOADER = true;

    private static final String EXTRA_PICK_BUNDLE = "extra_pick_bundle";
    private static final String EXTRA_SPAN_COUNT = "extra_span_count";
    private static final String EXTRA_PICK_MODE = "extra_pick_mode";
    private static final String EXTRA_MAX_SIZE = "extra_max_size";
    private static final String EXTRA_CURSOR_LOADER = "extra_cursor_loader";
    private static final String EXTRA_ENABLE_CAMERA = "extra_enable_camera";
    public static final String EXTRA_SHOW_GIF = "extra_show_gif";
    private static final String EXTRA_CHECK_IMAGE = "extra_check_image";

    public static class Builder {
        private final Activity context;
        private final Bundle bundle = new Bundle();
        private Class<? extends Activity> pickActivity;

        public Builder(Activity context) {
            this.context = context;
        }

        public Builder spanCount(int spanCount) {
            bundle.putInt(EXTRA_SPAN_COUNT, spanCount);
            return this;
        }

        public Builder pickMode(int pickMode) {
            bundle.putInt(EXTRA_PICK_MODE, pickMode);
            return this;
        }

        public Builder maxPickSize(int maxPickSize) {
            bundle.putInt(EXTRA_MAX_SIZE, maxPickSize);
            return this;
        }

        public Builder useCursorLoader(boolean useCursorLoader) {
            bundle.putBoolean(EXTRA_CURSOR_LOADER, useCursorLoader);
            return this;
        }

        /** Whether GIF images are listed. */
        public Builder showGif(boolean showGif) {
            bundle.putBoolean(EXTRA_SHOW_GIF, showGif);
            return this;
        }

        /** Whether the picked images are shown for review before they are returned. */
        public Builder checkImage(boolean checkImage) {
            bundle.putBoolean(EXTRA_CHECK_IMAGE, checkImage);
            return this;
        }

        public Builder enableCamera(boolean enableCamera) {
            bundle.putBoolean(EXTRA_ENABLE_CAMERA, enableCamera);
            return this;
        }

        /** The activity that shows the picker. */
        public Builder pickActivity(Class<? extends Activity> pickActivity) {
            this.pickActivity = pickActivity;
            return this;
        }

        public void build() {
            if (pickActivity == null) {
                throw new IllegalStateException("no pick activity set");
            }
            Intent intent = new Intent(context, pickActivity);
            intent.putExtra(EXTRA_PICK_BUNDLE, bundle);
            context.startActivityForResult(intent, PICK_REQUEST_CODE);
        }
    }
}
