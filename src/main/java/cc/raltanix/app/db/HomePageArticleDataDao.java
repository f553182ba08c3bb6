/*
 * Caches article data in its table, with one row per article id. Inserts are skipped when the id
 * is already stored, and data can be read back in full or by id, and deleted by id or all at once.
 * Each instance opens its own DatabaseHelper, which the caller releases with closeHelper. SQL
 * errors never reach callers: reads then return null and writes do nothing.
 */
package cc.raltanix.app.db;

import android.content.Context;

import cc.raltanix.app.entitys.HomePageArticleDataReturn;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

public class HomePageArticleDataDao {
	private DatabaseHelper helper;
	/**用于操作HomePageArticleData类***/
	private Dao<HomePageArticleDataReturn.HomePageArticleData, Integer> dao;

	public HomePageArticleDataDao(Context context) {
		try {
			helper = new DatabaseHelper(context);
			// If getDao throws, dao stays null, and every other method relies on this having
			// worked.
			dao = helper.getDao(HomePageArticleDataReturn.HomePageArticleData.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**增**/
	public void add(HomePageArticleDataReturn.HomePageArticleData dataInfo) {
		if(dataInfo == null)
			return;
		
		// Inserts only when no row already has this id, so adding the same list twice stores each
		// article once. A lookup that fails also returns null and so leads to an insert attempt.
		if(queryById(dataInfo.getId()) == null){
			try {
				dao.create(dataInfo);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public void addList(List<HomePageArticleDataReturn.HomePageArticleData> dataInfos) {
		// A null or empty list does nothing.
		if (dataInfos == null || dataInfos.size() == 0)
			return;
		
		for (HomePageArticleDataReturn.HomePageArticleData homePageArticleData : dataInfos) {
			add(homePageArticleData);
		}
	}

	/**查找，通过ID**/
	public HomePageArticleDataReturn.HomePageArticleData queryById(String id) {
		HomePageArticleDataReturn.HomePageArticleData data = null;
		try {
			// Matches on the "id" column; queryForFirst gives null when no row matches.
			data = dao.queryBuilder().where().eq("id", id).queryForFirst();
		} catch (SQLException e) {}
		return data;
	}
	
	/**查找**/
	public List<HomePageArticleDataReturn.HomePageArticleData> queryAll() {
		List<HomePageArticleDataReturn.HomePageArticleData> data = null;
		try {
			// Null means the query failed, while an empty table gives an empty list.
			data = dao.queryForAll();
		} catch (SQLException e) {}
		return data;
	}
	
	/***删除，通过id**/
	public void deleteById(String id) {
		try {
			// Removes every row whose id column equals the given id; any SQL error is ignored
			// without a trace.
			DeleteBuilder<HomePageArticleDataReturn.HomePageArticleData, Integer> deleteBuilder = dao.deleteBuilder();
			deleteBuilder.where().eq("id", id);
			deleteBuilder.delete();
		} catch (SQLException e) {}
	}
	
	/***删除所有***/
	public void deleteAll() {
		try {
			// Empties the table but keeps it, so later adds need no schema work.
			TableUtils.clearTable(helper.getConnectionSource(), HomePageArticleDataReturn.HomePageArticleData.class);
		} catch (SQLException e) {}
	}
	
	public void closeHelper() {
		if(helper != null) {
			helper.close();
		}
	}

}
