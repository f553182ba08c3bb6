/*
 * Binds the activity's users list to list rows. Each row shows the name, an ID and city line, an
 * avatar tinted by gender, and a follow icon. Taps on the row and on the icon are passed by
 * position to OnFollowListener, which SearchMoreUserActivity implements. The adapter keeps no
 * follow state of its own and reads is_followed from the bean on each getView.
 */
package cc.raltanix.app.ui.search.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.search.bean.SearchUserMoreBean;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.imageview.AvatarView;

import im.utils.ImageLoaderUtils;

import java.util.List;

import login.utils.UserUtils;

public class SearchMoreUserAdapter extends BaseAdapter
{
    private Context context;
    /**
     * This is the caller's list object. The adapter never changes it, so the caller must call
     * notifyDataSetChanged after editing it.
     */
    private List<SearchUserMoreBean> users;
    private LayoutInflater inflater;

    private OnFollowListener listener;

    public SearchMoreUserAdapter(Context context, List<SearchUserMoreBean> users,
                                 OnFollowListener listener)
    {
        this.context = context;
        this.users = users;
        this.listener = listener;
        // A themed inflater from NightModeUtils, so inflated rows follow the current day or night
        // theme.
        this.inflater = NightModeUtils.getInstance().getThemedInflater(context);
    }

    @Override
    public int getCount()
    {
        return users.size();
    }

    @Override
    public Object getItem(int position)
    {
        return users.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        // item views are never recycled; a fresh one is inflated every time
        if (true)
        {
            convertView = inflater.inflate(R.layout.listitem_search_usermore,
                    null);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Because a new view and holder are built for every call, each field below is set on every
        // bind.
        final SearchUserMoreBean user = users.get(position);

        holder.nameText.setText(user.getUsername());

        // Example: user id 123 with an empty city gives "ID:123", two spaces, then the
        // user_addr_unkown string resource.
        StringBuilder sb = new StringBuilder();
        sb.append("ID:").append(user.getUser_id()).append("  ")
                .append(TextUtils.isEmpty(user.getCity()) ? context.getResources().getString(R.string.user_addr_unkown)
                : user.getCity());
        holder.infoText.setText(sb.toString());

        ImageLoaderUtils.displayDefaultAvatar(holder.avatar.getContext(), holder.avatar, user.getAvatar());
        UserUtils.applyGenderColor(holder.avatar, user.getSex());

        // When is_followed is "1" the row shows the unfollow drawable, otherwise the follow
        // drawable, and each has a night variant picked by isNightMode.
        holder.followIcon.setImageResource("1".equals(user.getIs_followed()) ?
                (NightModeUtils.getInstance().isNightMode() ? R.drawable.icon_recommend_unfollow_night : R.drawable.icon_recommend_unfollow) :
                (NightModeUtils.getInstance().isNightMode() ? R.drawable.icon_recommend_follow_night : R.drawable.icon_recommend_follow));

        // position is captured when the row is bound, and the listener may be null, in which case
        // taps do nothing.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onUserClick(position);
            }
        });

        holder.followIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onFollow(position);
            }
        });
        return convertView;
    }

    /**
     * The fields are filled by ButterKnife.inject in the constructor, so they are ready once the
     * holder exists.
     */
    static class ViewHolder {
        AvatarView avatar;

        ImageView followIcon;

        TextView nameText;

        TextView infoText;

        RelativeLayout layout;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Positions passed here index the list given to the adapter's constructor.
     */
    public interface OnFollowListener {
        public void onFollow(int position);

        public void onUserClick(int position);
    }

}
