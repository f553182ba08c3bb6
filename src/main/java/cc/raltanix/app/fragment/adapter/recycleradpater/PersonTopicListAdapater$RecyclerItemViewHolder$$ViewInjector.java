/*
 * Binds the title, view-count and background views of a topic row holder by resource id on inject,
 * and nulls the same three fields on reset so the holder keeps no view references.
 */
package cc.raltanix.app.fragment.adapter.recycleradpater;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class PersonTopicListAdapater$RecyclerItemViewHolder$$ViewInjector<T extends PersonTopicListAdapater.RecyclerItemViewHolder> implements ButterKnife.Injector<T> {
	/**
	 * Each lookup goes through findRequiredView, which fails with the quoted field description
	 * when the id is missing from the row, and castView then casts the view to the field's
	 * declared type.
	 */
	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		target.title = finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"),R.id.tv_title,"field 'tvTitle'");
		target.count = finder.castView((View) finder.findRequiredView(source, R.id.tv_count, "field 'tvCount'"), R.id.tv_count, "field 'tvCount'");
		target.root = finder.castView((View) finder.findRequiredView(source, R.id.rl_root, "field 'rlRoot'"), R.id.rl_root, "field 'rlRoot'");
	}

	@Override public void reset(T target) {
		target.title = null;
		target.count = null;
		target.root  = null;
	}
}
