/*
 * Binds topic summaries to rows showing a title and a count line, in one of two modes fixed when
 * the adapter is constructed. With showTime, a topic whose ispass is set and not "1" shows a check
 * icon and its creation date, and every other topic shows its view count. Without showTime, a
 * first item whose target is "updated" shows a topic total on a highlighted background, and every
 * other row shows a view count on a transparent one.
 */
package cc.raltanix.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.models.TopicListDataReturn;
import cc.raltanix.app.utils.DateTimeUtil;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.TopicUtils;

import java.util.List;

public class TopicListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<TopicListDataReturn.TopicListData> topics;
	private int readMode;
	private boolean showCreatedTime = false;
	/**
	 * Leaves showCreatedTime false, so rows use the view-count mode, with the special first row.
	 */
	public TopicListAdapter(Context ctx, List<TopicListDataReturn.TopicListData> topics){
		this.context = ctx;
		this.inflater = NightModeUtils.getInstance().getThemedInflater(ctx);
		this.topics = topics;
		this.readMode = SharePreferenceUtil.getReadMode(ctx); 
	}

	public TopicListAdapter(Context ctx, List<TopicListDataReturn.TopicListData> topics, boolean showTime){
		this.context = ctx;
		this.inflater = NightModeUtils.getInstance().getThemedInflater(ctx);
		this.topics = topics;
		this.readMode = SharePreferenceUtil.getReadMode(ctx); 
		this.showCreatedTime = showTime;
	}
	
	@Override
	public int getCount() {
		return topics.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder ;
		// A reused row with no holder tag keeps its views and gets a new holder built from them,
		// rather than being re-inflated.
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_topic_person, null);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.li_layout);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.countView = (TextView) convertView.findViewById(R.id.tv_sum);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.img_checking);
			convertView.setTag(holder);

		}else{
			holder = (ViewHolder) convertView.getTag();
			if(holder == null){
				holder = new ViewHolder();
				holder.layout = (LinearLayout) convertView.findViewById(R.id.li_layout);
				holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
				holder.countView = (TextView) convertView.findViewById(R.id.tv_sum);
				holder.checkIcon = (ImageView) convertView.findViewById(R.id.img_checking);
				convertView.setTag(holder);
			}
		}		

	    TopicListDataReturn.TopicListData topicData = topics.get(position);//获得数据
	    // TopicUtils sets the title from both the name and the topic type.
	    TopicUtils.setTopicText(holder.titleView, topicData.getTopic_name(), topicData.getTopic_type());
	    //显示创建时间
        if(showCreatedTime){
            // An empty or missing ispass counts as approved, so only an explicit value other than
            // "1" shows the check icon and the creation date.
            if(!TextUtils.isEmpty(topicData.getIspass()) && !topicData.getIspass().equalsIgnoreCase("1")){//审核中
                holder.checkIcon.setVisibility(View.VISIBLE);
                holder.countView.setText(DateTimeUtil.formatDate(topicData.getCreated()));
            }else{//审核通过
                holder.checkIcon.setVisibility(View.GONE);
                TopicUtils.setViewCountText(holder.countView, topicData.getView(), topicData.getTopic_type());
            }
            return convertView;
        }else{
            // Only position 0 can take this path. The target is compared ignoring case, so
            // "Updated" also matches; its count is formatted by StringUtil.formatCount and
            // followed by a topic suffix.
            if(position == 0 && !TextUtils.isEmpty(topicData.getTarget())
                    && topicData.getTarget().equalsIgnoreCase("updated")){//第1项为 updated 时单独处理
                holder.checkIcon.setVisibility(View.GONE);
                holder.countView.setText(StringUtil.formatCount(topicData.getView()) + " 个话题");
                holder.layout.setBackgroundColor(context.getResources().getColor(NightModeUtils.getInstance().pickByMode(R.color.color_grey_light, R.color.app_color_bg_gray)));
            }else{
                holder.checkIcon.setVisibility(View.GONE);
                TopicUtils.setViewCountText(holder.countView, topicData.getView(), topicData.getTopic_type());
                // Resetting to transparent is needed, because a recycled row that last showed the
                // highlighted first item would otherwise keep its background.
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }
        }
		return convertView;
	}
	

	private class ViewHolder {
		LinearLayout layout;
		TextView titleView;
		TextView countView;
		ImageView checkIcon;
	}
}
