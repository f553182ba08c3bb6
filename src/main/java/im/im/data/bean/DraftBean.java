package im.im.data.bean;

/**
 * The unsent text of one conversation.
 */
public class DraftBean {

    private String convid;
    private String content;

    public DraftBean(String convid, String content) {
        this.convid = convid;
        this.content = content;
    }

    public String getConvid() {
        return convid;
    }

    public String getContent() {
        return content;
    }
}
