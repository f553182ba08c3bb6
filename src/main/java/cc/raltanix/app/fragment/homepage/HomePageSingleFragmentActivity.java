/*
 * Shows a single home-page item full screen under a title bar. It reads a serialized item from the
 * launching Intent, picks a fragment by the item's type string, and adds it to the root container
 * once, passing the item's infos and flags that turn off scrolling. It also serves as the
 * fragments' IHomePageCallBack: a save-photo request launches SavePhotoActivity. In any read mode
 * other than day, it swaps its title bar icons for night versions.
 */
package cc.raltanix.app.fragment.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cc.raltanix.app.R;
import cc.raltanix.app.entitys.PersonCollectionListDataReturn;
import cc.raltanix.app.fragment.activitys.base.BaseTitleBarFragmentActivity;
import cc.raltanix.app.fragment.photo.SavePhotoActivity;
import cc.raltanix.app.interfaces.IHomePageCallBack;

public class HomePageSingleFragmentActivity extends
		BaseTitleBarFragmentActivity implements IHomePageCallBack {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.homepage_single_fragment_layout);

		setTitleImageView(R.drawable.title_logo);
		setLeftImageView(R.drawable.community_back);
		// 201: day read mode
		if(SETTING_READMODE != 201){
			// Any stored mode other than 201 switches to the night icons, not just 202.
			setReadModeNight();
		}

		// After recreation the FragmentManager restores the fragment it already holds, so adding
		// again here would stack a second copy over it.
		if (savedInstanceState == null) {
			initView();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(isReadModeChanged()){
			setReadModeChanged();
		}
	}

	private void initView() {
		// Without the "homePageData" extra no fragment is added, and the screen stays empty below
		// the title bar.
		PersonCollectionListDataReturn.PersonColletionListData data = (PersonCollectionListDataReturn.PersonColletionListData) getIntent()
				.getSerializableExtra("homePageData");
		if(data != null){
			Bundle bundle = new Bundle();
			// With false here the essay fragment hides its bottom like and share bar; position 0
			// stands for the lone item shown.
			bundle.putBoolean("isCanScroll", false);
			bundle.putInt("position", 0);
			FragmentManager fragmentManager = getSupportFragmentManager();
			// Each branch stores the same infos object under a type-specific key. A type that
			// matches no branch adds no fragment.
			if ("music".equals(data.getType())) {//音乐
				Fragment mHomePage_MusicFragment = new HomePage_MusicFragment();
				bundle.putSerializable("homePageMusicData",
						(data.getInfos()));
				mHomePage_MusicFragment.setArguments(bundle);
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				transaction.add(R.id.homepage_single_fragment_rootview,
						mHomePage_MusicFragment);
				transaction.commit();
			} else if ("article".equals(data.getType())) {//文章
				Fragment mHomePage_EssayFragment = new HomePage_EssayFragment();
				bundle.putSerializable("homePageArticleData",
						(data.getInfos()));
				mHomePage_EssayFragment.setArguments(bundle);
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				transaction.add(R.id.homepage_single_fragment_rootview,
						mHomePage_EssayFragment);
				transaction.commit();
			} else if ("poetry".equals(data.getType())) {//古诗词
				Fragment mHomePage_PoetryFragment = new HomePage_PoetryFragment();
				bundle.putSerializable("homePagePoetryData",
						(data.getInfos()));
				mHomePage_PoetryFragment.setArguments(bundle);
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				transaction.add(R.id.homepage_single_fragment_rootview,
						mHomePage_PoetryFragment);
				transaction.commit();
			} else if ("video".equals(data.getType())) {//视频
				
			} else if ("topic".equals(data.getType())) {//专题
				Fragment mHomePage_TopicFragment = new HomePage_TopicFragment();
				bundle.putSerializable("homePageTopicData",
						(data.getInfos()));
				mHomePage_TopicFragment.setArguments(bundle);
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				transaction.add(R.id.homepage_single_fragment_rootview,
						mHomePage_TopicFragment);
				transaction.commit();
			}else if ("thread".equals(data.getType())) {//帖子
				
			}
		}
	}

	@Override
	protected void setReadModeNight() {
		super.setReadModeNight();
		// Runs after the base night styling, so these night icons replace the day ones set in
		// onCreate.
		setLeftImageView(R.drawable.community_about_btn_night);
		setTitleImageView(R.drawable.title_logo_night);
	}

	@Override
	public void onZan(int position,String type, String id, int zan) {

	}

	@Override
	public void onSavePhoto(String imgUrl, String content) {
		// Fragments pass the image URL and its caption, and the caption becomes the "title" extra.
		showSaveImagePopWin(findViewById(R.id.homepage_single_fragment_rootview), imgUrl, content);
	}

	@Override
	public void onShareHomeDataInfo(int position,String type) {
		
	}
	
	/**
	 * Opens SavePhotoActivity rather than a popup, marking the source as "homepage".
	 * overridePendingTransition(0, 0) turns off the open animation.
	 */
	protected void showSaveImagePopWin(View v,String url,String title){
		Intent intent = new Intent(HomePageSingleFragmentActivity.this, SavePhotoActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		intent.putExtra("from", "homepage");
		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		// The left title button closes this screen.
		finish();
	}

	Handler saveImageHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Shows a toast for what codes 2000, 2002 and 2003 and ignores any other code.
			// Returning false lets the Handler's own handleMessage run afterwards.
			switch (msg.what) {
			case 2000:
				showToast("保存图片成功");
				break;
			case 2002:
				showToast("保存图片失败");
				break;
			case 2003:
				showToast("图片已存在");
				break;
			}
			return false;
		}
	});

}
