/*
 * Gives activities a title bar above a content frame, building the bar's views in code on demand.
 * onCreate inflates the shell layout and caches both containers. Each getter then looks its view
 * up in titleBarContent by a string tag and creates, styles and adds it only when that lookup
 * fails, so repeated calls reuse one view per slot. The middle slot holds either a text or an
 * image title, swapped by tag, and taps are routed to onLeftClick, onRightClick and
 * onTitleLayoutClick for subclasses to override. Text size and read mode are snapshotted from
 * preferences so subclasses can detect later changes.
 */
package cc.raltanix.app.fragment.activitys.base;

import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.SharePreferenceUtil;

public class BaseTitleBarActivity extends BaseActivity{

	/**
	 * Container that the tag-based getters search and add title views to; it is null until
	 * onCreate runs, so the title methods must not be called before that.
	 */
	protected RelativeLayout titleBarContent;

	/**
	 * Host frame below the title bar for the subclass's own layout, filled through
	 * setContentLayout.
	 */
	public FrameLayout layoutContent;
	/**
	 * Tag of the single middle-slot view; getTitleText and getTitleImg replace each other's view
	 * when the type found under this tag differs.
	 */
	private final static String TAG_VIEW_MIDDLE = "view_middle";
	/**
	 * Tag of the horizontal row built by addTitleLayout; its two children carry the next two tags
	 * and are found through findViewWithTag, which also searches descendants.
	 */
	private final static String TAG_LAYOUT_MIDDLE = "view_layout_middle";
	private final static String TAG_ARROW_MIDDLE = "view_arrow_middle";
	private final static String TAG_TITLE_MIDDLE = "view_title_middle";
	
	private final static String TAG_IMG_LEFT = "view_left";
	private final static String TAG_IMG_RIGHT = "view_right";
	
	/**
	 * Tag for the small progress spinner anchored on the right.
	 */
	private final static String TAG_PROGRESSBAR_RIGHT = "view_progressbar_left";
	
