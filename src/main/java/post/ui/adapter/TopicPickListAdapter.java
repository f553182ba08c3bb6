/*
 * Adapts a list of topic search results to list rows, inflating them with the night-mode inflater
 * and reusing recycled rows through a ViewHolder tag. TopicUtils formats each row's title and view
 * count according to the topic type. The intro line is shown only when the intro is non-empty.
 * Before it is shown, its break tags become line breaks and its spaces are stripped.
 */
package post.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.models.TopicListSearchReturn;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.TopicUtils;

import java.util.List;
import java.util.regex.Pattern;

public class TopicPickListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<TopicListSearchReturn.TopicListSearch> topics;

	public TopicPickListAdapter(Context context,
			List<TopicListSearchReturn.TopicListSearch> topics) {
		this.context = context;
		this.inflater = NightModeUtils.getInstance().getThemedInflater(context);
		this.topics = topics;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.listitem_topic_pick, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TopicListSearchReturn.TopicListSearch entry = topics.get(position);

		TopicUtils.setTopicText(holder.titleView, entry.getTopic_name(),
				entry.getTopic_type());
		TopicUtils.setViewCountText(holder.sumView, entry.getView(),
				entry.getTopic_type());
		if (!TextUtils.isEmpty(topics.get(position).getIntro())) {
			String content = topics.get(position).getIntro();
			// Both "<br>" and "<br />" become newlines, and then every space is removed. For
			// example, "a b<br />c" becomes "a b\nc" and then "ab\nc". An intro made only of
			// spaces therefore ends up empty but still visible.
			Pattern pInternet = Pattern.compile("<br>|<br />");
			content = pInternet.matcher(content).replaceAll("\n");
			pInternet = Pattern.compile(" ");
			content = pInternet.matcher(content).replaceAll("");
			holder.introView.setText(content);
			holder.introView.setVisibility(View.VISIBLE);
		} else {
			// The intro view is hidden rather than cleared because a recycled row may still hold
			// an earlier intro. The next row with a non-empty intro sets it to VISIBLE again.
			holder.introView.setVisibility(View.GONE);
		}

		return convertView;
	}

	static class ViewHolder {
		TextView titleView;
		TextView sumView;
		TextView introView;
		LinearLayout layout;
		ImageView lineImage;

		ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

}
