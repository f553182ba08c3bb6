/*
 * Renders a vertical list of topic rows from a list of topic data and routes taps on them: a tap
 * opens the topic's details, and a long press opens a recommend dialog whose callbacks come back
 * here. Each row carries its list index as a view tag, and child view i always matches mTopicList
 * item i, so removing an entry removes both the view and the data item and renumbers the later
 * tags. setData must run before clicks can act, since isValidPosition refuses every position while
 * mTopicList is null, and setActivity supplies the activity used to open details.
 */
package cc.raltanix.app.ui.community.topic.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cc.raltanix.app.R;
import cc.raltanix.app.models.TopicListDataReturn;
import cc.raltanix.app.ui.topic.thread.TopicDetailsActivity;
import cc.raltanix.app.view.dialog.recommenddialog.RecommendDialog;
import cc.raltanix.app.view.topic.TopicListItem;

import java.util.ArrayList;
import java.util.List;

public class TopicAreaLayout extends LinearLayout implements View.OnClickListener,View.OnLongClickListener,
	RecommendDialog.TopicRecommendListener {

	/**
	 * Row data in the same order as the child views, looked up by the index stored in each row's
	 * tag.
	 */
	private List<TopicListDataReturn.TopicListData> mTopicList;
	/**
	 * Source label passed on to the details screen and the recommend dialog, and reused by reload.
	 */
	private String from;
	private List<TopicListItem> mItems = null;
	private String areaType;
	/**
	 * Activity handed to TopicDetailsActivity.launchWithSource on tap; it stays null until
	 * setActivity is called.
	 */
	private Activity mActivity;
	
	public TopicAreaLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public TopicAreaLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TopicAreaLayout(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		mItems = new ArrayList<TopicListItem>();
		setOrientation(VERTICAL);
	}
	
	/**
	 * Builds one row, tags it with its list index so the shared click handlers can find its data,
	 * and appends it as the last child.
	 */
	private void addTopicItem(TopicListDataReturn.TopicListData data,int position,boolean add_line) {
		TopicListItem item = new TopicListItem(getContext());
		item.setData(data.getTopic_id(), data.getTopic_name(), data.getTopic_type(), data.getView());
		item.setLineShowOrHide(add_line);
		item.setTag(R.id.id_position,position);
		item.setOnClickListener(this);
		item.setOnLongClickListener(this);
		addView(item);
	}

	public void setActivity(Activity activity) {
		mActivity = activity;
	}


	/**
	 * A null or empty list returns early and leaves the previous rows, source and type as they
	 * were. Otherwise the rows are rebuilt, and every row but the last shows a divider: with 3
	 * items, rows 0 and 1 get a line and row 2 none.
	 */
	public void setData(final List<TopicListDataReturn.TopicListData> list, String from, String type) {
		if (list == null || list.size() == 0) {
			return;
		}
		removeAllViews();

		int size = list.size();
		for (int i = 0;i < size;i++) {
			addTopicItem(list.get(i), i,i < size - 1);
		}
		this.from = from;
		this.areaType = type;
		// Keeps the caller's list itself, so onNotInterested also removes from that list.
		mTopicList = list;
	}
	
	/**
	 * Rebuilds the rows from a new list but keeps the source and area type from the last setData
	 * call.
	 */
	public void reload(List<TopicListDataReturn.TopicListData> list) {
		setData(list, from, areaType);
	}

	/**
	 * True only when a list is set and the position is below its size.
	 */
	private boolean isValidPosition(int position) {
		return mTopicList != null && mTopicList.size() > position;
	}
	
	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag(R.id.id_position);
		if (!isValidPosition(position)) {
			return;
		}
		TopicDetailsActivity.launchWithSource(mActivity, mTopicList.get(position).getTopic_id(),
				mTopicList.get(position).getTopic_name(),mTopicList.get(position).getTopic_type(), from);
	}
	
	@Override
	public boolean onLongClick(View v) {
		int position = (Integer) v.getTag(R.id.id_position);
		if (isValidPosition(position)) {
			RecommendDialog.getInstance().show(getContext(), mTopicList.get(position), position, from, this);
		}
		// Returns true even for an out-of-range position, so the long press is always consumed.
		return true;
	}

	@Override
	public void onNotInterested(int position) {
		if (!isValidPosition(position)) {
			return;
		}
		// View and data are removed at the same index to keep them aligned: removing position 1 of
		// 4 leaves 3 rows, whose tags are then reset to 1 and 2.
		removeViewAt(position);
		mTopicList.remove(position);
		
		// 重新编号后续条目的位置
		for (int i = position;i < mTopicList.size();i++) {
			getChildAt(i).setTag(R.id.id_position, i);
		}
	}

	@Override
	public void onFollowChanged(boolean is_follow,int position) {
		if (!isValidPosition(position)) {
			return;
		}
		// Stores the follow flag as the string "1" or "0" on the shared data item, and does not
		// redraw the row.
		mTopicList.get(position).setIs_follow(is_follow ? "1" : "0");
	}
}
