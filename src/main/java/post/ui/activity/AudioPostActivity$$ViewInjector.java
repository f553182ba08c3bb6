/*
 * Binds the audio post screen's views to fields of the target activity after the parent injector
 * has bound its own, and hooks three debounced click handlers to the record, play and delete
 * views. Reset clears the same fields after the parent's reset, so the fields only hold views
 * between inject and reset. Each lookup is required, so a layout without one of these ids fails
 * during inject rather than later.
 */
package post.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class AudioPostActivity$$ViewInjector<T extends post.ui.activity.AudioPostActivity> extends post.ui.activity.PostActivity$$ViewInjector<T>  {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Runs the parent injector first, which binds the fields the base activity declares.
    super.inject(finder, target, source);

    View view;
    // One view variable is reused: each lookup is cast into its field and, for clickable views,
    // gets its listener before the next lookup overwrites it.
    view = finder.findRequiredView(source, R.id.ly_record, "field 'lyRecord' and method 'lyRecordOnClick'");
    target.lyRecord = finder.castView(view, R.id.ly_record, "field 'lyRecord'");
    // The debouncing listener drops repeated clicks in quick succession, so a double tap does not
    // launch the recorder twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.openRecorder();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_play, "field 'ivPlay' and method 'iv_play'");
    target.ivPlay = finder.castView(view, R.id.iv_play, "field 'ivPlay'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.togglePlayback();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_wave, "field 'ivWave'");
    target.ivWave = finder.castView(view, R.id.iv_wave, "field 'ivWave'");
    view = finder.findRequiredView(source, R.id.tv_wave_time, "field 'tvWaveTime'");
    target.tvWaveTime = finder.castView(view, R.id.tv_wave_time, "field 'tvWaveTime'");
    view = finder.findRequiredView(source, R.id.iv_del, "field 'ivDel' and method 'iv_del'");
    target.ivDel = finder.castView(view, R.id.iv_del, "field 'ivDel'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.confirmDeleteRecording();
        }
      });
    view = finder.findRequiredView(source, R.id.ly_wave, "field 'lyWave'");
    target.lyWave = finder.castView(view, R.id.ly_wave, "field 'lyWave'");
    view = finder.findRequiredView(source, R.id.tv_limit, "field 'tvLimit'");
    target.tvLimit = finder.castView(view, R.id.tv_limit, "field 'tvLimit'");
  }

  @Override public void reset(T target) {
    // Calls the parent reset, then nulls every field bound here so the activity stops holding the
    // views.
    super.reset(target);

    target.lyRecord = null;
    target.ivPlay = null;
    target.ivWave = null;
    target.tvWaveTime = null;
    target.ivDel = null;
    target.lyWave = null;
    target.tvLimit = null;
  }
}
