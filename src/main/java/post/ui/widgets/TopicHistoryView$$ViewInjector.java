/*
 * Binds the topic grid and the two placeholder text views of a TopicHistoryView. Lookup fails if
 * an id is absent from the source, and reset drops all three references.
 */
package post.ui.widgets;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class TopicHistoryView$$ViewInjector<T extends TopicHistoryView> implements ButterKnife.Injector<T>{

	@Override
	public void inject(ButterKnife.Finder finder, T target, Object source) {
		View view;
		view = (View) finder.findRequiredView(source, R.id.gv_history, "field 'gvHistory'");
		// The grid is stored in the field gridView, although the lookup messages call it
		// gvHistory.
		target.gridView = (GridView) finder.castView(view, R.id.gv_history,
				"field 'gvHistory'");
		view = (View) finder.findRequiredView(source, R.id.tv_nohistory, "field 'tvNohistory'");
		target.tvNohistory = (TextView) finder.castView(view, R.id.tv_nohistory,
				"field 'tvNohistory'");
		view = (View) finder.findRequiredView(source, R.id.tv_notopic, "field 'tvNotopic'");
		target.tvNotopic = (TextView) finder.castView(view, R.id.tv_notopic,
				"field 'tvNotopic'");
	}

	@Override
	public void reset(T target) {
		target.gridView = null;
		target.tvNohistory = null;
		target.tvNotopic = null;
	}
}
