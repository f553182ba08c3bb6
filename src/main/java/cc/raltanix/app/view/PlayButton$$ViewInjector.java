/*
 * Binds the three child views of a PlayButton by resource id: inject looks each one up as a
 * required view in the given source and casts it into the matching package-private field, and
 * reset sets those same three fields back to null.
 */
package cc.raltanix.app.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class PlayButton$$ViewInjector<T extends PlayButton> implements
		ButterKnife.Injector<T> {
	@Override
	public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.iv_play, "field 'iv_play'");
		target.ivPlay = finder.castView(view, R.id.iv_play, "field 'iv_play'");
		view = finder.findRequiredView(source, R.id.tv_timespace,
				"field 'tv_timespace'");
		target.tvTimespace = finder.castView(view, R.id.tv_timespace,
				"field 'tv_timespace'");
		view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
		target.tvTime = finder.castView(view, R.id.tv_time, "field 'tv_time'");
	}

	@Override
	public void reset(T target) {
		target.ivPlay = null;
		target.tvTimespace = null;
		target.tvTime = null;
	}
}
