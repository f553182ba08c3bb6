/*
 * Reads the integer version field from a JSON info file, either on disk or in the app's packaged
 * assets. Both readers open a stream and pass it to parseVersion. That method returns 0 when the
 * stream could not be opened or its content cannot be read or parsed, so callers treat 0 as no
 * version.
 */
package rn.update;

import android.content.Context;
import android.content.res.AssetManager;

import cc.raltanix.app.MatchBoxActivityManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers that read the version number of the JS bundle
 */
public class JSUtils {
    /**
     * Extract a version number from a .json file
     */
    public static int readVersionFromFile(String path) {
        InputStream stream = openFile(path);
        return parseVersion(stream);
    }

    /**
     * Extract a version number from a .json file found in the assets folder
     */
    public static int readVersionFromAssets(String path) {
        InputStream stream = openAsset(path);
        return parseVersion(stream);
    }

    private static int parseVersion(InputStream inputStream) {
        int result = 0;
        if (inputStream != null) {
            try {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream,"UTF-8");
                BufferedReader reader = new BufferedReader(inputStreamReader);
                StringBuilder sb = new StringBuilder();
                String line;
                // Lines are joined without separators, which JSON parsing tolerates because line
                // breaks are only whitespace.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
                inputStreamReader.close();
                JSONObject obj = new JSONObject(sb.toString());
                // A file holding {"version": 12} gives 12. A missing version key throws
                // JSONException and leaves the result at 0.
                result = obj.getInt("version");
            }
            catch (UnsupportedEncodingException e) { e.printStackTrace(); }
            catch (IOException e) { e.printStackTrace();  }
            catch (JSONException e) { e.printStackTrace(); }
        }
        return result;
    }

    /**
     * Open a file found in the assets folder
     */
    public static InputStream openAsset(String path) {
        InputStream stream = null;
        try {
            // Assets are reached through the current activity's application context, so an
            // activity must be current when this runs.
            Context app = MatchBoxActivityManager.getCurrentActivity().getApplicationContext();
            AssetManager assetManager = app.getResources().getAssets();
            stream = assetManager.open(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stream;
    }

    /**
     * Open a file from disk
     */
    public static InputStream openFile(String path) {
        InputStream stream = null;
        try {
            // A missing file raises FileNotFoundException, which is an IOException, so null is
            // returned and the version reads as 0.
            stream = new FileInputStream(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stream;
    }
}
