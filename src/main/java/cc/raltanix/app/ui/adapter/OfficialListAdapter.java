/*
 * Fills a ListView with recommended official accounts. Each row shows an avatar with a badge, the
 * name, a signature, a description, a formatted user id and a follow icon. setItems copies the
 * caller's entries into the adapter's own list and redraws. getView inflates or reuses a row,
 * keeps its child views in a holder stored as the row tag, and then has bindView fill it from the
 * item at that position. A tap on the follow icon is passed on by position to the OnClick
 * listener, if one was set with setOnItemClickListener.
 */
package cc.raltanix.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.OfficialListBean.DataEntity.ListEntity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.imageview.AvatarView;

import im.utils.ImageLoaderUtils;

import java.util.ArrayList;

import login.utils.UserUtils;

public class OfficialListAdapter extends BaseAdapter {

    private Context context;
    /**
     * The adapter's own list. setItems copies element references into it, so later changes to the
     * caller's list only show after setItems is called again.
     */
    private final ArrayList<ListEntity> items = new ArrayList<ListEntity>();

    public OfficialListAdapter(Context context) {
        super();
        this.context = context;
    }

    public void setItems(ArrayList<ListEntity> items) {
        // The list is cleared before addAll, so a null argument throws only after the old rows are
        // already gone.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever setItems reorders or replaces the
        // entries.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolderTopic holder = null;
        if (convertView == null) {
            holder = new ViewHolderTopic();
            convertView = NightModeUtils.getInstance().getThemedInflater(context).inflate(R.layout.itemview_recommend_official, null);
            initViews(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderTopic) convertView.getTag();
            // A recycled row with no holder tag is not reused; a new row is inflated and returned
            // in its place.
            if (holder == null) {
                holder = new ViewHolderTopic();
                convertView = NightModeUtils.getInstance().getThemedInflater(context).inflate(R.layout.itemview_recommend_official, null);
                initViews(holder, convertView);
                convertView.setTag(holder);
            }
        }

        // Binding runs on every call, for new and reused rows alike, so every text, image and
        // listener from the row's previous item gets overwritten.
        bindView(position, holder);
        return convertView;
    }

    private void initViews(ViewHolderTopic holder, View convertView) {
        holder.avatar = (AvatarView) convertView.findViewById(R.id.iv_avatar);
        holder.name = (TextView) convertView.findViewById(R.id.tv_name);
        holder.signature = (TextView) convertView.findViewById(R.id.tv_signature);
        holder.detail = (TextView) convertView.findViewById(R.id.tv_detail);
        holder.userId = (TextView) convertView.findViewById(R.id.tv_id);
        holder.follow = (ImageView) convertView.findViewById(R.id.iv_follow);
    }

    private void bindView(final int position, final ViewHolderTopic holder) {

        final ListEntity item = items.get(position);

        holder.name.setText(item.getUsername());
        holder.signature.setText(item.getSignature());
        holder.detail.setText(item.getDescription());
        // The user_id_show string is a format pattern, and the user id is put into it with
        // String.format.
        holder.userId.setText(String.format(
                holder.userId.getContext().getString(R.string.user_id_show),
                item.getUser_id()));

        ImageLoaderUtils.displayDefaultAvatar(holder.avatar.getContext(), holder.avatar, item.getAvatar());
        // The badge is based on both the role and the VIP type of the entry.
        UserUtils.updateAvatarBadge(holder.avatar, item.getRole(), item.getVip_type());

        // An is_follow of "1" shows the unfollow icon and any other value shows the follow icon,
        // each in its day or night variant. For example, "1" in night mode gives
        // icon_recommend_unfollow_night. Comparing on the literal means a null is_follow simply
        // falls to the follow icon.
        holder.follow.setImageResource("1".equals(item.getIs_follow()) ?
                (NightModeUtils.getInstance().isNightMode() ? R.drawable.icon_recommend_unfollow_night : R.drawable.icon_recommend_unfollow) : (NightModeUtils.getInstance().isNightMode() ? R.drawable.icon_recommend_follow_night : R.drawable.icon_recommend_follow));
        // The listener is replaced on each bind so that the position it captures matches the item
        // now shown in a recycled row.
        holder.follow.setOnClickListener(v -> dispatchFollowClick(position, v));

    }

    /**
     * Null until setOnItemClickListener is called; while it is null, follow taps are ignored.
     */
    OnClick itemClickListener;

    private void dispatchFollowClick(int position, View v) {
        if (itemClickListener != null) {
            itemClickListener.onFollowClick(position);
        }
    }

    public void setOnItemClickListener(OnClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Gets only the adapter position, so the receiver has to look up the entry itself.
     */
    public interface OnClick {
        void onFollowClick(int position);
    }

    /**
     * Created once per inflated row and kept as the row's tag, so findViewById runs only when a
     * row is inflated.
     */
    private class ViewHolderTopic {
        private AvatarView avatar;
        private TextView name;
        private TextView signature;
        private TextView detail;
        private TextView userId;
        private ImageView follow;
    }

}
