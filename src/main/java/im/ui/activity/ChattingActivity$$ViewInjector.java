/*
 * Binds six views of the chatting layout onto ChattingActivity's package-private fields, and later
 * clears them, in the form Butter Knife's injector contract expects. ButterKnife.inject(activity)
 * reaches inject, which looks up each id in the source through the finder and casts the view to
 * the field's type. reset sets the same fields back to null.
 */
package im.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.view.keyboard.MatchboxEmoticonsKeyBoardBar;

import im.ui.view.UnfollowBarView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class ChattingActivity$$ViewInjector<T extends ChattingActivity> implements ButterKnife.Injector<T> {
    /**
     * Each view is required: findRequiredView fails when the id is absent from the source, and
     * castView fails when the view is not of the field's type. The quoted string only labels the
     * field in those error messages.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_bg, "field 'ivBg'");
        target.bgImage = (ImageView) finder.castView(view, R.id.iv_bg, "field 'ivBg'");
        view = finder.findRequiredView(source, R.id.v_unfollowbar, "field 'v_unfollowbar'");
        target.unfollowBar = (UnfollowBarView) finder.castView(view, R.id.v_unfollowbar, "field 'v_unfollowbar'");
        view = finder.findRequiredView(source, R.id.kv_bar, "field 'kv_bar'");
        target.keyboardBar = (MatchboxEmoticonsKeyBoardBar) finder.castView(view, R.id.kv_bar, "field 'kv_bar'");
        view = finder.findRequiredView(source, R.id.rv_chat, "field 'rv_chat'");
        target.chatList = (RecyclerView) finder.castView(view, R.id.rv_chat, "field 'rv_chat'");
        view = finder.findRequiredView(source, R.id.tv_left_inner, "field 'tv_left_inner'");
        target.unreadText = (TextView) finder.castView(view, R.id.tv_left_inner, "field 'tv_left_inner'");
        view = finder.findRequiredView(source, R.id.rotate_header_list_view_frame, "field 'rotate_header_list_view_frame'");
        target.refreshLayout = (PtrClassicFrameLayout) finder.castView(view, R.id.rotate_header_list_view_frame, "field 'rotate_header_list_view_frame'");
    }

    @Override public void reset(T target) {
        target.bgImage = null;
        target.unfollowBar = null;
        target.keyboardBar = null;
        target.chatList = null;
        target.unreadText = null;
        target.refreshLayout = null;
    }
}
