/*
 * Holds a parsed response whose data object carries one uptoken String, which Gson reads from the
 * key of the same name.
 */
package cc.raltanix.app.network.bean;

import cc.raltanix.app.models.BaseReturn;
import com.google.gson.annotations.Expose;

public class OauthUpdateTokenBean extends BaseReturn {

    @Expose
    private TokenData data;

    public TokenData getData() {
        return data;
    }

    public void setData(TokenData data) {
        this.data = data;
    }

    public static class TokenData {

        /**
         * Null when the response lacks data or uptoken, so callers check both levels.
         */
        @Expose
        private String uptoken;

        public String getUptoken() {
            return uptoken;
        }

        public void setUptoken(String uptoken) {
            this.uptoken = uptoken;
        }
    }
}
