/*
 * Holds a user's friend list with counts and the user's id, name and avatar, and ReturnData wraps
 * it as the data field of a BaseReturn response.
 */
package im.net.http.bean;

import cc.raltanix.app.models.BaseReturn;

import im.im.data.bean.ImUserBean;

import java.util.ArrayList;

public class ImFriendsBean  {
	private ArrayList<ImUserBean> list;
	private int total;
	private int totalFriends;
	private String user_id;
	private String username;
	private String avatar;

	public ArrayList<ImUserBean> getList() {
		return list;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUsername() {
		return username;
	}

	public String getAvatar() {
		return avatar;
	}

    /**
     * Non-static inner class, so each instance is tied to an enclosing ImFriendsBean.
     */
    public class ReturnData extends BaseReturn {
        private ImFriendsBean data;

        public ImFriendsBean getData() {
			return data;
			}
		}
	}
