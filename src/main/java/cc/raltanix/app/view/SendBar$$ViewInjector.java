/*
 * Binds SendBar's six child views by id: inject finds each one as a required view in the source
 * and casts it into the matching field, and reset nulls the same six fields. SendBar's constructor
 * relies on this having run, since initListeners dereferences every one of them.
 */
package cc.raltanix.app.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class SendBar$$ViewInjector<T extends SendBar> implements
		ButterKnife.Injector<T> {
	@Override
	public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.ly_action,
				"field 'lyAction'");
		target.lyAction = finder.castView(view, R.id.ly_action,
				"field 'lyAction'");
		view = finder.findRequiredView(source, R.id.iv_share,
				"field 'ivShare'");
		target.ivShare = finder.castView(view, R.id.iv_share, "field 'ivShare'");
		view = finder.findRequiredView(source, R.id.iv_like, "field 'ivLike'");
		target.ivLike = finder.castView(view, R.id.iv_like, "field 'ivLike'");
		view = finder.findRequiredView(source, R.id.ly_content,
				"field 'lyContent'");
		target.lyContent = finder.castView(view, R.id.ly_content,
				"field 'lyContent'");
		view = finder.findRequiredView(source, R.id.ltv_send, "field 'ltvSend'");
		target.ltvSend = finder.castView(view, R.id.ltv_send, "field 'ltvSend'");
		view = finder.findRequiredView(source, R.id.et_content,
				"field 'etContent'");
		target.etContent = finder.castView(view, R.id.et_content,
				"field 'etContent'");
	}

	@Override
	public void reset(T target) {
		target.lyAction = null;
		target.ivShare = null;
		target.ivLike = null;
		target.lyContent = null;
		target.ltvSend = null;
		target.etContent = null;
	}
}
