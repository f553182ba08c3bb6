package cc.raltanix.app.fragment.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.models.HomePageDataReturn;
import cc.raltanix.app.ui.common.fragment.BaseHomePageFragment;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.view.MyScrollView;
import cc.raltanix.app.view.widget.LoadingImageView;

/**
 * Home-page card for one poetry item. It shows the item's image with heart (zan) and share counts,
 * and keeps those counts in step with "update_collection" broadcasts for the same item id.
 */
public class HomePage_PoetryFragment extends BaseHomePageFragment implements
		OnClickListener {
	private LinearLayout liContentLayout;
	private MyScrollView mScrollView;

	TextView heart, share;
	private ImageView imgHeart, imgShare;
	private ImageView imgLine;

	private LinearLayout zanLayout;
	private LinearLayout shareLayout;

	private UpdateCollectionReceiver updateCollectionReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// The arguments must carry "homePagePoetryData", because info is used without a null check
		// in onCreateView. "isCanScroll" defaults to true when absent and "position" defaults to
		// 0.
		itemInfo = (HomePageDataReturn.ItemData.Info) bundle.getSerializable("homePagePoetryData");
		showThumbnail = bundle.getBoolean("isCanScroll", true);
		position = bundle.getInt("position");

		IntentFilter collectionFilter = new IntentFilter();
		collectionFilter.addAction("update_collection");
		updateCollectionReceiver = new UpdateCollectionReceiver();
		// Registered here and unregistered in onDestroy, so the two calls stay balanced only while
		// they sit in this pair of lifecycle methods.
		getActivity().registerReceiver(updateCollectionReceiver,collectionFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.homepage_poetry_activity_layout,
				container, false);
		mScrollView = (MyScrollView) view
				.findViewById(R.id.homepage_poetry_scrollview);
		liContentLayout = (LinearLayout) view
				.findViewById(R.id.homepage_poetry_layout);

		heart = (TextView) view.findViewById(R.id.heart);
		heart.setText(itemInfo.getHeart());

		share = (TextView) view.findViewById(R.id.share);
		share.setText(itemInfo.getForward());

		shareLayout = (LinearLayout) view
				.findViewById(R.id.homePageShareLayout);
		shareLayout.setOnClickListener(this);

		imgLine = (ImageView) view.findViewById(R.id.bottom_line);

		loadingImageView = (LoadingImageView) view
				.findViewById(R.id.homepage_poetry_img);
		loadingImageView.init(400,
				StringUtil.parseInt(itemInfo.getWidth()),
				StringUtil.parseInt(itemInfo.getHeight()));

		loadingImageView.imageView.setOnLongClickListener( new OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				callback.onSavePhoto(itemInfo.getThumb(),itemInfo.getTitle());
				// Returning false leaves the long click unconsumed after the save request.
				return false;
			}} );
		
		zanLayout = (LinearLayout) view.findViewById(R.id.homePageZanLayout);
		zanLayout.setOnClickListener(this);
		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.bottom_layout);
		// A card that cannot scroll shows neither the like nor the share control.
		if (!showThumbnail) {
			zanLayout.setVisibility(View.GONE);
			shareLayout.setVisibility(View.GONE);
		}

		imgHeart = (ImageView) view.findViewById(R.id.heartImg);
		setHeartImgBackground(itemInfo.getIs_zan()) ;

		imgShare = (ImageView) view.findViewById(R.id.share_img);

		// This touches every view found above, so it must stay after the lookups.
		updateReadMode();

		loadImage(20);
		return view;
	}
	 @Override
	public void onResume() {
	  super.onResume();
	  // The theme is reapplied on resume only when the read mode has changed.
	  if(isReadModeChanged()){
		  updateReadMode();
	  } 
	 }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(updateCollectionReceiver);
	}

	@Override
	protected void updateReadMode() {
		super.updateReadMode();
		Resources res = getResources();
		// 201 applies the day resources and 202 the night ones. Any other value leaves the colours
		// from the layout.
		switch (savedReadMode) {
		case 201:

			mScrollView.setBackgroundColor(res.getColor(R.color.app_bg_day));
			liContentLayout.setBackgroundColor(res
					.getColor(R.color.app_bg_day));

			heart.setTextColor(res
					.getColor(R.color.topic_text_color_time));
			share.setTextColor(res
					.getColor(R.color.topic_text_color_time));

			imgShare.setImageResource(R.drawable.action_share);
			imgLine.setBackgroundColor(res
					.getColor(R.color.gray_line_day));
			
			// The image's alpha overlay is visible only in night mode.
			loadingImageView.setAlphaImgVisible(View.GONE);
			
			setHeartImgBackground(itemInfo.getIs_zan()) ;
			
			break;

		case 202:

			mScrollView.setBackgroundColor(res
					.getColor(R.color.app_bg_night));
			liContentLayout.setBackgroundColor(res
					.getColor(R.color.app_bg_night));

			heart.setTextColor(res.getColor(R.color.gray_night));
			share.setTextColor(res
					.getColor(R.color.gray_night));

			imgShare.setImageResource(R.drawable.music_share_night);

			imgLine.setBackgroundColor(res
					.getColor(R.color.gray_line_night));
			
			loadingImageView.setAlphaImgVisible(View.VISIBLE);
			
			setHeartImgBackground(itemInfo.getIs_zan()) ;
			
			break;
		}

	}
	/**
	 * A like value of 0 picks the unlike icon for the current read mode, and 1 picks the single
	 * liked icon. Any other value keeps the current icon.
	 */
	private void setHeartImgBackground(int like){
		switch (like) {
		case 0:
			if (savedReadMode == 201) {
				imgHeart.setImageResource(R.drawable.action_heart_unlike);
			} else if (savedReadMode == 202) {
				imgHeart.setImageResource(R.drawable.action_heart_unlike_night);
			}
			break;
		case 1:
			imgHeart.setImageResource(R.drawable.action_heart_like);
			break;
		}
	}
	@Override
	protected void updateZan(int position, String id, int like) {
		// The count is parsed back from the displayed text, so "12" becomes "13" on 1 and "11" on
		// -1. Other values change nothing here but still reach super.
		if (like == 1) {
			heart.setText(StringUtil.parseInt(heart.getText()
					.toString()) + 1
					+ "");
			itemInfo.setIs_zan(1);
			setHeartImgBackground(itemInfo.getIs_zan()) ;
		} else if( like == -1){
			heart.setText(StringUtil.parseInt(heart.getText()
					.toString()) - 1
					+ "");
			itemInfo.setIs_zan(0);
			setHeartImgBackground(itemInfo.getIs_zan()) ;
		}
		super.updateZan(position, id, like);
	}

	@Override
	protected void updateZanFinish() {
		zanLayout.setClickable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.homePageZanLayout:
			// This is re-enabled in updateZanFinish.
			zanLayout.setClickable(false);
			toggleLike(position, "poetry", itemInfo.getId(),
					itemInfo.getIs_zan());
			break;
		case R.id.homePageShareLayout:
			callback
					.onHomePageResult(position, "poetry");
			break;
		}
	}
	public class UpdateCollectionReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// When "add" is missing it defaults to 0, which takes the branch that only adds one to
			// the count.
			int add = intent.getIntExtra("add", 0);
			String id = intent.getStringExtra("id");
			// Only broadcasts whose id matches this item are applied. A null or empty id is
			// ignored.
			if (!StringUtil.isNullOrEmpty(id) && id.equals(itemInfo.getId())){
				if (action.equals("update_collection")) {
					// 1 marks the item as a favourite and adds one, -1 clears it and subtracts
					// one. Each step works on the displayed share text, so "5" becomes "6" or "4".
					if(add == 1){
						itemInfo.setIs_fav(1);
						share.setText(StringUtil.parseInt(
								share.getText().toString()) + 1
								+ "");
					}else if (add == -1){
						itemInfo.setIs_fav(0);
						share.setText(StringUtil.parseInt(
								share.getText().toString()) - 1
								+ "");
					}else if (add == 0){
						//add为0时，仅仅收藏数+1
						share.setText(StringUtil.parseInt(
								share.getText().toString()) + 1
								+ "");
					}
				}
			}
		}
	}
}
