/*
 * Lists comment entries between a header and a footer supplied by the base class, using the same
 * row layout as the thread comment list. Every bound row sends clicks on the whole row, the avatar
 * and the arrow to one listener, which receives only the clicked view. Of these views only the
 * arrow is tagged with the item position, so a listener that needs the row must read it from the
 * arrow's tag.
 */
package cc.raltanix.app.fragment.adapter.recycleradpater;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.http.bean.ThreadCommentListBean;
import cc.raltanix.app.view.recyclerview.RecyclerWithHeaderAndFootBaseAdapater;

import im.utils.ImageLoaderUtils;

public class RecommendFollowListAdapater extends RecyclerWithHeaderAndFootBaseAdapater<ThreadCommentListBean.DataEntity.CommentsEntity>
        implements View.OnClickListener {
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View v);
    }

    /**
     * When null, clicks are ignored; it can be set at any time because it is only read when a
     * click happens.
     */
    private OnRecyclerViewItemClickListener itemClickListener;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public class RecyclerItemViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;

        ImageView arrow;

        TextView name;

        TextView time;

        RelativeLayout layoutUser;

        TextView msg;

        public RecyclerItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because the RecyclerView attaches it itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_thread_comment_list_item, parent, false);
        RecyclerItemViewHolder viewHolder = new RecyclerItemViewHolder(v);
        return viewHolder;

    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final RecyclerItemViewHolder itemHolder = (RecyclerItemViewHolder) holder;
        // Items are read from itemList, not dataList; position is used as an index into that list
        // without checking it.
        ThreadCommentListBean.DataEntity.CommentsEntity entity = itemList.get(position);
        // For a null entry nothing is rebound, so a recycled holder keeps the previous item's
        // text, image and listeners.
        if (null != entity) {
            itemHolder.name.setText(entity.getUsername());
            itemHolder.time.setText(entity.getCreated());
            itemHolder.msg.setText(entity.getContent());
            ImageLoaderUtils.displayImage(itemHolder.avatar.getContext(), itemHolder.avatar, entity.getAvatar());
            itemHolder.itemView.setOnClickListener(this);
            itemHolder.avatar.setOnClickListener(this);
            itemHolder.arrow.setOnClickListener(this);

        }
        // The position tag is set outside the null check, so even a null entry's arrow reports its
        // position.
        itemHolder.arrow.setTag(R.id.id_recyclerview_item, position);
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v);
        }
    }
}
