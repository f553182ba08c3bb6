/*
 * Shows a single image full screen and lets the user delete it. A caller launches it through start
 * with a CropImageBean; onCreate reads that bean and loads its path into the photo view. Back
 * closes the screen without a result. Delete asks for confirmation and then returns the same bean
 * with RESULT_OK, so the actual removal is left to the caller.
 */
package post.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.core.image.crop.nocropper.CropImageBean;
import cc.raltanix.app.ui.common.activity.tower.root.BaseAppCompatActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.dialog.DialogUtil;

import im.utils.ImageLoaderUtils;

import uk.co.senab.photoview.PhotoView;

public class CheckPhotoActivity extends BaseAppCompatActivity implements View.OnTouchListener {

    TextView tvLeft;
    ImageView ivDel;
    PhotoView photoView;
    RelativeLayout rlHeader;
    /**
     * Null when the intent carries no "EXTRA_DATA" extra, in which case nothing is displayed.
     */
    private CropImageBean imageBean;


    public static void start(Activity activity, CropImageBean image) {
        Intent i = new Intent();
        i.setClass(activity, CheckPhotoActivity.class);
        i.putExtra("EXTRA_DATA", image);
        // The caller's onActivityResult must check request code 100 to pick up a deletion.
        activity.startActivityForResult(i, 100);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to this window. The title
        // feature is requested before setContentView because Android rejects feature requests made
        // after content is set.
        setTheme(NightModeUtils.getInstance().getThemeRes());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_check);
        // Injection must follow setContentView, since the views are found in the inflated layout,
        // and must precede setupImage, which uses rlHeader and photoView.
        ButterKnife.inject(this);
        loadIntentData();
        setupImage();
    }

    private void loadIntentData() {
        imageBean = (CropImageBean) getIntent().getSerializableExtra("EXTRA_DATA");

    }

    private void setupImage() {
        // The header swallows all touches so they don't reach the photo view
        rlHeader.setOnTouchListener(this);
        if (imageBean != null) {
            ImageLoaderUtils.displayImageWithThumbnail(this, photoView, imageBean.path, null);
        }
    }


    public void back() {
        finish();
    }

    public void deleteImage() {
        DialogUtil.showTitleTipsDialog(this, new DialogUtil.DialogClickListener() {
            @Override
            public void onConfirmClick() {
                Intent intent = new Intent();
                intent.putExtra("EXTRA_DATA", imageBean);
                setResult(Activity.RESULT_OK, intent);
                CheckPhotoActivity.this.finish();
            }

            @Override
            public void onCancelClick() {

            }
        }, getResources().getString(R.string.post_image_del), null);


    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning true marks every header touch as consumed.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking for a repeat count of 0 keeps a held back key from acting more than once.
        // back() finishes without setResult, so the caller receives RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
