// Replaces ImageBase of the emoticons keyboard 1.x (com.keyboard.utils.imageloader): shows an image
// given by URI; Scheme builds such URIs ("drawable://name", "assets://file", ...).
package com.keyboard.utils.imageloader;

import android.widget.ImageView;

import java.io.IOException;

public interface ImageBase {

    void displayImage(String uri, ImageView imageView) throws IOException;

    enum Scheme {
        HTTP("http"), HTTPS("https"), FILE("file"), CONTENT("content"), ASSETS("assets"), DRAWABLE("drawable"), UNKNOWN("");

        private final String scheme;
        private final String uriPrefix;

        Scheme(String scheme) {
            this.scheme = scheme;
            this.uriPrefix = scheme + "://";
        }

        public String toUri(String path) {
            return uriPrefix + path;
        }
    }
}
