/*
 * Response bean that adds a SettingData payload to BaseReturn. The payload holds a privacy section
 * with an Integer user_search and an image section with a String gravity. Each nested class is
 * Serializable, and any section or value stays null until it is set.
 */
package cc.raltanix.app.ui.setting.bean;

import cc.raltanix.app.models.BaseReturn;

import java.io.Serializable;

public class SettingBean extends BaseReturn {
    public SettingData data;

    public SettingData getData() {
        return data;
    }

    public void setData(SettingData data) {
        this.data = data;
    }

    /**
     * The Integer user_search can be null as well as hold a number, so callers must check it
     * before unboxing.
     */
    public static class PrivacyData implements Serializable {
        private Integer user_search;

        public Integer getUser_search() {
            return user_search;
        }

        public void setUser_search(Integer user_search) {
            this.user_search = user_search;
        }
    }

    public static class WatermarkData implements Serializable {
        private String gravity;

        public String getGravity() {
            return gravity;
        }

        public void setGravity(String gravity) {
            this.gravity = gravity;
        }
    }

    public static class SettingData implements Serializable {
        private PrivacyData privacy;
        private WatermarkData image;

        public PrivacyData getPrivacy() {
            return privacy;
        }

        public void setPrivacy(PrivacyData privacy) {
            this.privacy = privacy;
        }

        public WatermarkData getImage() {
            return image;
        }

        public void setImage(WatermarkData image) {
            this.image = image;
        }
    }
}
