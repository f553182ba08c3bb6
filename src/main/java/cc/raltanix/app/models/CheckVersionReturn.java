package cc.raltanix.app.models;

import java.io.Serializable;

public class CheckVersionReturn extends BaseReturn implements Serializable {

    private static final long serialVersionUID = 1L;

    private VersionData data;

    public VersionData getData() {
        return data;
    }

    public void setData(VersionData data) {
        this.data = data;
    }

    public static class VersionData implements Serializable {

        private static final long serialVersionUID = 1L;

        private String info;
        private String upgrade;
        private String url;
        private String version;
        private String code;

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getUpgrade() {
            return upgrade;
        }

        public void setUpgrade(String upgrade) {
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
