/*
 * A list row for one topic. It inflates its layout with a night-mode-aware inflater, binds its
 * child views through ButterKnife and picks a day or night background. Data arrives through either
 * setData overload and is stored in four string fields. It is then rendered at once by
 * updateViews, which hands the title and the view count to TopicUtils together with the topic
 * type.
 */
package cc.raltanix.app.view.topic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.models.TopicListDataReturn;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.TopicUtils;

public class TopicListItem extends RelativeLayout{

    /**
     * Package-private rather than private, so the generated injector in the same package can
     * assign these view fields.
     */
    TextView titleView;

    TextView sumView;

    LinearLayout layout;

    ImageView followIcon;

    ImageView lineImage;

    private String topicId, topicName,topicType,viewCount;

    public TopicListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public TopicListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TopicListItem(Context context) {
        super(context);
        initView();
    }

    private void initView(){
        LayoutInflater inflater = NightModeUtils.getInstance().getThemedInflater(getContext());
        inflater.inflate(R.layout.item_topic_list, this);

        // Must run after inflate, because it looks up the inflated children by id.
        ButterKnife.inject(this);

        setBackgroundResource(NightModeUtils.getInstance().pickByMode(R.drawable.bg_list_item,R.drawable.bg_list_item_night));

    }

    private void updateViews(){
        TopicUtils.showTopicName(titleView, topicName, topicType);

        TopicUtils.showViewCount(sumView, viewCount,topicType);
    }

    public void setData(String topic_id, String topic_name, String type,String view){
        this.topicId = topic_id;
        this.topicName = topic_name;
        this.topicType = type;
        this.viewCount = view;
        updateViews();
    }

    public void setLineShowOrHide(boolean show){
        lineImage.setVisibility(show?View.VISIBLE:View.GONE);
    }

    /**
     * A null data object is ignored, and the values shown before stay on screen.
     */
    public void setData(TopicListDataReturn.TopicListData data) {
        if (data != null) {
            setData(data.getTopic_id(), data.getTopic_name(), data.getTopic_type(), data.getView());
        }
    }
}
