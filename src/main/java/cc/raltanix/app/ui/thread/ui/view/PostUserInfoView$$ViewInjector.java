/*
 * Generated ButterKnife binder for PostUserInfoView. It stores the avatar, arrow, follow and name
 * views. Debounced listeners make the first three open the person page, show the more popup and
 * follow the author; the name view gets no listener.
 */
package cc.raltanix.app.ui.thread.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;
import cc.raltanix.app.view.imageview.AvatarView;

public class PostUserInfoView$$ViewInjector<T extends PostUserInfoView> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;

        // Each findRequiredView fails with its description if the id is absent, so the layout must
        // contain these four ids.
        view = (View) finder.findRequiredView(source, R.id.img_avatar, "field 'img_avatar' and method 'clickAvatar'");
        target.avatarView = finder.castView(view, R.id.img_avatar, "field 'img_avatar'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(android.view.View v) {
                target.openPersonPage();
            }
        });

        view = (View) finder.findRequiredView(source, R.id.img_arrow, "field 'img_arrow' and method 'clickArrow'");
        target.arrowView = finder.castView(view, R.id.img_arrow, "field 'img_arrow'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(android.view.View v) {
                target.onArrowClick();
            }
        });

        // The follow view calls followAuthor, which itself skips authors already counted as
        // followed.
        view = (View) finder.findRequiredView(source, R.id.tv_follow, "field 'tv_follow' and method 'clickFollow'");
        target.followView = finder.castView(view, R.id.tv_follow, "field 'tv_follow'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(android.view.View v) {
                target.followAuthor();
            }
        });

        view = (View) finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
        target.nameView = finder.castView(view, R.id.tv_name, "field 'tv_name'");

        // The user info layout is optional and not stored in any field; only when it is present
        // does its click call openDetail.
        view = (View) finder.findOptionalView(source, R.id.re_layout_userinfo, null);
        if(view != null) {
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(android.view.View v) {
                    target.openDetail();
                }
            });
        }
    }

    /**
     * Clears the four fields only; the listeners remain on the views and keep their captured
     * target.
     */
    @Override public void reset(T view) {
        view.avatarView = null;
        view.arrowView = null;
        view.followView = null;
        view.nameView = null;
    }
}
