/*
 * Renders notification rows for forwarded posts ("tf") and recommended posts ("tr") in a ListView,
 * reusing row views through a ViewHolder filled by ButterKnife. getView picks a binder from the
 * item's type string, ignoring case, and each binder fills in name, time, avatar and either a text
 * excerpt or a thumbnail. All avatar clicks share one listener, which reads the row position from
 * a view tag and opens the profile of either the post author or the first recommending user.
 */
package cc.raltanix.app.fragment.notification.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.fragment.post.bean.FwUsersBean;
import cc.raltanix.app.fragment.post.bean.PostBean;
import cc.raltanix.app.fragment.post.bean.PostFeedBean;
import cc.raltanix.app.fragment.post.util.PostItemUtil;
import cc.raltanix.app.utils.DateTimeUtil;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.StringUtil;

import im.utils.ImageLoaderUtils;
import im.utils.JmpUtils;

import java.util.ArrayList;

public class NotificationFowardAdapter extends BaseAdapter {
    /**
     * The constructor replaces this with the caller's list, shared rather than copied, so the
     * adapter sees the caller's later changes to it.
     */
    protected ArrayList<PostFeedBean.PostDataBean> items = new ArrayList<PostFeedBean.PostDataBean>();
    private LayoutInflater inflater = null;
    private Context context;

