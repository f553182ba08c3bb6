/*
 * Displays a formatted count with a right-hand icon that is either the "did" or the "none" icon,
 * chosen on each setCount call. Icon resource ids come from the styleable attributes at inflation
 * or from setImageResource. The drawables are cached in fields and loaded lazily by the two
 * getters, and setImageResource empties that cache. The three-argument setCount also sets alpha,
 * clickability and text color through updateEnabledState and updateTextColor, while the
 * two-argument form leaves whatever those last set. The text color starts as the night-mode-aware
 * grey picked during attribute setup.
 */
package cc.raltanix.app.ui.thread.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.StringUtil;

public class PostBottomTextView extends TextView {
	private int didResId;
	private int noneResId;
	private Drawable didDrawable;
	private Drawable noneDrawable;
	private boolean enabled = true;

	/**
	 * Skips initAttributes, so both resource ids stay 0 and no starting text color is set; icons
	 * then depend on a later setImageResource call.
	 */
	public PostBottomTextView(Context context) {
		super(context);
	}

	public PostBottomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(attrs);
	}

	public PostBottomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(attrs);
	}

	private void initAttributes(AttributeSet attrs) {
		TypedArray typedArray = null;
		typedArray = getContext().obtainStyledAttributes(attrs,
				R.styleable.PostBootomTextViewAttr);
		try {
			// Index 0 is the did icon and index 1 the none icon; a missing attribute yields id 0
			// and a null drawable.
			didResId = typedArray.getResourceId(0, 0);
			noneResId = typedArray.getResourceId(1, 0);
			didDrawable = typedArray.getDrawable(0);
			noneDrawable = typedArray.getDrawable(1);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			typedArray.recycle();
		}
		// With no none attribute the none state reuses the did id: did=ic_x and none unset gives
		// noneResId=ic_x. noneDrawable is still null here, so getDrawableNone loads ic_x on first
		// use.
		if (this.noneResId == 0) {
			this.noneResId = this.didResId;
		}
		setTextColor(getResources().getColor(
				NightModeUtils.getInstance().pickByMode(R.color.color_b5b5b5,
						R.color.color_898c8d)));
	}

	/**
	 * Sets the ids and drops any cached drawable, so the getters load the new icons.
	 */
	public void setImageResource(int didResId, int noneResId) {
		this.didResId = didResId;
		this.noneResId = noneResId;
		this.didDrawable = null;
		this.noneDrawable = null;
	}

	/**
	 * Parses the text with StringUtil.toInteger and passes the result and both flags to the int
	 * overload.
	 */
	public void setCount(String text, boolean did, boolean enabled) {
		int count = StringUtil.toInteger(text);
		setCount(count, did, enabled);
	}

	public void setCount(String text, boolean did) {
		int count = StringUtil.toInteger(text);
		setCount(count, did);
	}

	/**
	 * Leaves alpha, clickability and text color alone, so the values from an earlier
	 * three-argument call stay in effect.
	 */
	public void setCount(int count, boolean did) {
		setText(StringUtil.formatCount(count));
		if (did) {
			Drawable didDrawable = getDrawableDid();
			if (didDrawable != null) didDrawable.setBounds(0, 0, 0, 0);
			// Puts the icon in the right-hand slot; a null drawable leaves that slot empty.
			setCompoundDrawablesWithIntrinsicBounds(null, null, didDrawable,
					null);
		} else {
			Drawable noneDrawable = getDrawableNone();
			if (noneDrawable != null) noneDrawable.setBounds(0, 0, 0, 0);
			setCompoundDrawablesWithIntrinsicBounds(null, null, noneDrawable,
					null);
		}
	}

	/**
	 * Works like the two-argument form, but also passes both flags to updateEnabledState before
	 * the icon is set.
	 */
	public void setCount(int count, boolean did, boolean enabled) {
		setText(StringUtil.formatCount(count));
		if (did) {
			Drawable didDrawable = getDrawableDid();
			if (didDrawable != null) didDrawable.setBounds(0, 0, 0, 0);
			updateEnabledState(did, enabled);
			setCompoundDrawablesWithIntrinsicBounds(null, null, didDrawable,
					null);
		} else {
			Drawable noneDrawable = getDrawableNone();
			if (noneDrawable != null) noneDrawable.setBounds(0, 0, 0, 0);
			updateEnabledState(did, enabled);
			setCompoundDrawablesWithIntrinsicBounds(null, null, noneDrawable,
					null);
		}
	}

	/**
	 * Looks up the did drawable once and caches it. A missing resource is ignored, and the field
	 * keeps its earlier value; while it is null, setCount shows no icon.
	 */
	private Drawable getDrawableDid() {
		try {
			if (null == didDrawable) {
				didDrawable = getResources().getDrawable(didResId);
			}
		} catch (Resources.NotFoundException e) {
		}
		return didDrawable;
	}

	/**
	 * Mirrors getDrawableDid for the none state, using noneResId, which equals didResId when no
	 * none attribute was given.
	 */
	private Drawable getDrawableNone() {
		try {
			if (null == noneDrawable) {
				noneDrawable = getResources().getDrawable(noneResId);
			}
		} catch (Resources.NotFoundException e) {
		}
		return noneDrawable;
	}

	/**
	 * setAlpha requires API 11, which the annotation declares for this method.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void updateEnabledState(boolean did, boolean enabled) {
		if (enabled) {
			setAlpha(0.5f);
			setClickable(false);
		} else {
			setAlpha(1.0f);
			setClickable(true);
		}
		updateTextColor(did, enabled);
	}

	/**
	 * Three color outcomes: enabled true gives the alpha variant of the mode grey; enabled false
	 * with did gives a fixed color; enabled false without did gives the plain mode grey used at
	 * setup.
	 */
	private void updateTextColor(boolean did, boolean enabled) {
		if (enabled) {
			setTextColor(getResources().getColor(
					NightModeUtils.getInstance().pickByMode(
							R.color.color_b5b5b5_alpha,
							R.color.color_898c8d_alpha)));
		} else {
			if (did) {
				setTextColor(getResources().getColor(R.color.color_8dbfd0));
			} else {
				setTextColor(getResources().getColor(
						NightModeUtils.getInstance().pickByMode(
								R.color.color_b5b5b5, R.color.color_898c8d)));
			}
		}
	}
}
