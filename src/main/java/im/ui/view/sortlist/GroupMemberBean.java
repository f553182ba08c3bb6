/*
 * Holds one entry of a sorted list: the user, the index letter used for sorting and grouping,
 * flags for the last entry and for the first entry of a letter group, and a remark. The adapters
 * hide the separator of the entry marked last.
 */
package im.ui.view.sortlist;

import im.im.data.bean.ImUserBean;

public class GroupMemberBean {
	private ImUserBean user;

	/**
	 * PinyinComparator calls equals on this value, so it must be non-null for sorting.
	 */
	private String letter; // 匹配字母
	private boolean last = false;// 是否是列表里的最后一个item
	private boolean firstInGroup = false;

	private String remark;

	public ImUserBean getUser() {
		return user;
	}

	public void setUser(ImUserBean user) {
		this.user = user;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public boolean isLast() {
		return last;
	}

	public void setLast(boolean last) {
		this.last = last;
	}

	public boolean isFirstInGroup() {
		return firstInGroup;
	}

	public void setFirstInGroup(boolean firstInGroup) {
		this.firstInGroup = firstInGroup;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
