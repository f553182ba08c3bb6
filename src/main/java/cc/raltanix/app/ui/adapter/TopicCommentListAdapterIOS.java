/*
 * Turns a list of topic comments into ListView rows that show the author, time, text or audio, an
 * optional image, the follow state and forward, comment and like counters. getView keeps a
 * ViewHolder as each row's tag. It also stores the row position as the tag of each clickable
 * child, so one shared listener, itemClickListener, can look up the comment and send the click to
 * the thread or details callback. A SparseBooleanArray of per-position check states is handed to
 * the content and audio views, and clearChecked resets it. Login-gated actions go through
 * ensureLoggedIn, which relies on detailsCallBack being set.
 */
package cc.raltanix.app.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.constants.MatchBoxInfos;
import cc.raltanix.app.core.MBView.topictextview.TopicTypeUtil;
import cc.raltanix.app.models.TopicCommentsDataReturn;
import cc.raltanix.app.ui.person.PersonMainActivity;
import cc.raltanix.app.ui.thread.item.BaseItemCallBack;
import cc.raltanix.app.ui.thread.ui.util.ViewUtil;
import cc.raltanix.app.ui.thread.ui.view.PostAudioView;
import cc.raltanix.app.ui.thread.ui.widget.PostBottomTextView;
import cc.raltanix.app.ui.thread.util.Util;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.SPUtil.SharePreferencePersonUtil;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.view.imageview.AvatarView;
import cc.raltanix.app.view.imageview.PostImageView;
import cc.raltanix.app.view.interfaces.ITopicDetailsCallBack;
import cc.raltanix.app.view.interfaces.ITopicThreadCallBack;
import cc.raltanix.app.view.widget.ExpandableTextView;

import im.utils.ImageLoaderUtils;
import im.utils.JmpUtils;

import java.util.List;

import login.utils.LoginUtils;
import login.utils.UserUtils;

/**
 * Each audio row gets this adapter as its BaseItemCallBack (setCallBack(this) in getView), so the
 * audio view can read the position, context and type values defined at the end of the class.
 */
public class TopicCommentListAdapterIOS extends BaseAdapter implements BaseItemCallBack {
    private String logTag = "1TopicCommentListAdapterIOS";

    private boolean checkable= false;
    private boolean showHeader = false;
    private boolean showTopicName = false;
    private Context context;
    private ITopicDetailsCallBack detailsCallBack;
    private ITopicThreadCallBack threadCallBack;
    private ExpandableTextView.IListViewSelectionCallBack selectionCallBack;
    private LayoutInflater inflater;
    /**
     * Only the reference is stored, so the caller's list is used directly and changes to it show
     * after notifyDataSetChanged.
     */
    private List<TopicCommentsDataReturn.TopicComments> comments;
    private int readMode;
    /**
     * Read once in the constructor, and isCurrentUser compares against this stored value. The
     * delete label in appendDeleteAction reads its id from GlobalVariable at bind time instead.
     */
    private String currentUserId;
    private float deviceScale;
    private boolean showFollowButton = true;

