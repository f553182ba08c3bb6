/*
 * Caches article rows through an ORMLite Dao on its own DatabaseHelper instance. saveArticle
 * inserts an article only when no row has the same id, so a stored article is never overwritten.
 * close releases that helper.
 */
package cc.raltanix.app.ui.homepage.db;

import android.content.Context;

import cc.raltanix.app.models.HomePageArticleDataReturn;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class HomePageArticleDataDao {

    private DatabaseHelper dbHelper;
	private Dao<HomePageArticleDataReturn.HomePageArticleData, Integer> dao;

	public HomePageArticleDataDao(Context ctx) {
		try {
            dbHelper = new DatabaseHelper(ctx);
			dao = dbHelper.getDao(HomePageArticleDataReturn.HomePageArticleData.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void saveArticle(HomePageArticleDataReturn.HomePageArticleData article) {
		if (article != null) {
			// Existing rows are matched on the "id" column, and a match skips the insert.
			HomePageArticleDataReturn.HomePageArticleData existing = findArticleById(article.getId());
			if (existing == null) {
				try {
					dao.create(article);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public HomePageArticleDataReturn.HomePageArticleData findArticleById(String articleId) {
		HomePageArticleDataReturn.HomePageArticleData found = null;

		try {
			// queryForFirst gives null when no row matches. A swallowed SQLException also gives
			// null, which saveArticle treats as "not stored".
			found = dao.queryBuilder().where().eq("id", articleId)
					.queryForFirst();
		} catch (SQLException e) {
		}
		
		return found;
	}

    public void close() {
        if (dbHelper != null) {
            dbHelper.close();
        }
    }
	
}
