/*
 * Binds discoverable topics to rows that show a title, a view count and an optional follow toggle
 * icon. getView reuses rows through a ViewHolderTopic tag and hands the filling to bindTopic.
 * Follow taps are not handled here: each bound icon reports its position to the OnClick listener
 * registered through setClickListener.
 */
package cc.raltanix.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.models.TopicListDataReturn;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.TopicUtils;

import java.util.ArrayList;

public class TopicListFindAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<TopicListDataReturn.TopicListData> topics;
    /**
     * Left false by the two-argument constructor, so rows from that constructor show no follow
     * icon.
     */
    private boolean showFollowButton;

    public TopicListFindAdapter(Context ctx, ArrayList<TopicListDataReturn.TopicListData> topics) {
        this.context = ctx;
        this.topics = topics;
    }

    public TopicListFindAdapter(Context ctx, ArrayList<TopicListDataReturn.TopicListData> topics, boolean showFollowButton) {
        this.context = ctx;
        this.topics = topics;
        this.showFollowButton = showFollowButton;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested and getItem and bindTopic are not
        // reached.
        return topics == null ? 0 : topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolderTopic holderTopic;
        if (convertView == null) {  //第一次执行
            holderTopic = new ViewHolderTopic();
            // The themed inflater is fetched from NightModeUtils on every inflate instead of being
            // held in a field.
            convertView = NightModeUtils.getInstance().getThemedInflater(context).inflate(R.layout.listitem_topic, null);
            findViews(holderTopic, convertView);
            convertView.setTag(holderTopic);
        } else {  //复用 setTag 保存的 holderTopic
            holderTopic = (ViewHolderTopic) convertView.getTag();
            // A reused row without a holder is thrown away and a fresh row is inflated, whereas
            // TopicListAdapter builds a holder from the old view.
            if (holderTopic == null) {
                holderTopic = new ViewHolderTopic();
                convertView = NightModeUtils.getInstance().getThemedInflater(context).inflate(R.layout.listitem_topic, null);
                findViews(holderTopic, convertView);
                convertView.setTag(holderTopic);
            }
        }
        bindTopic(position, holderTopic);
        return convertView;
    }

    private void findViews(ViewHolderTopic holderTopic, View convertView) {
        holderTopic.layout = (LinearLayout) convertView.findViewById(R.id.li_layout);
        holderTopic.titleView = (TextView) convertView.findViewById(R.id.tv_title);
        holderTopic.countView = (TextView) convertView.findViewById(R.id.tv_sum);
        holderTopic.followIcon = (ImageView) convertView.findViewById(R.id.iv_follow);
    }

    private class ViewHolderTopic {
        private LinearLayout layout;
        private TextView titleView;
        private TextView countView;
        private ImageView followIcon;
    }

    private void bindTopic(final int position, ViewHolderTopic holderTopic) {
        TopicListDataReturn.TopicListData topicData = topics.get(position);//获得数据
        TopicUtils.setTopicText(holderTopic.titleView, topicData.getTopic_name(), topicData.getTopic_type());
        TopicUtils.setViewCountText(holderTopic.countView, topicData.getView(), topicData.getTopic_type());
        if(showFollowButton){
            holderTopic.followIcon.setVisibility(View.VISIBLE);
            // An is_follow of "1" picks the unadd icon, using its night variant in night mode. Any
            // other value, null included, picks the add icon, because "1".equals(null) is false.
            int resId = "1".equals(topicData.getIs_follow()) ?
                    (NightModeUtils.getInstance().isNightMode() ? R.drawable.icon_recommend_topic_unadd_night : R.drawable.icon_recommend_topic_unadd) :
                    R.drawable.icon_recommend_topic_add;
            holderTopic.followIcon.setImageResource(resId);
            // The listener is replaced on every bind and captures this position. A tap does
            // nothing until a listener is registered through setClickListener.
            holderTopic.followIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(clickListener!=null){
                        clickListener.onFollowClick(position);
                    }
                }
            });
        }else{
            holderTopic.followIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the list position of the row whose follow icon was tapped.
     */
    public interface OnClick{
        public void onFollowClick(int position);
    }
    OnClick clickListener;

    public void setClickListener(OnClick clickListener){
        this.clickListener = clickListener;
    }

}
