/*
 * Shows one home-page topic item as a fragment. onCreate reads the item, its list position and the
 * scroll flag from the arguments and subscribes to the default EventBus; onCreateView binds them
 * into the themed layout. A like tap disables the like area and hands off to the inherited
 * toggleLike; the area is enabled again when a HomePageLikeEvent arrives or when updateZanFinish
 * runs. A share tap goes to the inherited callback, and ShareEvent later adjusts the shown share
 * count. With isCanScroll false, the fragment hides the enter link and the bottom bar.
 */
package cc.raltanix.app.ui.homepage;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.raltanix.app.constants.Constants.SettingControl;
import cc.raltanix.app.R;
import cc.raltanix.app.models.HomePageDataReturn;
import cc.raltanix.app.ui.common.fragment.BaseHomePageFragment;
import cc.raltanix.app.ui.homepage.event.HomePageLikeEvent;
import cc.raltanix.app.ui.topic.thread.TopicDetailsActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.view.MyScrollView;
import cc.raltanix.app.view.sharepopwin.ShareEvent;

import de.greenrobot.event.EventBus;

public class HomePageTopicFragment extends BaseHomePageFragment implements
		View.OnClickListener {
	
	private MyScrollView scrollView;
	private TextView dateText;
	private TextView viewCountText;
	private TextView titleText;
	private TextView detailsText;
	private TextView heartCountText;
	private TextView shareCountText;
	private TextView enterText;

	private ImageView heartImage;

	private LinearLayout zanLayout;
	private LinearLayout shareLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// The fragment needs arguments set before onCreate, holding the item serialized under
		// "homePageTopicData"; itemInfo is the inherited field that every later method reads.
		itemInfo = (HomePageDataReturn.ItemData.Info) bundle.getSerializable("homePageTopicData");
		// When the key is absent, the fragment treats itself as scrollable, so the enter link and
		// the bottom bar stay visible.
		canScroll = bundle.getBoolean("isCanScroll", true);
		// Defaults to 0 when absent; this index goes to toggleLike and to the share callback.
		position = bundle.getInt("position");
		// The subscription lasts until onDestroy, so both onEvent methods receive posts for the
		// whole life of the fragment.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Uses the night-mode inflater so the layout follows the current day or night theme.
		View view = NightModeUtils.getInstance().getThemedInflater(getContext()).inflate(R.layout.homepage_topic_activity_layout,
				container, false);
		scrollView = (MyScrollView) view.findViewById(R.id.homepage_topic_scrollview);
		dateText = (TextView) view.findViewById(R.id.homepage_topic_tv_date);
		// Appends a fixed literal suffix to the item's date.
		dateText.setText(itemInfo.getDate() + "\u7684 \u8bdd\u9898");

		viewCountText = (TextView) view.findViewById(R.id.homepage_topic_tv_sum);
		viewCountText.setText("\u5df2\u6709"
				+ itemInfo.getView()
				+ "\u6b21\u6d4f\u89c8");

		titleText = (TextView) view.findViewById(R.id.homepage_topic_tv_name);
		titleText.setText(itemInfo.getTitle());

		detailsText = (TextView) view.findViewById(R.id.homepage_topic_tv_details);
		// An empty intro keeps the layout's default text; a non-empty one is rendered as HTML.
		if (!StringUtil.isEmpty(itemInfo.getIntro())) {
			detailsText.setText(Html.fromHtml(itemInfo.getIntro()));
		}

		enterText = (TextView) view.findViewById(R.id.tv_enter);

		if (canScroll) {
			enterText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					openTopicDetails();
				}
			});
		} else {
			enterText.setVisibility(View.GONE);
		}

		heartCountText = (TextView) view.findViewById(R.id.heart);
		// This starting text is the value that onEvent(HomePageLikeEvent) later parses and adjusts
		// by one.
		heartCountText.setText(itemInfo.getHeart());

		shareCountText = (TextView) view.findViewById(R.id.share);
		// The same applies to the share count, which onEvent(ShareEvent) parses and adjusts.
		shareCountText.setText(itemInfo.getForward());

		shareLayout = (LinearLayout) view
				.findViewById(R.id.homePageShareLayout);
		shareLayout.setOnClickListener(this);

		zanLayout = (LinearLayout) view.findViewById(R.id.homePageZanLayout);
		zanLayout.setOnClickListener(this);

		LinearLayout bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
		if (!canScroll) {
			bottomLayout.setVisibility(View.GONE);
		}
		
		heartImage = (ImageView) view.findViewById(R.id.heartImg);
		// Sets the starting icon from the item's stored like state.
		updateHeartIcon(itemInfo.getIs_zan());
		
		updateTextSize();
		
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes the current vertical scroll offset into the saved state under the key "position".
		outState.putInt("position", scrollView.getScrollY());
	}
	
	@Override
	public void onResume() {
		super.onResume();
     	// Reapplies the text size only when the inherited check reports a change since the last
     	// time it was applied.
     	if (isTextSizeChanged()) {
       	  updateTextSize();
     	}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The check means unregister runs only while this instance is a subscriber.
		if (de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
			de.greenrobot.event.EventBus.getDefault().unregister(this);
		}
	}

	@Override
	protected void updateTextSize() {
		super.updateTextSize();
	}

	/**
	 * isZan 0 means not liked and 1 means liked; any other value leaves the icon as it is. The
	 * not-liked icon depends on savedReadMode, and a read mode other than 201 or 202 leaves it
	 * unchanged. The liked icon is the same in every mode.
	 */
	private void updateHeartIcon(int isZan) {
		switch (isZan) {
		case 0:// 未赞
			if (savedReadMode == SettingControl.SETTING_READMODE_DAY) {
				heartImage.setImageResource(R.drawable.action_heart_unlike);
			} else if (savedReadMode == SettingControl.SETTING_READMODE_NIGHT){
				heartImage.setImageResource(R.drawable.action_heart_unlike_night);
			}
			break;

		case 1:// 已赞
			heartImage.setImageResource(R.drawable.action_heart_like);
			break;

		default:
			break;
		}
	}

	private void openTopicDetails() {
		// Opens the topic detail screen with the item's id, title and topic type.
		TopicDetailsActivity.launch((Context) getActivity(), itemInfo.getId(), itemInfo.getTitle(), itemInfo.getTopic_type());
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.homePageZanLayout:// 赞
			// Blocks repeat taps while a like or unlike is pending; onEvent(HomePageLikeEvent) or
			// updateZanFinish enables the area again.
			zanLayout.setClickable(false);
			// Passes the current like state, which onEvent later flips once the event arrives.
			toggleLike(position, "topic", itemInfo.getId(), itemInfo.getIs_zan());
			break;
		case R.id.homePageShareLayout:// 分享
			// Sharing is left to the host callback, identified by list position and the kind
			// "topic".
			callback.onShareItem(position, "topic");
			break;
		}
	}

	/**
	 * EventBus subscriber. It acts only when the event id matches the item id, ignoring case. For
	 * example, with the count showing 12, state 1 gives 13, sets is_zan to 1 and shows the liked
	 * icon; state 0 gives 11. Any other state changes nothing.
	 */
	public void onEvent(HomePageLikeEvent event) {
		if (event != null) {
			int likeState = event.getState();
			String topicId = event.getId();
			if (itemInfo.getId().equalsIgnoreCase(topicId)) {
				if (likeState == 1) {
					heartCountText.setText(""
							+ (StringUtil.parseInteger(heartCountText.getText()
									.toString()) + 1));
					itemInfo.setIs_zan(1);
					updateHeartIcon(1);
				} else if (likeState == 0) {
					heartCountText.setText(""
							+ (StringUtil.parseInteger(heartCountText.getText()
									.toString()) - 1));
					itemInfo.setIs_zan(0);
					updateHeartIcon(0);
				}
			}
		}
		// Runs for every event, matching or not and even null, so any like event enables the like
		// area again.
		zanLayout.setClickable(true);
	}

	@Override
	protected void updateZanFinish() {
		zanLayout.setClickable(true);
	}
	
	/**
	 * The id check here is case-sensitive, unlike the like handler. For example, a shown count of
	 * 5 becomes 4 for type -1.
	 */
	public void onEvent(ShareEvent event) {
		int shareType = event.getType();
		String id = event.getItemId();
		// ShareEvent carries the item id. Type 1 sets is_fav to 1 and adds one,
		// -1 clears it and subtracts one, and 0 only adds one. Any exception is swallowed and the
		// count stays as shown.
		if (!StringUtil.isEmpty(id) && id.equals(itemInfo.getId())) {
			try {
				if (shareType == 1) {
					itemInfo.setIs_fav(1);
					shareCountText.setText("" + (StringUtil.parseInteger(shareCountText.getText().toString()) + 1));
				} else if (shareType == -1) {
					itemInfo.setIs_fav(0);
					shareCountText.setText("" + (StringUtil.parseInteger(shareCountText.getText().toString()) - 1));
				} else if (shareType == 0) {
					shareCountText.setText("" + (StringUtil.parseInteger(shareCountText.getText().toString()) + 1));
				}
			} catch (Exception e) {
			}
		}
	}
	
}
