/*
 * Shows a five-page image guide in an ImageViewPager and lets the user leave it only from the last
 * page. Page-change callbacks show the start button with a slide-and-fade animation when the last
 * page is selected, and hide it on any other page. While the user drags away from the last page,
 * the button's alpha follows the scroll offset. Tapping the button on the last page opens
 * HomePageFragmentActivity and finishes this screen. The fields imgStart, pager and viewSize are
 * shared by onCreate, the listener and the helpers.
 */
package cc.raltanix.app.activitys.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import cc.raltanix.app.R;
import cc.raltanix.app.fragment.homepage.HomePageFragmentActivity;
import cc.raltanix.app.view.widget.imageviewpager.ImageViewPager;

import java.util.ArrayList;

/************************************************************************
 * @description 显示使用帮助的页面
 ***********************************************************************/
public class SplashActivity extends Activity {

	private ImageView imgStart;
	private ImageViewPager pager;
	private int viewSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity_layout);
		imgStart = (ImageView) findViewById(R.id.splash_img_start);
		imgStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click only acts when the pager is on the last index. With five images that
				// is 5 - 1 = 4; on any other page the tap is ignored.
				if (viewSize - 1 == pager.getCurrentItem()) {
					SplashActivity.this.startActivity(new Intent(SplashActivity.this,
							HomePageFragmentActivity.class));
					SplashActivity.this.finish();
				}
			}
		});
		
		pager = (ImageViewPager) findViewById(R.id.splash_viewpager);
		// The listener field is set by its field initializer when the activity object is built, so
		// it is already non-null when onCreate registers it here.
		pager.setOnPagerChangeListener(onPageChangeListener);
		

		ArrayList<View> views = new ArrayList<View>();
		ImageView view1 = new ImageView(this);
		view1.setImageResource(R.drawable.login_help_guide1);
		view1.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ImageView view2 = new ImageView(this);
		view2.setImageResource(R.drawable.login_help_guide2);
		view2.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ImageView view3 = new ImageView(this);
		view3.setImageResource(R.drawable.login_help_guide3);
		view3.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ImageView view4 = new ImageView(this);
		view4.setImageResource(R.drawable.login_help_guide4);
		view4.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ImageView view5 = new ImageView(this);
		view5.setImageResource(R.drawable.login_help_guide5);
		view5.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);
		views.add(view5);
		
		// The last-page index used by the click handler and the page listener comes from this
		// count, so adding or removing a guide image changes it automatically.
		viewSize = views.size();
		
		pager.setViewPagerViews(views);
	}

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			if (position == viewSize - 1) {
				// Alpha is reset to fully opaque because onPageScrolled may have dimmed the button
				// during an earlier drag.
				imgStart.setAlpha(0xFF);
				imgStart.setVisibility(View.VISIBLE);
				createAppearAnimation(imgStart);
			} else {
				imgStart.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// An offset of 0 means the pager is resting exactly on a page, so there is nothing to
			// fade.
			if(positionOffset != 0f) {
				int leftIndex;
				int rightIndex;
				// When the current item is 4 and the user drags back, position is 3 (the left
				// page), so this takes the else branch and gives left 3 and right 4.
				if(position == pager.getCurrentItem()) {
					leftIndex = pager.getCurrentItem();
					rightIndex = pager.getCurrentItem() + 1;
				} else {
					leftIndex = pager.getCurrentItem() - 1;
					rightIndex = pager.getCurrentItem();
				}
				// Fading only happens while the current item is the last page, which is the only
				// page where the button is visible.
				if(pager.getCurrentItem() == viewSize - 1) {
					itemChangeChecked(leftIndex , rightIndex , positionOffset);
				}
			}
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	
	public void itemChangeChecked(int leftIndex,int rightIndex,float positionOffset){
		if(leftIndex >= 0 && leftIndex < viewSize 
				&& rightIndex >=0 && rightIndex < viewSize) {
			// The alpha comes from the scroll offset: an offset of 0.5 gives (int)(256 * 0.5) =
			// 128, and as the drag moves toward page 3 the offset falls and the button fades.
			imgStart.setAlpha((int) (0x100 * positionOffset));
		}
	}
	
	/**
	 * 建立出现动画
	 * 
	 * @param view
	 */
	private void createAppearAnimation(final ImageView view) {
		// Builds a 500 ms set that slides the view from 10% of its own height above its place down
		// to rest, while fading it from half to full opacity. fillAfter is false, so the view is
		// not held at the end state.
		AnimationSet set = new AnimationSet(true);

		TranslateAnimation animation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, -0.1f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(500);
		
		Animation alphaAnimation = new AlphaAnimation(0.5f,1f);
		alphaAnimation.setDuration(500);
		
		set.setDuration(500);
		set.setFillAfter(false);
		
		set.addAnimation(alphaAnimation);
		set.addAnimation(animation);

		// The view is made unclickable while it animates and clickable again when the animation
		// ends, so a tap during the entrance does nothing.
		set.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				view.setClickable(false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setClickable(true);
			}
		});
		view.startAnimation(set);
	}
}
