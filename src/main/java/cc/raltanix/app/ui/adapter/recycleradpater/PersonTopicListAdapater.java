/*
 * Lists a user's own topics over RecyclerFootBaseAdapater and keeps topped topics first. Every
 * replaceData or addData is followed by sortTopFirst. That method splits the shared data list into
 * topped and other entries, orders each part newest first with TopicTopComparator and refreshes
 * the whole list. A tap opens an approved topic or shows a notice. In edit mode, a long press
 * opens a dialog to top or untop and to follow or unfollow the topic. Each choice changes the
 * entry's istop or type locally, sends the request through TopicCom, then re-sorts or refreshes.
 */
package cc.raltanix.app.ui.adapter.recycleradpater;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.TopicListBean;
import cc.raltanix.app.network.com.TopicCom;
import cc.raltanix.app.ui.thread.util.Util;
import cc.raltanix.app.ui.topic.thread.TopicDetailsActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.utils.TopicUtils;
import cc.raltanix.app.view.dialog.DialogUtil;
import cc.raltanix.app.view.dialog.selectdialog.ISelectItemListener;
import cc.raltanix.app.view.recyclerview.RecyclerFootBaseAdapater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PersonTopicListAdapater extends
        RecyclerFootBaseAdapater<TopicListBean.DataEntity.ListEntity> {
    /**
     * 可排序
     */
    private boolean editMode;

    /**
     * Read when a long press happens, not at bind time, so switching it takes effect without
     * rebinding.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflates item_persion_topic without attaching it; viewType is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_persion_topic,
                parent, false);
        return new RecyclerItemViewHolder(view);
    }

    @Override
    public boolean replaceData(List<TopicListBean.DataEntity.ListEntity> data) {
        // The base class takes the rows first. sortTopFirst then reorders all of data, including
        // rows added earlier, and calls notifyDataSetChanged itself.
        boolean isSucess = super.replaceData(data);
        sortTopFirst();
        return isSucess;
    }

    @Override
    public boolean addData(List<TopicListBean.DataEntity.ListEntity> data) {
        // Appended rows are not kept at the end: the re-sort can move a new topped or newer row
        // ahead of rows already shown.
        boolean isSucess = super.addData(data);
        sortTopFirst();
        return isSucess;
    }

    /**
     * Binding reads the position passed in. The listeners below instead read the holder's layout
     * position when they fire.
     */
    @Override
    public void onBindItem(final RecyclerView.ViewHolder holder, final int position) {
        try {
            final RecyclerItemViewHolder itemHolder = (RecyclerItemViewHolder) holder;
            TopicUtils.setTopicEntity(itemHolder.tvTitle, data.get(position));
            TopicUtils.setViewCountText(itemHolder.tvCount, data.get(position).getView(),
                    data.get(position).getTopic_type());
            // istop "1" marks a topped topic, which gets the topped background; any other value,
            // including null, gets the normal one. Both choices follow the night mode at bind
            // time.
            if ("1".equals(data.get(position).getIstop())) {
                itemHolder.rlRoot
                        .setBackgroundResource(NightModeUtils.getInstance().isNightMode() ? R.drawable.common_intop_night
                                : R.drawable.common_intop);
            } else {
                itemHolder.rlRoot
                        .setBackgroundResource(NightModeUtils.getInstance().isNightMode() ? R.drawable.common_gray_to_white
                                : R.drawable.common_white_to_gray);
            }

            // The checking badge is hidden only when ispass is "1"; null or any other value shows
            // it.
            if ("1".equalsIgnoreCase(data.get(position).getIspass())) {
                itemHolder.imgChecking.setVisibility(View.GONE);
            } else {
                itemHolder.imgChecking.setVisibility(View.VISIBLE);
            }
            itemHolder.rlRoot
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The position is read at click time, since sortTopFirst may have
                            // moved rows after this holder was bound. RecyclerView.NO_POSITION
                            // (-1) fails the range check and the click is ignored.
                            final int clickPosition = itemHolder.getLayoutPosition();
                            if (data != null && clickPosition >= 0 && data.size() > clickPosition) {
                                TopicListBean.DataEntity.ListEntity entity = data
                                        .get(clickPosition);
                                if (entity != null) {
                                    // Only entries that Util.isOne accepts for ispass open
                                    // TopicDetailsActivity; the others show a not-yet-approved
                                    // notice. The launch casts the row's context to Activity.
                                    if (Util.isOne(entity.getIspass())) {
                                        TopicDetailsActivity.launchFromActivity(
                                                (Activity) itemHolder.tvCount.getContext(),
                                                entity.getTopic_id(),
                                                entity.getTopic_name(),
                                                entity.getTopic_type());
                                    } else {
                                        ToastUtil.show(itemHolder.tvCount.getContext(), "话题还没通过审核哟!");
                                    }
                                }
                            }
                        }
                    });

            // The long press reads getLayoutPosition at press time rather than the bound position.
            // When the dialog is shown the press is consumed; otherwise returning false leaves it
            // unconsumed, so on release the normal click handler also runs.
            itemHolder.rlRoot.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (editMode) {
                        final int layoutPosition = itemHolder
                                .getLayoutPosition();
                        // Only approved topics get the dialog, using the same Util.isOne test as
                        // the click.
                        if (data != null
                                && data.size() > layoutPosition
                                && Util.isOne(data
                                        .get(layoutPosition)
                                        .getIspass())) {
                            try {
                                // The three flags are taken once, when the press happens. The
                                // dialog callbacks act on these values, not on the entry's state
                                // at the moment an option is picked.
                                final boolean isTopped = "1"
                                        .equals(data
                                                .get(layoutPosition)
                                                .getIstop());
                                // type "followadd" counts as both added and followed, "add" as
                                // added only, and "follow" as followed only. For example, "add"
                                // gives addType true and isFollowing false.
                                final boolean addType = "followadd"
                                        .equals(data
                                                .get(layoutPosition)
                                                .getType())
                                        || "add".equals(data.get(
                                                layoutPosition)
                                                .getType());
                                final boolean isFollowing = "followadd"
                                        .equals(data
                                                .get(layoutPosition)
                                                .getType())
                                        || "follow".equals(data.get(
                                                layoutPosition)
                                                .getType());

                                // Shows the combined dialog with the topic name and the current
                                // flags. The first listener handles the top option and the second
                                // handles the follow option.
                                DialogUtil.showTopOrFollowDialog(
                                        v.getContext(),
                                        data.get(layoutPosition)
                                                .getTopic_name(),
                                        isTopped, isFollowing,
                                        new ISelectItemListener() {
                                            @Override
                                            public void onSelected() {
                                                // The top option flips istop locally to the opposite
                                                // of isTopped and sends the matching top or untop
                                                // request.
                                                if (isTopped) {
                                                    data.get(
                                                            layoutPosition)
                                                            .setIstop(
                                                                    "0");
                                                    sendTopOption(
                                                            data.get(
                                                                    layoutPosition)
                                                                    .getTopic_id(),
                                                            TopicCom.TopicTopOpt.untop);
                                                } else {
                                                    data.get(
                                                            layoutPosition)
                                                            .setIstop(
                                                                    "1");
                                                    sendTopOption(
                                                            data.get(
                                                                    layoutPosition)
                                                                    .getTopic_id(),
                                                            TopicCom.TopicTopOpt.top);
                                                }
                                                // Re-sorting moves the row into or out of the topped
                                                // group and calls notifyDataSetChanged, so the new
                                                // background shows at once.
                                                sortTopFirst();
                                            }
                                        }, new ISelectItemListener() {
                                            @Override
                                            public void onSelected() {
                                                try {
                                                    // The follow option toggles on isFollowing, and each
                                                    // request is sent before the local type changes.
                                                    if (isFollowing) {

                                                        // The anonymous listener itself is passed as the
                                                        // first argument, and both callbacks are null.
                                                        TopicCom
                                                                .unfollowTopic(
                                                                        this,
                                                                        data.get(
                                                                                layoutPosition)
                                                                                .getTopic_id(),
                                                                        null,
                                                                        null);
                                                        // A topic that is also added stays listed: followadd
                                                        // becomes add, any other type becomes all, and the
                                                        // rows are rebound.
                                                        if (addType) {

                                                            if ("followadd"
                                                                    .equals(data
                                                                            .get(
                                                                                    layoutPosition)
                                                                            .getType())) {
                                                                data.get(
                                                                        layoutPosition)
                                                                        .setType(
                                                                                "add");
                                                            } else {
                                                                data.get(
                                                                        layoutPosition)
                                                                        .setType(
                                                                                "all");
                                                            }
                                                            notifyDataSetChanged();
                                                        } else {
                                                            // A followed-only topic leaves the list. The removal
                                                            // uses the holder's current layout position, not the
                                                            // layoutPosition taken at press time.
                                                            notifyItemRemoved(
                                                                    holder.getLayoutPosition());
                                                            data.remove(holder
                                                                    .getLayoutPosition());

                                                        }

                                                    } else {

                                                        TopicCom
                                                                .followTopic(
                                                                        this,
                                                                        data.get(
                                                                                layoutPosition)
                                                                                .getTopic_id(),
                                                                        null,
                                                                        null);
                                                        // Following an added topic gives followadd; any
                                                        // other type gives follow. For example, "add"
                                                        // becomes "followadd" and "all" becomes "follow".
                                                        if ("add".equals(data
                                                                .get(layoutPosition)
                                                                .getType())) {
                                                            data.get(
                                                                    layoutPosition)
                                                                    .setType(
                                                                            "followadd");
                                                        } else {
                                                            data.get(
                                                                    layoutPosition)
                                                                    .setType(
                                                                            "follow");
                                                        }

                                                        notifyDataSetChanged();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                // Consumes the press once the dialog is shown; an exception thrown
                                // before this point falls through to return false.
                                return true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    return false;
                }
            });

        } catch (Exception e) {
            // Bind errors are only printed; the listener bodies run later, outside this try.
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds data in place: topped entries (istop exactly "1") come first, followed by the rest,
     * and each part is ordered newest first by created. Collections.sort is stable, so entries
     * whose created values compare equal or do not parse keep their earlier order. For example,
     * A(istop "0", created 30), B("1", 10) and C("1", 20) become C, B, A.
     */
    public void sortTopFirst() {
        List<TopicListBean.DataEntity.ListEntity> topData = new ArrayList<TopicListBean.DataEntity.ListEntity>();
        List<TopicListBean.DataEntity.ListEntity> commData = new ArrayList<TopicListBean.DataEntity.ListEntity>();
        for (TopicListBean.DataEntity.ListEntity entity : data) {
            if ("1".equals(entity.getIstop())) {
                topData.add(entity);
            } else {
                commData.add(entity);
            }
        }
        Collections.sort(topData, new TopicTopComparator());
        Collections.sort(commData, new TopicTopComparator());
        // data is reused rather than replaced, so anything holding the same list reference sees
        // the new order. notifyDataSetChanged then rebinds every row.
        data.clear();
        data.addAll(topData);
        data.addAll(commData);
        notifyDataSetChanged();
    }

    /**
     * 置顶或取消置顶
     */
    private void sendTopOption(String topicId, TopicCom.TopicTopOpt opt) {
        // Sends the top or untop request with this adapter as the first argument and null for both
        // listeners. Callers update istop themselves before calling this.
        TopicCom.setTopicTop(this, topicId, opt, null, null);
    }

    /**
     * The ViewInjector in this package assigns these fields directly, so they must stay
     * non-private.
     */
    public class RecyclerItemViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvCount;
        RelativeLayout rlRoot;
        ImageView imgChecking;

        public RecyclerItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);

        }
    }
    /**
     * Raw Comparator: compare casts both arguments to ListEntity, so it only fits lists of that
     * type, and it orders them by compareCreated.
     */
    public class TopicTopComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareCreated((TopicListBean.DataEntity.ListEntity) o1, (TopicListBean.DataEntity.ListEntity) o2);
        }

        /**
         * 比较创建时间new的排在old的前面
         */
        public int compareCreated(TopicListBean.DataEntity.ListEntity e1, TopicListBean.DataEntity.ListEntity e2) {
            // Returns -1 when e1's created value is strictly greater and 1 when it is strictly
            // smaller. Equal, null or non-numeric values give 0, and parse errors are only printed.
            // For example, "20" vs "10" gives -1, while "10" vs "20" gives 1.
            try {
                if (Long.parseLong(e1.getCreated()) > Long.parseLong(e2.getCreated())) {
                    return -1;
                } else if (Long.parseLong(e1.getCreated()) < Long.parseLong(e2.getCreated())) {
                    return 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    }

}
