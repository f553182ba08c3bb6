package login.net.bean;

import java.io.Serializable;

public class ForceUpdateBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String info;
    private String button;
    private String url;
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
