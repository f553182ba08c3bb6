/*
 * Shows a grid of topics, or a no-history text when the list is empty, and reports taps on
 * selectable topics through a callback. setList copies the given topics into this view's own list
 * and switches between grid and text. It then builds a fresh adapter, attaches this view as the
 * click handler and resizes the grid so all rows show without scrolling. onItemClick reads that
 * same copied list by position.
 */
package post.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.models.TopicListSearchReturn.TopicListSearch;
import cc.raltanix.app.utils.NightModeUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import post.ui.adapter.TopicPickGridAdapter;

public class TopicHistoryView extends LinearLayout implements OnItemClickListener{
	GridView gridView;
	TextView tvNohistory;
	TextView tvNotopic;
	private Context context;
	private TopicPickGridAdapter adapter = null;
	private List<TopicListSearch> topics = new ArrayList<TopicListSearch>();
	
	private TopicBeanCallBack callBack;

	public TopicHistoryView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public TopicHistoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TopicHistoryView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		inflate(context, R.layout.widget_topic_pick_view, this);
		// The injector uses this view as its source, so its lookups run against the layout just
		// inflated into it.
		ButterKnife.inject(this);
		tvNohistory.setTextColor(getResources().getColor(NightModeUtils.getInstance().pickByMode(R.color.color_b5b5b5, R.color.color_888688)));
		tvNotopic.setTextColor(getResources().getColor(NightModeUtils.getInstance().pickByMode(R.color.color_b5b5b5, R.color.color_888688)));
	}
	
	public void setTvNohistory(String text){
		tvNohistory.setText(text);
	}
	
	/**
	 * A listener set here lasts only until the next setList, because updateAdapter puts this view
	 * back as the handler.
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		if (gridView != null) {
			gridView.setOnItemClickListener(listener);
		}
	}
	
	public void setList(List<TopicListSearch> topicList){
		// A null list is ignored and leaves the current grid unchanged. An empty list clears the
		// topics and shows the no-history text instead of the grid.
		if(topicList == null){
			return;
		}
		if(topicList.size() == 0){
			topics.clear();
			tvNohistory.setVisibility(VISIBLE);
			gridView.setVisibility(GONE);
		}else{
			tvNohistory.setVisibility(GONE);
			gridView.setVisibility(VISIBLE);
			topics.clear();
			for(TopicListSearch topicBean : topicList){
				topics.add(topicBean);
			}
		}
		updateAdapter();
	}

	private void updateAdapter() {
		// A new adapter is built on every call rather than refreshing the old one.
		adapter = new TopicPickGridAdapter(getContext(), topics);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		setGridViewHeightBasedOnChildren(gridView);
	}
	
	/**
	 * 动态计算GridView高度
	 */
	public static void setGridViewHeightBasedOnChildren(GridView gridView) {
	        // 获取GridView对应的Adapter
	        ListAdapter listAdapter = gridView.getAdapter();
	        if (listAdapter == null) {
	            return;
	        }
		// The column count and horizontal spacing come from the GridView's private fields by
		// reflection. If a lookup fails, the stack trace is printed and the value stays 0.
		Class<?> clazz = gridView.getClass();
	  
		int numCloumns = 0; // 列数
		int horizentalSpacing = 0; // 水平间距
	  
		try {
		    Field field = clazz.getDeclaredField("mRequestedNumColumns");
		    field.setAccessible(true);
		    numCloumns = (Integer) field.get(gridView);
	  
		    field = clazz.getDeclaredField("mRequestedHorizontalSpacing");
		    field.setAccessible(true);
		    horizentalSpacing = (Integer) field.get(gridView);
		  
		} catch (Exception e) {
		    e.printStackTrace();
		}

	        int totalHeight = 0;
	        //判断数据的行数 也就是数据的总数除以每行的列数
		int rows;
		// Rows round up: 7 items in 3 columns give 7 % 3 = 1, so 7 / 3 + 1 = 3 rows.
		if (listAdapter.getCount() % numCloumns > 0) {
			rows = listAdapter.getCount() / numCloumns + 1;
		} else {
			rows = listAdapter.getCount() / numCloumns;
		}
	  
		// Items 0 to rows-1 are measured with unspecified size and their heights summed. With 3
		// rows of 40 px and spacing 10, the height set is 120 + 10 * 2 = 140.
		for (int i = 0; i < rows; i++) {
	            View listItem = listAdapter.getView(i, null, gridView);
	            listItem.measure(0, 0);
	            //获取item 高度的平均值相加
	            totalHeight += listItem.getMeasuredHeight();
	    	}
	  
	        //获取布局参数
	        ViewGroup.LayoutParams params = gridView.getLayoutParams();
	        //布局总高度 包括分割线的高度
	        params.height = totalHeight + horizentalSpacing * (rows-1);
	        gridView.setLayoutParams(params);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(callBack != null){
			TopicListSearch topic = topics.get(position);
			// Nothing is sent when no callback is set, and topics flagged by is_black are never
			// passed on.
			if(topic != null && !topic.is_black()){
				callBack.onTopicSelected(topic);
			}
		}
	}
	
	public interface TopicBeanCallBack{
		public void onTopicSelected(TopicListSearch topicBean);
	}
	
	public void setCallBack(TopicBeanCallBack callBack) {
		this.callBack = callBack;
	}
	
}
