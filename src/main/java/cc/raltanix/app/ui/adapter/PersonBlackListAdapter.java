/*
 * Renders each entry of the caller's list as a row with an avatar and VIP badge, a name and a
 * cancel-follow icon. The list is kept by reference, so the caller changes it and then calls
 * notifyDataSetChanged to refresh. Each icon carries its row position as its tag and shares one
 * click listener supplied by the caller.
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
import cc.raltanix.app.models.PersonBlackListDataReturn.PersonBlackData;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.view.imageview.AvatarView;

import im.utils.ImageLoaderUtils;

import java.util.List;

import login.utils.UserUtils;

/**
 * 黑名单界面适配
 *
 */
public class PersonBlackListAdapter extends BaseAdapter {

    private String tag = toString();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, and must not be null, since getCount calls size() on it
     * directly.
     */
    private List<PersonBlackData> blackList;
    /**
     * One listener shared by every row's follow icon; it reads the position back from the icon's
     * tag.
     */
    private View.OnClickListener clickListener;

    public PersonBlackListAdapter(Context context, List<PersonBlackData> blackList, View.OnClickListener clickListener) {
        this.context = context;
        this.blackList = blackList;
        this.clickListener = clickListener;
        // The inflater is built once here and reused for every row.
        inflater = NightModeUtils.getInstance().getThemedInflater(context);
    }

    @Override
    public int getCount() {
        return blackList.size();
    }

    @Override
    public Object getItem(int position) {
        return blackList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row that has no tag is handled like a brand-new one and reinflated.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.person_black_list_item, null);
            holder.avatar = (AvatarView) convertView.findViewById(R.id.person_blacklist_img_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.person_blacklist_tv_name);
            holder.follow = (ImageView) convertView.findViewById(R.id.person_blacklist_img_follow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PersonBlackData item = blackList.get(position);
        // A null entry leaves the row's views as they were and only returns the row.
        if (item != null) {
            ImageLoaderUtils.displayDefaultAvatar(context, holder.avatar, item.getAvatar());
            // A null role is passed, so the badge depends only on the VIP type.
            UserUtils.updateAvatarBadge(holder.avatar, null, item.getVip_type());
            // Every entry gets the same cancel icon, in the day or night variant that pickByMode
            // picks.
            holder.follow.setImageResource(NightModeUtils.getInstance().pickByMode(R.drawable.person_follow_cancel,R.drawable.person_follow_cancel_night));

            // A null or empty name clears the text so that a recycled row does not keep the
            // previous user's name.
            if (!StringUtil.isEmpty(item.getUsername())) {
                holder.name.setText(item.getUsername());
            } else {
                holder.name.setText("");
            }
            // Reset on every bind because rows are recycled; the shared listener relies on this
            // tag to find the entry that was tapped.
            holder.follow.setTag(position);
            holder.follow.setOnClickListener(clickListener);
        }
        return convertView;
    }


    public class ViewHolder {
        private AvatarView avatar;
        private TextView name;
        private ImageView follow;
    }


}
