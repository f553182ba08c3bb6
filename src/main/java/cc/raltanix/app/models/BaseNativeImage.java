/*
 * Holds one image folder's summary for Gson: a title, a name, an image count and the path of one
 * image. Every field carries @Expose, so each is kept even by a Gson instance that excludes
 * unmarked fields.
 */
package cc.raltanix.app.models;

import com.google.gson.annotations.Expose;

public class BaseNativeImage {

    @Expose
    private String folderTitle;
    @Expose
    private String folderName;
    @Expose
    private int imageCounts;
    @Expose
    private String topImagePath;

    /** The label the folder lists show: the folder's name unless a title was set. */
    public String getFolderTitle() {
        // Only null falls back to the name; an empty title is returned as it is.
        return folderTitle != null ? folderTitle : folderName;
    }

    public void setFolderTitle(String folderTitle) {
        this.folderTitle = folderTitle;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public int getImageCounts() {
        return imageCounts;
    }

    public void setImageCounts(int imageCounts) {
        this.imageCounts = imageCounts;
    }

    public String getTopImagePath() {
        return topImagePath;
    }

    public void setTopImagePath(String topImagePath) {
        this.topImagePath = topImagePath;
    }
}
