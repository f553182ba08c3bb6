/*
 * Connects BindActivity's layout to its fields. For each of the four rows (phone, WeChat, Weibo,
 * QQ) it looks up the data text view and the row container, and stores both on the activity. It
 * then puts a click listener on the container that calls the matching bind handler. reset drops
 * the eight field references again and leaves the listeners in place.
 */
package login.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class BindActivity$$ViewInjector<T extends BindActivity> implements ButterKnife.Injector<T> {

	@Override
	@SuppressWarnings("unchecked")
	public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		// One view variable is reused for every lookup, so each setOnClickListener call must
		// directly follow the container lookup it belongs to; moved after the next lookup, it
		// would land on a text view instead.
		View view;
		// findRequiredView fails with the quoted description when the id is absent from the
		// layout, and castView fails the same way when the view is not of the field's type.
		view = (View) finder.findRequiredView(source, R.id.tv_data_phone, "field 'tvDataPhone'");
		target.tvPhoneData = (TextView) finder.castView(view,
				R.id.tv_data_phone, "field 'tvDataPhone'");
		view = (View) finder.findRequiredView(source, R.id.rl_phone, "field 'rlPhone' and method 'rl_phoneOnClick'");
		target.rlPhone = (RelativeLayout) finder.castView(view,
				R.id.rl_phone, "field 'rlPhone'");
		// The phone row calls onPhoneBindClick. The debouncing listener ignores repeat taps that arrive too
		// quickly.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onPhoneBindClick();
			}
		});
		view = (View) finder.findRequiredView(source, R.id.tv_data_wechat, "field 'tvDataWechat'");
		target.tvWechatData = (TextView) finder.castView(view,
				R.id.tv_data_wechat, "field 'tvDataWechat'");
		view = (View) finder.findRequiredView(source, R.id.rl_wechat, "field 'rlWechat' and method 'rl_wechatOnClick'");
		target.rlWechat = (RelativeLayout) finder.castView(view,
				R.id.rl_wechat, "field 'rlWechat'");
		// Tapping the WeChat row runs onWechatBindClick, debounced like the phone row.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onWechatBindClick();
			}
			
		});
		
		view = (View) finder.findRequiredView(source, R.id.tv_data_weibo, "field 'tvDataWeibo'");
		target.tvWeiboData = (TextView) finder.castView(view,
				R.id.tv_data_weibo, "field 'tvDataWeibo'");
		view = (View) finder.findRequiredView(source, R.id.rl_weibo, "field 'rlWeibo' and method 'rl_weiboOnClick'");
		
		target.rlWeibo = (RelativeLayout) finder.castView(view,
				R.id.rl_weibo, "field 'rlWeibo'");
		
		view.setOnClickListener(new DebouncingOnClickListener() {
			
			@Override
			public void doClick(View v) {
				
				target.onWeiboBindClick();
			}
			
		});
		
		view = (View) finder.findRequiredView(source, R.id.tv_data_qq, "field 'tvDataQq'");
		
		target.tvQqData = (TextView) finder.castView(view,
				R.id.tv_data_qq, "field 'tvDataQq'");
		view = (View) finder.findRequiredView(source, R.id.rl_qq, "field 'rlQq' and method 'rl_qqOnClick'");
		
		target.rlQq = (RelativeLayout) finder.castView(view,
				R.id.rl_qq, "field 'rlQq'");
		
		view.setOnClickListener(new DebouncingOnClickListener() {
			
			@Override
			public void doClick(View v) {
				
				target.onQqBindClick();
			}
			
		});
	}

	/**
	 * Nulls all eight view fields; any activity code that reaches them after this sees null.
	 */
	@Override
	public void reset(T target) {
		
		target.tvPhoneData = null;
		
		target.rlPhone = null;
		
		target.tvWechatData = null;
		
		target.rlWechat = null;
		
		target.tvWeiboData = null;
		
		target.rlWeibo = null;
		
		target.tvQqData = null;
		
		target.rlQq = null;
	}

}
