/*
 * Lists official accounts from OfficialListBean entries. Each row shows avatar, name, signature,
 * description, user id and a follow icon. getView reuses or inflates a row, bindViews caches its
 * children in a ViewHolderTopic, and bindData fills them for the current position. Taps on the
 * follow icon go to the OnClick listener registered through setOnClick, which receives only the
 * row position.
 */
package cc.raltanix.app.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.http.bean.OfficialListBean;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.imageview.AvatarView;

import im.utils.ImageLoaderUtils;

import java.util.ArrayList;

import login.utils.UserUtils;

public class OfficialListAdapter extends BaseAdapter {

    /**
     * Package-private and null until setOnClick is called; follow taps are ignored while it is
     * null.
     */
    OnClick listener;

    private Context context;

    private ArrayList<OfficialListBean.DataEntity.ListEntity> items;

    public OfficialListAdapter(Context context, ArrayList<OfficialListBean.DataEntity.ListEntity> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolderTopic holderTopic;

        if (convertView == null) {
            holderTopic = new ViewHolderTopic();
            convertView = NightModeUtils.a().b(context).inflate(R.layout.itemview_recommend_official, null);

            bindViews(holderTopic, convertView);
            convertView.setTag(holderTopic);
        } else {
            // A recycled view without a ViewHolderTopic tag is not reused; a fresh row is inflated
            // and tagged in its place.
            holderTopic = (ViewHolderTopic) convertView.getTag();
            if (holderTopic == null) {
                holderTopic = new ViewHolderTopic();

                convertView = NightModeUtils.a().b(context).inflate(R.layout.itemview_recommend_official, null);

                bindViews(holderTopic, convertView);
                convertView.setTag(holderTopic);
            }
        }
        bindData(position, holderTopic);
        return convertView;
    }

    private void bindViews(ViewHolderTopic topic, View convertView) {
        topic.avatarView = (AvatarView) convertView.findViewById(R.id.iv_avatar);
        topic.nameView = (TextView) convertView.findViewById(R.id.tv_name);
        topic.signatureView = (TextView) convertView.findViewById(R.id.tv_signature);
        topic.detailView = (TextView) convertView.findViewById(R.id.tv_detail);
        topic.idView = (TextView) convertView.findViewById(R.id.tv_id);
        topic.followView = (ImageView) convertView.findViewById(R.id.iv_follow);
    }

    private void bindData(final int position, ViewHolderTopic topic) {
        OfficialListBean.DataEntity.ListEntity info = items.get(position);
        topic.nameView.setText(info.getUsername());
        topic.signatureView.setText(info.getSignature());
        topic.detailView.setText(info.getDescription());
        // The user id is placed into the user_id_show string resource with String.format, so that
        // resource must contain a matching placeholder.
        topic.idView.setText(String.format(topic.idView.getContext().getString(R.string.user_id_show), info.getUser_id()));

        ImageLoaderUtils.a(topic.avatarView.getContext(), topic.avatarView, info.getAvatar());

        UserUtils.a(topic.avatarView, info.getRole());

        // An is_follow of exactly "1" selects the unfollow icon, and any other value, including
        // null, selects the follow icon. Each icon has a _night variant, chosen when
        // NightModeUtils.a().b() is true.
        if ("1".equals(info.getIs_follow())) {
            topic.followView.setImageResource(
                    NightModeUtils.a().b() ? R.drawable.icon_recommend_unfollow_night : R.drawable.icon_recommend_unfollow);
        } else {
            topic.followView.setImageResource(
                    NightModeUtils.a().b() ? R.drawable.icon_recommend_follow_night : R.drawable.icon_recommend_follow);
        }

        // Set again on every bind with the final position, so a recycled row reports the item it
        // now shows.
        topic.followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }


    /**
     * Holds one row's child views, filled once by bindViews.
     */
    private class ViewHolderTopic {
        private AvatarView avatarView;

        private TextView nameView;

        private TextView signatureView;

        private TextView detailView;

        private TextView idView;

        private ImageView followView;
    }

    public void setOnClick(OnClick listener) {
        this.listener = listener;
    }

    /**
     * Receives only the row position of a tapped follow icon, an index into the list given to the
     * constructor.
     */
    public interface OnClick {
        void onItemClick(int position);
    }
}
