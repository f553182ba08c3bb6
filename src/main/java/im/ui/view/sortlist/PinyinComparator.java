/*
 * Sorts members by their index letter: "@" comes first, "#" comes last, and other letters follow
 * String.compareTo.
 */
package im.ui.view.sortlist;

import java.util.Comparator;

public class PinyinComparator implements Comparator {

	public PinyinComparator() {

	}

	/**
	 * An argument that is not a GroupMemberBean throws ClassCastException.
	 */
	public int compare(Object o1, Object o2) {
		return compareLetters((GroupMemberBean) o1, (GroupMemberBean) o2);

	}

	public int compareLetters(GroupMemberBean o1, GroupMemberBean o2) {
		// Same letter: equal, keeps the ordering consistent for "@" and "#"
		if (o1.getLetter().equals(o2.getLetter())) {
			return 0;
		}
		// Examples: "@" against "A" gives -1, "B" against "#" gives -1, and "#" against "A" gives
		// 1; a null letter throws NullPointerException.
		if (o1.getLetter().equals("@") || o2.getLetter().equals("#")) {
			// -1同样表示前者小于后者
			return -1;
		} else if (o1.getLetter().equals("#") || o2.getLetter().equals("@")) {
			// 1表示左边字符串大右边小
			return 1;
		} else
			return o1.getLetter().compareTo(o2.getLetter());
	}
}
