/*
 * Holds key and hash Strings that Gson reads straight into fields on the response class itself,
 * with no data wrapper, unlike the other beans in this package.
 */
package cc.raltanix.app.network.bean;

import cc.raltanix.app.models.BaseReturn;
import com.google.gson.annotations.Expose;

public class QiniuTokenBean extends BaseReturn {

    @Expose
    private String key;
    @Expose
    private String hash;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
}
