/*
 * Shows one recommendation group as a title over a grid of users. The constructor inflates the
 * layout into this LinearLayout and injects its views, so the fields are set before bind can be
 * called. bind sets the title and gives the grid an adapter over the group's list.
 */
package cc.raltanix.app.ui.recommend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.recommend.RecommendFollowBean;
import cc.raltanix.app.view.FullGridView;

public class RecommendFollowView extends LinearLayout
{
	TextView titleText;
	FullGridView gridView;
	
	Context context;
	LayoutInflater inflater;
	
	public RecommendFollowView(Context context)
	{
		this(context, null);
	}
	
	public RecommendFollowView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public RecommendFollowView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs);
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_recommend_follow, this);
		ButterKnife.inject(this, view);
	}
	
	public void bind(RecommendFollowBean.DataEntity entity)
	{
		if (entity != null)
		{
			titleText.setText(entity.getTitle());
			// Each bind makes a fresh adapter, so rebinding replaces the earlier cells rather than
			// merging with them.
			RecommendFollowGridAdapter adapter = new RecommendFollowGridAdapter(context, entity.getList());
			gridView.setAdapter(adapter);
			gridView.deferNotifyDataSetChanged();
		}
	}
}
