/*
 * Forwards a version check to VersionCom.checkVersion with the same tag and listeners, and builds
 * no request itself.
 */
package cc.raltanix.app.network.com;

import com.android.volley.Response;

public class OtherOldCom extends OldBaseCom {

    public static void getVersion(Object tag, Response.Listener listener, Response
            .ErrorListener errorListener){
        VersionCom.checkVersion(tag,listener,errorListener);
    }
}
