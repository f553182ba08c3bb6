/*
 * Runs a full-screen guide pager. It builds its pages from up to four drawables found by name and
 * shows a start button only on the last page. The button fades with the swipe while the last page
 * is current and slides in each time that page is selected. Tapping the button on the last page
 * leaves the guide, either for the screen named by a push message passed in the intent or for the
 * community main screen. The page images are recycled on destroy.
 */
package cc.raltanix.app.ui.launch;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import cc.raltanix.app.R;
import cc.raltanix.app.models.PushMessageBean;
import cc.raltanix.app.receiver.mipush.PushJumpUtil;
import cc.raltanix.app.ui.community.CommunityMainActivity;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.widget.imageviewpager.ImageViewPager;

import java.util.ArrayList;

public class GuideActivity extends Activity {

    private ArrayList<View> pageViews = new ArrayList<View>();
    private ImageViewPager viewPager;
    private int pageCount;
    private ImageView startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature and the theme must be set before setContentView, or they do not take
        // effect on the inflated layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setTheme(NightModeUtils.getInstance().getThemeRes());

        setContentView(R.layout.splash_activity_layout);

        startButton = (ImageView) findViewById(R.id.splash_img_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap does nothing unless the last page is showing. pageCount is set later in
                // onCreate, before any tap can arrive.
                if (pageCount - 1 == viewPager.getCurrentItem()) {
                    enterApp();
                }
            }
        });

        viewPager = (ImageViewPager) findViewById(R.id.splash_viewpager);
        viewPager.setOnPagerChangeListener(pageChangeListener);

        // Looks up drawables named with suffixes 1 through 4. getIdentifier returns 0 for a
        // missing one, which is skipped. For example, if only suffixes 1 to 3 exist, pageCount is
        // 3 and the last page index is 2.
        for (int i = 1; i <= 4; i++) {
            try {
                String name = "login_help_guide" + i;
                int resId = getResources().getIdentifier(name, "drawable", getPackageName());

                if (resId != 0) {
                    ImageView view = new ImageView(this);
                    view.setImageResource(resId);
                    view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    pageViews.add(view);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The page count comes from the pages actually loaded, not from the loop bound.
        pageCount = pageViews.size();
        viewPager.setIsHideLastDots(true);

        viewPager.setViewPagerViews(pageViews);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int selectedPosition) {
            // Each time the last page is selected, the button is shown and its entry animation
            // replays; any other page hides it.
            if (selectedPosition == pageCount - 1) {
                startButton.setVisibility(View.VISIBLE);
                animateStartButton(startButton);
            } else {
                startButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // An offset of 0 means the pager is settled, so there is nothing to fade.
            if (positionOffset != 0) {
                int beginIndex, endIndex;
                // position equals the current item when the next page is coming into view, giving
                // the pair (current, current+1); otherwise the previous page is coming in, giving
                // (current-1, current).
                if (position == viewPager.getCurrentItem()) {
                    beginIndex = viewPager.getCurrentItem();
                    endIndex = viewPager.getCurrentItem() + 1;
                } else {
                    beginIndex = viewPager.getCurrentItem() - 1;
                    endIndex = viewPager.getCurrentItem();
                }
                
                // Only swipes while the last page is current change the alpha. For example, with
                // pageCount 4 and the current item 3, a swipe back gives begin 2 and end 3.
                if (viewPager.getCurrentItem() == pageCount - 1) {
                    updateStartAlpha(beginIndex, endIndex, positionOffset);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    
    private void enterApp() {
        // An optional push payload under "extra_data"; only one with a non-empty type is forwarded
        // to the push jump.
        PushMessageBean msgBean = (PushMessageBean) getIntent().getSerializableExtra("extra_data");
        if (msgBean != null && (!TextUtils.isEmpty(msgBean.getType()))) {
            PushJumpUtil.jumpByPushDelayed(GuideActivity.this, msgBean);
        } else {
            openCommunity();
        }
        // Closes the guide on both paths, so Back does not return to it.
        finish();
    }
    
    public void openCommunity() {
        CommunityMainActivity.startPage(this, 0, null);
    }
    
    public void updateStartAlpha(int beginIndex, int endIndex, float offset) {
        // Both indexes must be real pages. For example, with pageCount 4 and the current item 3,
        // swiping forward gives end 4, so the alpha is left as it is.
        if (beginIndex >= 0 && beginIndex < pageCount && endIndex >= 0 && endIndex < pageCount) {
            // Maps the offset to an integer alpha. For example, an offset of 0.5 gives 128. When
            // swiping back from the last page, the offset falls toward 0, so the button fades out.
            int alpha = (int) (offset * 256);
            startButton.setAlpha(alpha);
        } 
    }
    
    private void animateStartButton(final ImageView button) {
        AnimationSet animationSet = new AnimationSet(true);
        
        // Slides the button down from a tenth of its own height above to its resting place.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -0.1f, Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(500);
        animationSet.addAnimation(translateAnimation);
        
        // Fades from half to full opacity over the same 500 ms.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
        alphaAnimation.setDuration(500);
        animationSet.addAnimation(alphaAnimation);
        
        animationSet.setDuration(500);
        // With fillAfter false, the view returns to its own state when the animation ends.
        animationSet.setFillAfter(false);
        
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
                // The button cannot be tapped during the animation, so enterApp cannot run until
                // the animation ends.
                button.setClickable(false);
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                button.setClickable(true);
            }
        });
        
        button.startAnimation(animationSet);
    }
    
    private void recycleImages() {
        // Only ImageView pages are passed to CommonUtils.recycleImageView, once each.
        if (pageViews != null && (pageViews.size() != 0)) {
            for (View view : pageViews) {
                if (view instanceof ImageView) {
                    CommonUtils.recycleImageView((ImageView) view);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the guide images when the activity is destroyed.
        recycleImages();
    }
    
}
