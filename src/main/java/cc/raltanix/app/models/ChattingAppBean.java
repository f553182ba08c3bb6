/*
 * A Gson bean of an id, an icon string and a function name. All three fields carry @Expose, and an
 * id missing from the JSON stays 0.
 */
package cc.raltanix.app.models;

import com.google.gson.annotations.Expose;

public class ChattingAppBean {

    @Expose
    private int id;
    @Expose
    private String icon;
    @Expose
    private String funcName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getFuncName() {
        return funcName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }
}
