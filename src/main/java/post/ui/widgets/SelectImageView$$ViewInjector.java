/*
 * Binds the picked-image view and its delete badge from the given source, and wires a badge tap to
 * the target's requestDelete; reset drops both references.
 */
package post.ui.widgets;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class SelectImageView$$ViewInjector<T extends SelectImageView>
		implements ButterKnife.Injector<T> {
	@Override
	public void inject(final ButterKnife.Finder finder, final T target,
			Object source) {
		View view;
		view = (View) finder.findRequiredView(source, R.id.iv_image,
				"field 'ivImage'");
		target.ivImage = (ImageView) finder.castView(view, R.id.iv_image, "field 'ivImage'");
		view = (View) finder.findRequiredView(source, R.id.iv_badge,
				"field 'ivBadge' and method 'iv_badgeOnClick'");
		target.ivBadge = (ImageView) finder.castView(view, R.id.iv_badge, "field 'ivBadge'");
		// The debouncing listener ignores repeated taps in quick succession, so one burst of taps
		// on the badge asks for deletion once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.requestDelete();
			}

		});
	}

	@Override
	public void reset(T target) {
		target.ivImage = null;
		target.ivBadge = null;
	}
}
