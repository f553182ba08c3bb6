/*
 * A RelativeLayout whose height follows its width: when scale is positive, onMeasure replaces the
 * height spec with width × scale + offsetY. The scale comes from the scale attribute or, failing
 * that, from originalHeight / originalWidth, and the setters can change it later. Only the
 * two-argument constructor reads attributes; the others leave scale at 0, so the layout measures
 * normally until a scale is set.
 */
package cc.raltanix.app.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cc.raltanix.app.R;

public class ScaleLayout extends RelativeLayout {
	public float scale;
	private float offsetY;
	
	public ScaleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScaleLayout(Context context) {
		super(context);
	}

	public ScaleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(attrs);
	}
	
	private void loadAttributes(AttributeSet attrs){
		TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.ScaleLayout);
		// -1 marks an absent attribute. offsetY is read only on this fallback path. Example:
		// originalWidth 16 and originalHeight 9 give a scale of 0.5625, so a 320 px width measures
		// 180 px plus offsetY.
		scale = attributes.getFloat(R.styleable.ScaleLayout_scale, -1);
		if (scale == -1) {
			float originalW = attributes.getFloat(R.styleable.ScaleLayout_originalWidth, -1);
			float originalH = attributes.getFloat(R.styleable.ScaleLayout_originalHeight, -1);
			offsetY = attributes.getDimensionPixelOffset(R.styleable.ScaleLayout_offsetY, 0);
			if (originalW > 0 && originalH > 0) {
				scale = (originalH / originalW);
			}
		}
		attributes.recycle();
	}

	@TargetApi(21)
	public ScaleLayout(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (scale > 0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int scaleHeight = (int) (width * scale + offsetY);
			// The height spec reuses the width's mode, so an EXACTLY width yields an EXACTLY
			// height of the computed size.
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
					scaleHeight, MeasureSpec.getMode(widthMeasureSpec)));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
		invalidate();
	}
	
	public void setWidthAndHeightScale(float widthAndHeightScale){
		this.scale = widthAndHeightScale;
		invalidate();
	}
}
