/*
 * Shows one poetry item from the home page: a cover image inside a scroll view, and like and share
 * counts bound to the item info read from the fragment arguments. Like taps go to the base class's
 * toggleLike and share taps go to callback.onShareItem. The results come back as EventBus events,
 * which are filtered by item id and update the counters and the heart icon. The fragment registers
 * on the bus in onCreate, and in onDestroy it unregisters and releases its images.
 */
package cc.raltanix.app.ui.homepage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.raltanix.app.constants.Constants.SettingControl;
import cc.raltanix.app.R;
import cc.raltanix.app.constants.MatchBoxInfos;
import cc.raltanix.app.models.HomePageDataReturn;
import cc.raltanix.app.ui.common.fragment.BaseHomePageFragment;
import cc.raltanix.app.ui.homepage.event.HomePageLikeEvent;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.imageloader.HchImageView;
import cc.raltanix.app.view.MyScrollView;
import cc.raltanix.app.view.sharepopwin.ShareEvent;

import de.greenrobot.event.EventBus;

public class HomePagePoetryFragment extends BaseHomePageFragment implements View.OnClickListener {

	TextView heartText;
	TextView shareText;

	private MyScrollView scrollView;
	private LinearLayout contentLayout;
	private LinearLayout zanLayout;
	private LinearLayout shareLayout;
	private ImageView heartImage;
	private ImageView shareImage;
	private ImageView bottomLine;
	/**
	 * Margin in dp that is converted to pixels and subtracted from the screen width to get the
	 * cover image width.
	 */
	private static int marginOffset = 30;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		// The arguments must carry homePagePoetryData, because onCreateView reads itemInfo without
		// a null check.
		itemInfo = (HomePageDataReturn.ItemData.Info) (b.getSerializable("homePagePoetryData"));
		canScroll = b.getBoolean("isCanScroll", true);
		position = b.getInt("position");
		// Paired with the unregister in onDestroy. The two onEvent methods are its handlers.
		EventBus.getDefault().register(this);
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		LayoutInflater themedInflater = NightModeUtils.getInstance().getThemedInflater(getContext());
		View view = themedInflater.inflate(R.layout.homepage_poetry_activity_layout, container, false);

		defaultImageWidth = MatchBoxInfos.DeviceInfomation.getScreenWidth(getContext()) - dpToPx(marginOffset);

		imageView = (HchImageView) view.findViewById(R.id.homepage_poetry_hchimageview);
		scrollView = (MyScrollView) view.findViewById(R.id.homepage_poetry_scrollview);
		scrollView.setVerticalScrollBarEnabled(true);

		contentLayout = (LinearLayout) view.findViewById(R.id.homepage_poetry_layout);

		heartText = (TextView) view.findViewById(R.id.heart);
		heartText.setText(itemInfo.getHeart());
		shareText = (TextView) view.findViewById(R.id.share);
		shareText.setText(itemInfo.getForward());

		shareLayout = (LinearLayout) view.findViewById(R.id.homePageShareLayout);
		shareLayout.setOnClickListener(this);

		bottomLine = (ImageView) view.findViewById(R.id.bottom_line);

		zanLayout = (LinearLayout) view.findViewById(R.id.homePageZanLayout);
		zanLayout.setOnClickListener(this);

		LinearLayout bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);

		// GONE removes the like and share layouts together with their space, unlike the INVISIBLE
		// used by the music fragment.
		if (!canScroll) {
			zanLayout.setVisibility(View.GONE);
			shareLayout.setVisibility(View.GONE);
		} 
		heartImage = (ImageView) view.findViewById(R.id.heartImg);
		// Must follow the heartImage lookup, because updateZanIcon writes to it.
		updateZanIcon(itemInfo.getIs_zan());

		shareImage = (ImageView) view.findViewById(R.id.share_img);

		loadThumbnailWithTag();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Unregisters so that like and share events stop reaching the destroyed fragment.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}

		CommonUtils.recycleImage(heartImage);
		CommonUtils.recycleImage(shareImage);
		CommonUtils.recycleImage(bottomLine);

		imageView.getImageHolder().release();
	}

	/**
	 * A value of 0 shows the unlike heart in the read-mode variant, 1 shows the like heart in
	 * every mode, and any other value is ignored.
	 */
	private void updateZanIcon(int is_zan) {
		switch (is_zan) {
		case 0:
			if (savedReadMode == SettingControl.SETTING_READMODE_DAY) {
				heartImage.setImageResource(R.drawable.action_heart_unlike);
			} else if (savedReadMode == SettingControl.SETTING_READMODE_NIGHT) {
				heartImage.setImageResource(R.drawable.action_heart_unlike_night);
			}

			break;
		case 1:
			heartImage.setImageResource(R.drawable.action_heart_like);
			break;
		}
	}

	public void onEvent(HomePageLikeEvent event) {
		if (event != null) {
			int status = event.getState();
			String id = event.getId();

			// The ids are compared ignoring case. State 1 adds one to the displayed count and
			// state 0 subtracts one. For example, "7" becomes "8" or "6".
			if (itemInfo.getId().equalsIgnoreCase(id)) {
				if (status == 1) { // 添加赞
					heartText.setText(StringUtil.toInteger(heartText.getText().toString()).intValue() + 1 + "");
					itemInfo.setIs_zan(1);
					updateZanIcon(1);

				} else if (status == 0) { // 取消赞
					heartText.setText(StringUtil.toInteger(heartText.getText().toString()).intValue() - 1 + "");
					itemInfo.setIs_zan(0);
					updateZanIcon(0);
				}
			}
		}


		// Runs for every event, matched or not, and re-enables the layout that onClick disabled.
		zanLayout.setClickable(true);
	}

	@Override
	protected void updateZanFinish() {
		zanLayout.setClickable(true);
	}
	

	public void onEvent(ShareEvent event) {
		int type = event.getType();
		// The event carries the item id.
		String id = event.getItemId();
		if (StringUtil.isEmpty(id)) {
			return;
		}
		// The share id must match exactly, including case.
		if (!id.equals(itemInfo.getId())) {
			return;
		}

		// Type 1 sets the favourite flag and adds one, -1 clears it and subtracts one, and 0 only
		// adds one. Any exception is caught and dropped without logging.
		try {
			if (type == 1) {
				itemInfo.setIs_fav(1);
				shareText.setText(StringUtil.toInteger(shareText.getText().toString()).intValue() + 1 + "");
			} else if (type == -1) {
				itemInfo.setIs_fav(0);
				shareText.setText(StringUtil.toInteger(shareText.getText().toString()).intValue() - 1 + "");
			} else if (type == 0) {
				shareText.setText(StringUtil.toInteger(shareText.getText().toString()).intValue() + 1 + "");
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.homePageZanLayout:

			// Disabled until a like event or updateZanFinish re-enables it, so taps cannot repeat
			// while toggleLike is pending.
			zanLayout.setClickable(false);
			toggleLike(position, "poetry", itemInfo.getId(), itemInfo.getIs_zan());

			break;

		case R.id.homePageShareLayout:

			callback.onShareItem(position, "poetry");

			break;

		}
	}

}
