/*
 * Binds the notice dialog's title, content and acknowledge views into a NotifyDailogActivity and
 * sends clicks on the acknowledge view to its acknowledge method; reset clears the three fields.
 * inject needs the layout already in place, because findRequiredView fails when an id is absent.
 */
package cc.raltanix.app.fragment.activitys;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class NotifyDailogActivity$$ViewInjector<T extends NotifyDailogActivity> implements ButterKnife.Injector<T> {
	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
		target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");

		view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
		target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");

		view = finder.findRequiredView(source, R.id.tv_iknow, "field 'tvIknow' and method 'tv_iknowOnClick'");
		target.tvIknow = finder.castView(view, R.id.tv_iknow, "field 'tvIknow'");
		// Debounced, so a near-simultaneous second tap is dropped rather than confirming the
		// notice twice.
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override public void doClick(View v) {
					target.acknowledge();
				}
			});
	}

	@Override public void reset(T target) {
		target.tvTitle = null;
		target.tvContent = null;
		target.tvIknow = null;
	}
}
