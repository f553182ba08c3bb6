/*
 * Shows one image in a zoomable PhotoView. When the right title-bar button is pressed, it saves
 * the image as the chat background and returns its path. Callers launch it through start() with
 * request code 1010.
 */
package cc.raltanix.app.ui.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.ToastUtil;

import im.utils.ImageLoaderUtils;
import im.utils.preference.Settings;

import sj.keyboard.utils.imageloader.ImageBase;

import uk.co.senab.photoview.PhotoView;

public class PhotoSelectCheckActivity extends BaseTitleBarResizeAppCompatActivity {
    PhotoView photoView;
    String imagePath;

    public static void start(Activity activity, String path) {
        Intent intent = new Intent(activity, PhotoSelectCheckActivity.class);
        intent.putExtra("EXTRA_DATA", path);
        activity.startActivityForResult(intent, 1010);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(NightModeUtils.getInstance().getThemeRes());
        setContentView(R.layout.activity_image_select_check);
        // Must follow setContentView so that pv_image exists when photoView is bound.
        ButterKnife.inject(this);
        setLeftBackground(NightModeUtils.getInstance().getBackIconRes());
        setRightText(getString(R.string.common_use));

        imagePath = getIntent().getStringExtra("EXTRA_DATA");
        ImageLoaderUtils.displayImage(this, photoView, imagePath);
    }

    @Override
    protected void onRightClick() {
        // The path is stored as a file-scheme URI. The result code is 1010, not RESULT_OK, so
        // callers must check for that value.
        Settings.setChatBackground(ImageBase.Scheme.FILE.toUri(imagePath));
        ToastUtil.showToast(getString(R.string.chat_bg_change_success));

        Intent intent = new Intent();
        intent.putExtra("path", imagePath);
        setResult(1010, intent);
        finish();
    }
}
