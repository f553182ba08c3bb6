// Replaces PhotoView of Android-PickPhotos (me.crosswall.photo.pick.views): the picker screen as
// the photo presenter sees it.
package me.crosswall.photo.pick.views;

import java.util.List;

import me.crosswall.photo.pick.model.PhotoDirectory;

public interface PhotoView {
    /** The albums found; the first holds all images. */
    void showPhotosView(List<PhotoDirectory> photoDirectories);

    void showException(String msg);
}
