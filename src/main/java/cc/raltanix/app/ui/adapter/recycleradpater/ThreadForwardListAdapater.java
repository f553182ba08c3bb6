/*
 * Fills a RecyclerView with a thread's forward list, inflating each row from the forward item
 * layout. onBindItem sets the name, time and avatar with its badge, then branches on isForward.
 * Forwarded entries show their content and make the whole row clickable. Other entries hide the
 * content, show an action line built from the thread type, and have no row click. Avatar and row
 * clicks reach onClick, which passes the view to one listener, with the position in the
 * R.id.id_recyclerview_item tag.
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
import cc.raltanix.app.network.bean.ThreadForwardListBean;
import cc.raltanix.app.view.imageview.AvatarView;
import cc.raltanix.app.view.recyclerview.RecyclerFootBaseAdapater;

import im.utils.ImageLoaderUtils;

import login.utils.UserUtils;

/**
 * 帖子转发列表数据适配器
 *
 *
 */
public class ThreadForwardListAdapater extends RecyclerFootBaseAdapater<ThreadForwardListBean.DataEntity.ListEntity> implements View.OnClickListener {

	//回调接口对象
	private OnRecyclerViewItemClickListener itemClickListener = null;

	@Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent,int viewType){
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.itemview_thread_forward, parent, false);
        RecyclerItemViewHolder holder = new RecyclerItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder baseHolder, int position) {
        final RecyclerItemViewHolder holder = (RecyclerItemViewHolder) baseHolder;
        // A null entry skips every view update but still gets position tags, so a recycled row
        // keeps its earlier content.
        final ThreadForwardListBean.DataEntity.ListEntity thread = data.get(position);
        if (thread != null) {
            holder.nameText.setText(thread.getUsername());
            holder.timeText.setText(thread.getCreated());

            ImageLoaderUtils.displayDefaultAvatar(holder.avatar.getContext(), holder.avatar, thread.getAvatar());
            UserUtils.updateAvatarBadge(holder.avatar, null, thread.getVip_type());
            // The avatar listener is set for both branches, so the avatar stays clickable even
            // when the row is not.
            holder.avatar.setOnClickListener(this);

            if(thread.isForward()) { // 转发的帖子显示内容
                holder.msgText.setVisibility(View.VISIBLE);
                holder.msgText.setText(thread.getContent());
                holder.actionText.setVisibility(View.GONE);
                // Giving the row the id R.id.id_recyclerview_item lets the listener tell a row
                // click from an avatar click by calling getId.
                holder.itemView.setId(R.id.id_recyclerview_item);
                holder.itemView.setOnClickListener(this);
            } else {  // 非转发显示操作
                holder.msgText.setVisibility(View.GONE);
                // Clears the hidden text so that no old content remains in the view.
                holder.msgText.setText("");
                holder.actionText.setVisibility(View.VISIBLE);
                // thread_detail_action is used as a format string, with getThreadType() as its
                // only argument.
                holder.actionText.setText(String.format(holder.actionText.getContext().getString(R.string.thread_detail_action), thread.getThreadType()));
                // Id 0 and a null listener undo the forwarded branch's settings, because a
                // recycled holder may have bound a forwarded entry before.
                holder.itemView.setId(0);
                holder.itemView.setOnClickListener(null);
            }
        }
        // The tags are written for every position, so the listener always reads the current
        // position even after recycling.
        holder.avatar.setTag(R.id.id_recyclerview_item, position);
        holder.itemView.setTag(R.id.id_recyclerview_item, position);
	}

	/**
	 * Row widgets, assigned by the injector in the constructor. onBindItem reads only these
	 * fields.
	 */
	public class RecyclerItemViewHolder extends RecyclerView.ViewHolder {

        AvatarView avatar;
        ImageView spitImage;
        TextView nameText;
        TextView actionText;
        TextView timeText;
        TextView msgText;

        /**
         * 构造函数，注入View
         * @param view
         */
        public RecyclerItemViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
	}

    /**
     * These fields belong to the adapter itself. They are filled only if ButterKnife.inject runs
     * with the adapter as target, and onBindItem reads the holder's fields, not these.
     */
    AvatarView avatar;
    TextView nameText;
    TextView actionText;
    TextView timeText;
    TextView msgText;
    RelativeLayout contentLayout;
    ImageView spitImage;

	//声明点击回调接口
	public interface OnRecyclerViewItemClickListener {
		/**
		 * Receives the clicked view. The position comes from its R.id.id_recyclerview_item tag.
		 */
		public void onItemClick(View v);
	}
	
	/**
	 * 点击回调，交给自定义监听器处理
	 * position通过view的tag传递
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// Clicks made while no listener is set are ignored.
		if (itemClickListener != null) {
			itemClickListener.onItemClick(v);
		}
	}
	
	/**
	 * 为item注册点击事件
	 * @param itemClickListener
	 */
	public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener itemClickListener) {
		// onClick reads this field on each click, so a replacement applies from the next click.
		this.itemClickListener = itemClickListener;
	}
}
