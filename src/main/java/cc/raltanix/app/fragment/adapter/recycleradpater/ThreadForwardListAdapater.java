/*
 * A RecyclerView adapter that lists forward entries. Each row shows avatar, user name and time,
 * plus either the forwarded message or an action line built from the thread type. Rows are
 * inflated in onCreateItemViewHolder, their views are bound through ButterKnife in
 * RecyclerItemViewHolder, and they are filled in onBindItemViewHolder from dataList, held by the
 * base class. Avatar clicks, and row clicks for forwarded entries, reach onClick, which hands the
 * view to an optional OnRecyclerViewItemClickListener. Each such view carries its row position as
 * a tag under R.id.id_recyclerview_item.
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
import cc.raltanix.app.http.bean.ThreadForwardListBean;
import cc.raltanix.app.view.recyclerview.RecyclerFootBaseAdapater;

import im.utils.ImageLoaderUtils;

public class ThreadForwardListAdapater extends RecyclerFootBaseAdapater<ThreadForwardListBean.DataEntity.ListEntity> implements View.OnClickListener {
	ImageView avatar;
	TextView name;
	TextView action;
	TextView time;
	TextView message;
	RelativeLayout content;
	ImageView spit;

	/**
	 * Stays null until setOnRecyclerViewItemClickListener is called. Until then, onClick drops
	 * every click.
	 */
	private OnRecyclerViewItemClickListener itemClickListener = null;
	@Override
	public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent,
			int viewType) {
		// Inflating with attachToRoot false lets RecyclerView attach the row itself while keeping
		// the parent's layout params.
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.itemview_thread_forward, parent, false);
		return new RecyclerItemViewHolder(view);
	}

	@Override
	public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
		RecyclerItemViewHolder recyclerItemViewHolder = (RecyclerItemViewHolder) holder;

		ThreadForwardListBean.DataEntity.ListEntity listitem = dataList.get(position);
		// For a null entry the recycled holder keeps whatever text and visibility it showed
		// before. Only the position tags below are refreshed.
		if(listitem!=null){
			recyclerItemViewHolder.name.setText(listitem.getUsername());
			recyclerItemViewHolder.time.setText(listitem.getCreated());
			ImageLoaderUtils.displayImage(recyclerItemViewHolder.avatar.getContext(), recyclerItemViewHolder.avatar, listitem.getAvatar());
			// The adapter is the single listener for every avatar. The clicked view and its
			// position tag are the only way to tell rows apart.
			recyclerItemViewHolder.avatar.setOnClickListener(this);
			
			if(listitem.isForward()){
				recyclerItemViewHolder.message.setVisibility(View.VISIBLE);
				recyclerItemViewHolder.message.setText(listitem.getContent());
				
				recyclerItemViewHolder.action.setVisibility(View.GONE);
				
				// Giving the row the id id_recyclerview_item lets a listener tell a row click from
				// an avatar click. The else branch resets the id to 0 and removes the listener,
				// because a holder can be reused for either kind of entry.
				recyclerItemViewHolder.itemView.setId(R.id.id_recyclerview_item);
				recyclerItemViewHolder.itemView.setOnClickListener(this);
			}else{
				recyclerItemViewHolder.message.setVisibility(View.GONE);
				recyclerItemViewHolder.message.setText("");
				
				recyclerItemViewHolder.action.setVisibility(View.VISIBLE);
				// thread_detail_action is a format string whose placeholder receives
				// getThreadType().
				String stringformat = recyclerItemViewHolder.action.getContext().getString(R.string.thread_detail_action);
				recyclerItemViewHolder.action.setText(String.format(stringformat, listitem.getThreadType()));
				
				recyclerItemViewHolder.itemView.setId(0);
				recyclerItemViewHolder.itemView.setOnClickListener(null);
			}
		}
		// These tags are overwritten on every bind, so a recycled view reports the position it was
		// last bound to rather than its old one.
		recyclerItemViewHolder.avatar.setTag(R.id.id_recyclerview_item, position);
		recyclerItemViewHolder.itemView.setTag(R.id.id_recyclerview_item, position);
	}
	
	public class RecyclerItemViewHolder extends RecyclerView.ViewHolder {
		
		ImageView avatar;
		
		TextView name;
		
		TextView action;
		
		TextView time;
		
		ImageView spit;
		
		TextView message;

		public RecyclerItemViewHolder(View view) {
			super(view);
			ButterKnife.inject(this, view);
		}
	}

	
	@Override
	public void onClick(View v) {
		// With no registered listener, clicks are ignored.
		if(itemClickListener != null){
			itemClickListener.onItemClick(v);
		}
	}
	
	public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener itemClickListener){
		this.itemClickListener = itemClickListener;
	}
	
	public interface OnRecyclerViewItemClickListener{
		void onItemClick(View v);
	}

}
