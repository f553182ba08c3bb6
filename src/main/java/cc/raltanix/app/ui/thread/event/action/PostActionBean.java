/*
 * Describes an action on a post: the list position, a module code, an action code and an id, all
 * with @Expose for Gson. Both constructors set position and module. The longer one adds action.
 */
package cc.raltanix.app.ui.thread.event.action;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class PostActionBean implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    private int position;
    @Expose
    private int module;
    @Expose
    private int action;
    @Expose
    private String id;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * action stays 0 and id stays null until set; the class has no no-arg constructor.
     */
    public PostActionBean(int position, int module) {
        this.position = position;
        this.module = module;
    }

    public PostActionBean(int position, int module, int action) {
        this(position, module);
        this.action = action;
    }
}
