/*
 * Shows official notification messages, one PersonMessageData per row, with send time, text and
 * avatar. getView inflates a row once, keeps its views in a ViewHolder tag, and refills them from
 * the messages list on every call.
 */
package cc.raltanix.app.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.fragment.ims.entity.PersonMsgEntity;
import cc.raltanix.app.interfaces.IMessageDetailsCallBack;
import cc.raltanix.app.utils.DateTimeUtil;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.SharePreferenceUtil;

import im.utils.ImageLoaderUtils;

import java.util.List;

public class MessageNotificationOfficialListAdapter extends BaseAdapter{

    private Context context;

    private List<PersonMsgEntity.PersonMessageData> messages;

    private int prefValue;

    private IMessageDetailsCallBack callback;

    public MessageNotificationOfficialListAdapter(Context context, List<PersonMsgEntity.PersonMessageData> messages, IMessageDetailsCallBack callback) {
        super();
        this.context = context;
        this.messages = messages;
        // Read once from SharePreferenceUtil.g when the adapter is built, so later changes to the
        // stored value are not seen here.
        this.prefValue = SharePreferenceUtil.g(context);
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
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // A null view means there is no row to recycle, so a layout is inflated and its views are
        // cached in a new holder. Otherwise the holder comes back from the tag.
        if (view == null) {
            view = NightModeUtils.a().b(context).inflate(R.layout.notification_official_list_item, null);
            holder = new ViewHolder();
            holder.sendTimeView = (TextView) view.findViewById(R.id.notification_official_tv_sendtime);
            holder.chatContentView = (TextView) view.findViewById(R.id.notification_official_tv_chatcontent);
            holder.avatarView= (ImageView) view.findViewById(R.id.notification_official_message_avatar);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        PersonMsgEntity.PersonMessageData message = messages.get(position);
        // Visibility is forced back to VISIBLE on every bind so a reused row always shows its
        // time.
        holder.sendTimeView.setVisibility(View.VISIBLE);
        holder.sendTimeView.setText(DateTimeUtil.i(message.getCreated()));

        holder.chatContentView.setText(message.getContent());

        ImageLoaderUtils.a(context, holder.avatarView, message.getAvatar());

        // A new listener is attached on each bind and captures the final position. It therefore
        // looks up the message for this row rather than one that a recycled view held earlier.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PersonMsgEntity.PersonMessageData info = messages.get(position);
                if(info != null && callback != null){
                }
            }
        });

        return view;
    }

    /**
     * Static holder for one row's views, stored as that row's tag.
     */
    static class ViewHolder {
        public TextView sendTimeView;

        public ImageView avatarView;

        public TextView chatContentView;

        public boolean visible = true;
    }
}
