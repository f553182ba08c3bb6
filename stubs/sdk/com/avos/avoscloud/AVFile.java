// Stand-in for the LeanCloud Android SDK (com.avos.avoscloud), not the real SDK.
// AVFile: a file of the stand-in's storage. Nothing is uploaded: the stand-in runs in one process
// on one disk, so a file's URL is the file: URL of the local file it was made from, and
// a thumbnail is the file itself.
package com.avos.avoscloud;

import android.webkit.MimeTypeMap;

public class AVFile {

    private final String url;

    public AVFile(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnailUrl(boolean scaleToFit, int width, int height, int quality, String format) {
        return url;
    }

    public static String getMimeType(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String type = extension == null ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return type == null ? "" : type;
    }
}
