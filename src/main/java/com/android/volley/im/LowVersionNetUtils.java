/*
 * Downloads a URL into a local file using the Apache HttpClient, only when that file does not
 * exist yet, and deletes the file again if the copy does not complete.
 */
package com.android.volley.im;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class LowVersionNetUtils {

    public static void downloadFileIfNotExists(String url, File file) throws IOException {
        // An existing file is kept whatever its content, and a null or empty url does nothing.
        if (file.exists() || TextUtils.isEmpty(url)) {
            return;
        }
        file.createNewFile();
        FileOutputStream fos = new FileOutputStream(file);
        InputStream in = null;
        // Set only after the whole body has been copied; while it stays false, the finally block
        // deletes the file, so an exception leaves no partial download behind.
        boolean success = false;
        try {
            DefaultHttpClient httpclient = new DefaultHttpClient();
            HttpGet httpget = new HttpGet(url);
            in = httpclient.execute(httpget).getEntity().getContent();
            int bytesRead = -1;
            byte[] buffer = new byte[1024];
            while ((bytesRead = in.read(buffer)) != -1) {
                fos.write(buffer, 0, bytesRead);
            }
            fos.close();
            success = true;
        } finally {
            // The nested finally makes the delete and the input close still run if closing the
            // output throws.
            try {
                fos.close();
            } finally {
                if (!success) {
                    file.delete();
                }
                if (in != null) {
                    in.close();
                }
            }
        }
    }
}
