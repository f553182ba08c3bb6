/*
 * Stores private messages for each conversation, which is marked by the pair of my_id and
 * others_id columns. The public addList stamps that pair on each message before inserting it;
 * queryByUserId reads it back and deleteConversation removes it. The helper is the DatabaseHelper
 * imported from the ui.homepage.db package, not the one in this package. SQL errors are printed or
 * ignored, never thrown to the caller.
 */
package cc.raltanix.app.db;

import android.content.Context;
import android.util.Log;

import cc.raltanix.app.models.PersonMsgEntity;
import cc.raltanix.app.ui.homepage.db.DatabaseHelper;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

public class PersonMsgInfoDao {
	/**
	 * The type is the imported ui.homepage.db helper, so the table layout this DAO relies on comes
	 * from that class.
	 */
	private DatabaseHelper helper;
	/**用于操作PersonMessageData类***/
	private Dao<PersonMsgEntity.PersonMessageData, Integer> dao;

	public PersonMsgInfoDao(Context context) {
		try {
			helper = new DatabaseHelper(context);
			// If getDao throws, dao stays null and every other method relies on this having
			// worked.
			dao = helper.getDao(PersonMsgEntity.PersonMessageData.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**增**/
	public void add(PersonMsgEntity.PersonMessageData dataInfo) {
		if (dataInfo != null) {
			try {
				dao.create(dataInfo);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	/**更新**/
	public void update(PersonMsgEntity.PersonMessageData dataInfo){
		if(dataInfo!=null){
			try {
				// ORMLite update finds the row by the entity's id field, so the object must carry
				// the id of a row that is already stored.
				dao.update(dataInfo);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Inserts the messages as given, without setting the conversation columns, so these rows match
	 * a conversation query only if the columns were already filled.
	 */
	private void addList(List<PersonMsgEntity.PersonMessageData> dataInfos) {
		if (dataInfos != null && dataInfos.size() != 0) {
			for (PersonMsgEntity.PersonMessageData personMessageData : dataInfos) {
				add(personMessageData);
			}
		}
	}
	
	/**
	 * Stamps each message with the conversation pair before inserting it, which changes the
	 * caller's objects. These are the columns that queryByUserId and deleteConversation filter on.
	 */
	public void addList(List<PersonMsgEntity.PersonMessageData> dataInfos, String myId, String others_id) {
		if (dataInfos != null && dataInfos.size() != 0) {
			for (PersonMsgEntity.PersonMessageData personMessageData : dataInfos) {
				personMessageData.setMy_id(myId);
				personMessageData.setOthers_id(others_id);
				add(personMessageData);
			}
		}
	}
	
	/**
	 * Updates each message in turn; a null or empty list does nothing.
	 */
	public void updateList(List<PersonMsgEntity.PersonMessageData> dataInfos) {
		if (dataInfos != null && dataInfos.size() != 0) {
			for (PersonMsgEntity.PersonMessageData dataInfo : dataInfos) {
				update(dataInfo);
			}
		}
	}
	
	/**查找**/
	private List<PersonMsgEntity.PersonMessageData> queryAll() {
		List<PersonMsgEntity.PersonMessageData> data = null;
		try {
			data = dao.queryForAll();		
		} catch (SQLException e) {}
		return data;
	}
	
	/**
	 * 通过用户id和对方id查询私信信息
	 * @param user_id 用户id
	 * @param others_id 对方id
	 * @return
	 */
	public List<PersonMsgEntity.PersonMessageData> queryByUserId(String user_id, String others_id) {
		List<PersonMsgEntity.PersonMessageData> data = null;
		try {
			// Both columns must match. For example, rows stamped by addList(list, "a", "b") are
			// found with ("a", "b") but not with ("b", "a"), so the direction of the pair matters.
			data = dao.queryBuilder().where()
					.eq("my_id", user_id)
					.and()
					.eq("others_id", others_id)
					.query();		
		} catch (SQLException e) {}
		return data;
	}
	
	/***删除所有***/
	private void deleteAll() {
		try {
			TableUtils.clearTable(helper.getConnectionSource(), PersonMsgEntity.PersonMessageData.class);
		} catch (SQLException e) {}
	}
	
	/***删除，通过id**/
	public void deleteConversation(String user_id, String others_id) {
		try {
			// Deletes only the rows stamped with this exact pair; the reversed pair is left alone.
			DeleteBuilder<PersonMsgEntity.PersonMessageData, Integer> deleteBuilder = dao.deleteBuilder();
			deleteBuilder.where()
						.eq("my_id", user_id)
						.and().
						eq("others_id", others_id);
			// delete returns the number of rows removed, which is logged.
			int count=deleteBuilder.delete();
			Log.e("delete count", "count == "+count);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void closeHelper() {
		if(helper != null) {
			helper.close();
		}
	}

}