	/**
	 * Preference values captured in onCreate; the is...Changed methods compare them with current
	 * preferences, and the set...Changed methods recapture them.
	 */
	protected int SETTING_TEXTSIZE;
	protected int SETTING_READMODE;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must come before the findViewById calls below, or both lookups return
		// null.
		setContentView(R.layout.fragment_base_titlebar);
		SETTING_TEXTSIZE = SharePreferenceUtil.getSettingTextSize(getContext());
		SETTING_READMODE = SharePreferenceUtil.getSettingReadMode(getContext());
		titleBarContent = (RelativeLayout) findViewById(R.id.fragment_titlebar);
		layoutContent = (FrameLayout) findViewById(R.id.fragment_titlebar_content);
	}

	/**
	 * True when the stored text size differs from the snapshot, e.g. snapshot 2 and preference now
	 * 3. It does not update the snapshot, so it keeps returning true until setTextSizeChanged is
	 * called.
	 */
	protected boolean isTextSizeChanged(){
		return SETTING_TEXTSIZE != SharePreferenceUtil
				.getSettingTextSize(getContext());
	}
	
	/**
	 * Resyncs the snapshot with the preference; call it after reacting to isTextSizeChanged.
	 */
	protected void setTextSizeChanged(){
		SETTING_TEXTSIZE = SharePreferenceUtil.getSettingTextSize(getContext());
	}
	
	/**
	 * Same comparison for read mode; the snapshot only moves when setReadModeChanged runs.
	 */
	protected boolean isReadModeChanged(){
		return SETTING_READMODE != SharePreferenceUtil
				.getSettingReadMode(getContext());
	}
	
	protected void setReadModeChanged(){
		SETTING_READMODE = SharePreferenceUtil.getSettingReadMode(getContext());
	}
	
	/**
	 * Recolours only the bar's root background and divider line from day resources; the title text
	 * colour is left as it is.
	 */
	protected void setReadModeDay(){
		RelativeLayout title_bar_root_layout = (RelativeLayout)findViewById(R.id.fragment_titlebar_root_layout);
		title_bar_root_layout.setBackgroundColor(getResources().getColor(R.color.app_bg_day));

		ImageView title_line = (ImageView)findViewById(R.id.fragment_titlebar_line);
		title_line.setBackgroundColor(getResources().getColor(R.color.gray_line_day));
	}
	
	/**
	 * Night counterpart of setReadModeDay, using the night colour resources.
	 */
	protected void setReadModeNight(){
		RelativeLayout title_bar_root_layout = (RelativeLayout)findViewById(R.id.fragment_titlebar_root_layout);
		title_bar_root_layout.setBackgroundColor(getResources().getColor(R.color.app_bg_night));

		ImageView title_line = (ImageView)findViewById(R.id.fragment_titlebar_line);
		title_line.setBackgroundColor(getResources().getColor(R.color.gray_line_night));
	}
	
	public void setContentLayout(int layoutId) {
		// Inflating with a null parent means layout_ attributes on the inflated root are not
		// applied; the view gets the frame's default layout params when added.
		View view = LayoutInflater.from(this).inflate(layoutId, null);
		// Does nothing if layoutContent was not found in onCreate.
		if (layoutContent != null)
			layoutContent.addView(view);
	}

	/**
	 * Returns the middle-slot TextView. It creates one when the slot is empty or holds another
	 * view type, such as getTitleImg's ImageView, which is removed first so only one view carries
	 * the tag.
	 */
	public TextView getTitleText() {
		View view = titleBarContent.findViewWithTag(TAG_VIEW_MIDDLE);
		if (view==null||!(view instanceof TextView)) {
			if(view!=null){
				titleBarContent.removeView(view);
			}
			TextView tvTitleMiddle = new TextView(getContext());

			LayoutParams params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// -1 is RelativeLayout.TRUE, which switches the rule on; every addRule call in this
			// class passes it.
			params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			int lrMargin = getResources().getDimensionPixelSize(
					R.dimen.homepage_titlebar_margin_hor);
			// Horizontal margins only, insetting the centred title from both bar edges.
			params.setMargins(lrMargin, 0, lrMargin, 0);
			tvTitleMiddle.setTag(TAG_VIEW_MIDDLE);
			tvTitleMiddle.setTextColor(getResources().getColor(R.color.gray_day));
			// COMPLEX_UNIT_PX is used because getDimension already returns pixels; passing the
			// value as sp would scale it a second time.
			tvTitleMiddle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimension(R.dimen.homepage_music_title_size));
			tvTitleMiddle.setSingleLine(true);
			titleBarContent.addView(tvTitleMiddle, params);
			view = tvTitleMiddle;
		}
		return (TextView) view;
	}
	
	/**
	 * Moves the middle title to the bottom centre of the bar by replacing its layout params,
	 * creating a plain TextView first if the slot is empty. New params are built on every call, so
	 * earlier rules such as CENTER_IN_PARENT are discarded.
	 */
	public void setTitleTextViewBottom() {
		TextView tvTitleMiddle = (TextView) titleBarContent
				.findViewWithTag(TAG_VIEW_MIDDLE);
		if (tvTitleMiddle == null) {
			tvTitleMiddle = new TextView(getContext());
			tvTitleMiddle.setTag(TAG_VIEW_MIDDLE);
			tvTitleMiddle.setTextColor(getResources().getColor(R.color.gray_day));
			tvTitleMiddle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.homepage_title_size));
			tvTitleMiddle.setSingleLine(true);
			// Added without params because the params set below replace them anyway.
			titleBarContent.addView(tvTitleMiddle);
		}
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		int lrMargin = getResources().getDimensionPixelSize(
				R.dimen.homepage_titlebar_margin_hor);
		params.setMargins(lrMargin, 0, lrMargin, 0);
		tvTitleMiddle.setLayoutParams(params);
	}
	
	public void setTitleText(String s) {
		getTitleText().setText(s);
	}
	
	/**
	 * Turns the middle title white only when the read-mode snapshot equals 202; for any other
	 * value the colour is left unchanged, and getTitleText creates the title if it does not exist
	 * yet.
	 */
	public void setTitleReadMode() {
		if(SETTING_READMODE==202){
			getTitleText().setTextColor(getResources().getColor(android.R.color.white));
		}
	}

	/**
	 * Same effect as setTitleText.
	 */
	public void addTitleText(String s) {
		getTitleText().setText(s);
	}
	
	/**
	 * Image counterpart of getTitleText: a TextView in the middle slot is removed and replaced by
	 * a centred ImageView that has only a bottom margin.
	 */
	public ImageView getTitleImg() {
		View view = titleBarContent.findViewWithTag(TAG_VIEW_MIDDLE);
		if (view==null || !(view instanceof ImageView)) {
			if(view!=null){
				titleBarContent.removeView(view);
			}
			ImageView tvTitleImg = new ImageView(getContext());

			LayoutParams params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			params.setMargins(0, 0, 0,
					getResources().getDimensionPixelSize(
							R.dimen.homepage_titlebar_margin));
			tvTitleImg.setTag(TAG_VIEW_MIDDLE);
			titleBarContent.addView(tvTitleImg, params);
			view = tvTitleImg;
		}
		return (ImageView) view;
	}
	
	/**
	 * A TextView left in the middle slot by getTitleText is removed and replaced by an ImageView.
	 */
	public void setTitleImageViewBottom() {
		View view = titleBarContent.findViewWithTag(TAG_VIEW_MIDDLE);
		ImageView ivTitleMiddle = view instanceof ImageView ? (ImageView) view : null;
		if (ivTitleMiddle == null) {
			if(view!=null){
				titleBarContent.removeView(view);
			}
			ivTitleMiddle = new ImageView(getContext());
			ivTitleMiddle.setTag(TAG_VIEW_MIDDLE);
			titleBarContent.addView(ivTitleMiddle);
		}
		// Params are rebuilt on every call, so a reused ImageView loses whatever rules it had
		// before.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		params.setMargins(0, 0, 0,
				getResources().getDimensionPixelSize(
						R.dimen.homepage_titlebar_margin));
		ivTitleMiddle.setLayoutParams(params);
	}
	
	/**
	 * Both image setters go through getTitleImg, so either one turns a text title into an image
	 * title.
	 */
	public void addTitleImageView(int resId) {
		getTitleImg().setImageResource(resId);
	}

	public void setTitleImageView(int resId) {
		getTitleImg().setImageResource(resId);
	}
	
	/**
	 * Builds, once, a clickable horizontal row holding a title TextView and an arrow ImageView.
	 * Its tag differs from the middle slot's, so a getTitleText title can exist alongside it.
	 */
	public LinearLayout addTitleLayout() {
		View viewlayout = titleBarContent.findViewWithTag(TAG_LAYOUT_MIDDLE);
		if (viewlayout==null||!(viewlayout instanceof LinearLayout)) {
			if(viewlayout!=null){
				titleBarContent.removeView(viewlayout);
			}
			LinearLayout layout = new LinearLayout(getContext());
			LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layout.setLayoutParams(lLayoutParams);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			LayoutParams params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			int lrMargin = getResources().getDimensionPixelSize(
					R.dimen.activity_horizontal_margin);
			params.setMargins(lrMargin, 0, lrMargin, 0);
			TextView tvTitleMiddle = new TextView(getContext());

			tvTitleMiddle.setTag(TAG_TITLE_MIDDLE);
			// At most 8 ems wide on one line; longer titles end in an ellipsis.
			tvTitleMiddle.setMaxEms(8);
			tvTitleMiddle.setSingleLine(true);
			tvTitleMiddle.setEllipsize(TruncateAt.END);
			tvTitleMiddle.setTextColor(getResources().getColor(R.color.gray_day));
			tvTitleMiddle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimension(R.dimen.homepage_title_size));
			android.widget.LinearLayout.LayoutParams tParams = new android.widget.LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layout.addView(tvTitleMiddle, tParams);
			ImageView imView = new ImageView(getContext());
			imView.setTag(TAG_ARROW_MIDDLE);
			android.widget.LinearLayout.LayoutParams iParams = new android.widget.LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layout.addView(imView, iParams);
			layout.setTag(TAG_LAYOUT_MIDDLE);
			// TextView and ImageView aren't clickable by default, so taps on either child reach
			// this listener and then onTitleLayoutClick.
			layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onTitleLayoutClick();
				}
			});
			titleBarContent.addView(layout, params);
			viewlayout = layout;
		}
		return (LinearLayout) viewlayout;
	}
	
	/**
	 * Finds the row's title by its tag. When the tag is absent, it builds the row with
	 * addTitleLayout and looks again.
	 */
	private TextView getTitleLayoutText() {
		View view = titleBarContent.findViewWithTag(TAG_TITLE_MIDDLE);
		if (view != null) {
			if (view instanceof TextView) {
				return (TextView) view;
			}
		} else {
			addTitleLayout();
		}
		return getTitleLayoutText();
	}
	
	/**
	 * Same lookup for the row's arrow image.
	 */
	private ImageView getTitleLayoutImage() {
		View view = titleBarContent.findViewWithTag(TAG_ARROW_MIDDLE);
		if (view != null) {
			if (view instanceof ImageView) {
				return (ImageView) view;
			}
		} else {
			addTitleLayout();
		}
		return getTitleLayoutImage();
	}

	public void setTitleLayoutText(String s) {
		getTitleLayoutText().setText(s);
	}

	public void setTitleLayoutImage(int resId) {
		getTitleLayoutImage().setImageResource(resId);
	}
	
	/**
	 * Empty hook for taps on the title row; subclasses override it.
	 */
	protected void onTitleLayoutClick() {

	}
	
	/**
	 * Both setters go through getRightImageView, which creates the view on first use.
	 */
	public void addRightImageView(int resId) {
		getRightImageView().setImageResource(resId);
	}

	public void setRightImageView(int resId) {
		getRightImageView().setImageResource(resId);
	}
	
	/**
	 * Returns the right-slot view, creating an adjust-bounds ImageView aligned right and
	 * vertically centred when nothing has the right tag. The right text getters look up the same
	 * tag, so whichever of them runs first decides which view fills the slot.
	 */
	public ImageView getRightImageView() {
		ImageView ivTitleRight = (ImageView) titleBarContent
				.findViewWithTag(TAG_IMG_RIGHT);
		if (ivTitleRight == null) {
			ivTitleRight = new ImageView(getContext());
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			params.setMargins(0, 0, 0,
					getResources().getDimensionPixelSize(
							R.dimen.homepage_titlebar_margin));
			ivTitleRight.setAdjustViewBounds(true);
			ivTitleRight.setTag(TAG_IMG_RIGHT);
			ivTitleRight.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
						onRightClick();					
				}
			});
			titleBarContent.addView(ivTitleRight, params);
		}
		return ivTitleRight;
	}
	
	public void addRightTextView(String s) {
		getRightTextView().setText(s);
	}
	
	public void setRightTextView(String s) {
		getRightTextView().setText(s);
	}
	
	/**
	 * White text only when the read-mode snapshot is 202, as in setTitleReadMode.
	 */
	public void setRightTextViewReadMode(){
		if(SETTING_READMODE==202){
			getRightTextView().setTextColor(getResources().getColor(android.R.color.white));
		}
	}
	
	/**
	 * Text counterpart of getRightImageView under the same tag, with the about_textcolor_day
	 * colour and the same routing to onRightClick.
	 */
	public TextView getRightTextView() {
		TextView tvTitleRight = (TextView) titleBarContent
				.findViewWithTag(TAG_IMG_RIGHT);
		if (tvTitleRight == null) {
			tvTitleRight = new TextView(getContext());
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			params.setMargins(0, 0, 0,
					getResources().getDimensionPixelSize(
							R.dimen.homepage_titlebar_margin));
			tvTitleRight.setTag(TAG_IMG_RIGHT);
			tvTitleRight.setTextColor(getResources().getColor(R.color.about_textcolor_day));
			tvTitleRight.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onRightClick();
				}
			});
			titleBarContent.addView(tvTitleRight, params);
		}
		return tvTitleRight;
	}
	
	/**
	 * Re-anchors the right view to the bottom-right corner, creating a TextView with click routing
	 * first if the slot is empty.
	 */
	public void setRightTextViewBottom() {
		TextView tvTitleRight = (TextView) titleBarContent
				.findViewWithTag(TAG_IMG_RIGHT);
		if (tvTitleRight == null) {
			tvTitleRight = new TextView(getContext());
			tvTitleRight.setTag(TAG_IMG_RIGHT);
			tvTitleRight.setTextColor(getResources().getColor(R.color.about_textcolor_day));
			tvTitleRight.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onRightClick();
				}
			});
			titleBarContent.addView(tvTitleRight);
		}
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		params.setMargins(0, 0, 0,
				getResources().getDimensionPixelSize(
						R.dimen.homepage_titlebar_margin));
		tvTitleRight.setLayoutParams(params);
	}
	
	/**
	 * Called only to create the spinner if it is absent.
	 */
	public void addRightProgress() {
		getRightProgress();
	}
	
	/**
	 * Creates a small-style spinner on first use, anchored right and vertically centred like the
	 * right image, so it occupies the same position as whatever fills the right slot.
	 */
	public ProgressBar getRightProgress() {
		ProgressBar pbTitleLeft = (ProgressBar) titleBarContent
				.findViewWithTag(TAG_PROGRESSBAR_RIGHT);
		if (pbTitleLeft == null) {
			pbTitleLeft = new ProgressBar(getContext());
			pbTitleLeft = new ProgressBar(getContext(), null,
					android.R.attr.progressBarStyleSmall);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			params.setMargins(0, 0, 0,
					getResources().getDimensionPixelSize(
							R.dimen.homepage_titlebar_margin));
			pbTitleLeft.setTag(TAG_PROGRESSBAR_RIGHT);
			titleBarContent.addView(pbTitleLeft, params);
		}
		return pbTitleLeft;
	}
	
	/**
	 * state is a View visibility constant such as View.GONE; the call also creates the image if it
	 * does not exist yet.
	 */
	public void appearRightImageView(int state) {
		getRightImageView().setVisibility(state);
	}
	
	/**
	 * Same for the spinner, which is created on demand too.
	 */
	public void appearRightProgressBar(int state) {
		getRightProgress().setVisibility(state);
	}
	
	/**
	 * Empty hook for taps on the right image or text.
	 */
	protected void onRightClick() {
	}
	

	public void addLeftImageView(int resId) {
		getLeftImageView().setImageResource(resId);
	}

	public void setLeftImageView(int resId) {
		getLeftImageView().setImageResource(resId);
	}
	
	/**
	 * Left-edge counterpart of getRightImageView. It is private, so subclasses reach it only
	 * through the two setters or setLeftImageViewBottom.
	 */
	private ImageView getLeftImageView() {
		ImageView ivTitleLeft = (ImageView) titleBarContent
				.findViewWithTag(TAG_IMG_LEFT);
		if (ivTitleLeft == null) {
			ivTitleLeft = new ImageView(getContext());
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
			params.setMargins(0, 0, 0,
					getResources().getDimensionPixelSize(
							R.dimen.homepage_titlebar_margin));
			ivTitleLeft.setAdjustViewBounds(true);
			ivTitleLeft.setTag(TAG_IMG_LEFT);
			ivTitleLeft.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onLeftClick();
				}
			});
			titleBarContent.addView(ivTitleLeft, params);
		}
		return ivTitleLeft;
	}
	
	/**
	 * Re-anchors the left image to the bottom-left corner, creating it with click routing if
	 * absent.
	 */
	public void setLeftImageViewBottom() {
		ImageView ivTitleLeft = (ImageView) titleBarContent
				.findViewWithTag(TAG_IMG_LEFT);
		if (ivTitleLeft == null) {
			ivTitleLeft = new ImageView(getContext());
			ivTitleLeft.setAdjustViewBounds(true);
			ivTitleLeft.setTag(TAG_IMG_LEFT);
			ivTitleLeft.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onLeftClick();
				}
			});
			titleBarContent.addView(ivTitleLeft);
		}
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		params.setMargins(0, 0, 0,
				getResources().getDimensionPixelSize(
						R.dimen.homepage_titlebar_margin));
		ivTitleLeft.setLayoutParams(params);
	}
	
	/**
	 * Empty hook for taps on the left image.
	 */
	protected void onLeftClick() {
	}
	
}
