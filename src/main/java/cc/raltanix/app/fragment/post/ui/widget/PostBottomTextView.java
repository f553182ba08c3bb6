/*
 * A TextView that shows a formatted count with an icon on its right side, choosing between a
 * "done" icon and a "not done" icon. The icon ids come from XML attributes at construction or from
 * setImageResource. Each drawable is loaded on first use and cached until the ids change. The
 * setCount overloads that take enabled also set alpha, clickability and text colour through
 * applyState and applyTextColor, while the others only swap the text and the icon. The text colour
 * starts from the night-mode default picked in loadAttributes.
 */
package cc.raltanix.app.fragment.post.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.StringUtil;

public class PostBottomTextView extends TextView {

	private int didResId;          //赞或转发后的图标资源id
	private int noneResId;         //没有赞或转发时的图标资源id
	private Drawable didDrawable;  //赞或转发后的图标
	private Drawable noneDrawable; //没有赞或转发时的图标
	private boolean enabled = true;
	
	/**
	 * This constructor skips loadAttributes, so both ids stay 0 and no text colour is set. Until
	 * setImageResource is called, setCount shows no icon.
	 */
	public PostBottomTextView(Context context) {
		super(context);
	}

	public PostBottomTextView(Context context,AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(attrs);
	}
	
	public PostBottomTextView(Context context,AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		loadAttributes(attrs);
	}
	
	private void loadAttributes(AttributeSet attrs){
		// Index 0 of the styleable array is read as the done icon and index 1 as the not-done
		// icon; getResourceId returns 0 when an attribute is absent.
		TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.PostBootomTextViewAttr);
		try {
			didResId = array.getResourceId(0, 0);
			noneResId = array.getResourceId(1, 0);
			didDrawable = array.getDrawable(0);
			noneDrawable = array.getDrawable(1);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally{
			array.recycle();
		}
		
		//未设置时沿用赞或转发后的图标资源
		noneResId = (noneResId == 0) ? didResId : noneResId;
		// The default colour is picked per night mode; applyTextColor later uses the same pair for
		// the plain state.
		setTextColor(getResources().getColor(NightModeUtils.getInstance().select(R.color.color_b5b5b5, 
				R.color.color_898c8d)));				
	}
	
	/**
	 * Sets the ids and drops any cached drawable, so the getters load the new icons.
	 */
	public void setImageResource(int didResId,int noneResId) {
		
		this.didResId = didResId;		
		this.noneResId = noneResId;
		this.didDrawable = null;
		this.noneDrawable = null;
	}
	
	
	
	/**
	 * 
	 * @param did true 赞或者转发后的效果,false 没有赞或者转发
	 * @param enabled true 时置灰且不可点击
	 */
	public void setCount(String countString,boolean did,boolean enabled) {
		
		int count = StringUtil.toInteger(countString);
		setCount(count,did,enabled);
	}
	
	public void setCount(String countString,boolean did) {
		
		int count = StringUtil.toInteger(countString);
		setCount(count,did);
	}
	
	/**
	 * 
	 * @param count view要显示的数量
	 * @param did true 赞或者转发后的效果,false 没有赞或者转发
	 */
	public void setCount(int count,boolean did) {
	
		// This overload leaves alpha, clickability and text colour as they were.
		setText(StringUtil.formatCount(count));
		
		if(did) {
			Drawable d = getDrawableDid();
			if (d != null) d.setBounds(0,0,0,0);	
			// The drawable goes in the right compound slot; a null d removes any icon there.
			setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
		}
		else {
			Drawable d = getDrawableNone();
			if (d != null) d.setBounds(0,0,0,0);	
			setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
		}

	}
	
	/**
	 * Same as the two-argument overload, but it also applies the grey-out state and text colour
	 * before the icon is set.
	 */
	public void setCount(int count,boolean did,boolean enabled) {
	
		setText(StringUtil.formatCount(count));
		
		if(did) {
			Drawable d = getDrawableDid();
			if (d != null) d.setBounds(0,0,0,0);
			applyState(did, enabled);
			setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
		}
		else {
			Drawable d = getDrawableNone();
			if (d != null) d.setBounds(0,0,0,0);
			applyState(did, enabled);
			setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
		}
		
		
	}
	
	/**
	 * Loads once and caches the result. If the id cannot be resolved, the cache stays null and
	 * null is returned, and setCount shows no icon.
	 */
	private Drawable getDrawableDid() {
		
		try {
			if (didDrawable == null) {
				didDrawable = getResources().getDrawable(didResId);
			}
		} catch (Resources.NotFoundException e) {
		}

		return didDrawable;
	}

	/**
	 * Same load-once caching as getDrawableDid, but for noneResId.
	 */
	private Drawable getDrawableNone() {

		try {
			if (noneDrawable == null) {
				noneDrawable = getResources().getDrawable(noneResId);
			}
		} catch (Resources.NotFoundException e) {
			
		}
		
		return noneDrawable;
	}
	
	/**
	 * The annotation marks the API level of setAlpha. Example: enabled true gives alpha 0.5, no
	 * clicks and the alpha text colour; enabled false restores full alpha and clickability.
	 */
	@TargetApi(11)
	private void applyState(boolean did,boolean enabled) {
		
		if(enabled) {
			setAlpha(0.5f);
			setClickable(false);
		}
		else {
			setAlpha(1.0f);
			setClickable(true);
		}
		applyTextColor(did,enabled);
	}
	
	/**
	 * The order of checks matters: enabled wins over did, so a greyed-out done state still gets
	 * the alpha colour, not the fixed done colour.
	 */
	private void applyTextColor(boolean did,boolean enabled) {
		
		if(enabled) {
			setTextColor(getResources().getColor(NightModeUtils.getInstance().select(R.color.color_b5b5b5_alpha, 
					R.color.color_898c8d_alpha)));
		}
		else if(did) {
			setTextColor(getResources().getColor(R.color.color_8dbfd0));
		}
		else {
			setTextColor(getResources().getColor(NightModeUtils.getInstance().select(R.color.color_b5b5b5, 
					R.color.color_898c8d)));
		}
	}
	
	
	
	
	
	
	
	
	
}
