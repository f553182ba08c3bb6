/*
 * Supplies a ListView with topic search results, using the same row layout as the topic list. Each
 * row is inflated with the night-mode themed inflater, and its three views are cached in a
 * ViewHolder stored as the row's tag. getView sets the title and the view count through
 * TopicUtils, passing the topic type to both calls, and hides the follow icon on search rows.
 */
package cc.raltanix.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import cc.raltanix.app.R;
import cc.raltanix.app.models.TopicListSearchReturn;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.TopicUtils;

/**
 * 搜索到的话题：话题名（带类型图标）和浏览数，与话题列表同一个条目布局
 */
public class TopicListSearchAdapter extends BaseAdapter {

    private Context context;

    private List<TopicListSearchReturn.TopicListSearch> topics;

    public TopicListSearchAdapter(Context context, List<TopicListSearchReturn.TopicListSearch> topics) {
        this.context = context;
        this.topics = topics;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows instead of failing.
        return topics == null ? 0 : topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place in the list, not the
        // topic.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With no recycled row, or a recycled row that carries no ViewHolder tag, the row is
        // inflated again below.
        ViewHolder holder = convertView == null ? null : (ViewHolder) convertView.getTag();
        if (holder == null) {
            convertView = NightModeUtils.getInstance().getThemedInflater(context).inflate(R.layout.listitem_topic, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.countView = (TextView) convertView.findViewById(R.id.tv_sum);
            holder.followIcon = (ImageView) convertView.findViewById(R.id.iv_follow);
            convertView.setTag(holder);
        }
        TopicListSearchReturn.TopicListSearch topic = topics.get(position);
        TopicUtils.setTopicText(holder.titleView, topic.getTopic_name(), topic.getTopic_type());
        TopicUtils.setViewCountText(holder.countView, topic.getView(), topic.getTopic_type());
        // The follow icon is looked up by id and may be missing from the layout, hence the check.
        // When it exists it is hidden on every bind, recycled rows included.
        if (holder.followIcon != null) {
            holder.followIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView titleView;
        TextView countView;
        ImageView followIcon;
    }
}
