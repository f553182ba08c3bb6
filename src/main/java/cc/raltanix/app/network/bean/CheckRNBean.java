/*
 * Holds a response that extends BaseReturn and adds one data object carrying a url and an
 * rn_version string, read and written only through plain getters and setters.
 */
package cc.raltanix.app.network.bean;

import cc.raltanix.app.models.BaseReturn;

public class CheckRNBean extends BaseReturn {

    private CheckRNData data;

    public static class CheckRNData {
        /**
         * These fields are package-private, so classes in this package can read or change url and
         * rn_version directly, without the accessors.
         */
        String url;
        String rn_version;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getRn_version() {
            return rn_version;
        }

        public void setRn_version(String rn_version) {
            this.rn_version = rn_version;
        }
    }

    public CheckRNData getData() {
        return data;
    }

    public void setData(CheckRNData data) {
        this.data = data;
    }
}
