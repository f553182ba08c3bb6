/*
 * Serializable data for a share card: topic title, author avatar and name, image, content and
 * topic type, plus width and height held as strings. The six-argument constructor leaves width and
 * height null.
 */
package cc.raltanix.app.view.shareimage;

import java.io.Serializable;

/**
 * 分享卡片的数据：话题名、作者头像和名字、图片、内容、话题类型，图片的宽高
 */
public class BaseShareImageBean implements Serializable {

    /**
     * A fixed version ID keeps serialized data matching this class.
     */
    private static final long serialVersionUID = 1L;

    public String title;
    public String avatar;
    public String name;
    public String image;
    public String content;
    public String topicType;
    public String width;
    public String height;

    public BaseShareImageBean() {
    }

    public BaseShareImageBean(String title, String avatar, String name, String image, String content,
                              String topicType) {
        this.title = title;
        this.avatar = avatar;
        this.name = name;
        this.image = image;
        this.content = content;
        this.topicType = topicType;
    }
}
