/*
 * Callback that receives the file path of a photo once it is added.
 */
package cc.raltanix.app.view.interfaces;

public interface IAddPhotoCallBack {

    public void onPhotoAdded(String imagePath);
}
