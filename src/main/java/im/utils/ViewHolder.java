/*
 * Caches child views per parent in a SparseArray kept as the parent's tag, so repeated lookups of
 * one id skip findViewById.
 */
package im.utils;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {

    public static <T extends View> T getCachedView(View parent, int viewId){

        // The tag must be null or this SparseArray.
        SparseArray<View> viewHolder = (SparseArray<View>) parent.getTag();
        if(viewHolder == null){
            viewHolder = new SparseArray<View>();
            parent.setTag(viewHolder);
        }

        View childView = viewHolder.get(viewId);
        if (childView == null) {
            childView = parent.findViewById(viewId);
            viewHolder.put(viewId, childView);
        }
        return (T) childView;
    }
}
