/*
 * Shows a user's topic list above a footer, always keeping pinned topics ahead of the others and
 * each group newest first. The order is rebuilt after every setData or addData and after a pin
 * toggle, so the base class's dataList is reordered in place rather than replaced. A tap opens the
 * topic's detail screen. In manage mode a long press opens a dialog that pins or unpins the topic
 * or follows or unfollows it. The dialog updates the entity's istop or type field locally,
 * reorders or refreshes the list, and sends the matching request through TopicCom.
 */
package cc.raltanix.app.fragment.adapter.recycleradpater;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.fragment.topic.TopicDetailsActivity;
import cc.raltanix.app.http.bean.TopicListBean;
import cc.raltanix.app.http.com.TopicCom;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.dialog.DialogUtil;
import cc.raltanix.app.view.dialog.selectdialog.ISelectItemListener;
import cc.raltanix.app.view.recyclerview.RecyclerFootBaseAdapater;

import com.keyboard.view.VerticalImageSpan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PersonTopicListAdapater extends RecyclerFootBaseAdapater<TopicListBean.DataEntity.ListEntity> {

    /**
     * The flag is only read when a long press happens, so a change applies to the next long press
     * without rebinding any row.
     */
    public void setManageMode(boolean manageMode) {
        this.manageMode = manageMode;
    }

    private boolean manageMode;

    /**
     * The three view fields are filled by ButterKnife.inject through the generated injector, using
     * the ids tv_title, tv_count and rl_root.
     */
    public class RecyclerItemViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView count;
        RelativeLayout root;

        public RecyclerItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because the RecyclerView attaches it to the
        // parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_persion_topic, parent, false);
        RecyclerItemViewHolder viewHolder = new RecyclerItemViewHolder(v);
        return viewHolder;
    }

    @Override
    public boolean addData(List<TopicListBean.DataEntity.ListEntity> data) {
        // Sorting runs over the whole list after the append, so items from a new page are merged
        // into the pinned and newest-first order rather than left at the end; the base class's
        // result is passed through unchanged.
        boolean r = super.addData(data);
        sortTopItems();
        return r;
    }

    @Override
    public boolean setData(List<TopicListBean.DataEntity.ListEntity> data) {
        boolean r = super.setData(data);
        sortTopItems();
        return r;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The whole bind runs inside one try block, so any exception is only printed and the row
        // may stay partly bound.
        try {
            final RecyclerItemViewHolder itemHolder = (RecyclerItemViewHolder) holder;
            itemHolder.title.setText(dataList.get(position).getTopic_name());
            itemHolder.count.setText(String.format(itemHolder.count.getContext().getString(R.string.user_topic_scan_count), dataList.get(position).getView()));
            // Type values "add" and "followadd" mark topics created by the user, and these get the
            // creator icon; "follow" and "followadd" mark followed topics.
            if ("add".equals(dataList.get(position).getType()) || "followadd".equals(dataList.get(position).getType())) {
                try {
                    // Append the creator icon after the topic name
                    VerticalImageSpan imageSpan = new VerticalImageSpan(itemHolder.title.getContext(), R.drawable.icon_topic_creator);
                    // The trailing space is the character the image span replaces, so the span
                    // covers only the last character; for the title "Art" the text becomes "Art "
                    // and the icon covers index 3 to 4.
                    String displayText = itemHolder.title.getText().toString() + " ";
                    SpannableString spannableString = new SpannableString(displayText);
                    spannableString.setSpan(imageSpan, displayText.length() - 1, displayText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    itemHolder.title.setText(spannableString);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // An istop value of exactly "1" means pinned; any other value, null included, gets the
            // normal background, and either way the drawable is chosen by the current night mode.
            if ("1".equals(dataList.get(position).getIstop())) {
                itemHolder.root.setBackgroundResource(NightModeUtils.getInstance().isNightMode() ? R.drawable.common_intop_night : R.drawable.common_intop);
            } else {
                itemHolder.root.setBackgroundResource(NightModeUtils.getInstance().isNightMode() ? R.drawable.common_gray_to_white : R.drawable.common_white_to_gray);
            }

            itemHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the holder at click time, as rows below a removed
                    // one are not rebound.
                    final int clickPosition = holder.e();
                    if (dataList != null && clickPosition >= 0 && dataList.size() > clickPosition) {
                        // The row's context is cast to Activity, so this list must be hosted in a
                        // view whose context is an Activity.
                        TopicDetailsActivity.start((Activity) itemHolder.count.getContext(), dataList.get(clickPosition).getTopic_id(), dataList.get(clickPosition).getTopic_name());
                    }
                }
            });
            // Returns true, which consumes the press, only when manage mode is on and the position
            // is in range; otherwise returns false so the press is not handled here.
            itemHolder.root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Unlike the tap handler, this uses the position captured at bind time.
                    if (manageMode && null != dataList && dataList.size() > position) {
                        // These three flags are taken when the press happens, and both dialog
                        // callbacks act on these values, not on the entity's state when the option
                        // is chosen.
                        final boolean isTop = "1".equals(dataList.get(position).getIstop());
                        final boolean isAdd = "followadd".equals(dataList.get(position).getType()) || "add".equals(dataList.get(position).getType());
                        final boolean isFollowed = "followadd".equals(dataList.get(position).getType()) || "follow".equals(dataList.get(position).getType());
                        DialogUtil.showTopicManageDialog(v.getContext()
                                , dataList.get(position).getTopic_name(), isTop, isFollowed
                                , new ISelectItemListener() {
                                    @Override
                                    public void onSelected() {
                                        // The local pin flag is flipped before the request is
                                        // sent, and this code never looks at the request's result.
                                        if (isTop) {
                                            dataList.get(position).setIstop("0");
                                            requestTopOpt(dataList.get(position).getTopic_id(), TopicCom.TopicTopOpt.untop);
                                        } else {
                                            dataList.get(position).setIstop("1");
                                            requestTopOpt(dataList.get(position).getTopic_id(), TopicCom.TopicTopOpt.top);
                                        }
                                        // Re-sorting moves the toggled topic between the pinned
                                        // and unpinned groups.
                                        sortTopItems();
                                    }
                                }
                                , new ISelectItemListener() {
                                    @Override
                                    public void onSelected() {
                                        try {
                                            // Unfollowing a "followadd" topic leaves "add" and
                                            // keeps the row; unfollowing a plain "follow" topic
                                            // removes the row from the list. Following turns "add"
                                            // into "followadd" and any other type into "follow".
                                            if (isFollowed) {

                                                TopicCom.unfollowTopic(this, dataList.get(position).getTopic_id(), null, null);
                                                if (isAdd) {
                                                    if ("followadd".equals(dataList.get(position).getType())) {
                                                        dataList.get(position).setType("add");
                                                    } else {
                                                        dataList.get(position).setType("all");
                                                    }
                                                    c();
                                                } else {
                                                    // The removal index is read from the holder at
                                                    // selection time, not from the bound position.
                                                    int removedPosition = holder.e();
                                                    dataList.remove(removedPosition);
                                                    d(removedPosition);
                                                }
                                            } else {
                                                TopicCom.followTopic(this, dataList.get(position).getTopic_id(), null, null);
                                                if ("add".equals(dataList.get(position).getType())) {
                                                    dataList.get(position).setType("followadd");
                                                } else {
                                                    dataList.get(position).setType("follow");
                                                }
                                                c();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                        );
                        return true;
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Orders topics by creation time, newest first
    public class TopicTopComparator implements Comparator {

        /**
         * The comparator is raw, so every element it is given must be a ListEntity or the cast
         * fails.
         */
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareCreated((TopicListBean.DataEntity.ListEntity) lhs, (TopicListBean.DataEntity.ListEntity) rhs);
        }

        /**
         * Parses each created value as a long and returns -1 when a is newer, so "200" against
         * "100" gives -1 and puts a first. A null or non-numeric value is printed and compares as
         * equal. Because Collections.sort is stable, such items keep their earlier relative order.
         */
        public int compareCreated(TopicListBean.DataEntity.ListEntity a, TopicListBean.DataEntity.ListEntity b) {
            try {
                long aTime = Long.parseLong(a.getCreated());
                long bTime = Long.parseLong(b.getCreated());
                if (aTime > bTime) {
                    return -1;
                } else if (aTime < bTime) {
                    return 1;
                } else {
                    return 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    }

    // Puts pinned topics first, each group sorted newest first
    public void sortTopItems() {
        // Items are split by istop: "1" goes to the pinned group and everything else to the other
        // group.
        List<TopicListBean.DataEntity.ListEntity> topGroup = new ArrayList<>();
        List<TopicListBean.DataEntity.ListEntity> newGroup = new ArrayList<>();
        // allDatas is the same list object as dataList, so both groups must be filled before the
        // list is cleared.
        List<TopicListBean.DataEntity.ListEntity> allDatas = dataList;
        for (TopicListBean.DataEntity.ListEntity entity : allDatas) {
            if ("1".equals(entity.getIstop())) {
                topGroup.add(entity);
            } else {
                newGroup.add(entity);
            }
        }
        Collections.sort(topGroup, new TopicTopComparator());
        Collections.sort(newGroup, new TopicTopComparator());
        // The list is cleared and refilled in place, so the base class keeps the same list
        // reference.
        dataList.clear();
        dataList.addAll(topGroup);
        dataList.addAll(newGroup);
        c();
    }

    /**
     * Sends the pin or unpin request through TopicCom with null for both trailing arguments.
     */
    private void requestTopOpt(String tid, TopicCom.TopicTopOpt topOpt) {
        TopicCom.setTopicTop(this, tid, topOpt, null, null);
    }

}
