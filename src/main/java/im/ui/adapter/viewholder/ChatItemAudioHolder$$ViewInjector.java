/*
 * Binds the audio chat row's play button and its two action layouts onto a ChatItemAudioHolder.
 * inject looks up each id under the source view, requiring it to be present, and casts it into the
 * holder field; reset clears those three fields.
 */
package im.ui.adapter.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.view.PlayButton;

public class ChatItemAudioHolder$$ViewInjector<T extends ChatItemAudioHolder> implements ButterKnife.Injector<T> {
	@Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// Each description string names the target field, so that the finder can report which view
		// is missing or has the wrong type.
		view = finder.findRequiredView(source, R.id.pb_play, "field 'pbPlay'");
		target.pbPlay = (PlayButton) finder.castView(view, R.id.pb_play, "field 'pbPlay'");
		view = finder.findRequiredView(source, R.id.ly_actions_root, "field 'lyActionsRoot'");
		target.lyActionsRoot = (LinearLayout) finder.castView(view, R.id.ly_actions_root, "field 'lyActionsRoot'");
		view = finder.findRequiredView(source, R.id.ly_actions, "field 'lyActions'");
		target.lyActions = (LinearLayout) finder.castView(view, R.id.ly_actions, "field 'lyActions'");
	}

	@Override public void reset(T target) {
		target.pbPlay = null;
		target.lyActionsRoot = null;
		target.lyActions = null;
	}
}
