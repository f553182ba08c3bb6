/*
 * Shows a thread's comments above a footer from the base class, one row per comment with name,
 * time, avatar and message. A comment addressed to another user gets a colored "reply" prefix
 * naming that user before the content. The root, avatar and arrow of each row all forward clicks
 * to one listener and all carry the bound position as a tag, so the listener can map the clicked
 * view back to its comment.
 */
package cc.raltanix.app.fragment.adapter.recycleradpater;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import cc.raltanix.app.http.bean.ThreadCommentListBean;
import cc.raltanix.app.view.recyclerview.RecyclerFootBaseAdapater;

import im.utils.ImageLoaderUtils;

public class ThreadCommentListAdapater extends RecyclerFootBaseAdapater<ThreadCommentListBean.DataEntity.CommentsEntity>
        implements View.OnClickListener {
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View v);
    }

    /**
     * Clicks are dropped while this is null.
     */
    private OnRecyclerViewItemClickListener itemClickListener = null;

    public void setItemClickListener(OnRecyclerViewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Fields are filled by ButterKnife.inject through the generated injector; root is the row's
     * click target.
     */
    public class RecyclerItemViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;

        ImageView arrow;

        TextView name;

        TextView time;

        RelativeLayout layoutUser;

        TextView msg;

        RelativeLayout root;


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
        // position is used as an index into dataList without checking it; a null entry leaves the
        // recycled row's old content and listeners in place.
        ThreadCommentListBean.DataEntity.CommentsEntity entity = dataList.get(position);
        if (null != entity) {
            itemHolder.name.setText(entity.getUsername());
            itemHolder.time.setText(entity.getCreated());
            // A plain message is shown when to_user_id is empty or "0" or when to_username is
            // empty. All three checks must fail before the prefix is built.
            if (TextUtils.isEmpty(entity.getTo_user_id()) || entity.getTo_user_id().equals("0") || TextUtils.isEmpty(entity.getTo_username())) {
                itemHolder.msg.setText(entity.getContent());
            } else {
                // Highlight the "reply to" prefix
                String reply = "回复 " + entity.getTo_username() + ": ";
                // The span covers only the prefix; for the name "Ann" the prefix "回复 Ann: " is 8
                // characters, so indexes 0 to 8 are colored and the content after them keeps the
                // default color.
                String displayText = reply + entity.getContent();
                SpannableStringBuilder spannableString = new SpannableStringBuilder(displayText);
                spannableString.setSpan(new ForegroundColorSpan(0xFF918B8A), 0, reply.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                itemHolder.msg.setText(spannableString);
            }
            ImageLoaderUtils.displayImage(itemHolder.avatar.getContext(), itemHolder.avatar, entity.getAvatar());
            itemHolder.root.setOnClickListener(this);
            itemHolder.avatar.setOnClickListener(this);
            itemHolder.arrow.setOnClickListener(this);
        }
        // The tags are set outside the null check, so any of the three clickable views reports its
        // row's bound position to the listener.
        itemHolder.avatar.setTag(R.id.id_recyclerview_item, position);
        itemHolder.arrow.setTag(R.id.id_recyclerview_item, position);
        itemHolder.root.setTag(R.id.id_recyclerview_item, position);
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v);
        }
    }
}
