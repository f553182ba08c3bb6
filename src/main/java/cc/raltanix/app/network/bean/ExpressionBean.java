package cc.raltanix.app.network.bean;

import cc.raltanix.app.models.BaseReturn;
import java.io.Serializable;
import java.util.List;

public class ExpressionBean extends BaseReturn {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String name;
        private String icon;
        private String is_vip;
        private String line;
        private String row;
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
