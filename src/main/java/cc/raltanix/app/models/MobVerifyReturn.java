/*
 * Gson target for a verification reply: the inherited BaseReturn fields plus a data object holding
 * a result string and a message string.
 */
package cc.raltanix.app.models;

import com.google.gson.annotations.Expose;

public class MobVerifyReturn extends BaseReturn {

    @Expose
    private MobVerifyData data;

    public MobVerifyData getData() {
        return data;
    }

    public void setData(MobVerifyData data) {
        this.data = data;
    }

    /**
     * Both fields stay null when their keys are missing, and result is a String, so compare it
     * with equals, not ==.
     */
    public static class MobVerifyData {

        @Expose
        private String result;
        @Expose
        private String message;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
