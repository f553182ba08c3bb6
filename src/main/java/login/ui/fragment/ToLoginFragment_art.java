package login.ui.fragment;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.fragment.BaseTitleBarFragment;
import cc.raltanix.app.utils.DisplayUtil;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.widget.imageviewpager.PullRefreshImageViewPager;

import com.garletia.campaign.landingpage.LandingPageTypeUtils;

import java.util.ArrayList;

import login.ui.activity.LoginActivity;
import login.ui.activity.RegisterActivity;
import login.ui.widgets.ToLoginImageView;

public class ToLoginFragment_art extends BaseTitleBarFragment implements ViewPager.OnPageChangeListener {
    LinearLayout indicatorLayout;
    VideoView videoView;
    private ArrayList<View> pageViews;
    private View rootView;

    PullRefreshImageViewPager viewPager;
    private ViewGroup.LayoutParams layoutParams;

    /**
     * Static factory that returns a new instance with no arguments.
     */
    public static ToLoginFragment_art newInstance() {
        ToLoginFragment_art fragment = new ToLoginFragment_art();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and kept; injection must come before initIndicators,
        // which uses indicatorLayout.
        if (rootView == null) {
            inflater = NightModeUtils.getInstance().getThemedInflater(getActivity());
            rootView = inflater.inflate(R.layout.fragment_tologin_art, container, false);
        }
        ButterKnife.inject(this, rootView);
        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initViewPager();
        initIndicators();
        return rootView;
    }

    /**
     * Builds five text pages; the modulo in updateIndicator assumes exactly five.
     */
    private void initViewPager() {
        viewPager = (PullRefreshImageViewPager) rootView.findViewById(R.id.main_topic_find_headview_viewpager);
        pageViews = new ArrayList<>();

        ToLoginImageView tv1 = new ToLoginImageView(getActivity());
        tv1.setText(getString(R.string.tologin_description1));
        pageViews.add(tv1);

        ToLoginImageView tv2 = new ToLoginImageView(getActivity());
        tv2.setText(getString(R.string.tologin_description2));
        pageViews.add(tv2);

        ToLoginImageView tv3 = new ToLoginImageView(getActivity());
        tv3.setText(getString(R.string.tologin_description3));
        pageViews.add(tv3);

        ToLoginImageView tv4 = new ToLoginImageView(getActivity());
        tv4.setText(getString(R.string.tologin_description4));
        pageViews.add(tv4);

        ToLoginImageView tv5 = new ToLoginImageView(getActivity());
        tv5.setText(getString(R.string.tologin_description5));
        pageViews.add(tv5);

        viewPager.setViewPagerViews(pageViews);
        viewPager.setOnPagerChangeListener(this);
        viewPager.setViewDotsVisibility(View.GONE);
    }

    /**
     * Clearing first keeps dots from piling up when the view is recreated; there is one 8dp dot
     * per page with a 6dp left margin, and the first dot is lit.
     */
    private void initIndicators() {
        indicatorLayout.removeAllViews();
        for (int i = 0; i < pageViews.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(getContext(), 8.0f), DisplayUtil.dip2px(getActivity(), 8.0f));
            layoutParams.leftMargin = DisplayUtil.dip2px(getContext(), 6.0f);
            indicatorLayout.addView(imageView, layoutParams);
        }
        updateIndicator(0);
    }

    /**
     * Position is reduced modulo 5, so page 7 lights dot 2. The null check covers calls made after
     * ButterKnife.reset cleared indicatorLayout.
     */
    private void updateIndicator(int position) {
        position = position % 5;
        if (indicatorLayout != null) {
            for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                if (position == i) {
                    ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(R.drawable.shape_round_white);
                } else {
                    ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(R.drawable.shape_round_white_alpha50);
                }
            }
        }
    }

    /**
     * The landing page is reset before registration but cleared before login.
     */
    void onRegisterClick() {
        LandingPageTypeUtils.resetLandingPage(getActivity());
        RegisterActivity.launch(getActivity());
    }

    void onLoginClick() {
        LandingPageTypeUtils.clearLandingPage(getActivity());
        LoginActivity.launchWithSavedAccount(getActivity());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Keeps the lit dot in step with the selected page.
     */
    @Override
    public void onPageSelected(int position) {
        updateIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the injected view references; the kept rootView is injected again in onCreateView.
        ButterKnife.reset(this);
    }

    @Override
    public void onResume() {
        // The video URI is set and playback started on every resume; the completion listener loops
        // the video.
        super.onResume();

        videoView.setVideoURI(Uri.parse("android.resource://" + getActivity().getPackageName() + "/2131165185"));
        videoView.start();
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.start();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paused here so playback stops while the fragment is not resumed.
        videoView.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
