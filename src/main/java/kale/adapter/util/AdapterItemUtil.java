/*
 * Gives each distinct item-type object a small integer index, counting up from 0 in the order the
 * types are first seen.
 */
package kale.adapter.util;

import android.util.SparseArray;

public class AdapterItemUtil {
    private SparseArray<Object> typeIds = new SparseArray<>();

    public int getTypeIndex(Object itemType) {
        // SparseArray.indexOfValue compares with ==, so only the same type instance gets its
        // earlier index back.
        int index = typeIds.indexOfValue(itemType);

        if (index == -1) {
            index = typeIds.size();
            typeIds.put(index, itemType);
        }
        return index;
    }
}
