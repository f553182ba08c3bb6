package im.utils;

import im.im.data.bean.RoomBean;

import java.util.Comparator;

/**
 * Puts muted rooms before unmuted ones. Every other pair compares equal, so a stable sort keeps
 * their existing order.
 */
public class TopComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByTop((RoomBean) lhs, (RoomBean) rhs);
    }

    public int compareByTop(RoomBean lhs, RoomBean rhs) {
        if (lhs.getMuted() && !rhs.getMuted()) {
            return -1;
        }
        if (!lhs.getMuted() && rhs.getMuted()) {
            return 1;
        }
        return 0;
    }
}
