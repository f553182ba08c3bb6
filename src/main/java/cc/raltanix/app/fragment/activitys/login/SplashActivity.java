/*
 * Runs a five-page image guide and lets the user leave it only from the last page. The page
 * listener shows the start image with an entrance animation when the last page is selected and
 * hides it on any other page. While the user drags away from the last page, the listener fades the
 * image's alpha. A tap on the image opens the home page and finishes this activity, but only while
 * the pager sits on the last index. The field viewSize is shared by all these listeners and gets
 * its value at the end of onCreate.
 */
package cc.raltanix.app.fragment.activitys.login;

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

public class SplashActivity extends Activity
{
	private ImageView imgStart;
	private ImageViewPager pager;
	/**
	 * Number of guide pages, so viewSize - 1 is the last index. It stays 0 until onCreate has
	 * filled the page list.
	 */
	private int viewSize;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.splash_activity_layout) ;
		
		imgStart = (ImageView) findViewById(R.id.splash_img_start) ;
		// The listener reads pager, which is assigned below. It only runs on a tap after onCreate
		// returns, so pager is set by then. With five pages, the tap works only when
		// getCurrentItem() is 4.
		imgStart.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if ((viewSize - 1) == pager.getCurrentItem())
				{
					startActivity(new Intent(SplashActivity.this, HomePageFragmentActivity.class));
					finish() ;
				}
			}
		});
		
		pager = (ImageViewPager) findViewById(R.id.splash_viewpager) ;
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

		
		views.add(view1) ;
		views.add(view2) ;
		views.add(view3) ;
		views.add(view4) ;
		views.add(view5) ;
		// Taken from the list, so adding or removing a guide image moves the last index that every
		// listener checks.
		viewSize = views.size() ;
		
		pager.setViewPagerViews(views);
	}
	
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener()
	{
		@Override
		public void onPageSelected(int position)
		{
			// The alpha is reset to fully opaque first, because an earlier drag may have left it
			// partly faded through itemChangeChecked.
			if ((viewSize - 1) == position)
			{
				imgStart.setAlpha(0xFF) ;
				imgStart.setVisibility(View.VISIBLE) ;
				createAppearAnimation(imgStart) ;
			}else
			{
				imgStart.setVisibility(View.GONE) ;
			}
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
			// An offset of 0 means no page is between positions, so there is nothing to fade.
			if (positionOffset != 0)
			{
				int left = 0 ;
				int right = 0 ;
				// The pager reports position as the left page of the pair on screen. If it equals
				// the current item, the drag goes toward the next page (current, current+1).
				// Otherwise it goes toward the previous one (current-1, current).
				if (position == pager.getCurrentItem())
				{
					left = pager.getCurrentItem() ;
					right = pager.getCurrentItem() + 1 ;
				}else
				{
					left = pager.getCurrentItem() - 1 ;
					right = pager.getCurrentItem() ;
				}
				
				// Fading happens only while the current page is the last one, because that is the
				// only page where the start image is visible.
				if ((pager.getCurrentItem() == (viewSize -1)))
				{
					itemChangeChecked(left, right, positionOffset) ;
				}
			}
		}
		
		@Override
		public void onPageScrollStateChanged(int state){}
	};
	
	
	/**
	 * Both indices must be real pages. On the last page the pair (last, last+1) fails this check,
	 * so only a drag back toward the previous page changes alpha. The 0..1 offset is scaled by
	 * 256, so an offset of 0.5 gives 128.
	 */
	public void itemChangeChecked(int leftIndex, int rightIndex, float alpha) 
	{
		if (leftIndex >= 0 && leftIndex < viewSize && rightIndex >= 0 && rightIndex < viewSize)
		{
			imgStart.setAlpha((int)(256 * alpha)) ;
		}
	}
	
	/**
	 * 创建下拉出现的动画
	 */
	private void createAppearAnimation(final ImageView view)
	{
		// The image slides down from 10% of its own height above its place and fades from half to
		// full opacity. Both run together for 500 ms. Fill-after is false, so the view returns to
		// its normal state afterward.
		AnimationSet animationSet = new AnimationSet(true);  
		TranslateAnimation translateAnimation = new TranslateAnimation(  
				Animation.RELATIVE_TO_SELF, 0,  
				Animation.RELATIVE_TO_SELF, 0,  
				Animation.RELATIVE_TO_SELF, -0.1f,  
				Animation.RELATIVE_TO_SELF, 0);  
		translateAnimation.setDuration(500) ;
		
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);  
		alphaAnimation.setDuration(500) ;
		
		animationSet.setDuration(500) ;
		animationSet.setFillAfter(false);  
		animationSet.addAnimation(alphaAnimation);  
		animationSet.addAnimation(translateAnimation);  
		
		animationSet.setAnimationListener(new Animation.AnimationListener()
		{
			// Clicks are blocked while the animation runs and allowed again when it ends. A tap
			// during the entrance therefore cannot open the home page.
			@Override
			public void onAnimationStart(Animation animation){view.setClickable(false);}
			
			@Override
			public void onAnimationRepeat(Animation animation){}
			
			@Override
			public void onAnimationEnd(Animation animation){view.setClickable(true);}
		}) ;
		
		view.startAnimation(animationSet);
	}
}
