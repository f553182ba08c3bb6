/*
 * Displays a list of like notifications, one row per MessageNotificationLikeData from the list
 * given at construction. getView inflates or reuses a row, fills in the name, time and avatar, and
 * then shows either the content text or a thumbnail image. Every clickable child in the row stores
 * its row position as a tag. One shared listener reads that tag back and forwards the click to the
 * INotificationLikeListCallBack passed in.
 */
package cc.raltanix.app.fragment.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.entitys.MessageNotificationLikeReturn;
import cc.raltanix.app.interfaces.INotificationLikeListCallBack;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.StringUtil;

import im.utils.ImageLoaderUtils;

import java.util.List;

public class MessageNotificationLikeListAdapter extends BaseAdapter{

    private Context context;

    /**
     * Held by reference and indexed directly by getCount, getItem and the click listener, so it
     * must be non-null and match the rows the list view last saw.
     */
    private List<MessageNotificationLikeReturn.MessageNotificationLikeData> items;

    private INotificationLikeListCallBack callback;

    public MessageNotificationLikeListAdapter(Context context, List<MessageNotificationLikeReturn.MessageNotificationLikeData> items, INotificationLikeListCallBack callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever rows are inserted or removed above
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflation and findViewById happen only for a new row; a recycled row brings its
        // ViewHolder back through its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = NightModeUtils.a().b(context).inflate(R.layout.message_notification_like_list_item, null);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.notification_like_list_img_avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.notification_like_list_tv_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.notification_like_list_tv_time);
            holder.contentView = (TextView) convertView.findViewById(R.id.notification_like_list_tv_content);
            holder.thumbView = (ImageView) convertView.findViewById(R.id.notification_like_list_img_thumb);
            holder.userLayout = (LinearLayout) convertView.findViewById(R.id.notification_like_list_layout_user);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MessageNotificationLikeReturn.MessageNotificationLikeData data = items.get(position);
        if(data != null){
            holder.nameView.setText(data.getRe_username());
            holder.timeView.setText(data.getCreated_interval());
            ImageLoaderUtils.a(context, holder.avatarView, data.getRe_avatar());
            // Both visibilities are set on every pass because rows are reused. A row that last
            // showed a thumbnail must hide it when the next item takes the text branch, and the
            // reverse.
            if(StringUtil.a(data.getThumb())){
                holder.contentView.setVisibility(View.VISIBLE);
                holder.thumbView.setVisibility(View.GONE);
                holder.contentView.setText(Html.fromHtml(StringUtil.f(data.getContent())));
            } else {
                holder.contentView.setVisibility(View.GONE);
                holder.thumbView.setVisibility(View.VISIBLE);
                ImageLoaderUtils.a(context, holder.thumbView, data.getThumb(), null);
            }

            // The position is stored under R.id.id_position on each clickable view and the
            // listener is attached again. This way a recycled row reports its current item rather
            // than the one it was first built for.
            holder.avatarView.setTag(R.id.id_position, position);
            holder.userLayout.setTag(R.id.id_position, position);
            holder.thumbView.setTag(R.id.id_position, position);
            holder.contentView.setTag(R.id.id_position, position);
            holder.avatarView.setOnClickListener(clickListener);
            holder.userLayout.setOnClickListener(clickListener);
            holder.thumbView.setOnClickListener(clickListener);
            holder.contentView.setOnClickListener(clickListener);
        }

        return convertView;
    }

    /**
     * Shared by every row; it relies on the position tag that getView sets and looks the item up
     * in items again at click time.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag(R.id.id_position);
            MessageNotificationLikeReturn.MessageNotificationLikeData item = (MessageNotificationLikeReturn.MessageNotificationLikeData) items.get(position);
            if(item != null && callback != null){
                // The clicked view's id picks the callback. The avatar passes user id, name and
                // avatar. The user layout, thumbnail and content all go to onLikeListError with
                // the position. Nothing happens when the item or the callback is null.
                switch (v.getId()) {
                    case R.id.notification_like_list_img_avatar:
                        callback.onLikeListItem(item.getRe_user_id(), item.getRe_username(), item.getRe_avatar());
                        break;
                    case R.id.notification_like_list_layout_user:
                    case R.id.notification_like_list_img_thumb:
                    case R.id.notification_like_list_tv_content:
                        callback.onLikeListError(position);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Caches the child views of one inflated row so getView can skip findViewById on reuse.
     */
    private class ViewHolder{
        private ImageView avatarView;

        private TextView nameView;

        private TextView timeView;

        private TextView contentView;

        private ImageView thumbView;

        private LinearLayout userLayout;
    }
}
