// Replaces ImageBase of XhsEmoticonsKeyboard (sj.keyboard.utils.imageloader): shows an image given
// by URI; Scheme builds such URIs ("file://path", "assets://file", "drawable://name", ...) and
// takes them apart again.
package sj.keyboard.utils.imageloader;

import android.widget.ImageView;

import java.io.IOException;
import java.util.Locale;

public interface ImageBase {

    void displayImage(String uriStr, ImageView imageView) throws IOException;

    enum Scheme {
        HTTP("http"), HTTPS("https"), FILE("file"), CONTENT("content"), ASSETS("assets"), DRAWABLE("drawable"), UNKNOWN("");

        private final String scheme;
        private final String uriPrefix;

        Scheme(String scheme) {
            this.scheme = scheme;
            this.uriPrefix = scheme + "://";
        }

        /** The scheme uri starts with, UNKNOWN when none. */
        public static Scheme ofUri(String uri) {
            if (uri != null) {
                for (Scheme s : values()) {
                    if (s != UNKNOWN && s.belongsTo(uri)) {
                        return s;
                    }
                }
            }
            return UNKNOWN;
        }

        private boolean belongsTo(String uri) {
            return uri.toLowerCase(Locale.US).startsWith(uriPrefix);
        }

        public String toUri(String path) {
            return uriPrefix + path;
        }

        /** The part of uri after this scheme's prefix. */
        public String crop(String uri) {
            if (!belongsTo(uri)) {
                throw new IllegalArgumentException(String.format("URI [%1$s] doesn't have expected scheme [%2$s]", uri, scheme));
            }
            return uri.substring(uriPrefix.length());
        }

        /** uri without its scheme prefix; uri itself when it has no known scheme. */
        public static String cropScheme(String uri) {
            Scheme s = ofUri(uri);
            return s == UNKNOWN ? uri : s.crop(uri);
        }
    }
}
