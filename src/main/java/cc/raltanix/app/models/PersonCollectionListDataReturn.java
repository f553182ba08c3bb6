package cc.raltanix.app.models;

import java.io.Serializable;
import java.util.List;

public class PersonCollectionListDataReturn extends BaseReturn {

    private CollectionListData data;

    public CollectionListData getData() {
        return data;
    }

    public void setData(CollectionListData data) {
        this.data = data;
    }

    public static class CollectionListData {

        private List<PersonColletionListData> list;
        private int total;

        public List<PersonColletionListData> getList() {
            return list;
        }

        public void setList(List<PersonColletionListData> list) {
            this.list = list;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    public static class PersonColletionListData implements Serializable {

        private static final long serialVersionUID = 1L;

        private String infos;
        private String musicListIndex;
        private String type;
        private String id;

        public String getInfos() {
            return infos;
        }

        public void setInfos(String infos) {
            this.infos = infos;
        }

        public String getMusicListIndex() {
            return musicListIndex;
        }

        public void setMusicListIndex(String musicListIndex) {
            this.musicListIndex = musicListIndex;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
