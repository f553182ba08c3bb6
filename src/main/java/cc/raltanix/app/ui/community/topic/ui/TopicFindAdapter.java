/*
 * Binds a list of topic groups to rows on the topic-discovery list. Each row is a vertical
 * LinearLayout built in code, with a TopicAreaNameView header above a TopicAreaLayout that holds
 * the group's topics. Both views go into a ViewHolder set as the row's tag, so a recycled row is
 * only rebound and not rebuilt. getView passes each group's name, mode and type to the header, and
 * its topic list, type and mode to the body. It also attaches the one ChangeListener given to the
 * constructor to every header.
 */
package cc.raltanix.app.ui.community.topic.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.List;

import cc.raltanix.app.R;
import cc.raltanix.app.models.TopicFindWithBannerBean;

/**
 * 发现话题的分组列表：每组一行，上面是组名和“更多”/“换一批”（TopicAreaNameView），
 * 下面是组里的话题（TopicAreaLayout，id 为 ly_topic）
 */
public class TopicFindAdapter extends BaseAdapter {

    private final Context context;

    /**
     * May be null; getCount then reports 0, so the list never asks for a row.
     */
    private final List<TopicFindWithBannerBean.DataBean.ListBean.TopicGroupListBean> groups;

    private final TopicAreaNameView.ChangeListener changeListener;

    public TopicFindAdapter(Context context,
                            List<TopicFindWithBannerBean.DataBean.ListBean.TopicGroupListBean> groups,
                            TopicAreaNameView.ChangeListener changeListener) {
        this.context = context;
        this.groups = groups;
        this.changeListener = changeListener;
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows the slot and not the group when the list
        // changes.
        return position;
    }

    private static class ViewHolder {
        TopicAreaNameView nameView;
        TopicAreaLayout topicLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is built only when there is none to recycle; otherwise the holder stored in
        // the tag gives back the same two child views.
        if (convertView == null) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            holder = new ViewHolder();
            holder.nameView = new TopicAreaNameView(context);
            row.addView(holder.nameView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.topicLayout = new TopicAreaLayout(context);
            holder.topicLayout.setOrientation(LinearLayout.VERTICAL);
            // A fixed id lets code that looks up ly_topic inside a row find the topic area, since
            // the row is not inflated from XML.
            holder.topicLayout.setId(R.id.ly_topic);
            // setActivity is skipped when the adapter was given a non-Activity context, so the
            // topic area then has no Activity.
            if (context instanceof Activity) {
                holder.topicLayout.setActivity((Activity) context);
            }
            row.addView(holder.topicLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TopicFindWithBannerBean.DataBean.ListBean.TopicGroupListBean group = groups.get(position);
        // 组的 mode（more/change）决定右侧的操作，type 是组的分类
        holder.nameView.setData(position, group.getName(), group.getMode(), group.getType());
        // Set on every bind because a recycled header keeps whatever was set last.
        holder.nameView.setListener(changeListener);
        holder.topicLayout.setData(group.getTopic_list(), group.getType(), group.getMode());
        return convertView;
    }
}
