/*
 * Binds the keyboard bar's nine child views to its fields and wires click handlers on three of
 * them, looking each view up by resource id through the ButterKnife finder. inject must run after
 * the bar's layout is inflated, because every lookup is required: the finder reports the quoted
 * field description when an id is missing or the cast does not fit. reset later nulls the same
 * nine fields, so the bar stops referring to the views.
 */
package cc.raltanix.app.view.keyboard;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class MatchboxEmoticonsKeyBoardBar$$ViewInjector<T extends cc.raltanix.app.view.keyboard.MatchboxEmoticonsKeyBoardBar>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.rootView = (android.view.View) finder.findRequiredView(source, R.id.view, "field 'view'");
        View view;
        view = (android.view.View) finder.findRequiredView(source, R.id.btn_voice_or_text, "field 'btnVoiceOrText' and method 'btn_voice_or_text'");
        target.btnVoiceOrText = (android.widget.ImageView) finder.castView(view, R.id.btn_voice_or_text, "field 'btnVoiceOrText'");
        // The debouncing listener forwards to a package-private method of the bar, which is why
        // this class lives in the same package; a second click arriving right after the first may
        // be ignored.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View v
            ) {
                target.toggleVoiceOrText();
            }
        });
        view = (android.view.View) finder.findRequiredView(source, R.id.btn_face, "field 'btnFace' and method 'btn_face'");
        target.btnFace = (android.widget.ImageView) finder.castView(view, R.id.btn_face, "field 'btnFace'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View v
            ) {
                target.showEmoticonPanel();
            }
        });
        // Views with no click handler are found and cast in a single expression, without going
        // through the local variable.
        target.btnVoice = (im.ui.view.RecordButton) finder.castView((android.view.View) finder.findRequiredView(source, R.id.btn_voice, "field 'btnVoice'"), R.id.btn_voice, "field 'btnVoice'");
        target.etChat = (sj.keyboard.widget.EmoticonsEditText) finder.castView((android.view.View) finder.findRequiredView(source, R.id.et_chat, "field 'etChat'"), R.id.et_chat, "field 'etChat'");
        view = (android.view.View) finder.findRequiredView(source, R.id.btn_multimedia, "field 'btnMultimedia' and method 'btn_multimedia'");
        target.btnMultimedia = (android.widget.ImageView) finder.castView(view, R.id.btn_multimedia, "field 'btnMultimedia'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View v
            ) {
                target.showMultimediaPanel();
            }
        });
        target.btnSend = (android.widget.Button) finder.castView((android.view.View) finder.findRequiredView(source, R.id.btn_send, "field 'btnSend'"), R.id.btn_send, "field 'btnSend'");
        target.rlMultiAndSend = (android.widget.RelativeLayout) finder.castView((android.view.View) finder.findRequiredView(source, R.id.rl_multi_and_send, "field 'rlMultiAndSend'"), R.id.rl_multi_and_send, "field 'rlMultiAndSend'");
        target.lyKvml = (sj.keyboard.widget.FuncLayout) finder.castView((android.view.View) finder.findRequiredView(source, R.id.ly_kvml, "field 'lyKvml'"), R.id.ly_kvml, "field 'lyKvml'");
    }

    @Override
    public void reset(T target) {
        // Only the fields are cleared here; the click listeners set in inject stay attached to
        // their views and still point at the target.
        target.rootView = null;
        target.btnVoiceOrText = null;
        target.btnFace = null;
        target.btnVoice = null;
        target.etChat = null;
        target.btnMultimedia = null;
        target.btnSend = null;
        target.rlMultiAndSend = null;
        target.lyKvml = null;
    }
}
