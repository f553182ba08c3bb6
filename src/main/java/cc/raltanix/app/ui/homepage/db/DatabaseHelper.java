/*
 * Opens the local ORMLite database "localdata.db" and creates three tables in it: home page items,
 * person messages and articles. Any version change drops all three tables and recreates them
 * empty, so cached rows do not survive an upgrade.
 */
package cc.raltanix.app.ui.homepage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cc.raltanix.app.models.HomePageArticleDataReturn;
import cc.raltanix.app.models.HomePageDataInfo;
import cc.raltanix.app.models.PersonMsgEntity;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "localdata.db";
	/**
	 * Raising this number makes onUpgrade run, which wipes every row in all three tables.
	 */
	private static final int DATABASE_VERSION = 8;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		// The three creates share one try, so if one create throws, the tables after it are not
		// created and the error is only printed.
		try {
			TableUtils.createTable(connectionSource, HomePageDataInfo.class);
			TableUtils.createTable(connectionSource,
					PersonMsgEntity.PersonMessageData.class);
			TableUtils.createTable(connectionSource,
					HomePageArticleDataReturn.HomePageArticleData.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			// The true argument tells TableUtils to ignore errors, such as a table that does not
			// exist yet, so the drops continue.
			TableUtils.dropTable(connectionSource, HomePageDataInfo.class, true);
			TableUtils.dropTable(connectionSource,
					PersonMsgEntity.PersonMessageData.class, true);
			TableUtils.dropTable(connectionSource,
					HomePageArticleDataReturn.HomePageArticleData.class, true);
			// Recreates the same three tables after the drops, reusing the first-install path.
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
}
