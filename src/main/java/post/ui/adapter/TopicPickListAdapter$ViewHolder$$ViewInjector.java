/*
 * Binds the five views of a topic list row onto TopicPickListAdapter.ViewHolder: title, sum and
 * intro text views, the li_layout container and the img_line image. findRequiredView fails as soon
 * as any id is missing from the row. reset nulls all five fields so the holder drops its
 * references to the row's views.
 */
package post.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class TopicPickListAdapter$ViewHolder$$ViewInjector<T extends TopicPickListAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is used only in the error message raised when the view cannot be
    // found.
    view = finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.titleView = (TextView) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.tv_sum, "field 'tvSum'"), R.id.tv_sum, "field 'tvSum'");
    target.sumView = (TextView) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.tv_intro, "field 'tvIntro'"), R.id.tv_intro, "field 'tvIntro'");
    target.introView = (TextView) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.li_layout, "field 'liLayout'"), R.id.li_layout, "field 'liLayout'");
    target.layout = (LinearLayout) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.img_line, "field 'imgLine'"), R.id.img_line, "field 'imgLine'");
    target.lineImage = (ImageView) view;
  }

  @Override public void reset(T target) {
    target.titleView = null;
    target.sumView = null;
    target.introView = null;
    target.layout = null;
    target.lineImage = null;
  }
}
