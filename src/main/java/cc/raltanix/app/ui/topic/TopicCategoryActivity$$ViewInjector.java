/*
 * ButterKnife injector that binds TopicCategoryActivity's recyclerView and reloadButton from the
 * ids recyclerView and iv_cate_reload. findRequiredView throws if either view is missing from the
 * inflated layout. reset nulls both fields.
 */
package cc.raltanix.app.ui.topic;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class TopicCategoryActivity$$ViewInjector<T extends TopicCategoryActivity> implements ButterKnife.Injector<T> {

	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source) {
		target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'");
		target.reloadButton = finder.castView(finder.findRequiredView(source, R.id.iv_cate_reload, "field 'iv_cate_reload'"), R.id.iv_cate_reload, "field 'iv_cate_reload'");
	}

	@Override
	public void reset(T target) {
		target.recyclerView = null;
		target.reloadButton = null;
	}
}
