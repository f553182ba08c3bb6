/*
 * Provides the pull-to-refresh header view: the constructor inflates a layout into this
 * LinearLayout, ButterKnife fills the view fields, and initViews prepares the arrow image and an
 * endless rotation. As a PtrUIHandler, the frame layout drives it through reset, prepare, begin,
 * complete and position-change callbacks, and these swap the hint text and start or clear the
 * rotation. The refreshPrepared flag is set on prepare and only gates the position logging.
 */
package cc.raltanix.app.view.mbptrclassicframelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.NightModeUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class MBPtrLayoutHeader extends LinearLayout implements PtrUIHandler {

    /**
     * Package-private so the generated injector can assign them; they stay null until
     * ButterKnife.inject runs in the constructor.
     */
    ImageView logoView;
    TextView hintTextView;
    RelativeLayout textContainer;
    ImageView arrowView;
    ProgressBar progressBar;
    RelativeLayout contentView;

    private Animation rotateAnimation;
    private LayoutInflater inflater;
    private Context context;

    /**
     * One static interpolator is shared by all headers and keeps the rotation at a constant speed.
     */
    static final Interpolator linearInterpolator = new LinearInterpolator();

    /**
     * Set in onUIRefreshPrepare and never cleared in this class, so after the first prepare every
     * position change is logged.
     */
    boolean refreshPrepared = false;

    public MBPtrLayoutHeader(Context context) {
        this(context, null);
    }

    public MBPtrLayoutHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's children to the header, so this
        // must run before inject(this) and initViews, which dereference arrowView.
        inflater.inflate(R.layout.pull_to_refresh_header2, this);
        ButterKnife.inject(this);

        initViews();
    }

    private void initViews() {
        // When the saved night-mode setting is on, the logo gets a different drawable.
        if (NightModeUtils.getInstance().isNightModeSaved(getContext())){
            ImageView imageView=(ImageView)findViewById(R.id.pull_to_refresh_header_logo);
            imageView.setImageResource(R.drawable.title_logo_blue);
        }
        arrowView.setScaleType(ImageView.ScaleType.CENTER);
        arrowView.setImageResource(R.drawable.default_ptr_rotate);
        // Rotates 0 to 720 degrees about the view's centre (0.5 of its own width and height) in
        // 1200 ms, which is 600 degrees per second, restarting forever until clearAnimation.
        rotateAnimation = new RotateAnimation(0, 720, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(linearInterpolator);
        rotateAnimation.setDuration(1200);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        rotateAnimation.setRepeatMode(RotateAnimation.RESTART);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        arrowView.clearAnimation();
        progressBar.setVisibility(View.GONE);
        hintTextView.setText(R.string.pull_to_refresh_header_hint_normal);
        Log.i("1231231231", "onUIReset");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        arrowView.clearAnimation();
        arrowView.setVisibility(View.VISIBLE);
        hintTextView.setText(R.string.pull_to_refresh_header_hint_normal);

        refreshPrepared = true;
        Log.i("1231231231", "onUIRefreshPrepare");
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        arrowView.clearAnimation();
        // The animation starts and then the arrow is hidden, so it stays attached but invisible
        // until the next reset or prepare clears it.
        arrowView.startAnimation(rotateAnimation);
        arrowView.setVisibility(View.INVISIBLE);
        hintTextView.setText(R.string.pull_to_refresh_header_hint_loading);
        Log.i("1231231231", "onUIRefreshBegin");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // Nothing changes here, so the loading hint remains until onUIReset restores the normal
        // one.
        Log.i("1231231231", "onUIRefreshComplete");
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        if (refreshPrepared) {
            Log.i("12312312312", "onUIPositionChange:" + frame.getOffsetToRefresh());
        }
    }
}
