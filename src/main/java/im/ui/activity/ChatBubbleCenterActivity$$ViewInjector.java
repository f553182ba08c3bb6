/*
 * Binds the bubble screen's views into a ChatBubbleCenterActivity and releases them. inject looks
 * up each required view by id and casts it into the target's field. It also puts a debounced click
 * listener on the VIP icon that calls onShare. reset nulls the same three fields so the activity
 * stops holding the views.
 */
package im.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class ChatBubbleCenterActivity$$ViewInjector<T extends ChatBubbleCenterActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_bubble, "field 'rlBubble'");
    target.bubbleRecycler = finder.castView(view, R.id.rl_bubble, "field 'rlBubble'");
    view = finder.findRequiredView(source, R.id.rl_openvip, "field 'rlOpenvip'");
    target.openVipLayout = finder.castView(view, R.id.rl_openvip, "field 'rlOpenvip'");
    view = finder.findRequiredView(source, R.id.iv_openvip, "field 'ivOpenvip' and method 'iv_openvipOnClick'");
    target.openVipIcon = finder.castView(view, R.id.iv_openvip, "field 'ivOpenvip'");
    // The listener goes on the view that was just stored as openVipIcon. The click handler is
    // therefore attached to the icon only, not to the surrounding layout.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onShare();
      }
    });
  }

  @Override public void reset(T target) {
    target.bubbleRecycler = null;
    target.openVipLayout = null;
    target.openVipIcon = null;
  }
}
