/*
 * Holds five Gson fields (title, info, button, url and the shouldUpgrade flag), each with a getter
 * and setter. Every field carries @Expose, so a Gson instance set to skip unexposed fields still
 * reads and writes all five. The class is Serializable with a fixed serialVersionUID.
 */
package login.net.bean;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class ForceUpdateBean implements Serializable {

    /**
     * A fixed UID keeps serialized copies readable after the class is recompiled.
     */
    private static final long serialVersionUID = 1L;

    @Expose
    private String title;
    @Expose
    private String info;
    @Expose
    private String button;
    @Expose
    private String url;
    @Expose
    private boolean shouldUpgrade;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isShouldUpgrade() {
        return shouldUpgrade;
    }

    public void setShouldUpgrade(boolean shouldUpgrade) {
        this.shouldUpgrade = shouldUpgrade;
    }
}
