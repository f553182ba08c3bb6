/*
 * Adds a local file path to a keyboard emoticon entry, for the large downloaded emoticons sent as
 * images.
 */
package cc.raltanix.app.view.keyboard;

import sj.keyboard.data.EmoticonEntity;

/**
 * 下载的表情套里的大图表情：图片文件的路径，点击后作为图片发送
 */
public class MBEmoticonEntity extends EmoticonEntity {

    private String path;

    public MBEmoticonEntity(String iconUri, String content, String path) {
        super(iconUri, content);
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
