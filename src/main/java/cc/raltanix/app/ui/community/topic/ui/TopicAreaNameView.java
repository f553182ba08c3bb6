/*
 * Shows a section header with a title and an action area that either opens a full topic list or
 * fetches a fresh batch of topics. setData stores the section's position, name, type and id, and
 * the type chooses the action: "more" shows a more label and opens TopicListMoreActivity, and any
 * other value shows a change label with a spinning icon. A change tap requests topics through
 * TopicCom, spins the icon and disables the action until a response or error arrives. It then
 * hands the list to the ChangeListener together with the stored position.
 */
package cc.raltanix.app.ui.community.topic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.models.TopicListBean;
import cc.raltanix.app.models.TopicListDataReturn;
import cc.raltanix.app.network.com.TopicCom;
import cc.raltanix.app.ui.topic.topiclist.TopicListMoreActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

public class TopicAreaNameView extends RelativeLayout {
	/**
	 * Package-private so the injector can assign these views.
	 */
	TextView titleView;
	TextView actionView;
	ImageView actionImage;
	LinearLayout actionLayout;

	/**
	 * Current spinner animation, non-null only while a load is running.
	 */
	private Animation rotateAnimation;
	private String topicId,topicType,topicName;
	/**
	 * Section index echoed back to the listener so the receiver knows which section the topics
	 * belong to.
	 */
	private int position;
	private ChangeListener listener;
	
	public TopicAreaNameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public TopicAreaNameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public TopicAreaNameView(Context context) {
		super(context);
		initView();
	}
	
	/**
	 * Inflating and injecting must come first, because the colour calls below use the injected
	 * views.
	 */
	private void initView() {
		inflate(getContext(), R.layout.item_topic_area_name, this);
		ButterKnife.inject(this);

		// Colours are chosen from the night-mode state once, at construction.
		setBackgroundColor(getResources().getColor(NightModeUtils.getInstance().isNightMode() ? R.color.intop_night : R.color.intop));
		titleView.setTextColor(getResources().getColor(NightModeUtils.getInstance().pickByMode(R.color.color_797979, R.color.color_4a4a4a)));
		actionView.setTextColor(getResources().getColor(NightModeUtils.getInstance().pickByMode(R.color.color_797979, R.color.color_4a4a4a)));

	}

	public void setData(int position, String name, String type, String id) {
		this.position = position;
		topicType = type;
		topicId = id;
		topicName = name;
		setView(name, type);
	}

	public void setListener(ChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * The action is compared ignoring case, so "More" also gives the more label; null or any other
	 * value gives the change label.
	 */
	public void setView(String title,String action) {
		titleView.setText(title);
		if ("more".equalsIgnoreCase(action)) {
			TextUtils.setTextWithDrawablePadding(actionView, getResources().getString(R.string.common_more),
					NightModeUtils.getInstance().pickByMode(R.drawable.icon_topic_more, R.drawable.icon_topic_more_night), 0);
			actionImage.setVisibility(View.GONE);
		} else {
			TextUtils.setPlainText(actionView, getResources().getString(R.string.common_change));
			actionImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Disables the action area first so a second tap can't start another request, and cancels any
	 * earlier animation before a new one replaces it.
	 */
	private void startLoading() {
		actionLayout.setClickable(false);
		if (rotateAnimation != null) {
			rotateAnimation.cancel();
		}
		rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, 
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		rotateAnimation.setDuration(700);
		// The icon turns once every 700 ms around its centre until
		// stopLoading cancels it.
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);
		actionImage.startAnimation(rotateAnimation);
	}
	
	/**
	 * Calling this when nothing spins only re-enables the action area.
	 */
	private void stopLoading() {
		actionLayout.setClickable(true);
		if (rotateAnimation != null) {
			rotateAnimation.cancel();
			rotateAnimation = null;
			actionImage.clearAnimation();
		}	
		
	}

	
	/**
	 * Volley delivers the callbacks later on the main thread, so the startLoading call after
	 * queuing the request still runs before stopLoading does.
	 */
	private void loadData() {
		TopicCom.getMoreTopicsByMode(TopicAreaNameView.this, topicId, topicType, new Response.Listener<TopicListBean>() {

			@Override
			public void onResponse(TopicListBean response) {
				stopLoading();

				// A failed response or a missing listener only stops the spinner, and no topics
				// are passed on.
				if (listener != null && response.isSuccess()) {
					listener.onTopicsLoaded(position, response.getData().getList());
				} else {
					stopLoading();
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				stopLoading();
			}
		});
		startLoading();
	}

	/**
	 * Branches on the stored topicType, the same value setData used to pick the label.
	 */
	void onActionClick() {
		if ("more".equalsIgnoreCase(topicType)) {
			TopicListMoreActivity.start(getContext(), topicId, topicType, topicName, topicId);
		} else {
			loadData();
		}
	}

	/**
	 * Receives the freshly loaded topics together with the section position given to setData.
	 */
	public interface  ChangeListener{
		public void onTopicsLoaded(int position,List<TopicListDataReturn.TopicListData> list);
	}
	
	
}
