/*
 * Binds the chat history screen's views for ButterKnife: inject finds the required message list
 * and pull-to-refresh frame in the source and assigns them to the activity's package-private
 * fields, and reset nulls both so the activity keeps no view references after unbinding.
 */
package im.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class ChattingHistoryActivity$$ViewInjector<T extends ChattingHistoryActivity>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails at once if the id is absent from the inflated layout.
        view = (View) finder.findRequiredView(source, R.id.rv_chat, "field 'rv_chat'");
        target.messageList = (RecyclerView) finder.castView(view, R.id.rv_chat, "field 'rv_chat'");
        view = (View) finder.findRequiredView(source, R.id.rotate_header_list_view_frame, "field 'rotateHeaderListViewFrame'");
        target.refreshLayout = (PtrClassicFrameLayout) finder.castView(view, R.id.rotate_header_list_view_frame, "field 'rotateHeaderListViewFrame'");
    }

    @Override
    public void reset(T target) {
        target.messageList = null;
        target.refreshLayout = null;
    }
}
