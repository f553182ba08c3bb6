/*
 * Connects RecordActivity's view fields to views in the inflated layout and attaches debounced
 * click handlers to the play, record and finish views. inject looks up each view by id and assigns
 * it to its field. reset clears those same fields.
 */
package post.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class RecordActivity$$ViewInjector<T extends post.ui.activity.RecordActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field if the id is absent from the
    // layout, so every id here must exist in activity_record.
    view = finder.findRequiredView(source, R.id.av_visualizer, "field 'avVisualizer'");
    target.visualizer = finder.castView(view, R.id.av_visualizer, "field 'avVisualizer'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.timeText = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    // The listener below is attached to whichever view was assigned to `view` last, so each lookup
    // must stay directly above its own setOnClickListener call.
    view = finder.findRequiredView(source, R.id.iv_play, "field 'ivPlay' and method 'iv_play'");
    target.playButton = finder.castView(view, R.id.iv_play, "field 'ivPlay'");
    // Clicks are debounced. iv_play calls onPlayClick, iv_record calls toggleRecording, and tv_finish
    // calls saveAndFinish.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onPlayClick();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_record, "field 'ivRecord' and method 'iv_record'");
    target.recordButton = finder.castView(view, R.id.iv_record, "field 'ivRecord'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.toggleRecording();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_crop, "field 'ivCrop'");
    target.cropButton = finder.castView(view, R.id.iv_crop, "field 'ivCrop'");
    view = finder.findRequiredView(source, R.id.sv_root, "field 'svRoot'");
    target.rootScroll = finder.castView(view, R.id.sv_root, "field 'svRoot'");
    view = finder.findRequiredView(source, R.id.tv_finish, "field 'tvFinish' and method 'tvFinish'");
    target.finishText = finder.castView(view, R.id.tv_finish, "field 'tvFinish'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.saveAndFinish();
        }
      });
  }

  /**
   * Only the seven field references are nulled. The click listeners stay on the views themselves.
   */
  @Override public void reset(T target) {
    target.visualizer = null;
    target.timeText = null;
    target.playButton = null;
    target.recordButton = null;
    target.cropButton = null;
    target.rootScroll = null;
    target.finishText = null;
  }
}
