/*
 * Shows one page of the score pager: a single line stating how many people have rated, with the
 * number in a dark colour and the surrounding words in gray. The page index comes from the
 * arguments and defaults to -1 when none are given.
 */
package test.scaleviewpager;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.fragment.BaseFragment;

/**
 * @Project：气泡评分列表的单个页面
 * 
 */
public class ScoreListFragment extends BaseFragment {

	/** 当前页面的位置 **/
	private int position = -1;

	/** 当前页面的点评数量 **/
	private String score = "455";

	/** 点评数量显示控件 **/
	private TextView tvScoreCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			position = args.getInt("position", -1);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.score_list_fragment_layout,
				container, false);

		tvScoreCount = (TextView) root
				.findViewById(R.id.score_list_tv_score_count);
		
		// 设置点评数的文字及样式
		SpannableStringBuilder builder = new SpannableStringBuilder("已有"
				+ this.score + "人评分");
		ForegroundColorSpan blackSpan = new ForegroundColorSpan(0xff435356);
		ForegroundColorSpan graySpan = new ForegroundColorSpan(0xff9B9B9B);
		// 前两个文字为灰色
		builder.setSpan(graySpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		// 数字为黑色
		builder.setSpan(blackSpan, 2, 2 + this.score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		// 最后三个文字为灰色
		builder.setSpan(new ForegroundColorSpan(0xff9B9B9B), 2 + this.score.length(), 2 + this.score.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 

		tvScoreCount.setText(builder);
		
		
		return root;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

}
