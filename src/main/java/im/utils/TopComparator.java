package im.utils;

import im.im.data.bean.RoomBean;

import java.util.Comparator;

/**
 * Puts rooms set to top before the others. Every other pair compares equal, so a stable sort keeps
 * their existing order.
 */
public class TopComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByTop((RoomBean) lhs, (RoomBean) rhs);
    }

    public int compareByTop(RoomBean lhs, RoomBean rhs) {
        if (lhs.getToTop() && !rhs.getToTop()) {
            return -1;
        }
        if (!lhs.getToTop() && rhs.getToTop()) {
            return 1;
        }
        return 0;
    }
}
