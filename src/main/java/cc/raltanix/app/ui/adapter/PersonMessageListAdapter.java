/*
 * Renders conversation rows, each with an avatar, a sender name, a time, the last message text and
 * an unread-count badge. Rows reuse a holder stored in the row tag. On each bind, the avatar and
 * the row root get the row position as their tag. Two shared listeners read that tag back and turn
 * taps and long presses into calls on the IPersonMessageCallBack. The message list is kept by
 * reference, and cancelRequests cancels any RequestManager requests filed under the adapter's
 * toString value.
 */
package cc.raltanix.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.models.PersonMessageListDataReturn.PersonMessageData;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.view.interfaces.IPersonMessageCallBack;

import im.utils.ImageLoaderUtils;

import java.util.List;

/**
 * @Description: 消息列表adapter
 */
public class PersonMessageListAdapter extends BaseAdapter {

    /**
     * The adapter's own toString value, used as the RequestManager tag in cancelRequests.
     */
    private String tag = toString();
    private LayoutInflater inflater;
    private List<PersonMessageData> messages;

    private boolean enabled = false;


    /**
     * One listener for every row. The clicked view's id picks the callback: the avatar reports the
     * sender's id, name and avatar, and the root reports the row position. Nothing happens if the
     * entry is null or no callback is set.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag must be the Integer position that getView put on the avatar or the root
            // before it attached this listener.
            int position = (Integer) v.getTag();
            PersonMessageData data = messages.get(position);
            if (data != null && callback != null) {
                switch (v.getId()) {
                    case R.id.person_message_img_avatar:
                        callback.onAvatarClick(data.getUser_id(), data.getUsername(), data.getAvatar());
                        break;

                    case R.id.person_message_layout_root:
                        callback.onRowClick(position);
                        break;

                    default:
                        break;
                }
            }
        }
    };

    /**
     * Only long presses on the row root are handled. Returning true consumes the press, so no
     * ordinary click follows it. Any other view, or a missing callback, returns false and leaves
     * the event to the system.
     */
    private View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int position = (Integer) v.getTag();
            boolean result = false;
            if (callback != null) {
                switch (v.getId()) {
                    case R.id.person_message_layout_root:
                        callback.onRowLongClick(position);
                        result = true;
                        break;

                    default:
                        break;
                }
            }
            return result;
        }

    };


    /**
     * May be null; both listeners then do nothing.
     */
    private IPersonMessageCallBack callback;

    public PersonMessageListAdapter(Context context, List<PersonMessageData> messages, IPersonMessageCallBack callback) {
        inflater = NightModeUtils.getInstance().getThemedInflater(context);
        this.messages = messages;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Three cases decide the row. With no view or no tag, a row is inflated. A tag that is not
        // an Integer is taken to be a holder and reused. An Integer tag leads to a fresh
        // inflation.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.person_message_list_item, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.person_message_img_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.person_message_tv_name);
            holder.time = (TextView) convertView.findViewById(R.id.person_message_tv_time);
            holder.message = (TextView) convertView.findViewById(R.id.person_message_tv_msg);
            holder.tips = (TextView) convertView.findViewById(R.id.person_message_tv_tips);
            // The root's id must match the id that both listeners switch on.
            holder.root = (RelativeLayout) convertView.findViewById(R.id.person_message_layout_root);
            convertView.setTag(holder);
        } else if (!(convertView.getTag() instanceof Integer)) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // a new ViewHolder also needs to be created for this convertView
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.person_message_list_item, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.person_message_img_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.person_message_tv_name);
            holder.time = (TextView) convertView.findViewById(R.id.person_message_tv_time);
            holder.message = (TextView) convertView.findViewById(R.id.person_message_tv_msg);
            holder.tips = (TextView) convertView.findViewById(R.id.person_message_tv_tips);
            holder.root = (RelativeLayout) convertView.findViewById(R.id.person_message_layout_root);
            convertView.setTag(holder);
        }

        PersonMessageData item = messages.get(position);
        if (item != null) {
            holder.name.setText(item.getUsername());
            ImageLoaderUtils.displayDefaultAvatar(holder.avatar.getContext(), holder.avatar, item.getAvatar());
            holder.time.setText(item.getLast_message_time_interval());
            holder.message.setText(item.getLast_message());
            // The badge shows the count unless it is null, empty or exactly "0". For example, a
            // count of "3" shows a badge reading 3, and "0" hides it.
            if (!StringUtil.isEmpty(item.getCount()) && !item.getCount().equals("0")) {
                holder.tips.setVisibility(View.VISIBLE);
                holder.tips.setText(item.getCount());
            } else {
                holder.tips.setVisibility(View.GONE);
            }

            // Positions are written again on every bind because rows are recycled; the shared
            // listeners depend on them.
            holder.avatar.setTag(position);
            holder.root.setTag(position);

            holder.avatar.setOnClickListener(itemClickListener);
            holder.root.setOnClickListener(itemClickListener);
            // Only the root gets the long-click listener; the avatar responds to taps alone.
            holder.root.setOnLongClickListener(itemLongClickListener);
        }

        return convertView;
    }

    public void cancelRequests() {
        RequestManager.getInstance().cancelAll(tag);
    }

    /**
     * Cached child views of one inflated row, kept as that row's tag.
     */
    private class ViewHolder {
        private RelativeLayout root;
        private ImageView avatar;
        private TextView name;
        private TextView time;
        private TextView message;
        private TextView tips;
    }

}
