// Replaces PhotoDirectory of Android-PickPhotos (me.crosswall.photo.pick.model): an album of the
// media store (a bucket, or all images), its name, cover and photos.
package me.crosswall.photo.pick.model;

import java.util.ArrayList;
import java.util.List;

public class PhotoDirectory {
    private final String name;
    private String coverPath;
    private final List<Photo> photos = new ArrayList<Photo>();

    public PhotoDirectory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void addPhoto(Photo photo) {
        if (coverPath == null) {
            coverPath = photo.getPath();
        }
        photos.add(photo);
    }
}
