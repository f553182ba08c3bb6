/*
 * Binds a PostBottomBarView's time, forward, comment, like, view-count, permission and sticky
 * views from the inflated layout into its fields. It also wires debounced taps on the forward,
 * comment and like views to showActionPopup, openDetail and toggleLike. inject must run after the
 * layout has been inflated into the source, and reset drops the same seven references.
 */
package cc.raltanix.app.ui.thread.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.thread.ui.widget.PostBottomTextView;

public class PostBottomBarView$$ViewInjector<T extends PostBottomBarView> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // Every lookup here goes through findRequiredView, which fails with the quoted description
        // when the id is absent, so the layout must contain all seven ids.
        target.timeView = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.tv_time, "field \'tv_time\'"), R.id.tv_time, "field \'tv_time\'");
        View view2 = (View)finder.findRequiredView(source, R.id.tv_foward, "field \'tv_foward\' and method \'onClickFoward\'");
        target.forwardView = (PostBottomTextView)finder.castView(view2, R.id.tv_foward, "field \'tv_foward\'");
        // DebouncingOnClickListener drops further clicks that arrive before it re-enables itself,
        // so a quick double tap runs the handler once.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
               target.showActionPopup();
            }
        });
        View view3 = (View)finder.findRequiredView(source, R.id.tv_comment, "field \'tv_comment\' and method \'onClickComment\'");
        target. commentView = (PostBottomTextView)finder.castView(view3, R.id.tv_comment, "field \'tv_comment\'");
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.openDetail();
            }
        });
        View view4 = (View)finder.findRequiredView(source, R.id.tv_like, "field \'tv_like\' and method \'onClickLike\'");
        target.likeView = (PostBottomTextView)finder.castView(view4, R.id.tv_like, "field \'tv_like\'");
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.toggleLike();
            }
        });
        target. viewCountView = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_view, "field \'tvView\'"), R.id.tv_view, "field \'tvView\'");
        target.permissionIcon = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.iv_permission, "field \'ivPermission\'"), R.id.iv_permission, "field \'ivPermission\'");
        target.stickyIcon = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.iv_sticky, "field \'ivSticky\'"), R.id.iv_sticky, "field \'ivSticky\'");
    }

    @Override
    public void reset(T target) {
        // Nulls every field that inject set, so the target no longer holds the views.
        target.timeView = null;
        target.forwardView = null;
        target. commentView = null;
        target.likeView = null;
        target.viewCountView = null;
target.permissionIcon = null;
target.stickyIcon = null;
    }
}
