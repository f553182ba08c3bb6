package cc.raltanix.app.view.topic;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

/**
 * A ButterKnife injector that binds the five child views of a TopicListItem by resource id and
 * clears them again. inject looks up each id in the source with findRequiredView, which fails with
 * the quoted field name when the view is absent, and then casts the view to the field's type.
 * reset sets the same fields to null, so the item no longer holds those views.
 */
public class TopicListItem$$ViewInjector<T extends TopicListItem> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.titleView = (TextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_sum, "field 'tvSum'");
    target.sumView = (TextView) finder.castView(view, R.id.tv_sum, "field 'tvSum'");
    view = finder.findRequiredView(source, R.id.ly_layout, "field 'lyLayout'");
    target.layout = (LinearLayout) finder.castView(view, R.id.ly_layout, "field 'lyLayout'");
    view = finder.findRequiredView(source, R.id.iv_follow, "field 'ivFollow'");
    target.followIcon = (ImageView) finder.castView(view, R.id.iv_follow, "field 'ivFollow'");
    view = finder.findRequiredView(source, R.id.img_line, "field 'imgLine'");
    target.lineImage = (ImageView) finder.castView(view, R.id.img_line, "field 'imgLine'");
  }

  @Override public void reset(T target) {
    target.titleView = null;
    target.sumView = null;
    target.layout = null;
    target.followIcon = null;
    target.lineImage = null;
  }
}
