/*
 * Binds seven widget fields declared on the forward-list adapter itself, rather than on its row
 * holder. Each field is looked up by id in source and then cast to the field's type. reset nulls
 * the same seven fields.
 */
package cc.raltanix.app.ui.adapter.recycleradpater;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.view.imageview.AvatarView;

public class ThreadForwardListAdapater$$ViewInjector<T extends ThreadForwardListAdapater>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if no view with this id exists in source. The quoted name
        // appears only in that error.
        view = (View) finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
        target.avatar = (AvatarView) finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
        view = (View) finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
        target.nameText = (TextView) finder.castView(view, R.id.tv_name, "field 'tvName'");
        view = (View) finder.findRequiredView(source, R.id.tv_action, "field 'tvAction'");
        target.actionText = (TextView) finder.castView(view, R.id.tv_action, "field 'tvAction'");
        view = (View) finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
        target.timeText = (TextView) finder.castView(view, R.id.tv_time, "field 'tvTime'");
        view = (View) finder.findRequiredView(source, R.id.tv_msg, "field 'tvMsg'");
        target.msgText = (TextView) finder.castView(view, R.id.tv_msg, "field 'tvMsg'");
        // contentLayout exists only at adapter level. The row holder's injector binds no such
        // field.
        view = (View) finder.findRequiredView(source, R.id.rl_content, "field 'rlContent'");
        target.contentLayout = (RelativeLayout) finder.castView(view, R.id.rl_content, "field 'rlContent'");
        // iv_spit is bound last here but fifth in the holder's injector. The order does not matter
        // because each lookup is independent.
        view = (View) finder.findRequiredView(source, R.id.iv_spit, "field 'ivSpit'");
        target.spitImage = (ImageView) finder.castView(view, R.id.iv_spit, "field 'ivSpit'");
    }

    @Override
    public void reset(T target) {
        // This list must stay the same as the fields assigned in inject.
        target.avatar = null;
        target.nameText = null;
        target.actionText = null;
        target.timeText = null;
        target.msgText = null;
        target.contentLayout = null;
        target.spitImage = null;
    }
}
