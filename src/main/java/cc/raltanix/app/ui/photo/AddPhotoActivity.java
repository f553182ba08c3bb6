/*
 * Hosts the photo picker and returns the chosen image's file path to the caller. Gallery-type
 * requests embed an AddPhotoNativeFragment, which reports picks back through onPhotoAdded.
 * Camera-type requests skip the fragment and launch the system camera at once. Camera output goes
 * to a MediaStore row inserted up front, or to a file in the app's photo directory if that insert
 * fails. onActivityResult then resolves that target to a path, or deletes the row on cancel, and a
 * null or empty path finishes with RESULT_CANCELED.
 */
package cc.raltanix.app.ui.photo;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.activity.tower.root.BaseAppCompatActivity;
import cc.raltanix.app.utils.syncimage.FileUtil;
import cc.raltanix.app.view.interfaces.AddType;
import cc.raltanix.app.view.interfaces.IAddPhotoCallBack;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AddPhotoActivity extends BaseAppCompatActivity implements IAddPhotoCallBack{
    private FragmentManager fragmentManager;
    private AddPhotoNativeFragment photoFragment;
    /**
     * Read from the "type" extra in onCreate. It chooses between showing the fragment and opening
     * the camera, and in onPhotoAdded decides whether the path is returned directly.
     */
    private AddType addType;
    /**
     * Capture target set by takePhoto. onActivityResult reads its DATA path on success, or deletes
     * it on cancel and clears it only if that delete succeeds.
     */
    private Uri photoUri;

    /**
     * Opens the picker in gallery no-crop mode with request code 200. The caller's
     * onActivityResult for 200 then gets RESULT_OK with the picked path in the "path" extra, or
     * RESULT_CANCELED.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AddPhotoActivity.class);
        intent.putExtra("type", AddType.PHOTO_GALLERY_NOCROP);
        activity.startActivityForResult(intent, 200);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_photo_activity_layout);

        addType = (AddType)getIntent().getSerializableExtra("type");
        // The three camera types go straight to the camera. Every other type, including a null
        // extra, shows the folder browser fragment.
        if (addType != AddType.AVATAR_CAMARE && addType != AddType.PHOTO_CAMERA && addType != AddType.PHOTO_CAMERA_NOCROP) {
            fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            Bundle bundle = new Bundle();
            bundle.putSerializable("type", addType);
            photoFragment = new AddPhotoNativeFragment();
            photoFragment.setArguments(bundle);
            transaction.add(R.id.add_photo_layout, photoFragment);
            transaction.commit();
        } else {
            takePhoto();
        }
    }

    @Override
    public void onPhotoAdded(String path) {
        // Null or empty means nothing usable came back, so the caller receives RESULT_CANCELED
        // with no data.
        if (path != null && !path.equals("")) {
            if (addType == AddType.PHOTO_GALLERY_NOCROP || addType == AddType.PHOTO_CAMERA_NOCROP) {
                Intent intent = new Intent();
                intent.putExtra("path", path);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                handlePath(path, addType);
            }
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void takePhoto(){
        if(FileUtil.hasSdCard()){
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The title is IMG_ followed by the local time formatted as yyyyMMdd_HHmmss.
            String filename = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, filename);
            try {
                photoUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);

            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            }

            // If the MediaStore insert returned null or threw, the camera is pointed instead at a
            // file Uri for a .jpg of the same name in the photo directory.
            if(photoUri == null){
                File photo = new File(FileUtil.getPhotoDir(), filename+".jpg");
                photoUri = Uri.fromFile(photo);
            }

            if(photoUri == null){
                showToast("相机调用出错!");
            }else{
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // The camera's result comes back to onActivityResult under request code 100.
                startActivityForResult(intent, 100);
            }
        }else{
            showToast(getResources().getString(R.string.add_photo_native_sd_no));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 300){
            if(resultCode == RESULT_OK){
                forwardResult(resultCode, data);
            }else{
                if(addType == AddType.AVATAR_CAMARE || addType == AddType.PHOTO_CAMERA){
                    finish();
                }
            }
        }else if(requestCode == 100){
            if(resultCode == RESULT_OK){
                if(photoUri != null){
                    // The DATA column of the first row is the path. If that gives nothing, or the
                    // resolver rejects a file Uri with IllegalArgumentException, the Uri's own
                    // path is used.
                    String path = null;
                    Cursor cursor = null;
                    try{
                        cursor = this.getContentResolver().query(photoUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        if(cursor != null){
                            cursor.moveToFirst();
                            path = cursor.getString(0);
                        }
                    }catch(IllegalArgumentException e){
                        path = null;
                    }catch(Exception e){
                        e.printStackTrace();
                    }finally{
                        if(cursor != null){
                            cursor.close();
                        }
                    }
                    // Falls back to the Uri's own path when no DATA path was found, then hands the
                    // result on exactly as a gallery pick would.
                    onPhotoAdded(TextUtils.isEmpty(path) ? photoUri.getPath() : path);
                }
            }else{
                if(photoUri != null){
                    try {
                        // Cancelling removes the empty placeholder row that takePhoto inserted.
                        // For a file Uri the resolver may reject the delete with
                        // IllegalArgumentException, which is only logged.
                        this.getContentResolver().delete(photoUri, null, null);
                        photoUri = null;
                    }catch (IllegalArgumentException e){
                        e.printStackTrace();
                    }
                }
                finish();
            }
        }
        // Calling super lets the support library route results of requests the fragment started,
        // such as its own camera capture, on to the fragment.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void forwardResult(int resultCode, Intent data){
        if (resultCode == RESULT_OK) {
            if(data != null){
                setResult(RESULT_OK, data);
                finish();
            }else{
                showErrorAndFinish();
            }
        }
    }

    private void handlePath(String path, AddType addType){
    }

    private void showErrorAndFinish() {
        showToast("出了点小错，请重新选择!");
        finish();
    }

    private void showToast(String text){
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press closes an open folder: closeFolderIfOpen switches the grid back to
        // the folder list, returns false, and the key is consumed. In every other case normal back
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK&& photoFragment!=null&&!photoFragment.closeFolderIfOpen()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
