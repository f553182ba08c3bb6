/*
 * Binds three views of the search head layout into fields of a SearchUserHeadView: inject finds
 * each required view by id and casts it into its field, and reset sets the same fields back to
 * null.
 */
package cc.raltanix.app.ui.search.ui;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class SearchUserHeadView$$ViewInjector<T extends SearchUserHeadView> implements ButterKnife.Injector<T> {
	@Override
	public void inject(ButterKnife.Finder finder, T target, Object source) {
		View view;
		// Each lookup is required, so ButterKnife fails here when the layout lacks the id, naming
		// the quoted field in its message.
		view = finder.findRequiredView(source, R.id.gv_user, "field 'gvUser'");
		target.userGrid = finder.castView(view, R.id.gv_user, "field 'gvUser'");
		view = finder.findRequiredView(source, R.id.tv_nouser, "field 'tvNouser'");
		target.noUserText = finder.castView(view, R.id.tv_nouser, "field 'tvNouser'");
		view = finder.findRequiredView(source, R.id.tv_notopic, "field 'tvNotopic'");
		target.noTopicText = finder.castView(view, R.id.tv_notopic, "field 'tvNotopic'");
	}

	@Override
	public void reset(T target) {
		target.userGrid = null;
		target.noUserText = null;
		target.noTopicText = null;
	}
}
