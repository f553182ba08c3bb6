/*
 * Hosts a single home-page fragment in a themed activity, for the collection item passed in the
 * launching intent as homePageData. The fragment class and its argument key are chosen from the
 * item's type string. Every fragment gets isCanScroll false and position 0, so the music and
 * poetry fragments hide their like and share controls. The activity also implements
 * IHomePageCallBack, handling photo saving by opening the photo preview.
 */
package cc.raltanix.app.ui.homepage;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import cc.raltanix.app.R;
import cc.raltanix.app.models.PersonCollectionListDataReturn;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.interfaces.IHomePageCallBack;

import im.utils.JmpUtils;

public class HomePageSingleFragmentActivity extends BaseTitleBarResizeAppCompatActivity implements IHomePageCallBack {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The theme is set before setContentView so that the inflated layout picks it up.
		setTheme(NightModeUtils.getInstance().getThemeRes());
		setContentView(R.layout.activity_common_fragment);

		setTitleImage(NightModeUtils.getInstance().getLogoRes());
		setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());

		// After recreation the FragmentManager restores the fragment added earlier, so adding it
		// again would stack a second copy.
		if (savedInstanceState == null) {
			addCollectionFragment();
		}
	}

	private void addCollectionFragment() {
		// When the extra is absent or of another type the cast gives null or fails. A null value
		// adds no fragment.
		PersonCollectionListDataReturn.PersonColletionListData collection = (PersonCollectionListDataReturn.PersonColletionListData) getIntent().getSerializableExtra("homePageData");

		if (collection != null) {
			Bundle b = new Bundle();
			// These arguments are shared by every fragment type. isCanScroll false hides the like
			// and share controls.
			b.putBoolean("isCanScroll", false);
			b.putInt("position", 0);

			FragmentManager fragmentManager = getSupportFragmentManager();
			// Types "video" and "thread", and any unknown type, add no fragment.
			if ("music".equals(collection.getType())) {
				HomePageMusicFragment fragment = new HomePageMusicFragment();
				b.putSerializable("homePageMusicData", collection.getInfos());
				b.putInt("musicUrlIndex", collection.getMusicListIndex());
				b.putBoolean("isStartForClickThumb", getIntent().getBooleanExtra("isStartForClickThumb", false));

				fragment.setArguments(b);
				// The fragment goes into the fl_content container of activity_common_fragment.
				fragmentManager.beginTransaction().add(R.id.fl_content, fragment).commit();

			} else if ("article".equals(collection.getType())) {
				HomePageEssayFragment fragment = new HomePageEssayFragment();
				b.putSerializable("homePageArticleData", collection.getInfos());

				fragment.setArguments(b);
				fragmentManager.beginTransaction().add(R.id.fl_content, fragment).commit();

			} else if ("poetry".equals(collection.getType())) {
				HomePagePoetryFragment fragment = new HomePagePoetryFragment();
				b.putSerializable("homePagePoetryData", collection.getInfos());

				fragment.setArguments(b);
				fragmentManager.beginTransaction().add(R.id.fl_content, fragment).commit();

			} else if ("video".equals(collection.getType())) {

			} else if ("topic".equals(collection.getType())) {
				HomePageTopicFragment fragment = new HomePageTopicFragment();
				b.putSerializable("homePageTopicData", collection.getInfos());

				fragment.setArguments(b);
				fragmentManager.beginTransaction().add(R.id.fl_content, fragment).commit();
			} else if ("thread".equals(collection.getType())) {

			}
		}
	}

	@Override
	public void onShareItem(int position, String type) {

	}

	@Override
	public void onSavePhoto(String url, String title) {
		// The photo preview carries the save button.
		JmpUtils.openPhotoPreview(this, url, url);
	}

}
