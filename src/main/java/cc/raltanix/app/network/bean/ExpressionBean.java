/*
 * Holds a parsed response whose data is a flat list of entries, each with a name, an icon, a vip
 * marker, line and row values kept as text, and a progress number. Gson maps JSON keys straight
 * onto these field names, and a missing data key leaves getData() null rather than empty.
 */
package cc.raltanix.app.network.bean;

import cc.raltanix.app.models.BaseReturn;
import com.google.gson.annotations.Expose;
import java.io.Serializable;
import java.util.List;

public class ExpressionBean extends BaseReturn {

    @Expose
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private static final long serialVersionUID = 1L;

        @Expose
        private String name;
        @Expose
        private String icon;
        @Expose
        private String is_vip;
        /**
         * line and row are Strings, so any layout arithmetic must parse them first and handle null
         * when the key is absent.
         */
        @Expose
        private String line;
        @Expose
        private String row;
        /**
         * Stays 0 when the response omits it.
         */
        @Expose
        private int downloadprogress;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getIs_vip() {
            return is_vip;
        }

        public void setIs_vip(String is_vip) {
            this.is_vip = is_vip;
        }

        public String getLine() {
            return line;
        }

        public void setLine(String line) {
            this.line = line;
        }

        public String getRow() {
            return row;
        }

        public void setRow(String row) {
            this.row = row;
        }

        public int getDownloadprogress() {
            return downloadprogress;
        }

        public void setDownloadprogress(int downloadprogress) {
            this.downloadprogress = downloadprogress;
        }
    }
}
