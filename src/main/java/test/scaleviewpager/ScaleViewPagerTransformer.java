/*
 * Scales each ViewPager page by its offset from the centre. The page in the middle is drawn at
 * full size, pages shrink linearly to 0.9 as they move one page width away, and they stay at 0.9
 * beyond that. The pager calls transformPage for every attached page on each scroll step, passing
 * the position relative to the current page.
 */
package test.scaleviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import cc.raltanix.app.constants.MatchBoxInfos;

import com.nineoldandroids.view.ViewHelper;

public class ScaleViewPagerTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.9f;
	private static final float MIN_ALPHA = 1.0f;

	private boolean isSetScaleAnimation = true;
	public ScaleViewPagerTransformer(Context context){
		isSetScaleAnimation = MatchBoxInfos.ImageLoaderOptions.getImageOptions(context).useArgb8888;
		isSetScaleAnimation = true;
	}
	@Override
	public void transformPage(View v, float position) {
		int width = v.getWidth();
		if (position < -1) { // [-Infinity,-1)
			// This page is way off-screen to the left. 
			if(isSetScaleAnimation){
				ViewHelper.setScaleX(v, MIN_SCALE);
				ViewHelper.setScaleY(v, MIN_SCALE);
			}
			
				
		} else if (position <= 0) { // [-1,0]
			if(isSetScaleAnimation){
	        	// The scale is linear in distance from the centre: position -0.5 gives 0.9 + 0.1 *
	        	// 0.5 = 0.95, position 0 gives 1.0 and position -1 gives 0.9.
	        	float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
	        	ViewHelper.setTranslationX(v, 0);
	        	ViewHelper.setScaleX(v, scale);
				ViewHelper.setScaleY(v, scale);
			}
		} else if (position <= 1) { // (0,1]
			if(isSetScaleAnimation){
				// The same formula as the left side, so a page at 0.5 also gets 0.95, which keeps
				// both neighbours the same size.
				float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
				ViewHelper.setScaleX(v, scale);
				ViewHelper.setScaleY(v, scale);
				ViewHelper.setTranslationX(v, 0);
			}
			
			
		} else { // (1,+Infinity]
			if(isSetScaleAnimation){
				ViewHelper.setScaleX(v, MIN_SCALE);
				ViewHelper.setScaleY(v, MIN_SCALE);
			}
		}
	}
}
