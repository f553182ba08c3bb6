/*
 * Binds CreateTopicMultiFragment's fields to views found in a given source and wires its three
 * topic-type rows to their handlers. inject looks up each id with findRequiredView, which fails
 * with the given description if the view is absent, and then casts it into the target field. The
 * image, normal and voice row layouts get click listeners that call openImageTopic,
 * openImageTextTopic and openVoiceTopic, while the three text views are only bound. reset sets all
 * six fields back to null.
 */
package cc.raltanix.app.ui.create;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class CreateTopicMultiFragment$$ViewInjector<T extends cc.raltanix.app.ui.create.CreateTopicMultiFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.rl_imagetopic, "field 'rlImagetopic' and method 'rl_imagetopicOnClick'");
    target.imageTopicLayout = finder.castView(view, R.id.rl_imagetopic, "field 'rlImagetopic'");
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap starts the name step
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clickedView
      ) {
        target.openImageTopic();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.rl_normaltopic, "field 'rlNormaltopic' and method 'rl_normaltopicOnClick'");
    target.normalTopicLayout = finder.castView(view, R.id.rl_normaltopic, "field 'rlNormaltopic'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clickedView
      ) {
        target.openImageTextTopic();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.rl_voicetopic, "field 'rlVoicetopic' and method 'rl_voicetopicOnClick'");
    target.voiceTopicLayout = finder.castView(view, R.id.rl_voicetopic, "field 'rlVoicetopic'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clickedView
      ) {
        target.openVoiceTopic();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_imagetopic, "field 'tvImagetopic'");
    target.imageTopicText = finder.castView(view, R.id.tv_imagetopic, "field 'tvImagetopic'");
    view = (View) finder.findRequiredView(source, R.id.tv_voicetopic, "field 'tvVoicetopic'");
    target.voiceTopicText = finder.castView(view, R.id.tv_voicetopic, "field 'tvVoicetopic'");
    view = (View) finder.findRequiredView(source, R.id.tv_normaltopic, "field 'tvNormaltopic'");
    target.normalTopicText = finder.castView(view, R.id.tv_normaltopic, "field 'tvNormaltopic'");
  }

  /**
   * Called through ButterKnife.reset in the fragment's onDestroyView, so the fields stop holding
   * the destroyed views.
   */
  @Override public void reset(T target) {
    target.imageTopicLayout = null;
    target.normalTopicLayout = null;
    target.voiceTopicLayout = null;
    target.imageTopicText = null;
    target.voiceTopicText = null;
    target.normalTopicText = null;
  }
}
