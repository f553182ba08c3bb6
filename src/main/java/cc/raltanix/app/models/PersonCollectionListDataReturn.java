/*
 * Maps a paged reply of collected items. data holds a list of PersonColletionListData entries and
 * a total. Each entry pairs a type and an id with an infos object of type
 * HomePageDataReturn.ItemData.Info, so changes to that class also change what this reply can
 * carry.
 */
package cc.raltanix.app.models;

import com.google.gson.annotations.Expose;
import java.io.Serializable;
import java.util.List;

public class PersonCollectionListDataReturn extends BaseReturn {

    @Expose
    private CollectionListData data;

    public CollectionListData getData() {
        return data;
    }

    public void setData(CollectionListData data) {
        this.data = data;
    }

    public static class CollectionListData {

        @Expose
        private List<PersonColletionListData> list;
        @Expose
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

        /**
         * Gson fills this nested object by its own field rules. Java serialization of an entry
         * also writes infos, so its class must be Serializable as well.
         */
        @Expose
        private HomePageDataReturn.ItemData.Info infos;
        /**
         * An int, so a missing key gives 0, which cannot be told apart from a real index of 0.
         * Because it has a setter, it can also be changed locally after parsing.
         */
        @Expose
        private int musicListIndex;
        @Expose
        private String type;
        @Expose
        private String id;

        public HomePageDataReturn.ItemData.Info getInfos() {
            return infos;
        }

        public void setInfos(HomePageDataReturn.ItemData.Info infos) {
            this.infos = infos;
        }

        public int getMusicListIndex() {
            return musicListIndex;
        }

        public void setMusicListIndex(int musicListIndex) {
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
