/*
 * Fills rows of a sorted member list with each user's avatar, name, id and follow-relation icon,
 * and turns taps into follow or unfollow requests, a profile screen or a callback. Rows read the
 * members list and inflater kept by SortGroupBaseAdapter. Relation requests go through
 * UserRelationUtils with this adapter as the result callback. A map holding the user id and row
 * position comes back in onFollowResult or onUnfollowResult, which update the stored relation and
 * redraw the list. changeRelation gives outside callers the same requests, with the unfollow
 * confirmation optional.
 */
package im.ui.view.sortlist;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.person.PersonMainActivity;
import cc.raltanix.app.view.imageview.AvatarView;

import im.im.data.bean.ImUserBean;
import im.ui.view.iospopupdailog.IOSPopupDialogFactory;
import im.utils.IRelationCallBack;
import im.utils.ImageLoaderUtils;
import im.utils.UserRelationUtils;
import im.utils.Utils;

import java.util.HashMap;

import login.utils.UserUtils;

public class FollowSortGroupAdapter extends SortGroupBaseAdapter implements IRelationCallBack {

    /**
     * Public, so it can be set directly or through setCallBack; while it is null, row taps do
     * nothing.
     */
    public CallBack callBack;
    /**
     * Read on every bind; set it through setShowRelation.
     */
    private boolean showRelation = true;

    public FollowSortGroupAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public View createItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row already carries its holder in its tag, so inflation and view lookup
        // happen only for new rows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ic_common_user_listitem, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Visibility is set before the null checks, so a reused row always follows the current
        // setting even when its data is missing.
        if (showRelation) {
            holder.relationIcon.setVisibility(View.VISIBLE);
        } else {
            holder.relationIcon.setVisibility(View.GONE);
        }
        GroupMemberBean source = members.get(position);

        // An early return leaves the text, image and listeners the reused view held for its
        // previous row.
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

        UserRelationUtils.setRelationIcon(holder.relationIcon, usBean.getRelation());

        // The last entry hides its separator line.
        if (source.isLast()) holder.spitIcon.setVisibility(View.GONE);
        else holder.spitIcon.setVisibility(View.VISIBLE);

        // Listeners are reassigned on every bind so a reused view acts on its current row; each
        // lambda captures the position and beans of this bind.
        holder.relationIcon.setOnClickListener(v -> handleRelationClick(usBean, position, source, v));

        holder.avatar.setOnClickListener(v -> openPersonMain(usBean, v));

        convertView.setOnClickListener(v -> notifyCallBack(source, usBean, position, v));

