/*
 * Holds the table and column names shared by the schema, the queries and the beans, one nested
 * interface per table. Each interface extends BaseColumns for the _id column and carries a columns
 * array used as the query projection.
 */
package cc.raltanix.app.view.keyboard.manage.db;

import android.provider.BaseColumns;

public final class TableColumns {

    public interface EmoticonSetColumns extends BaseColumns {

        public static final String TABLE = "emoticonset";

        public static final String NAME = "name";
        public static final String MD5 = "md5";
        public static final String LINE = "line";
        public static final String ROW = "row";
        public static final String ICON = "icon";
        public static final String TYPE = "type";
        public static final String DOWNLOADURL = "downloadurl";
        public static final String DOWNLOADPROGRESS = "downloadprogress";

        /**
         * Projection for set queries; it names all nine columns of the table.
         */
        String[] columns = {_ID, NAME, MD5, LINE, ROW, ICON, TYPE, DOWNLOADURL, DOWNLOADPROGRESS};
    }

    public interface EmoticonColumns extends BaseColumns {

        public static final String TABLE = "emoticon";

        public static final String SETNAME = "setname";
        public static final String SETMD5 = "setmd5";
        public static final String NAME = "name";
        public static final String MD5 = "md5";
        public static final String CONTENT = "content";
        public static final String TYPE = "type";
        public static final String IMAGE = "image";
        public static final String IMAGE_MD5 = "image_md5";
        public static final String IMAGE_COVER = "image_cover";
        public static final String IMAGE_COVER_MD5 = "image_cover_md5";

        /**
         * The order differs from the table's, with MD5 before NAME; this is harmless because
         * EmoticonBean finds each column by name, not position.
         */
        String[] columns = {_ID, SETNAME, SETMD5, MD5, NAME, CONTENT, TYPE, IMAGE, IMAGE_MD5, IMAGE_COVER, IMAGE_COVER_MD5};
    }
}
