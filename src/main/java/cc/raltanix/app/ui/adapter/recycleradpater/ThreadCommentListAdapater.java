/*
 * Fills a RecyclerView with thread comments, inflating each row from the comment item layout.
 * onBindItem sets the name, time, avatar with its VIP badge, and the message. When the comment
 * answers another user, the message starts with a grey reply label. The avatar, arrow and row root
 * send clicks to this adapter, which passes the clicked view to one listener set through
 * setOnRecyclerViewItemClickListener. The row position travels as a tag under
 * R.id.id_recyclerview_item.
 */
package cc.raltanix.app.ui.adapter.recycleradpater;

import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import cc.raltanix.app.view.recyclerview.RecyclerFootBaseAdapater;

import im.utils.ImageLoaderUtils;

import login.utils.UserUtils;

public class ThreadCommentListAdapater extends RecyclerFootBaseAdapater<ThreadCommentListBean.DataEntity.CommentsEntity> implements View.OnClickListener  {
	
	//回调接口对象
	private OnRecyclerViewItemClickListener itemClickListener = null;

	@Override
	public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent,int viewType){
		// Passing parent with attachToRoot false gives the row layout params from the RecyclerView
		// and leaves attaching it to the RecyclerView.
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.topic_thread_comment_list_item, parent, false);
		RecyclerItemViewHolder holder = new RecyclerItemViewHolder(view);
		return holder;
	}

	@Override
	public void onBindItem(RecyclerView.ViewHolder baseHolder, int position) {
		final RecyclerItemViewHolder holder = (RecyclerItemViewHolder) baseHolder;
		// data belongs to the base class. If the entry is null, the holder keeps whatever a
		// recycled row showed before, but it still gets fresh position tags below.
		final ThreadCommentListBean.DataEntity.CommentsEntity comment = data.get(position);
		if (comment != null) {
			holder.nameText.setText(comment.getUsername());
			holder.timeText.setText(comment.getCreated());
			// 回复用户
			if(TextUtils.isEmpty(comment.getTo_user_id()) || comment.getTo_user_id().equals("0") || TextUtils.isEmpty(comment.getTo_username())) {
				holder.msgText.setText(comment.getContent());
			} else {
				String title = new StringBuilder().append("回复 ").append(comment.getTo_username()).append(": ").toString();
				SpannableStringBuilder style=new SpannableStringBuilder(title + comment.getContent());
				// The grey span covers indices 0 to title.length(), which is only the label. For
				// "回复 x: " the length is 6, so the span stops right before the content.
				style.setSpan(new ForegroundColorSpan(0xFF918B8A),0,title.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.msgText.setText(style);
			}
			ImageLoaderUtils.displayDefaultAvatar(holder.avatar.getContext(), holder.avatar, comment.getAvatar());
			UserUtils.updateAvatarBadge(holder.avatar, null, comment.getVip_type());
			// The adapter is the listener for all three views. onClick can only tell them apart
			// through the view's id and tag.
			holder.rootLayout.setOnClickListener(this);
			holder.avatar.setOnClickListener(this);
			holder.arrow.setOnClickListener(this);
		}
		// Tags are set outside the null check, so a recycled holder never keeps the position of an
		// earlier row.
		holder.avatar.setTag(R.id.id_recyclerview_item, position);
		holder.arrow.setTag(R.id.id_recyclerview_item, position);
		holder.rootLayout.setTag(R.id.id_recyclerview_item, position);
	}

	/**
	 * Row widgets, assigned by the injector in the constructor. The fields stay package-private so
	 * that the injector in the same package can set them.
	 */
	public class RecyclerItemViewHolder extends RecyclerView.ViewHolder {

        AvatarView avatar;
        ImageView arrow;
        TextView nameText;
        TextView timeText;
        RelativeLayout userLayout;
        TextView msgText;
        RelativeLayout rootLayout;

        /**
         * 构造函数，注入View
         * @param view
         */
        public RecyclerItemViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
	}
	
    //声明点击回调接口
    public interface OnRecyclerViewItemClickListener {
        /**
         * Receives the clicked view. The position is read from its R.id.id_recyclerview_item tag,
         * and getId shows which of the avatar, arrow or root was hit.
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
        // Clicks that arrive before any listener is set are dropped.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v);
        }
    }
    
    /**
     * 为item注册点击事件
     * @param itemClickListener
     */
    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener itemClickListener) {
        // onClick reads this field on every click, so a new listener, or null, takes effect from
        // the next click.
        this.itemClickListener = itemClickListener;
    }
}
