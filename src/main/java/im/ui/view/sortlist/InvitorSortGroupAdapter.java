/*
 * Fills invite-list rows with a user's avatar, name, id and separator line. It passes each bound
 * row's holder to a callback, so the caller can set the invite-state view. Row taps also go to
 * that callback with the user and position.
 */
package im.ui.view.sortlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.view.InviteChcekView;
import cc.raltanix.app.view.imageview.AvatarView;

import im.im.data.bean.ImUserBean;
import im.utils.ImageLoaderUtils;

import login.utils.UserUtils;

public class InvitorSortGroupAdapter extends SortGroupBaseAdapter {
    public InvitorSortGroupAdapter(Context ctx) {
        super(ctx);
    }

    /**
     * While this is null, taps do nothing and this class never sets the invite-state view.
     */
    public CallBack callBack;

    @Override
    public View createItemView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_invitor, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // When the member or user is null, the method returns before onItemBound, so the reused
        // row keeps its previous content.
        GroupMemberBean source = members.get(position);

        if (source == null) {
            return convertView;
        }
        ImUserBean usBean = source.getUser();
        if (usBean == null) {
            return convertView;
        }
        ImageLoaderUtils.displayDefaultAvatar(holder.avatar.getContext(), holder.avatar, usBean.getAvatar());

        UserUtils.updateAvatarBadge(holder.avatar, null, usBean.getVip_type());

        holder.nameText.setText(usBean.getUsername());
        holder.detailText.setText(String.format(context.getString(R.string.chatting_setting_user_id), usBean.getUser_id()));

        if (source.isLast()) {
            holder.spitIcon.setVisibility(View.GONE);
        } else {
            holder.spitIcon.setVisibility(View.VISIBLE);
        }
        // The lambda captures this bind's user and position, so a reused view reports its current
        // row.
        convertView.setOnClickListener(v -> notifyItemClick(usBean, position, v));
        // Runs after every other field is set, so the callback sees the filled row and may
        // override it.
        if(callBack !=null){
           callBack.onItemBound(usBean,holder);
        }

        return convertView;
    }

    private void notifyItemClick(ImUserBean usBean, int position, View v) {
        if (callBack != null) {
            callBack.onItemClick(usBean, position);
        }
    }

    public static final class ViewHolder {
        ImageView spitIcon;
        AvatarView avatar;
        TextView nameText;
        TextView detailText;

        /**
         * Public so callback code outside this package can set the invite state from onItemBound.
         */
        public InviteChcekView inviteState;

        ViewHolder(View v) {
            ButterKnife.inject(this, v);
        }
    }

    public void setCallBack(CallBack call) {
        this.callBack = call;
    }

    public interface CallBack {
        public void onItemClick(ImUserBean usBean, int position);
        public void onItemBound(ImUserBean usBean,ViewHolder holder);
    }
}
