/*
 * Stores home page items through an ORMLite Dao on its own DatabaseHelper. Inserts are plain
 * creates with no duplicate check, so callers usually call clear before writing a fresh list.
 * queryAll returns every row, or null on a query error. close releases the helper.
 */
package cc.raltanix.app.ui.homepage.db;

import android.content.Context;

import cc.raltanix.app.models.HomePageDataInfo;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

public class HomePageDataInfoDao {

    private DatabaseHelper dbHelper;
    private Dao<HomePageDataInfo, Integer> dao;

    public HomePageDataInfoDao(Context ctx) {
        try {
            dbHelper = new DatabaseHelper(ctx);
            dao = dbHelper.getDao(HomePageDataInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void insert(HomePageDataInfo homePageDataInfo) {
        if (homePageDataInfo != null) {
            try {
                dao.create(homePageDataInfo);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public void insertAll(List<HomePageDataInfo> infoList) {
        // A null or empty list does nothing.
        if (infoList != null && infoList.size() != 0) {
            for (HomePageDataInfo info : infoList) {
                // Each row is a separate create with no transaction; a row that fails is logged
                // and the rest are still inserted.
                insert(info);
            }
        }
    }

    public List<HomePageDataInfo> queryAll() {
        List<HomePageDataInfo> list = null;
        try {
            // On a SQL error the method returns null rather than an empty list, so callers must
            // handle both.
            list = dao.queryForAll();
        } catch (SQLException e) {
        }
        return list;
    }
    
    public void clear() {
        try {
            // Deletes every row and keeps the table itself.
            TableUtils.clearTable(dbHelper.getConnectionSource(),
                    HomePageDataInfo.class);
        } catch (SQLException e1) {
        }
    }

    public void close() {
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

}
