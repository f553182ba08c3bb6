/*
 * Backs a topic list in which each row shows a topic name, a view count and, when enabled, a
 * follow icon. getView reuses or inflates a listitem_topic row, and bindViews caches its children.
 * bindData then fills them and decides whether the follow icon appears. Taps on that icon are
 * passed as a row position to the OnClick listener set through setOnClick.
 */
package cc.raltanix.app.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.entitys.TopicListDataReturn;
import cc.raltanix.app.utils.NightModeUtils;

import java.util.ArrayList;

/**
 * 话题列表
 */
public class TopicListFindAdapter extends BaseAdapter {

    OnClick listener;

    private Context context;

    private ArrayList<TopicListDataReturn.TopicListData> items;

    /**
     * False unless the three-argument constructor sets it, so the two-argument form never shows
     * the follow icon.
     */
    private boolean showFollow;

    public TopicListFindAdapter(Context context, ArrayList<TopicListDataReturn.TopicListData> items) {
        this.context = context;
        this.items = items;
    }

    public TopicListFindAdapter(Context context, ArrayList<TopicListDataReturn.TopicListData> items, boolean showFollow) {
        this.context = context;
        this.items = items;
        this.showFollow = showFollow;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolderTopic holderTopic;

        if (convertView == null) {
            holderTopic = new ViewHolderTopic();
            convertView = NightModeUtils.a().b(context).inflate(R.layout.listitem_topic, null);

            bindViews(holderTopic, convertView);
            convertView.setTag(holderTopic);
        } else {
            // Without a ViewHolderTopic tag, the recycled view is dropped and a new row is
            // inflated and tagged.
            holderTopic = (ViewHolderTopic) convertView.getTag();
            if (holderTopic == null) {
                holderTopic = new ViewHolderTopic();

                convertView = NightModeUtils.a().b(context).inflate(R.layout.listitem_topic, null);

                bindViews(holderTopic, convertView);
                convertView.setTag(holderTopic);
            }
        }
        bindData(position, holderTopic);
        return convertView;
    }

    private void bindViews(ViewHolderTopic topic, View convertView) {
        topic.layout = (LinearLayout) convertView.findViewById(R.id.li_layout);
        topic.titleView = (TextView) convertView.findViewById(R.id.tv_title);
        topic.countView = (TextView) convertView.findViewById(R.id.tv_sum);
        topic.followView = (ImageView) convertView.findViewById(R.id.iv_follow);
    }

    private void bindData(final int position, ViewHolderTopic topic) {
        TopicListDataReturn.TopicListData info = items.get(position);
        topic.titleView.setText(info.getTopic_name());

        // The topic's view value is formatted into the user_topic_scan_count string resource.
        topic.countView.setText(String.format(topic.countView.getContext().getString(R.string.user_topic_scan_count), info.getView()));

        // Visibility is set in both branches because rows are reused across items.
        if(showFollow){
            topic.followView.setVisibility(View.VISIBLE);

            // Only an is_follow of exactly "1" picks the unadd icon, with a night variant when
            // NightModeUtils.a().b() is true. Any other value picks the add icon, which has no
            // night variant here.
            if ("1".equals(info.getIs_follow())) {
                topic.followView.setImageResource(
                        NightModeUtils.a().b() ? R.drawable.icon_recommend_topic_unadd_night : R.drawable.icon_recommend_topic_unadd);
            } else {
                topic.followView.setImageResource(R.drawable.icon_recommend_topic_add);
            }

            // Replaced on each bind so the captured final position matches the row's current item;
            // taps are dropped while listener is null.
            topic.followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        } else {
            topic.followView.setVisibility(View.GONE);
        }
    }


    /**
     * Caches the views that bindViews finds for one row.
     */
    private class ViewHolderTopic {
        private LinearLayout layout;
        private TextView titleView;
        private TextView countView;
        private ImageView followView;
    }

    public void setOnClick(OnClick listener) {
        this.listener = listener;
    }

    public interface OnClick {
        void onItemClick(int position);
    }
}
