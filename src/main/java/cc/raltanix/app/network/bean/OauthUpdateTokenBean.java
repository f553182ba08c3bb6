package cc.raltanix.app.network.bean;

import cc.raltanix.app.models.BaseReturn;

public class OauthUpdateTokenBean extends BaseReturn {

    private TokenData data;

    public TokenData getData() {
        return data;
    }

    public void setData(TokenData data) {
        this.data = data;
    }

    public static class TokenData {

        private String uptoken;

        public String getUptoken() {
            return uptoken;
        }

        public void setUptoken(String uptoken) {
            this.uptoken = uptoken;
        }
    }
}
