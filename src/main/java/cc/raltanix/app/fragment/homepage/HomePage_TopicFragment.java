/*
 * Shows one topic item on the home page: its date, view count, title, HTML intro, and the like and
 * forward counts from the item passed in the arguments. A like tap calls toggleLike and disables
 * the like area until updateZanFinish, and updateZan adjusts the count and icon. A share tap goes
 * to the base callback, and the enter button opens TopicDetailsActivity for this topic. onResume
 * reapplies text size and read-mode colours only when the base class reports a change. A receiver
 * registered in onCreate and removed in onDestroy updates the forward count and favourite flag on
 * "update_collection" broadcasts that carry this item's id.
 */
package cc.raltanix.app.fragment.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.models.HomePageDataReturn;
import cc.raltanix.app.ui.common.fragment.BaseHomePageFragment;
import cc.raltanix.app.ui.topic.thread.TopicDetailsActivity;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.view.MyScrollView;

public class HomePage_TopicFragment extends BaseHomePageFragment implements
		OnClickListener {

	private MyScrollView mScrollView;
	private RelativeLayout liContentLayout;

	private TextView tvDate, tvTopicSum, tvTopicName, tvTopicDetails, tvHeart,
			tvShare;
	private ImageView btnEnter;
	private ImageView imgShare, heartImg;
	private LinearLayout zanLayout;
	private LinearLayout shareLayout;
	private ImageView imgLine;

	private int scrollPosition = 0;

	private UpdateCollectionReceiver updateCollectionReceiver;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// The item must be under "homePageTopicData"; the views bound in onCreateView all read
		// from it.
		itemInfo = (HomePageDataReturn.ItemData.Info) bundle.getSerializable("homePageTopicData");
		canScroll = bundle.getBoolean("isCanScroll", true);
		position = bundle.getInt("position");
		IntentFilter collectionFilter = new IntentFilter();
		collectionFilter.addAction("update_collection");
		updateCollectionReceiver = new UpdateCollectionReceiver();
		// The receiver is registered on the host activity here and unregistered in onDestroy, so
		// these two calls must stay paired.
		getActivity().registerReceiver(updateCollectionReceiver,collectionFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.homepage_topic_activity_layout,
				container, false);
		mScrollView = (MyScrollView) view
				.findViewById(R.id.homepage_topic_scrollview);
		liContentLayout = (RelativeLayout) view
				.findViewById(R.id.homepage_topic_layout);

		tvDate = (TextView) view.findViewById(R.id.homepage_topic_tv_date);
		tvDate.setText(itemInfo.getDate() + "的 话题");

		tvTopicSum = (TextView) view.findViewById(R.id.homepage_topic_tv_sum);
		tvTopicSum.setText("已有" + itemInfo.getView() + "次浏览");
		tvTopicName = (TextView) view.findViewById(R.id.homepage_topic_tv_name);
		tvTopicName.setText(itemInfo.getTitle());
		tvTopicDetails = (TextView) view
				.findViewById(R.id.homepage_topic_tv_details);
		// A null or empty intro leaves the details text as the layout sets it; otherwise the intro
		// is rendered as HTML.
		if (!StringUtil.isNullOrEmpty(itemInfo.getIntro())) {
			tvTopicDetails.setText(Html.fromHtml(itemInfo.getIntro()));
		}

		btnEnter = (ImageView) view.findViewById(R.id.homepage_topic_btn_enter);
		// With scrolling off, the enter button gets no listener and is hidden, and the whole
		// bottom bar is hidden below. The poetry page hides only its like and share areas.
		if (canScroll) {
			btnEnter.setOnClickListener(this);
		} else {
			btnEnter.setVisibility(View.GONE);
		}
		tvHeart = (TextView) view.findViewById(R.id.heart);

		tvHeart.setText(itemInfo.getHeart());
		tvShare = (TextView) view.findViewById(R.id.share);
		tvShare.setText(itemInfo.getForward());
		imgShare = (ImageView) view.findViewById(R.id.share_img);

		shareLayout = (LinearLayout) view
				.findViewById(R.id.homePageShareLayout);
		shareLayout.setOnClickListener(this);

		imgLine = (ImageView) view.findViewById(R.id.bottom_line);

		zanLayout = (LinearLayout) view.findViewById(R.id.homePageZanLayout);
		zanLayout.setOnClickListener(this);
		LinearLayout bottomLayout = (LinearLayout) view
				.findViewById(R.id.bottom_layout);
		if (!canScroll) {
			bottomLayout.setVisibility(View.GONE);
		}

		heartImg = (ImageView) view.findViewById(R.id.heartImg);
		// This sets the icon from is_zan before updateReadMode sets it again for the current mode.
		setHeartImgBackground(itemInfo.getIs_zan()) ;
		
		// Text size is applied before the colours; onResume repeats each step only when the base
		// class reports that it changed.
		updateTextSize();
		updateReadMode();
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The current vertical scroll offset is stored under "position" in the saved-state bundle.
		outState.putInt("position", mScrollView.getScrollY());
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isTextSizeChanged())
			updateTextSize();
		if (isReadModeChanged())
			updateReadMode();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(updateCollectionReceiver);
	}

	@Override
	protected void updateTextSize() {
		// This adds nothing to the base behaviour; onCreateView and onResume call it as the
		// text-size hook.
		super.updateTextSize();
	}

	@Override
	protected void updateReadMode() {
		super.updateReadMode();
		Resources res = getResources();
		// Mode 201 applies the *_day colours and 202 the *_night ones; any other value changes no
		// view.
		switch (savedReadMode) {
		case 201:

			mScrollView.setBackgroundColor(res.getColor(R.color.app_bg_day));
			liContentLayout.setBackgroundColor(res
					.getColor(R.color.app_bg_day));

			tvDate.setTextColor(res.getColor(R.color.gray_day));
			tvTopicName.setTextColor(res.getColor(R.color.gray_day));
			tvTopicSum.setTextColor(res
					.getColor(R.color.gray_day_light_light));
			tvTopicDetails.setTextColor(res
					.getColor(R.color.gray_day_light_light));
			tvHeart.setTextColor(res
					.getColor(R.color.topic_text_color_time));
			tvShare.setTextColor(res
					.getColor(R.color.topic_text_color_time));
			imgShare.setImageResource(R.drawable.action_share);

			imgLine.setBackgroundColor(res
					.getColor(R.color.gray_line_day));
			
			setHeartImgBackground(itemInfo.getIs_zan()) ;
			
			break;

		case 202:
			mScrollView.setBackgroundColor(res
					.getColor(R.color.app_bg_night));
			liContentLayout.setBackgroundColor(res
					.getColor(R.color.app_bg_night));
			tvDate.setTextColor(res.getColor(R.color.gray_night));
			tvTopicSum.setTextColor(res.getColor(R.color.gray_night));
			tvTopicName.setTextColor(res.getColor(R.color.gray_night));
			tvHeart.setTextColor(res.getColor(R.color.gray_night));
			tvShare.setTextColor(res.getColor(R.color.gray_night));
			imgShare.setImageResource(R.drawable.music_share_night);

			imgLine.setBackgroundColor(res
					.getColor(R.color.gray_line_night));
			
			// The heart icon depends on both the read mode and the like state, so each mode switch
			// redraws it.
			setHeartImgBackground(itemInfo.getIs_zan()) ;
			break;
		}
	}

	/**
	 * like 0 picks the day or night unlike icon for mode 201 or 202, like 1 uses the one liked
	 * icon in both modes, and any other value leaves the icon unchanged.
	 */
	private void setHeartImgBackground(int like){
		switch (like) {
		case 0:
			if (savedReadMode == 201) {
				heartImg.setImageResource(R.drawable.action_heart_unlike);
			} else if (savedReadMode == 202) {
				heartImg.setImageResource(R.drawable.action_heart_unlike_night);
			}
			break;
		case 1:
			heartImg.setImageResource(R.drawable.action_heart_like);
			break;
		}
	}
	/**
	 * This starts the detail screen from the host activity with the topic id, the title and
	 * isFromHomePage set to true.
	 */
	private void enterTopicDetails() {
		Intent intent = new Intent(getActivity(), TopicDetailsActivity.class);
		intent.putExtra("topic_id", itemInfo.getId());
		intent.putExtra("topic_name", itemInfo.getTitle());
		intent.putExtra("isFromHomePage", true);
		getActivity().startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.homepage_topic_btn_enter:
			enterTopicDetails();
			break;
		case R.id.homePageZanLayout:
			// The like area stays disabled until updateZanFinish, so a second tap cannot start
			// another toggle while one is under way.
			zanLayout.setClickable(false);
			toggleLike(position, "topic", itemInfo.getId(),
					itemInfo.getIs_zan());
			break;
		case R.id.homePageShareLayout:
			callback
					.onShareItem(position, "topic");
			break;
		}
	}

	@Override
	protected void updateZan(int position, String type, int like) {
		// The count is parsed from the shown text: "7" becomes "8" for like 1 and "6" for like -1.
		// Other values only reach the base call.
		if (like == 1) {
			tvHeart.setText(StringUtil.parseInt(tvHeart.getText()
					.toString()) + 1
					+ "");
			itemInfo.setIs_zan(1);
			setHeartImgBackground(itemInfo.getIs_zan()) ;
		} else if( like == -1){
			tvHeart.setText(StringUtil.parseInt(tvHeart.getText()
					.toString()) - 1
					+ "");
			itemInfo.setIs_zan(0);
			setHeartImgBackground(itemInfo.getIs_zan()) ;
		}
		super.updateZan(position, type, like);
	}

	@Override
	protected void updateZanFinish() {
		// This re-enables the like area that onClick disabled.
		zanLayout.setClickable(true);
	}

	/**
	 * It acts only when the "id" extra is non-empty and equals this item's id. The "add" extra
	 * defaults to 0 when missing, which still raises the count.
	 */
	public class UpdateCollectionReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			int add = intent.getIntExtra("add", 0);
			String id = intent.getStringExtra("id");
			if (!StringUtil.isNullOrEmpty(id) && id.equals(itemInfo.getId())){
				if (action.equals("update_collection")) {
					// add 1 sets the favourite flag and turns a forward count of "3" into "4"; add
					// -1 clears the flag and turns "3" into "2".
					if(add == 1){
						itemInfo.setIs_fav(1);
						tvShare.setText(StringUtil.parseInt(
								tvShare.getText().toString()) + 1
								+ "");
					}else if (add == -1){
						itemInfo.setIs_fav(0);
						tvShare.setText(StringUtil.parseInt(
								tvShare.getText().toString()) - 1
								+ "");
					}else if (add == 0){
						//add为0时，仅仅收藏数+1
						tvShare.setText(StringUtil.parseInt(
								tvShare.getText().toString()) + 1
								+ "");
					}
				}
			}
		}
	}

}
