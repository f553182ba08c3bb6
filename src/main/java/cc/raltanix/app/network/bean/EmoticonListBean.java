/*
 * Holds a parsed emoticon-list response in three nested levels. The data object wraps a list of
 * groups, each group has a title and a list of entries, and each entry holds text fields, two
 * flags and a progress number. Gson reads and writes the fields directly, so the JSON keys are the
 * field names as written (groupTitle, thumb_url, is_gif and so on) and the getters and setters
 * play no part in parsing. A caller walks getData().getGroups() and then each group's getList(),
 * and any level is null when its key is absent.
 */
package cc.raltanix.app.network.bean;

import cc.raltanix.app.models.BaseReturn;
import com.google.gson.annotations.Expose;
import java.io.Serializable;
import java.util.List;

public class EmoticonListBean extends BaseReturn {

    @Expose
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Not Serializable, unlike ListBean, so only single entries can go through Java serialization
     * on their own.
     */
    public static class DataBean {

        @Expose
        private List<GroupsBean> groups;

        /**
         * Returns the list field itself rather than a copy, so adding to or removing from the
         * result changes this bean.
         */
        public List<GroupsBean> getGroups() {
            return groups;
        }

        public void setGroups(List<GroupsBean> groups) {
            this.groups = groups;
        }

        public static class GroupsBean {

            @Expose
            private String groupTitle;
            @Expose
            private List<ListBean> list;

            public String getGroupTitle() {
                return groupTitle;
            }

            public void setGroupTitle(String groupTitle) {
                this.groupTitle = groupTitle;
            }

            public List<ListBean> getList() {
                return list;
            }

            public void setList(List<ListBean> list) {
                this.list = list;
            }

            /**
             * Entries hold only Strings, booleans and an int, so Java serialization of an entry
             * needs nothing else; serialVersionUID is static, so Gson skips it by default.
             */
            public static class ListBean implements Serializable {

                private static final long serialVersionUID = 1L;

                /**
                 * Gson uses the field name isDownloaded as the JSON key, not the setter name; when
                 * the key is missing these booleans stay false and downloadprogress stays 0.
                 */
                @Expose
                private boolean isDownloaded;
                @Expose
                private boolean isDownloading;
                @Expose
                private String id;
                @Expose
                private String name;
                @Expose
                private String title;
                @Expose
                private String info;
                @Expose
                private String thumb_url;
                /**
                 * is_gif and is_vip are kept as raw Strings, so callers compare text rather than
                 * test a boolean, and an absent key leaves null.
                 */
                @Expose
                private String is_gif;
                @Expose
                private String is_vip;
                @Expose
                private int downloadprogress;

                public boolean isDownloaded() {
                    return isDownloaded;
                }

                public void setDownloaded(boolean isDownloaded) {
                    this.isDownloaded = isDownloaded;
                }

                public boolean isDownloading() {
                    return isDownloading;
                }

                public void setDownloading(boolean isDownloading) {
                    this.isDownloading = isDownloading;
                }

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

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

                public String getThumb_url() {
                    return thumb_url;
                }

                public void setThumb_url(String thumb_url) {
                    this.thumb_url = thumb_url;
                }

                public String getIs_gif() {
                    return is_gif;
                }

                public void setIs_gif(String is_gif) {
                    this.is_gif = is_gif;
                }

                public String getIs_vip() {
                    return is_vip;
                }

                public void setIs_vip(String is_vip) {
                    this.is_vip = is_vip;
                }

                public int getDownloadprogress() {
                    return downloadprogress;
                }

                public void setDownloadprogress(int downloadprogress) {
                    this.downloadprogress = downloadprogress;
                }
            }
        }
    }
}
