/*
 * Binds UnLoginViewStub's icon, content text, register text and login text by id. inject looks up
 * each required view in the source and casts it into the matching field, and reset sets all four
 * fields back to null. UnLoginViewStub's constructor triggers this through ButterKnife.inject
 * before it touches any of them.
 */
package cc.raltanix.app.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class UnLoginViewStub$$ViewInjector<T extends UnLoginViewStub> implements
		ButterKnife.Injector<T> {
	@Override
	public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.iv_icon, "field 'ivIcon'");
		target.ivIcon = finder.castView(view, R.id.iv_icon, "field 'ivIcon'");
		view = finder.findRequiredView(source, R.id.tv_content,
				"field 'tvContent'");
		target.tvContent = finder.castView(view, R.id.tv_content,
				"field 'tvContent'");
		view = finder.findRequiredView(source, R.id.tv_register,
				"field 'tvRegister'");
		target.tvRegister = finder.castView(view, R.id.tv_register,
				"field 'tvRegister'");
		view = finder.findRequiredView(source, R.id.tv_login, "field 'tvLogin'");
		target.tvLogin = finder.castView(view, R.id.tv_login, "field 'tvLogin'");
	}

	@Override
	public void reset(T target) {
		target.ivIcon = null;
		target.tvContent = null;
		target.tvRegister = null;
		target.tvLogin = null;
	}
}
