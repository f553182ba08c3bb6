/*
 * Binds the invite-list activity's views by id from its layout and wires the send button so that a
 * debounced tap calls submitInvites; reset sets the four view fields back to null.
 */
package cc.raltanix.app.ui.topic.invite;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class TopicInviteListActivity$$ViewInjector<T extends cc.raltanix.app.ui.topic.invite.TopicInviteListActivity>
		implements ButterKnife.Injector<T> {

	@Override
	public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.fl_content, "field 'flContent'");
		target.flContent = finder.castView(view, R.id.fl_content,
				"field 'flContent'");
		view = finder.findRequiredView(source, R.id.tv_count_select,
				"field 'tvCountSelect'");
		target.tvCountSelect = finder.castView(view, R.id.tv_count_select,
				"field 'tvCountSelect'");
		view = finder
				.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'tvSendOnClick'");
		target.tvSend = finder.castView(view, R.id.tv_send, "field 'tvSend'");
		// The listener goes on the view found for R.id.tv_send, so the activity needs no click
		// code of its own. The debouncing base class drops rapid repeated taps.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.submitInvites();
			}
		});
		view = finder.findRequiredView(source, R.id.rl_footer, "field 'rlFooter'");
		target.rlFooter = finder.castView(view, R.id.rl_footer,
				"field 'rlFooter'");
	}

	@Override
	public void reset(T target) {

		target.flContent = null;
		target.tvCountSelect = null;
		target.tvSend = null;
		target.rlFooter = null;
	}

}
