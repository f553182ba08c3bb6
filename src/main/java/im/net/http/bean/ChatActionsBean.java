package im.net.http.bean;

import com.google.gson.annotations.Expose;
import java.io.Serializable;
import java.util.List;

public class ChatActionsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    private List<ActionsEntity> buttons;

    public List<ActionsEntity> getButtons() {
        return buttons;
    }

    public void setButtons(List<ActionsEntity> buttons) {
        this.buttons = buttons;
    }

    public static class ActionsEntity implements Serializable {

        private static final long serialVersionUID = 1L;

        @Expose
        private String title;
        @Expose
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
