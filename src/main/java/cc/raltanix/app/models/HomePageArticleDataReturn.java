/*
 * Pairs a response wrapper for one article with the ORMLite table homepage_article, so the same
 * HomePageArticleData object can be read by Gson and stored locally. ORMLite builds rows through
 * the implicit no-argument constructor.
 */
package cc.raltanix.app.models;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

public class HomePageArticleDataReturn extends BaseReturn {

    public static class HomePageArticleListData {

        @Expose
        private HomePageArticleData infos;

        public HomePageArticleData getInfos() {
            return infos;
        }

        public void setInfos(HomePageArticleData infos) {
            this.infos = infos;
        }
    }

    @DatabaseTable(tableName = "homepage_article")
    public static class HomePageArticleData implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * dbId is the local primary key that ORMLite fills on insert, and it has no accessors. id
         * is only a plain column, so the same article id can be stored more than once.
         */
        @DatabaseField(generatedId = true)
        @Expose
        private int dbId;
        @DatabaseField
        @Expose
        private String id;
        @DatabaseField
        @Expose
        private String content;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