        return convertView;
    }

    /**
     * The map carries the user id and position so onFollowResult/onUnfollowResult can find the row again. An
     * empty relation does nothing. "fans"/"nodo" sends a follow request. "follow"/"followfans"
     * unfollows only after the dialog returns 1. Any other value is ignored.
     */
    private void handleRelationClick(ImUserBean usBean, int position, GroupMemberBean source, View v) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(UserRelationUtils.otherIdKey, usBean.getUser_id());
        map.put(UserRelationUtils.positionKey, position);
        String relationStr = usBean.getRelation();
        if (TextUtils.isEmpty(relationStr)) {
            return;
        }
        if (relationStr.equals("fans") || relationStr.equals("nodo")) {
            // 没有关系 或者 有粉丝无关系 ，都是 增加关注
            UserRelationUtils.followCurrentUser(source, usBean.getUser_id(), map, this);
        } else if (relationStr.equals("follow") || relationStr.equals("followfans")) {
            // 有关注 或者 有关注有粉丝，
            int select = IOSPopupDialogFactory.createUnfollowDialog(context).showBlocking();

            if (select == 1) {
                UserRelationUtils.unfollowCurrentUser(source,
                        usBean.getUser_id(), map, FollowSortGroupAdapter.this);
            }
        }
    }

    /**
     * Opens PersonMainActivity with the user's name, id and avatar as string-keyed extras.
     */
    final void openPersonMain(ImUserBean usBean, View v) {
        Intent personalIntent = new Intent(context,
                PersonMainActivity.class);
        personalIntent.putExtra("username", usBean.getUsername());
        personalIntent.putExtra("userid", usBean.getUser_id());
        personalIntent.putExtra("avatar", usBean.getAvatar());
        context.startActivity(personalIntent);
    }

    /**
     * Forwards a tap on the whole row to the outside callback together with its member, user and
     * position.
     */
    private void notifyCallBack(GroupMemberBean source, ImUserBean usBean, int position, View v) {
        if (callBack != null) {
            callBack.onMemberAction(source, usBean, position);
        }
    }

    /**
     * Branches like handleRelationClick, but with showNotic false an unfollow is sent at once
     * without the dialog; a follow never asks.
     */
    public void changeRelation(GroupMemberBean source, ImUserBean usBean, int position, boolean showNotic) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(UserRelationUtils.otherIdKey, usBean.getUser_id());
        map.put(UserRelationUtils.positionKey, position);

        String relationStr = usBean.getRelation();
        if (TextUtils.isEmpty(relationStr)) {
            return;
        }
        if (relationStr.equals("fans") || relationStr.equals("nodo")) {
            // 没有关系 或者 有粉丝无关系 ，都是 增加关注
            UserRelationUtils.followCurrentUser(source, usBean.getUser_id(), map, this);
        } else if (relationStr.equals("follow") || relationStr.equals("followfans")) {
            // 有关注 或者 有关注有粉丝，
            if (showNotic) {
                int select = IOSPopupDialogFactory.createUnfollowDialog(context).showBlocking();

                if (select == 1) {
                    UserRelationUtils.unfollowCurrentUser(source,
                            usBean.getUser_id(), map, FollowSortGroupAdapter.this);
                }
            } else {
                UserRelationUtils.unfollowCurrentUser(source,
                        usBean.getUser_id(), map, FollowSortGroupAdapter.this);
            }
        }
    }

    /**
     * With succeeded set, the row is changed only if the stored position still holds the same user id,
     * since the list may have changed while the request was running. A missing key, a bad cast, an
     * out-of-range position or a null user lands in the catch. In every path the message is shown.
     */
    @Override
    public void onFollowResult(boolean succeeded, HashMap<String, Object> map, String msg) {

        if (succeeded) {
            try {

                String otherId = (String) map.get(UserRelationUtils.otherIdKey);
                // Positions are stored as boxed Integers; a missing key unboxes null and throws
                // into the catch below.
                int position = (Integer) map.get(UserRelationUtils.positionKey);

                if (TextUtils.isEmpty(otherId)) {
                    Utils.showToastOnCurrent(msg);
                    return;
                }
                // Guards against a stale position: if a refresh has moved rows, the request's user
                // no longer matches and the row stays untouched.
                if (!members.get(position).getUser().getUser_id().equals(otherId)) {
                    Utils.showToastOnCurrent(msg);
                    return;
                }

                String relationStr = members.get(position).getUser().getRelation();
                // The new relation comes from relationForAction with code 11, which this class
                // passes for follow results; an empty answer leaves the row unchanged.
                String newRelationStr = UserRelationUtils.relationForAction(relationStr, 11);
                if (TextUtils.isEmpty(newRelationStr)) {
                    Utils.showToastOnCurrent(msg);
                    return;
                }
                members.get(position).getUser().setRelation(newRelationStr);

                // Redraws the rows so the relation icon shows the new value.
                notifyDataSetChanged();
                Utils.showToastOnCurrent(msg);
            } catch (Exception e) {
                Utils.showToastOnCurrent(msg);
            }
        } else {
            Utils.showToastOnCurrent(msg);
        }
    }

    /**
     * Checks the map and the row the same way as onFollowResult and uses code 12; after a
     * successful update it redraws without showing the message.
     */
    @Override
    public void onUnfollowResult(boolean succeeded, HashMap<String, Object> map, String msg) {
        if (succeeded) {
            try {
                String otherId = (String) map.get(UserRelationUtils.otherIdKey);
                int position = (Integer) map.get(UserRelationUtils.positionKey);

                if (TextUtils.isEmpty(otherId)) {
                    Utils.showToastOnCurrent(msg);
                    return;
                }
                if (!members.get(position).getUser().getUser_id().equals(otherId)) {
                    Utils.showToastOnCurrent(msg);
                    return;
                }

                String relationStr = members.get(position).getUser().getRelation();
                // Code 12 is the value this class passes for unfollow results.
                String newRelationStr = UserRelationUtils.relationForAction(relationStr, 12);
                if (TextUtils.isEmpty(newRelationStr)) {
                    Utils.showToastOnCurrent(msg);
                    return;
                }
                members.get(position).getUser().setRelation(newRelationStr);

                notifyDataSetChanged();
            } catch (Exception e) {
                Utils.showToastOnCurrent(msg);
            }
        } else {
            Utils.showToastOnCurrent(msg);
        }
    }

    public void setCallBack(CallBack call) {
        this.callBack = call;
    }

    /**
     * Receives the member, its user and the row position when a row is tapped.
     */
    public interface CallBack {
        public void onMemberAction(GroupMemberBean source, ImUserBean usBean, int position);
    }

    /**
     * Its fields are filled by the generated injector in this package, so they must stay visible
     * to the package.
     */
    public static final class ViewHolder {
        ImageView spitIcon;
        AvatarView avatar;
        TextView nameText;
        TextView detailText;

        ImageView relationIcon;


        ViewHolder(View v) {
            ButterKnife.inject(this, v);
        }
    }

    /**
     * Applies only when rows are next bound; rows already on screen keep their icon state until
     * the list redraws.
     */
    public void setShowRelation(boolean show) {
        this.showRelation = show;
    }
}
