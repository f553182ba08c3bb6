/*
 * Maps a version check response: BaseReturn's fields plus a VersionData holding an info text, an
 * upgrade object, a URL, a version and a code. Both levels are Serializable with serialVersionUID
 * fixed at 1.
 */
package cc.raltanix.app.models;

import com.google.gson.annotations.Expose;
import java.io.Serializable;
import login.net.bean.ForceUpdateBean;

public class CheckVersionReturn extends BaseReturn implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    private VersionData data;

    public VersionData getData() {
        return data;
    }

    public void setData(VersionData data) {
        this.data = data;
    }

    public static class VersionData implements Serializable {

        private static final long serialVersionUID = 1L;

        @Expose
        private String info;
        /**
         * Java serialization of VersionData also needs ForceUpdateBean to be Serializable, because
         * upgrade is an ordinary non-transient field.
         */
        @Expose
        private ForceUpdateBean upgrade;
        @Expose
        private String url;
        @Expose
        private String version;
        /**
         * version and code are both kept as strings, so any numeric comparison needs parsing by
         * the caller.
         */
        @Expose
        private String code;

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public ForceUpdateBean getUpgrade() {
            return upgrade;
        }

        public void setUpgrade(ForceUpdateBean upgrade) {
            this.upgrade = upgrade;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
