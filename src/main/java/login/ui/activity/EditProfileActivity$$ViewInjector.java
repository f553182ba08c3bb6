/*
 * Binds the profile form's views to EditProfileActivity's fields and wires two debounced clicks:
 * the avatar image to onAvatarClick and the confirm button to onDoneClick. reset clears the same
 * five fields.
 */
package login.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;
import cc.raltanix.app.view.ClearEditText;

public class EditProfileActivity$$ViewInjector<T extends EditProfileActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The avatar view is both stored in a field and given the click listener, so one View instance
    // serves both.
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar' and method 'iv_avatarOnClick'");
    target.ivAvatar = (ImageView) finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onAvatarClick();
        }
      });
    view = finder.findRequiredView(source, R.id.cet_name, "field 'cetName'");
    target.cetName = (ClearEditText) finder.castView(view, R.id.cet_name, "field 'cetName'");
    // setOnClickListener makes the view clickable, so the activity must call setConfirmEnabled
    // after injection for the disabled state to hold; initViews does this.
    view = finder.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'tv_confirmOnClick'");
    target.tvConfirm = (TextView) finder.castView(view, R.id.tv_confirm, "field 'tvConfirm'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onDoneClick();
        }
      });
    view = finder.findRequiredView(source, R.id.ly_parent, "field 'lyParent'");
    target.lyParent = (LinearLayout) finder.castView(view, R.id.ly_parent, "field 'lyParent'");
    // The layout id iv_coner is bound to the field ivCorner; both spellings must stay as they are
    // to match the layout and the activity.
    view = finder.findRequiredView(source, R.id.iv_coner, "field 'ivConer'");
    target.ivCorner = (ImageView) finder.castView(view, R.id.iv_coner, "field 'ivConer'");
  }

  /**
   * Only the five fields are cleared; the click listeners stay on their views.
   */
  @Override public void reset(T target) {
    target.ivAvatar = null;
    target.cetName = null;
    target.tvConfirm = null;
    target.lyParent = null;
    target.ivCorner = null;
  }
}