    /**
     * Keyed by list position, not by comment id, and shared with every content and audio view this
     * adapter binds.
     */
    private final SparseBooleanArray checkedStates;
    /**
     * Preferences, user id and density are read here once, so later changes to them do not reach
     * an adapter that already exists.
     */
    public TopicCommentListAdapterIOS(Context ctx, List<TopicCommentsDataReturn.TopicComments> comments, ITopicDetailsCallBack detailsCallBack, ITopicThreadCallBack threadcallBack, ExpandableTextView.IListViewSelectionCallBack selectioncallBack ) {
        this.context = ctx;
        this.inflater = NightModeUtils.getInstance().getThemedInflater(ctx);
        this.comments = comments;
        this.detailsCallBack = detailsCallBack;
        this.threadCallBack = threadcallBack;
        this.selectionCallBack = selectioncallBack;
        this.readMode = SharePreferenceUtil.getReadMode(ctx);
        currentUserId = new SharePreferencePersonUtil(ctx).getUserId();
        deviceScale = MatchBoxInfos.DeviceInfomation.getDensity(ctx);
        checkedStates = new SparseBooleanArray();
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    /**
     * Read only in getView, so rows that are already bound change only after the next
     * notifyDataSetChanged.
     */
    public void setShowTopicName(boolean showTopicName) {
        this.showTopicName = showTopicName;
    }

    /**
     * Clears every check state and then rebinds the visible rows, so their views pick up the empty
     * state.
     */
    public void clearChecked() {
        checkedStates.clear();
        notifyDataSetChanged();
    }

    /**
     * Read in bindComment during getView, so it needs a rebind to affect rows already on screen.
     */
    public void setShowFollowButton(boolean showFollowButton) {
        this.showFollowButton = showFollowButton;
    }

    public int getCount() {
        return comments.size();
    }

    public Object getItem(int position) {
        return comments.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Overwritten on every getView, so it holds the last position bound, which is not necessarily
     * the row being used. getPosition returns it.
     */
    private int currentPosition = 0;
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder  holder = null;
        final TopicCommentsDataReturn.TopicComments  comments;
        currentPosition = position;
        // The tag is checked as well, so a view that carries no holder is replaced by a fresh
        // inflate rather than cast from null.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.topic_comments_list_item_ios, null);
            holder.avatarView = (AvatarView) convertView.findViewById(R.id.topic_comments_list_img_avatar);
            holder.followIcon = (ImageView) convertView.findViewById(R.id.topic_comments_list_img_follow);
            holder.followText = (TextView) convertView.findViewById(R.id.topic_comments_list_tv_follow);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.topic_comments_list_img_arrow);
            holder.topicNameView  = (TextView) convertView.findViewById(R.id.topic_comments_list_tv_topicname);
            holder.authorView = (TextView) convertView.findViewById(R.id.topic_comments_list_tv_author);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.thumbView = (PostImageView) convertView.findViewById(R.id.topic_comments_list_img_thumb);
            holder.contentView = (ExpandableTextView) convertView.findViewById(R.id.topic_comments_list_tv_content);
            // Set once per holder, because the selection callback is shared by the whole adapter
            // and does not depend on position.
            holder.contentView.setListViewSelectionCallBack(selectionCallBack);
            holder.audioView = (PostAudioView) convertView.findViewById(R.id.postaudioview);
            holder.forwardButton = (PostBottomTextView) convertView.findViewById(R.id.tv_foward);
            holder.commentButton = (PostBottomTextView) convertView.findViewById(R.id.tv_comment);
            holder.likeButton = (PostBottomTextView) convertView.findViewById(R.id.tv_like);
            holder.heartIcon = (ImageView) convertView.findViewById(R.id.topic_comments_list_img_heart);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        comments = this.comments.get(position);
        if (comments != null){
            holder.authorView.setText(comments.getAuthor());
            // Writes the time text and, for the user's own comment, adds a delete label; see
            // appendDeleteAction.
            appendDeleteAction(holder.timeView, this.context, comments.getCreated_interval(), comments.getAuthor_id(), comments.getId(), position);
            // Audio comments hide the text and image and let PostAudioView bind from the comment,
            // using this adapter as its callback and the shared check states.
            if(TopicTypeUtil.isAudioType(comments.getTopic_type())){
                holder.audioView.setVisibility(View.VISIBLE);
                holder.contentView.setVisibility(View.GONE);
                holder.thumbView.setVisibility(View.GONE);
                holder.audioView.setCallBack(this);
                holder.audioView.setComment(comments, checkedStates, position);
            }else{
                holder.audioView.setVisibility(View.GONE);
                holder.contentView.setVisibility(View.VISIBLE);
                holder.thumbView.setVisibility(View.VISIBLE);
                if (!StringUtil.isEmpty(comments.getContent())) {
                    // The content is HTML and is converted to a Spanned here. Passing the check
                    // states and the position lets ExpandableTextView keep its state per row.
                    holder.contentView.setText(Html.fromHtml(comments.getContent()), checkedStates, position);
                    holder.contentView.setVisibility(View.VISIBLE);
                } else {
                    holder.contentView.setVisibility(View.GONE);
                }
                // 帖子中的图片
                if (!StringUtil.isEmpty(comments.getThumb())) {
                    holder.thumbView.setVisibility(View.VISIBLE);

                    // A new listener on each bind captures this row's position, so a recycled
                    // image opens the preview for the comment it now shows.
                    holder.thumbView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(detailsCallBack!=null){
                                detailsCallBack.openPhotoPreview(position);
                            }
                        }
                    });

                    ViewUtil.loadSizedImage(context, holder.thumbView, comments.getThumb(), comments.getWidth(), comments.getHeight());
                }
                else {
                    holder.thumbView.setVisibility(View.GONE);
                }
            }


            // Avatar clicks open the author's page directly instead of going through
            // itemClickListener, and JmpUtils.requireLogin gates them instead of ensureLoggedIn.
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(JmpUtils.requireLogin(context))
                        PersonMainActivity.startNewTask(context,comments.getAuthor_id(), comments.getAuthor(), comments.getAvatar());
                }
            });

            ImageLoaderUtils.displayDefaultAvatar(context.getApplicationContext(), holder.avatarView, comments.getAvatar());
            UserUtils.updateAvatarBadge(holder.avatarView, comments.getRole(), comments.getVip_type());
            // 话题名称
            if(showTopicName){
                holder.topicNameView.setVisibility(View.VISIBLE);
                holder.topicNameView.setText(comments.getTopic_name());
                // Topic name clicks go through itemClickListener by position and, unlike the other
                // routed actions, need no login.
                holder.topicNameView.setTag(position);
                holder.topicNameView.setOnClickListener(itemClickListener);
            }
            holder.bindComment(comments);


            // Each position is stored as a tag before the shared listener is attached.
            // itemClickListener reads it back to find the comment, so a recycled row always acts
            // on the item it currently shows.
            holder.followIcon.setTag(position);
            holder.arrowIcon.setTag(position);
            holder.forwardButton.setTag(position);
            holder.commentButton.setTag(position);
            holder.likeButton.setTag(position);
            holder.followIcon.setOnClickListener(itemClickListener);
            holder.arrowIcon.setOnClickListener(itemClickListener);
            holder.forwardButton.setOnClickListener(itemClickListener);
            holder.commentButton.setOnClickListener(itemClickListener);
            holder.likeButton.setOnClickListener(itemClickListener);

        }

        // Forces the row visible, whatever an earlier use of the recycled view left.
        convertView.setVisibility(View.VISIBLE);
        return convertView;
    }

    /**
     * An inner, non-static class, so bindComment can read showFollowButton and isCurrentUser from
     * the adapter.
     */
    public class ViewHolder {
        private AvatarView avatarView;
        public ImageView followIcon;
        public TextView followText;
        private ImageView arrowIcon;
        private TextView topicNameView;
        private TextView authorView;
        private TextView timeView;
        private PostImageView thumbView;
        private ExpandableTextView contentView;
        private PostAudioView audioView;
        public PostBottomTextView forwardButton;
        public PostBottomTextView commentButton;
        public PostBottomTextView likeButton;
        public ImageView heartIcon;

        /**
         * Follow controls are hidden when showFollowButton is false or the comment is the user's
         * own. Otherwise a user_follow of "0" shows the follow icon and any other value shows the
         * followed text, so at most one of the two is visible.
         */
        public void bindComment(TopicCommentsDataReturn.TopicComments comment){
            // 显示关注按钮
            if(showFollowButton && !isCurrentUser(comment.getAuthor_id())){
                if (comment.getUser_follow().equalsIgnoreCase("0")) {
                    followIcon.setVisibility(View.VISIBLE);
                    followText.setVisibility(View.GONE);
                }else{
                    followText.setVisibility(View.VISIBLE);
                    followIcon.setVisibility(View.GONE);
                }
            }else{
                followText.setVisibility(View.GONE);
                followIcon.setVisibility(View.GONE);
            }
            // The forward counter gets the repost count, a flag for isself being one, and whether
            // ViewUtil counts the author as the current user. The comment counter always gets
            // true, and the like counter's flag comes from is_zan.
            forwardButton.setCount(comment.getRepost(), Util.isOne(comment.getIsself()), ViewUtil.isCurrentUser(comment.getAuthor_id()));
            commentButton.setCount(comment.getComment(), true);
            likeButton.setCount(comment.getHeart(), Util.isOne(comment.getIs_zan()));
        }

    }

    /**
     * True only when both ids are non-empty and equal ignoring case. An empty or null id on either
     * side gives false, so with no stored user id every comment counts as someone else's.
     */
    private boolean isCurrentUser(String authorUserId) {
        return !TextUtils.isEmpty(currentUserId) && !TextUtils.isEmpty(authorUserId) && currentUserId.equalsIgnoreCase(authorUserId);
    }

    /**
     * One listener is shared by all rows: the Integer tag set in getView identifies the comment,
     * and the view id identifies the action.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int index = 0;
            // A missing or non-Integer tag throws here, either by unboxing null or by a
            // ClassCastException. The exception is printed and the click ignored, and a tag of -1
            // is ignored the same way.
            try {
                index = (Integer) v.getTag();
                if (index == -1) {
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            TopicCommentsDataReturn.TopicComments topicComments = comments.get(index);
            // Nothing happens while detailsCallBack is null, even for the forward, comment and
            // like actions that go to threadCallBack.
            if (index != -1 && topicComments != null && detailsCallBack != null) {
                switch (v.getId()) {
                    // Forward, comment and like go to threadCallBack, while the arrow, avatar and
                    // follow go to detailsCallBack. All of these need login; only the topic name
                    // case does not.
                    case R.id.tv_foward:   //转发
                        if(ensureLoggedIn()){
                            threadCallBack.onShowActionMenu(index);
                        }
                        break;
                    case R.id.tv_comment:
                        if(ensureLoggedIn()){
                            threadCallBack.onOpenThreadDetails(index);
                        }
                        break;
                    case R.id.tv_like:
                        if(ensureLoggedIn()){
                            threadCallBack.onToggleLike(index);
                        }
                        break;
                    case R.id.topic_comments_list_img_arrow:  //箭头
                        if(ensureLoggedIn()){
                            detailsCallBack.showCommentMenu(index, topicComments.getAuthor_id(), topicComments.getAuthor(), topicComments.getId());
                        }
                        break;
                    case R.id.topic_comments_list_img_avatar:
                        if(ensureLoggedIn())
                            detailsCallBack.openAuthorPage(topicComments.getAuthor_id(), topicComments.getAuthor(),topicComments.getAvatar());
                        break;
                    case R.id.topic_comments_list_tv_topicname:
                        detailsCallBack.openTopicPage(topicComments.getTopic_id(), topicComments.getTopic_name());
                        break;
                    case R.id.topic_comments_list_img_follow:   //关注
                        if(ensureLoggedIn()){
                            detailsCallBack.followAuthor(index);
                        }

                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * When logged out, it reports through detailsCallBack.onLoginRequired and returns false.
     * detailsCallBack must be non-null when this is called.
     */
    public boolean ensureLoggedIn() {
        if (!LoginUtils.isLoggedIn()) {
            detailsCallBack.onLoginRequired();
            return false;
        }
        return true;
    }

    /**
     * Writes the interval text. If the comment's author id matches the user id held by
     * GlobalVariable, ignoring case, it then appends a clickable gray delete label that asks
     * detailsCallBack to confirm deleting postId at this position.
     */
    private void appendDeleteAction(TextView dateTextView, final Context ctx, String createdTime, String authorId, final String postId, final int position){
        // setText replaces any earlier content, so a recycled row that showed a delete label for
        // another comment loses it before the check below.
        dateTextView.setText(createdTime);

        // put the comment delete action if belonged to me
        final String currentUserId = GlobalVariable.getInstance().getUserId();
        if (null != currentUserId && currentUserId.equalsIgnoreCase(authorId)) {
            SpannableString spannable = new SpannableString("  删除");
            // The span runs from 0 to 4, covering the whole four-character label (two spaces and
            // two characters), so the leading spaces are clickable too.
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if(detailsCallBack!=null){
                        detailsCallBack.confirmDeleteComment(position,postId);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Not calling super leaves out ClickableSpan's default link color and
                    // underline; the gray is instead picked on each draw from the current night
                    // mode.
                    ds.setColor(ctx.getResources().getColor(NightModeUtils.getInstance().pickByMode(R.color.gray_day, R.color.gray_night)));
                }
            }, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            dateTextView.append(spannable);
            // Without LinkMovementMethod, a TextView does not deliver taps to the ClickableSpan.
            dateTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public int getPosition() {
        return currentPosition;
    }

    @Override
    public int getViewType() {
        return 50;
    }

    @Override
    public int getNextViewType() {
        return 51;
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * Returns null, so this callback provides no root view to its callers.
     */
    @Override
    public View getRootView() {
        return null;
    }
}
