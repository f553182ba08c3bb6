package cc.raltanix.app.models;

public class MobVerifyReturn extends BaseReturn {

    private MobVerifyData data;

    public MobVerifyData getData() {
        return data;
    }

    public void setData(MobVerifyData data) {
        this.data = data;
    }

    public static class MobVerifyData {

        private String result;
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
