/*
 * Keeps a list of posts ordered with sticky posts first and each group sorted newest first by
 * creation time. sortStickyFirst splits the shared list into sticky and normal posts, sorts each
 * part with TopicTopComparator and writes both back into the same list. refresh runs that sort and
 * then redraws.
 */
package cc.raltanix.app.ui.adapter;

import cc.raltanix.app.network.bean.thread.PostFeedBean.PostDataBean;
import cc.raltanix.app.view.recyclerview.RecyclerFootBaseCommonRcvAdapater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kale.adapter.AdapterItem;

public class PersonThreadListAdapater extends RecyclerFootBaseCommonRcvAdapater<PostDataBean> {

    /**
     * The same list object passed to the base constructor; sortStickyFirst rewrites it in place
     * and never replaces it.
     */
    List items;
    protected PersonThreadListAdapater(List list) {
        super(list);
        this.items = list;
    }

    @Override
    public AdapterItem<PostDataBean> createAdapterItem(Object type) {
        return null;
    }


    public void refresh() {

        sortStickyFirst();
        notifyDataSetChanged();

    }
    public void sortStickyFirst() {

        if (items != null) {
            ArrayList<PostDataBean> sticyList = new ArrayList<PostDataBean>();
            ArrayList<PostDataBean> normalList = new ArrayList<PostDataBean>();

            for (int i = 0; i < items.size(); i++) {
                Object obj = items.get(i);

                // Elements that are not PostDataBean are not collected, so they drop out when the
                // list is rebuilt below.
                if (obj instanceof PostDataBean) {
                    PostDataBean postDataBean = (PostDataBean) obj;
                    // A post with no info goes to the normal group.
                    if (postDataBean.getInfo() != null && postDataBean.getInfo().isSticky()) {
                        sticyList.add(postDataBean);
                    } else {
                        normalList.add(postDataBean);
                    }
                }
            }


            // Collections.sort is stable, so posts with equal timestamps keep their earlier
            // relative order.
            Collections.sort(sticyList, new TopicTopComparator());

            Collections.sort(normalList, new TopicTopComparator());

            // The list is rebuilt in place, with the sticky posts first and the normal posts after
            // them.
            items.clear();
            items.addAll(sticyList);
            items.addAll(normalList);
            this.notifyDataSetChanged();
        }
    }

    public class TopicTopComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareCreated((PostDataBean) lhs, ((PostDataBean) rhs));
        }

        /**
         * Orders posts newest first by their created value read as a long. For example, "200"
         * against "100" returns -1, so 200 sorts ahead. A missing info or a value that cannot be
         * parsed is caught, and the pair is treated as equal.
         */
        public int compareCreated(PostDataBean a, PostDataBean b) {
            try {
                if (Long.parseLong(a.getInfo().getCreated()) > Long.parseLong(b.getInfo().getCreated())) {
                    return -1;
                }
                if (Long.parseLong(a.getInfo().getCreated()) < Long.parseLong(b.getInfo().getCreated())) {
                    return 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return 0;
        }

    }
}
