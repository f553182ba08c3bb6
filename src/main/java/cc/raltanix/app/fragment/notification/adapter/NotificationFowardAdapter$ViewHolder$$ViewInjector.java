/*
 * Binds the eight views of a forward-notification row to the matching fields of
 * NotificationFowardAdapter.ViewHolder, called through ButterKnife.inject in the holder's
 * constructor.
 */
package cc.raltanix.app.fragment.notification.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class NotificationFowardAdapter$ViewHolder$$ViewInjector<T extends NotificationFowardAdapter.ViewHolder> implements ButterKnife.Injector<T> {
    /**
     * Each field is found by its layout id with findRequiredView, which fails with the quoted
     * field name when the id is missing from source; castView then casts the view to the field's
     * type.
     */
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        target.imgAvatar = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.img_avatar, "field 'imgAvatar'"), R.id.img_avatar, "field 'imgAvatar'");
        target.tvContent = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'"), R.id.tv_content, "field 'tvContent'");
        target.imgThumb = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.img_thumb, "field 'imgThumb'"), R.id.img_thumb, "field 'imgThumb'");
        target.fraLayout = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.fra_layout, "field 'fraLayout'"), R.id.fra_layout, "field 'fraLayout'");
        target.tvName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_name, "field 'tvName'"), R.id.tv_name, "field 'tvName'");
        target.tvRecontent = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_recontent, "field 'tvRecontent'"), R.id.tv_recontent, "field 'tvRecontent'");
        target.tvTime = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'"), R.id.tv_time, "field 'tvTime'");
        target.liForwardinfo = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.li_forwardinfo, "field 'liForwardinfo'"), R.id.li_forwardinfo, "field 'liForwardinfo'");
    }

    /**
     * Clears all eight fields set by inject, dropping the holder's references to the row views.
     */
    @Override public void reset(T target) {
        target.imgAvatar = null;
        target.tvContent = null;
        target.imgThumb = null;
        target.fraLayout = null;
        target.tvName = null;
        target.tvRecontent = null;
        target.tvTime = null;
        target.liForwardinfo = null;
    }
}
