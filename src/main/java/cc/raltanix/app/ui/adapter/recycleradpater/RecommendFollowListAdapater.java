/*
 * Shows comment entries from ThreadCommentListBean in a list whose header and footer support comes
 * from RecyclerWithHeaderAndFootBaseAdapater. onBindItem fills the name, time, text and avatar
 * with a VIP badge. Clicks on the row, avatar and arrow go to this adapter's onClick, which
 * forwards the clicked view to a single OnRecyclerViewItemClickListener.
 */
package cc.raltanix.app.ui.adapter.recycleradpater;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.ThreadCommentListBean;
import cc.raltanix.app.view.imageview.AvatarView;
import cc.raltanix.app.view.recyclerview.RecyclerWithHeaderAndFootBaseAdapater;

import im.utils.ImageLoaderUtils;

import login.utils.UserUtils;

public class RecommendFollowListAdapater
        extends
        RecyclerWithHeaderAndFootBaseAdapater<ThreadCommentListBean.DataEntity.CommentsEntity>
        implements View.OnClickListener {

    /**
     * 点击事件接口，回调方法
     */
    public interface OnRecyclerViewItemClickListener {
        /**
         * Receives only the clicked view. Only the arrow view carries the row position, as a tag
         * under id_recyclerview_item.
         */
        void onItemClick(View view);
    }

    private OnRecyclerViewItemClickListener itemClickListener;

    /**
     * Replaces any earlier listener; null stops forwarding.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * viewType is ignored, so every item row uses topic_thread_comment_list_item.
     */
    @Override
    public RecyclerView.ViewHolder createItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.topic_thread_comment_list_item, parent, false);
        return new RecyclerItemViewHolder(view);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, final int position) {
        RecyclerItemViewHolder itemHolder = (RecyclerItemViewHolder) holder;
        ThreadCommentListBean.DataEntity.CommentsEntity entity = data
                .get(position);
        // A null entry skips the text, avatar and listeners, leaving whatever a recycled holder
        // last showed.
        if (entity != null) {
            itemHolder.tvName.setText(entity.getUsername());
            // created is shown as the raw string, without any formatting.
            itemHolder.tvTime.setText(entity.getCreated());
            itemHolder.tvMsg.setText(entity.getContent());
            ImageLoaderUtils.displayDefaultAvatar(itemHolder.imgAvatar.getContext(),
                    itemHolder.imgAvatar, entity.getAvatar());
            UserUtils
                    .updateAvatarBadge(itemHolder.imgAvatar, null, entity.getVip_type());
            // 设置事件监听
            itemHolder.itemView.setOnClickListener(this);
            // All three views share this one listener, so the receiver tells them apart by the
            // view it gets.
            itemHolder.imgAvatar.setOnClickListener(this);
            itemHolder.imgArrow.setOnClickListener(this);
        }
        // Set even for a null entry, and only on the arrow, so a listener can recover the row
        // position from that tag.
        itemHolder.imgArrow.setTag(R.id.id_recyclerview_item, position);

    }

    @Override
    public void onClick(View v) {
        // Clicks made before setOnItemClickListener is called, or after it is set to null, are
        // dropped.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v);
        }
    }

    public class RecyclerItemViewHolder extends RecyclerView.ViewHolder {
        AvatarView imgAvatar;
        ImageView imgArrow;
        TextView tvName;
        TextView tvTime;
        RelativeLayout layoutUser;
        TextView tvMsg;

        public RecyclerItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

}
