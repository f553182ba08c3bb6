/*
 * Binds SearchActivity's four view fields to the views with the matching ids in the given source,
 * using ButterKnife's required lookup so a missing id fails during inject. reset clears them
 * again.
 */
package cc.raltanix.app.ui.search;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class SearchActivity$$ViewInjector<T extends SearchActivity> implements ButterKnife.Injector<T> {

	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source) {
		target.cancelView = finder.castView(
				(View) finder.findRequiredView(source, R.id.tv_cancel,
						"field 'tvCancel'"), R.id.tv_cancel, "field 'tvCancel'");
		target.topicEdit = finder.castView(
				(View) finder.findRequiredView(source, R.id.edt_topic,
						"field 'edtTopic'"), R.id.edt_topic, "field 'edtTopic'");
		target.topicTagsView = finder.castView(
				(View) finder.findRequiredView(source, R.id.mtv_topic,
						"field 'mtvTopic'"), R.id.mtv_topic, "field 'mtvTopic'");
		target.refreshListView = finder.castView((View) finder
				.findRequiredView(source, R.id.pl_listview,
						"field 'plListview'"), R.id.pl_listview,
				"field 'plListview'");
	}

	/**
	 * Nulls the same four fields that inject set, so the target no longer refers to the old views.
	 */
	@Override
	public void reset(T target) {
		target.cancelView = null;
		target.topicEdit = null;
		target.topicTagsView = null;
		target.refreshListView = null;
	}
}
