/*
 * Fills and clears the four view fields of a CommonEditActivity. inject looks up each view by id
 * with findRequiredView and converts it with castView; both report the quoted field description
 * when the view is missing or has another type.
 */
package cc.raltanix.app.fragment.person;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class CommonEditActivity$$ViewInjector<T extends CommonEditActivity>
		implements ButterKnife.Injector<T> {
	@Override
	public void inject(ButterKnife.Finder finder, T target, Object source) {
		target.contentEdit = finder.castView((View) finder.findRequiredView(source,
				R.id.cet_content, "field 'cetContent'"), R.id.cet_content,
				"field 'cetContent'");
		target.limitText = finder.castView((View) finder.findRequiredView(source,
				R.id.tv_limit, "field 'tvLimit'"), R.id.tv_limit, "field 'tvLimit'");
		target.contentLayout = finder.castView((View) finder.findRequiredView(source,
				R.id.ly_content, "field 'lyContent'"), R.id.ly_content,
				"field 'lyContent'");
		target.reloadImage = finder.castView((View) finder.findRequiredView(source,
				R.id.iv_reload, "field 'ivReload'"), R.id.iv_reload,
				"field 'ivReload'");

	}

	/**
	 * Sets every field that inject assigned back to null, so the target keeps no view references
	 * after the reset.
	 */
	@Override
	public void reset(T target) {

		target.contentEdit = null;
		target.limitText = null;
		target.contentLayout = null;
		target.reloadImage = null;

	}
}
