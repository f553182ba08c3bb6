package cc.raltanix.app.ui.thread.ui.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;
import cc.raltanix.app.services.media.audio.ui.MBImageButton;
import cc.raltanix.app.services.media.audio.ui.MBWaveView;
import cc.raltanix.app.view.imageview.PostImageView;
import cc.raltanix.app.view.widget.ExpandableTextView;

/**
 * Binds the seven views of view_post_audio into PostAudioView. Every id is required, so a layout
 * missing any of them fails at inject.
 */
public class PostAudioView$$ViewInjector<T extends PostAudioView> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ly_layout, "field 'lyLayout'");
    target.lyLayout = finder.castView(view, R.id.ly_layout, "field 'lyLayout'");
    // A tap on the thumbnail opens the photo preview.
    view = finder.findRequiredView(source, R.id.img_audio_thumb, "field 'imgAudioThumb' and method 'clickThumb'");
    target.imgAudioThumb = finder.castView(view, R.id.img_audio_thumb, "field 'imgAudioThumb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onThumbClick();
      }
    });
    // The play button gets no click binding here. Play requests come through the IStartPlay
    // callback set in initView.
    view = finder.findRequiredView(source, R.id.img_audio_play, "field 'imgAudioPlay'");
    target.imgAudioPlay = finder.castView(view, R.id.img_audio_play, "field 'imgAudioPlay'");
    view = finder.findRequiredView(source, R.id.tv_audio_info, "field 'tvAudioInfo'");
    target.tvAudioInfo = finder.castView(view, R.id.tv_audio_info, "field 'tvAudioInfo'");
    // A tap on the content handles the jumps to forwarded or audio detail.
    view = finder.findRequiredView(source, R.id.expand_content, "field 'expandContent' and method 'clickContent'");
    target.expandContent = finder.castView(view, R.id.expand_content, "field 'expandContent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onContentClick();
      }
    });
    view = finder.findRequiredView(source, R.id.waveView, "field 'waveView'");
    target.waveView = finder.castView(view, R.id.waveView, "field 'waveView'");
    view = finder.findRequiredView(source, R.id.rl_audioview, "field 'rlAudioview'");
    target.rlAudioView = finder.castView(view, R.id.rl_audioview, "field 'rlAudioview'");
  }

  /**
   * Clears every bound view reference once the views are released.
   */
  @Override public void reset(T target) {
    target.lyLayout = null;
    target.imgAudioThumb = null;
    target.imgAudioPlay = null;
    target.tvAudioInfo = null;
    target.expandContent = null;
    target.waveView = null;
    target.rlAudioView = null;
  }
}
