/*
 * Caches home page entries in their table, adding single items or lists, reading all rows and
 * clearing the table. Each instance opens its own DatabaseHelper, which the caller releases with
 * closeHelper. Reads hide SQL errors by returning null.
 */
package cc.raltanix.app.db;

import android.content.Context;

import cc.raltanix.app.entitys.HomePageDataInfo;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

public class HomePageDataInfoDao {
	private DatabaseHelper helper;
	/**用于操作HomePageDataInfo类***/
	private Dao<HomePageDataInfo, Integer> dao;

	public HomePageDataInfoDao(Context context) {
		try {
			helper = new DatabaseHelper(context);
			dao = helper.getDao(HomePageDataInfo.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**增**/
	public void add(HomePageDataInfo dataInfo) {
		if (dataInfo != null) {
			try {
				// No lookup happens before the insert, unlike the article DAO, and a failed create
				// is only printed.
				dao.create(dataInfo);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public void addList(List<HomePageDataInfo> dataInfos) {
		// A null or empty list is skipped.
		if (dataInfos != null && dataInfos.size() != 0) {
			for (HomePageDataInfo homePageDataInfo : dataInfos) {
				add(homePageDataInfo);
			}
		}
	}
	
	/**查找**/
	public List<HomePageDataInfo> queryAll() {
		List<HomePageDataInfo> data = null;
		try {
			// Null means the query failed; an empty table gives an empty list.
			data = dao.queryForAll();		
		} catch (SQLException e) {}
		return data;
	}
	
	/***删除所有***/
	public void deleteAll() {
		try {
			// Removes all rows but leaves the table in place.
			TableUtils.clearTable(helper.getConnectionSource(), HomePageDataInfo.class);
		} catch (SQLException e) {}
	}
	
	public void closeHelper() {
		if(helper != null) {
			helper.close();
		}
	}

}
