/*
 * Carries one emoticon row between the database and the rest of the app. The cursor constructor
 * fills the ten text fields from the current row by column name, and toContentValues turns them
 * back into insert values. Neither touches _id, so the database assigns it on insert and it is
 * dropped on read. Implementing the column interface gives the class the bare column constants.
 */
package cc.raltanix.app.view.keyboard.manage.db.data;

import android.content.ContentValues;
import android.database.Cursor;

import cc.raltanix.app.view.keyboard.manage.db.TableColumns;

import java.io.Serializable;

//表情
public class EmoticonBean implements TableColumns.EmoticonColumns, Serializable {
    String setName; //表情所属表情集
    String setMd5;// 表情所属表情集md5              属性
    String name;   //  表情名称
    String md5;    // 表情md5                   属性
    String content;   // 表情内容              属性
    String type;       // 表情类型             属性
    String image;  //  表情图像
    String imageMd5; //  表情图像md5           属性
    String imageCover; // 表情图像缩略图
    String imageCoverMd5; //    表情图像缩略图md5           属性

    public String getSetName() {
        return setName;
    }

    public void setSetName(String setName) {
        this.setName = setName;
    }

    public String getSetMd5() {
        return setMd5;
    }

    public void setSetMd5(String setMd5) {
        this.setMd5 = setMd5;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageMd5() {
        return imageMd5;
    }

    public void setImageMd5(String imageMd5) {
        this.imageMd5 = imageMd5;
    }

    public String getImageCover() {
        return imageCover;
    }

    public void setImageCover(String imageCover) {
        this.imageCover = imageCover;
    }

    public String getImageCoverMd5() {
        return imageCoverMd5;
    }

    public void setImageCoverMd5(String imageCoverMd5) {
        this.imageCoverMd5 = imageCoverMd5;
    }

    /**
     * Leaves every field null; callers fill them through the setters before calling
     * toContentValues.
     */
    public EmoticonBean(){}

    /**
     * Reads the cursor's current row, so the caller must position it first, as the query loops do
     * with moveToNext. Each lookup is by name, so the projection must include all ten columns; a
     * null cursor leaves every field null.
     */
    public EmoticonBean(Cursor cursor) {
        if (cursor != null) {
            setName = cursor.getString(cursor.getColumnIndex(SETNAME));
            setMd5 = cursor.getString(cursor.getColumnIndex(SETMD5));
            name = cursor.getString(cursor.getColumnIndex(NAME));
            md5 = cursor.getString(cursor.getColumnIndex(MD5));
            content = cursor.getString(cursor.getColumnIndex(CONTENT));
            type = cursor.getString(cursor.getColumnIndex(TYPE));
            image = cursor.getString(cursor.getColumnIndex(IMAGE));
            imageMd5 = cursor.getString(cursor.getColumnIndex(IMAGE_MD5));
            imageCover = cursor.getString(cursor.getColumnIndex(IMAGE_COVER));
            imageCoverMd5 = cursor.getString(cursor.getColumnIndex(IMAGE_COVER_MD5));
        }
    }

    /**
     * Every field is put, null ones included, so null fields become NULL columns; a null setMd5
     * gets the insert rejected, since setmd5 is declared NOT NULL.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(SETNAME, setName);
        cv.put(SETMD5, setMd5);
        cv.put(NAME, name);
        cv.put(MD5, md5);
        cv.put(CONTENT, content);
        cv.put(TYPE, type);
        cv.put(IMAGE, image);
        cv.put(IMAGE_MD5, imageMd5);
        cv.put(IMAGE_COVER, imageCover);
        cv.put(IMAGE_COVER_MD5, imageCoverMd5);
        return cv;
    }

}
