/*
 * Binds the chat-background screen's six views into a ChatUserCenterActivity and releases them.
 * inject finds each required view by id, casts it into the matching field and attaches debounced
 * click listeners. The VIP icon calls onShare and the select-image row calls onSelectImageClick.
 * reset nulls all six fields so the activity no longer references the views.
 */
package im.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class ChatUserCenterActivity$$ViewInjector<T extends ChatUserCenterActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_background, "field 'rlBackground'");
    target.backgroundRecycler = finder.castView(view, R.id.rl_background, "field 'rlBackground'");
    view = finder.findRequiredView(source, R.id.rl_openvip, "field 'rlOpenvip'");
    target.openVipLayout = finder.castView(view, R.id.rl_openvip, "field 'rlOpenvip'");
    view = finder.findRequiredView(source, R.id.iv_openvip, "field 'ivOpenvip' and method 'iv_openvipOnClick'");
    target.openVipIcon = finder.castView(view, R.id.iv_openvip, "field 'ivOpenvip'");
    // The listener is attached straight after the lookup, before view is reassigned, so each
    // handler lands on the view just found.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onShare();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_select_image, "field 'rlSelectImage' and method 'rl_select_imageOnClick'");
    target.selectImageLayout = finder.castView(view, R.id.rl_select_image, "field 'rlSelectImage'");
    // This handler goes on the select-image layout itself, so a tap anywhere on the row triggers
    // the gallery flow.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onSelectImageClick();
      }
    });
    // settedLabel and arrowIcon are read during setupBackgroundList and onActivityResult. If they
    // are not bound first, toggling their visibility would fail on null.
    view = finder.findRequiredView(source, R.id.tv_setted, "field 'tvSetted'");
    target.settedLabel = finder.castView(view, R.id.tv_setted, "field 'tvSetted'");
    view = finder.findRequiredView(source, R.id.iv_arrow, "field 'ivArrow'");
    target.arrowIcon = finder.castView(view, R.id.iv_arrow, "field 'ivArrow'");
  }

  /**
   * All six fields are cleared, including the two bound last.
   */
  @Override public void reset(T target) {
    target.backgroundRecycler = null;
    target.openVipLayout = null;
    target.openVipIcon = null;
    target.selectImageLayout = null;
    target.settedLabel = null;
    target.arrowIcon = null;
  }
}
