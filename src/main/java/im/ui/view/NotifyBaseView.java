/*
 * Base for notice bars that animate in and out. show and hide track the state in shown, so
 * repeated calls do not restart the animation; subclasses inflate their content through inflater.
 */
package im.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import cc.raltanix.app.R;

public class NotifyBaseView extends RelativeLayout {

	protected LayoutInflater inflater;
	protected Context context;
	/**
	 * Starts false, so a first hide() skips the exit animation and only sets GONE.
	 */
	protected boolean shown = false;

	public NotifyBaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public NotifyBaseView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public void show() {
		if (!shown) {
			shown = true;
			animate(context, this, R.anim.anim_dialog_enter,true);
		}
	}
	
	public void hide() {
		if (shown) {
			shown = false;
			animate(context, this, R.anim.gradually,false);
		}
		// Runs on every call, so the view ends up GONE even when it was already hidden.
		setVisibility(View.GONE);
	}
	
	public void animate(Context context, View view, int animaId, boolean enter) {
		if (enter) {
			// On entry the view is made visible first so the enter animation can be seen.
			view.setVisibility(View.VISIBLE);
		}
		
		Animation anim = AnimationUtils.loadAnimation(context, animaId);
		view.startAnimation(anim);
		
		if (!enter) {
			// On exit the view becomes GONE right after the animation starts.
			view.setVisibility(View.GONE);
		}
	}

}
