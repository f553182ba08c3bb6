/*
 * Binds the base list screen's views once its layout is set. inject looks up the pull-to-refresh
 * list and the reload icon, fails if either is missing, and wires the icon to reload. reset clears
 * both fields.
 */
package cc.raltanix.app.ui.topic.topiclist;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;
import cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView;

public class TopicListBaseActivity$$ViewInjector<T extends TopicListBaseActivity> implements ButterKnife.Injector<T>
  {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source)
    {
      View view;
      view = (View)finder.findRequiredView(source, R.id.pfl_lv, "field \'pulltorefreshlistview\'");
      target.pullRefreshListView = ((PullToRefreshDeleteListView)finder.castView(view, R.id.pfl_lv, "field \'pulltorefreshlistview\'"));
      view = (View)finder.findRequiredView(source, R.id.iv_reload, "field \'ivReload\' and method \'reload\'");
      target.reloadView = ((ImageView)finder.castView(view, R.id.iv_reload, "field \'ivReload\'"));
      // The debouncing listener drops rapid repeated taps, so a burst of taps starts one reload.
      view.setOnClickListener(new DebouncingOnClickListener()
      {
        @Override
        public void doClick(View v)
        {
          target.reload();
        }
      });
    }

    @Override
    public void reset(T target)
    {
      target.pullRefreshListView = null;
      target.reloadView = null;
    }
  }
