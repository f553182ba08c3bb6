/*
 * Shows each topic as a row with its name and view count, reusing recycled rows through a holder
 * stored in the view tag.
 */
package cc.raltanix.app.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.entitys.TopicListDataReturn;
import cc.raltanix.app.utils.SharePreferenceUtil;

import java.util.List;

public class TopicListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<TopicListDataReturn.TopicListData> topicListDatas;
	private int readmode;
	private Context context;
	
	public TopicListAdapter(Context context,
			List<TopicListDataReturn.TopicListData> topicListDatas) {
		super();
		this.context=context;
		mInflater=LayoutInflater.from(context);
		this.topicListDatas = topicListDatas;
		readmode=SharePreferenceUtil.getSettingReadMode(context);
	}

	
	@Override
	public int getCount() {
		return topicListDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return topicListDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated with a null parent and its two text views are looked up once; a
		// recycled row gets them back from its tag.
		if(convertView==null){
			holder=new ViewHolder();
			convertView = mInflater.inflate(R.layout.topic_listview_item, null);
			holder.tvTitle=(TextView)convertView.findViewById(R.id.topic_listitem_tv_title);
			holder.tvSum=(TextView)convertView.findViewById(R.id.topic_listitem_tv_sum);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		TopicListDataReturn.TopicListData data=topicListDatas.get(position);
		holder.tvTitle.setText(data.getTopic_name());
		// The view count is followed by a fixed suffix; both fields are rebound on every call, so
		// recycled rows show the current item.
		holder.tvSum.setText(data.getView()+" 次浏览");
		return convertView;
	}
	/**
	 * Holds the two text views of one inflated row.
	 */
	private class ViewHolder{
		
		TextView tvTitle,tvSum;
	}
	
}
