/*
 * Feeds a grid of topic cells from a list of topic search results, reusing recycled cell views
 * through a ViewHolder kept as the view's tag. Each cell shows the topic name with an icon chosen
 * from the topic type and the current night-mode flag. Entries flagged is_black show an empty
 * cell.
 */
package post.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.core.MBView.topictextview.TopicTypeUtil;
import cc.raltanix.app.models.TopicListSearchReturn;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.TextUtils;

import java.util.List;

/**
 * 话题选择 Adapter
 */
public class TopicPickGridAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<TopicListSearchReturn.TopicListSearch> topics;

	public TopicPickGridAdapter(Context context,
			List<TopicListSearchReturn.TopicListSearch> topics) {
		// The list is held by reference rather than copied, so changes the caller makes appear
		// once the adapter is notified.
		this.context = context;
		this.topics = topics;
		inflater = LayoutInflater.from(context);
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
		// The id is just the position, so ids do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gridview_topic_pick,
					null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TopicListSearchReturn.TopicListSearch entry = topics.get(position);
		// A recycled cell may still carry an earlier topic's text and icon, so the is_black branch
		// has to clear both explicitly rather than skip the cell.
		if(entry.is_black()) {
			holder.topicNameView.setText("");
			holder.topicNameView.setCompoundDrawables(null, null, null, null);
		}else {
			holder.topicNameView.setText(topics.get(position).getTopic_name());
			TextUtils.setTextWithDrawablePadding(holder.topicNameView, entry.getTopic_name(), TopicTypeUtil.getTypeIconRes(entry.getTopic_type(), NightModeUtils.getInstance().isNightMode()), 0);
		}
		return convertView;
	}

	static
	class ViewHolder {
	    TextView topicNameView;

	    ViewHolder(View view) {
	      ButterKnife.inject(this, view);
	    }
	}
}