    public NotificationFowardAdapter(Context context, ArrayList<PostFeedBean.PostDataBean> items) {
        this.context = context;
        this.items = items;
        inflater = NightModeUtils.getInstance().getLayoutInflater(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A view is inflated only when none is recycled; the holder is stored as the view's tag,
        // so recycled rows skip both inflation and view lookup.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.listitem_notifi_forward,
                    null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PostFeedBean.PostDataBean itemData = items.get(position);

        // For a null item or any other type, neither binder runs, so a recycled row keeps the
        // content it last showed.
        if (itemData != null) {
            if ("tf".equalsIgnoreCase(itemData.getType())) {
                bindForwardItem(itemData, holder, position);
            } else if ("tr".equalsIgnoreCase(itemData.getType())) {
                bindRecommendItem(itemData, holder, position);
            }
        }

        return convertView;
    }

    private void bindForwardItem(PostFeedBean.PostDataBean itemData, ViewHolder holder, int position) {
        PostBean listItemData = itemData.getInfo();
        PostBean parentListItemData = itemData.getParentinfo();

        PostItemUtil.checkPostState(itemData.getParentinfo(), itemData.getParentinfo_state());
        holder.tvName.setText(listItemData.getAuthor());
        holder.tvTime.setText(DateTimeUtil.formatTime(listItemData.getCreated()));
        ImageLoaderUtils.loadAvatar(context, holder.imgAvatar, listItemData.getAvatar());
        // The position tag is read by itemClickListener and is set on every bind because recycled
        // avatar views move between rows.
        holder.imgAvatar.setTag(R.id.id_position, position);
        holder.imgAvatar.setOnClickListener(itemClickListener);
        holder.tvRecontent.setText(Html.fromHtml(listItemData.getContent()));
        holder.tvRecontent.setTextColor(context.getResources().getColor(NightModeUtils.getInstance().selectResource(R.color.gray_day, R.color.app_color_text_gainsboro)));
        // Order matters: a "delete" or "block" parent state wins over the parent's content. For
        // example, a blocked parent with a thumbnail still shows the blocked notice and hides the
        // image. A null parent hides both views, a parent without a thumbnail shows its HTML
        // content, and otherwise the thumbnail is loaded.
        if ("delete".equalsIgnoreCase(itemData.getParentinfo_state())) {
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.tvContent.setText("原贴已被删除");
            holder.imgThumb.setVisibility(View.GONE);
        } else if ("block".equalsIgnoreCase(itemData.getParentinfo_state())) {
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.tvContent.setText("原贴已屏蔽");
            holder.imgThumb.setVisibility(View.GONE);
        } else if (parentListItemData == null) {
            holder.tvContent.setVisibility(View.GONE);
            holder.imgThumb.setVisibility(View.GONE);
        } else if (StringUtil.isEmpty(parentListItemData.getThumb())) {
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.tvContent.setText(Html.fromHtml(parentListItemData.getContent()));
            holder.imgThumb.setVisibility(View.GONE);
        } else {
            holder.tvContent.setVisibility(View.GONE);
            holder.imgThumb.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadImage(context, holder.imgThumb, parentListItemData.getThumb(), null);
        }

    }

    private void bindRecommendItem(PostFeedBean.PostDataBean itemData, ViewHolder holder, int position) {
        PostBean recommendBean = itemData.getInfo();

        // Only the first recommending user is shown. Without info or any users, the row is cleared.
        if (recommendBean != null && itemData.getUsers().getRlist() != null && itemData.getUsers().getRlist().size() > 0) {
            FwUsersBean.UserBean user = (FwUsersBean.UserBean) itemData.getUsers().getRlist().get(0);
            holder.tvName.setText(user.getUser_name());
            holder.tvTime.setText(DateTimeUtil.formatTime(user.getCreated()));
            ImageLoaderUtils.loadAvatar(context, holder.imgAvatar, user.getAvatar());


            // Unlike forward rows, the excerpt goes through StringUtil.formatContent before HTML
            // parsing.
            if (StringUtil.isEmpty(recommendBean.getThumb())) {
                holder.tvContent.setVisibility(View.VISIBLE);
                holder.imgThumb.setVisibility(View.GONE);
                holder.tvContent.setText(Html.fromHtml(StringUtil.formatContent(recommendBean.getContent())));
            } else {
                holder.tvContent.setVisibility(View.GONE);
                holder.imgThumb.setVisibility(View.VISIBLE);
                ImageLoaderUtils.loadImage(context, holder.imgThumb, recommendBean.getThumb(), null);
            }

            holder.tvRecontent.setText("推荐了帖子");
            holder.tvRecontent.setTextColor(context.getResources().getColor(R.color.base_gray_deep));
            holder.imgAvatar.setTag(R.id.id_position, position);
            holder.imgAvatar.setOnClickListener(itemClickListener);
        } else {
            // Clears text, image and listener so a recycled row does not show the previous item's
            // data; the position tag is left as it was, but with no listener it is never read.
            holder.tvName.setText("");
            holder.tvTime.setText("");
            holder.imgAvatar.setImageDrawable(null);
            holder.imgAvatar.setOnClickListener(null);
            holder.tvRecontent.setText("");
            holder.tvContent.setText("");
            holder.imgThumb.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The bounds check against the current items skips clicks whose stored position no
            // longer exists in the list.
            int position = (Integer) v.getTag(R.id.id_position);
            if (position >= 0 && position < items.size()) {
                PostFeedBean.PostDataBean itemData = items.get(position);
                if (itemData != null) {
                    if ("tf".equalsIgnoreCase(itemData.getType())) {
                        PostBean postBean = itemData.getInfo();
                        // For a forward row, this opens the profile of the forwarding post's
                        // author (info), not the parent post's author.
                        JmpUtils.jumpToUserPage(context, postBean.getAuthor_id(), postBean.getAuthor(), postBean.getAvatar());
                    } else if ("tr".equalsIgnoreCase(itemData.getType())) {
                        // For a recommend row, this opens the same first user from rlist that
                        // bindRecommendItem displayed.
                        if (itemData.getUsers().getRlist() != null && itemData.getUsers().getRlist().size() > 0) {
                            FwUsersBean.UserBean user = (FwUsersBean.UserBean) itemData.getUsers().getRlist().get(0);
                            JmpUtils.jumpToUserPage(context, user.getUser_id(), user.getUser_name(), user.getAvatar());
                        }
                    }
                }
            }
        }
    };

    /**
     * Its fields are package-private so the injector in the same package can assign them while
     * ButterKnife.inject runs in the constructor.
     */
    static class ViewHolder {
        public ViewHolder(View view) {
            ButterKnife.inject(this,view);
        }

        //帖子用户头像
        ImageView imgAvatar;

        //原贴内容
        TextView tvContent;

        //原贴图片
        ImageView imgThumb;

        //帖子图片的容器
        FrameLayout fraLayout;

        //帖子用户名
        TextView tvName;

        //转发理由
        TextView tvRecontent;

        //帖子时间
        TextView tvTime;

        //帖子的容器
        LinearLayout liForwardinfo;
    }
}
