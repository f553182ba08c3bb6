/*
 * Base RecyclerView holder that inflates its row from a layout id without attaching it to parent,
 * reads its Context from that row and leaves bindData to subclasses.
 */
package im.ui.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public abstract class CommonViewHolder<T> extends RecyclerView.ViewHolder {
    public CommonViewHolder(Context context, ViewGroup parent, int layoutId) {
        super(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    public Context getContext() {
        return this.itemView.getContext();
    }

    public abstract void bindData(T msg, boolean showBottomSpit, int position);
}
