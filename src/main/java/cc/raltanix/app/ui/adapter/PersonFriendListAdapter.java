/*
 * Renders users for either a fans list or a follow list, each row with a name, an avatar and a
 * follow-state icon whose meaning depends on the mode set by setType. The list is kept by
 * reference, and rows are recycled through a holder stored as the row tag. The follow icon holds
 * its row position as its tag and shares one click listener from the caller. cancelRequests
 * cancels any RequestManager requests filed under this adapter's toString value.
 */
package cc.raltanix.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.models.PersonFriendListDataReturn.PersonFriendData;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.utils.NightModeUtils;

import im.utils.ImageLoaderUtils;

import java.util.List;

/**
 * @Description: 关注列表adapter
 */
public class PersonFriendListAdapter extends BaseAdapter {

    /**
     * The adapter's own toString value, used as the RequestManager tag that cancelRequests
     * cancels.
     */
    private String tag = toString();
    private LayoutInflater inflater;
    /**
     * Held by reference and must be non-null, since getCount calls size() on it.
     */
    private List<PersonFriendData> friends;
    private boolean loaded = false;
    /**
     * Must be set through setType before the first row is bound, because getView calls type.equals
     * on it.
     */
    private String type;

    private View.OnClickListener clickListener;

    public PersonFriendListAdapter(Context context, List<PersonFriendData> friends, View.OnClickListener clickListener) {
        inflater = NightModeUtils.getInstance().getThemedInflater(context);
        this.friends = friends;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.person_friend_list_item, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.person_friend_img_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.person_friend_tv_name);
            holder.follow = (ImageView) convertView.findViewById(R.id.person_friend_img_follow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PersonFriendData item = friends.get(position);
        if (item != null) {
            holder.name.setText(item.getUsername());
            ImageLoaderUtils.displayDefaultAvatar(holder.avatar.getContext(), holder.avatar, item.getAvatar());

            // Made visible again on every bind, because a recycled row may have had its icon
            // hidden by the last branch below.
            holder.follow.setVisibility(View.VISIBLE);

            // In fans mode, an is_followed of "1" shows the mutual-follow icon and any other value
            // shows the follow icon. A null is_followed throws here, because equals is called on
            // it.
            if (type.equals("fans")) {
                holder.follow.setImageResource(item.getIs_followed().equals("1") ? pickIcon(R.drawable.person_follow_eachother, R.drawable.person_follow_eachother_night) : pickIcon(R.drawable.person_follow, R.drawable.person_follow_night));
            } else if (type.equals("follow")) {
                // In follow mode, an is_follow of "1" shows the mutual-follow icon and any other
                // value shows the cancel-follow icon.
                holder.follow.setImageResource(item.getIs_follow().equals("1") ? pickIcon(R.drawable.person_follow_eachother, R.drawable.person_follow_eachother_night) : pickIcon(R.drawable.person_follow_cancel, R.drawable.person_follow_cancel_night));
            } else {
                // For any type other than "fans" or "follow", the icon is hidden, though its tag
                // and listener are still set below.
                holder.follow.setVisibility(View.GONE);
            }
            // Reset on every bind so the shared listener reads the position of the entry now shown
            // in the recycled row.
            holder.follow.setTag(position);
            holder.follow.setOnClickListener(clickListener);
        }
        return convertView;
    }

    /**
     * Returns the day or the night drawable, whichever pickByMode selects for the current mode.
     */
    private int pickIcon(int day, int night) {
        return NightModeUtils.getInstance().pickByMode(day, night);
    }

    public void cancelRequests() {
        RequestManager.getInstance().cancelAll(tag);
    }

    /**
     * Does not redraw; rows already shown keep their old icons until the list is refreshed.
     */
    public void setType(String type) {
        this.type = type;
    }

    private class ViewHolder {
        private ImageView avatar;
        private TextView name;
        private ImageView follow;
    }

}
