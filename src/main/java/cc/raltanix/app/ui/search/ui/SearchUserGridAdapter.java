/*
 * Shows at most five users from a list as grid cells with an avatar, a name and an ID. When the
 * list holds more than five users, the fifth cell turns into a more cell: the avatar goes into
 * show-more mode, the ID is hidden and the name is replaced by a fixed label. Cells are recycled
 * through convertView, so getView resets visibility, colour and show-more state on every bind.
 * Avatar size and ID colour are set only when a cell is first inflated.
 */
package cc.raltanix.app.ui.search.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.search.bean.SearchUserBean;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.imageview.MoreAvatarView;

import im.utils.ImageLoaderUtils;

import java.util.List;

import login.utils.UserUtils;

public class SearchUserGridAdapter extends BaseAdapter
{
    private Context context;
    private List<SearchUserBean> users;
    private LayoutInflater inflater;

    public SearchUserGridAdapter(Context context, List<SearchUserBean> users)
    {
        this.context = context;
        this.users = users;
        this.inflater = NightModeUtils.getInstance().getThemedInflater(context);
    }

    @Override
    public int getCount()
    {
        // Caps the count at five: 3 users give 3 and 8 users give 5.
        return (users.size() <= 5 ? users.size() : 5);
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
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null)
        {
            convertView = inflater.inflate(
                    R.layout.widget_search_user_griditem, null);
            holder = new ViewHolder(convertView);
            // Sizing and ID colour do not depend on the item, so they are applied only to newly
            // inflated cells.
            setAvatarLayout(holder.avatar);
            holder.idText.setTextColor(context.getResources().getColor(
                    NightModeUtils.getInstance().pickByMode(R.color.color_b5b5b5, R.color.color_888688)));

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // The shared fields are filled first, and the more cell then overrides the name text.
        ImageLoaderUtils.displayDefaultAvatar(context, holder.avatar, users.get(position).getAvatar());
        UserUtils.applyGenderColor(holder.avatar, users.get(position).getSex());
        holder.nameText.setText(users.get(position).getUsername());
        holder.idText.setText("ID:" + users.get(position).getUser_id());

        // A recycled cell may have been the more cell before, so both branches set the ID
        // visibility, the name colour and the show-more flag.
        if (isMoreItem(position))
        {
            // 更多item显示方式不同
            holder.idText.setVisibility(View.GONE);
            holder.nameText.setText("更多");
            holder.nameText.setTextColor(context.getResources().getColor(
                    NightModeUtils.getInstance().pickByMode(R.color.color_b5b5b5, R.color.color_888688)));
            holder.avatar.setShowMore(true);
        }
        else
        {
            holder.idText.setVisibility(View.VISIBLE);
            holder.nameText.setTextColor(context.getResources().getColor(
                    NightModeUtils.getInstance().pickByMode(R.color.color_435356, R.color.color_b5b5b5)));
            holder.avatar.setShowMore(false);
        }
        return convertView;
    }

    static class ViewHolder {
        MoreAvatarView avatar;

        TextView nameText;

        TextView idText;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * 设置头像大小
     */
    private void setAvatarLayout(ImageView avatar)
    {
        // Example: a 1080 px screen with dimens_16 at 48 px gives 1080 / 5 = 216, minus 48 = 168,
        // a 168 by 168 avatar. Integer division drops any remainder.
        int screenWidth = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth();
        int margin = context.getResources().getDimensionPixelSize(
                R.dimen.dimens_16);
        int width = screenWidth / 5 - margin;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        avatar.setLayoutParams(params);
    }

    /**
     * 是否更多项
     */
    public boolean isMoreItem(int position)
    {
        // Position 4 is the fifth cell. It is the more cell only when there are over five users: 5
        // users give false and 6 give true.
        return (position == 4 && users.size() > 5);
    }
}
