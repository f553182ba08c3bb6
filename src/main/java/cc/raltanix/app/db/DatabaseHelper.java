/*
 * Opens the app's SQLite database through ORMLite and makes three tables in it: home page entries,
 * private message data and article data. A new database gets all three tables. On any version
 * change the three tables are dropped and made again, so no stored rows survive an upgrade.
 */
package cc.raltanix.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cc.raltanix.app.entitys.HomePageArticleDataReturn;
import cc.raltanix.app.entitys.HomePageDataInfo;
import cc.raltanix.app.fragment.ims.entity.PersonMsgEntity;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	/**
	 * Despite the name, this is the database file name given to the helper.
	 */
	private static final String TABLE_NAME = "raltanix.db";
	public DatabaseHelper(Context context) {
		// Schema version 8; when a device holds a database with a different version, onUpgrade
		// runs on the next open.
		super(context, TABLE_NAME, null, 8);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		// If one table fails to be created, the exception is printed and the tables after it in
		// this block are not attempted.
		try {
			TableUtils.createTable(connectionSource, HomePageDataInfo.class);//创建首页表
			TableUtils.createTable(connectionSource, PersonMsgEntity.PersonMessageData.class);//创建私信内容表
			TableUtils.createTable(connectionSource, HomePageArticleDataReturn.HomePageArticleData.class);//创建文章数据表
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// The true argument tells ORMLite to ignore drop errors, so a table that is already
			// missing does not stop the others from being dropped.
			TableUtils.dropTable(connectionSource, HomePageDataInfo.class, true);//存在先删除，释放资源
			TableUtils.dropTable(connectionSource, PersonMsgEntity.PersonMessageData.class, true);
			TableUtils.dropTable(connectionSource, HomePageArticleDataReturn.HomePageArticleData.class, true);
			// Makes all three tables again, now empty.
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
