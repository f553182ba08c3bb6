/*
 * Bottom bar of a post list item: it shows the post time, the forward, comment and like counts, an
 * audio play count, and private and sticky markers, and turns taps on them into login-gated
 * actions. A caller must pass a BaseItemCallBack through setCallBack before setPostBean.
 * setPostBean stores the post data that showActionPopup, openDetail, toggleLike and the delete
 * confirmation read later. Every action bean is built from the callback's position and view type
 * at tap time.
 */
package cc.raltanix.app.ui.thread.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.core.MBView.topictextview.TopicTypeUtil;
import cc.raltanix.app.network.bean.thread.PostBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.network.com.thread.PostActionCom;
import cc.raltanix.app.ui.thread.event.action.PostActionBean;
import cc.raltanix.app.ui.thread.event.action.PostActionUtil;
import cc.raltanix.app.ui.thread.item.BaseItemCallBack;
import cc.raltanix.app.ui.thread.ui.util.ViewUtil;
import cc.raltanix.app.ui.thread.ui.widget.PostBottomTextView;
import cc.raltanix.app.ui.thread.util.PopwinUtil;
import cc.raltanix.app.ui.thread.util.PostItemUtil;
import cc.raltanix.app.ui.thread.util.Util;
import cc.raltanix.app.ui.topic.comment.ThreadDetailsActivity;
import cc.raltanix.app.utils.DateTimeUtil;
import cc.raltanix.app.utils.DisplayUtil;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.view.dialog.DialogUtil;

import im.utils.JmpUtils;

public class PostBottomBarView extends LinearLayout {

    TextView timeView;
    PostBottomTextView forwardView;
    PostBottomTextView commentView;
    PostBottomTextView likeView;
    TextView viewCountView;
    ImageView permissionIcon;
    ImageView stickyIcon;
    /**
     * Supplies context, root view, adapter position and view types; setPostBean throws if this is
     * still null.
     */
    public BaseItemCallBack callBack;

    public String type = "info";


    public void setCallBack(BaseItemCallBack callBack) {
        this.callBack = callBack;
    }

    public void setType(String type) {
        this.type = type;
    }

    public PostBottomBarView(Context context) {
        super(context);
        initView();
    }

    public PostBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PostBottomBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        // Inflates into this view itself, and only then can inject bind the fields against the
        // inflated children, so the order matters.
        LayoutInflater.from(getContext()).inflate(R.layout.view_post_bottombar, this);
        ButterKnife.inject(this);

    }

    private PostFeedBean.PostDataBean postData;

    public void setPostBean(PostFeedBean.PostDataBean postData) {
        if (callBack == null) {
            throw new NullPointerException("BaseItemCallBack is null");
        }
        // Stored even when getInfo() is null; in that case no view is updated, and each keeps
        // whatever an earlier binding left in it.
        this.postData = postData;
        PostBean postBean = postData.getInfo();
        if (postBean != null) {
            bindTime(timeView, callBack.getContext(), postBean.getCreated(), postBean.getAuthor_id());
            // Each setCount gets the raw count plus flags: for forward, whether isself is one and
            // whether the author is the current user; for comment, a constant true; for like,
            // whether is_like is one.
            forwardView.setCount(postBean.getRepost(), Util.isOne(postBean.getIsself()), ViewUtil.isCurrentUser(postBean.getAuthor_id()));
            commentView.setCount(postBean.getComment(), true);
            likeView.setCount(postBean.getHeart(), Util.isOne(postBean.getIs_like()));
            // Only audio topics show a view count, using voice_view and the day or night icon;
            // every other topic type hides it.
            if(TopicTypeUtil.isAudioType(postBean.getTopic_type())){
                showCount(postBean.getVoice_view(),NightModeUtils.getInstance().pickByMode(R.drawable.icon_audio_count,R.drawable.icon_audio_count_ng));
            }else{
                viewCountView.setVisibility(GONE);
            }
            setPermissionIcon(postBean.isPrivate());

            if (postBean.isSticky()) {
                stickyIcon.setVisibility(View.VISIBLE);
            } else {
                stickyIcon.setVisibility(View.GONE);
            }
        }
    }

    private void showCount(String count, int drawableIcon) {
        // A count that StringUtil.toInt turns into 0 hides the view instead of showing zero.
        int number = StringUtil.toInt(count);
        if (number == 0) {
            viewCountView.setVisibility(GONE);
        } else {
            viewCountView.setText(StringUtil.formatCount(number));
            Drawable drawable = getContext().getResources().getDrawable(drawableIcon);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set here to
            // its minimum size; left empty, the icon would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewCountView.setCompoundDrawablePadding(DisplayUtil.dip2px(viewCountView.getContext(), 2.0F));
            viewCountView.setCompoundDrawables(drawable, null, null, null);
            viewCountView.setVisibility(VISIBLE);
        }
    }

    private void setPermissionIcon(boolean isSelfPost) {
        if (isSelfPost) {
            permissionIcon.setImageResource(R.drawable.icon_private);
            permissionIcon.setVisibility(View.VISIBLE);
        } else {
            permissionIcon.setVisibility(View.GONE);
        }
    }

    /**
     * setText replaces any earlier text, so a reused view never collects a second link. The link
     * is added only on the current user's own post (ViewUtil.isCurrentUser).
     */
    private void bindTime(TextView timeText, final Context context, String time, String authorId) {
        timeText.setText(DateTimeUtil.formatPostTime(time));
        if (ViewUtil.isCurrentUser(authorId)) {
            // The span runs from index 0 to 4, which is the whole string (two spaces and two
            // characters), so the leading spaces are tappable as well.
            SpannableString timeSpan = new SpannableString("  删除");
            timeSpan.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    confirmDelete();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(context.getResources().getColor(NightModeUtils.getInstance().pickByMode(R.color.gray_day, R.color.gray_night)));
                }
            }, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            timeText.append(timeSpan);
            // LinkMovementMethod is what routes taps on the TextView to the ClickableSpan; without
            // it, onClick never fires.
            timeText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    void showActionPopup() {
        // Does nothing unless the login check passes and the post's author is not the current
        // user.
        if (JmpUtils.requireLogin(callBack.getContext())
                && !ViewUtil.isCurrentUser(postData.getInfo().getAuthor_id())) {
            int type = PostItemUtil.getFeedItemType(postData);
            // The simple menu is used when the users block marks the viewer (isself is one) or the
            // feed item type is 20 or 50; otherwise the full menu is used. Both receive the post
            // info and the current user id.
            if ((postData.getUsers() != null && Util.isOne(postData.getUsers().isself()))
                    || type == 20
                    || type == 50) {

                PopwinUtil.showRecommendMenuSimple(callBack.getContext(), callBack.getRootView(), getPostActionBean(),
                        postData.getInfo(), GlobalVariable.getInstance().getUserId());
            } else {

                PopwinUtil.showRecommendMenu(callBack.getContext(), callBack.getRootView(), getPostActionBean(),
                        postData.getInfo(), GlobalVariable.getInstance().getUserId());
            }
        }

    }

    void openDetail() {
        if (JmpUtils.requireLogin(callBack.getContext())) {
            ThreadDetailsActivity.startWithPostData(callBack.getContext(), postData, getPostActionBean(), true);
        }
    }

    void toggleLike() {
        if (JmpUtils.requireLogin(callBack.getContext())) {
            // Source url and tag come from the bound post data and are sent with either request.
            SourceInfo sourceInfo = PostItemUtil.getSourceInfo(postData);
            // getLikeActionBean's flag means the post is already liked: a liked post sends
            // dislikeThread with action type 42, and an unliked one sends likeThread with action
            // type 41.
            if (Util.isOne(postData.getInfo().getIs_like())) {
                PostActionCom.dislikeThread(callBack.getContext(), getLikeActionBean(true),
                        GlobalVariable.getInstance().getUserId(), postData.getInfo().getId(), sourceInfo.sourceUrl, sourceInfo.sourceTag);
            } else {
                PostActionCom.likeThread(callBack.getContext(), getLikeActionBean(false),
                        GlobalVariable.getInstance().getUserId(), postData.getInfo().getId(), sourceInfo.sourceUrl, sourceInfo.sourceTag);
            }
        }
    }

    private void confirmDelete() {
        DialogUtil.DialogClickListener dialogClickCallBack = new DialogUtil.DialogClickListener() {
            @Override
            public void onConfirmClick() {
                // Runs only after the user confirms; the delete request is sent first, then
                // stopVoicePostBroadcast is called with the same post data.
                PostActionCom.deleteThread(callBack.getContext(), getPostActionBean(), GlobalVariable.getInstance().getUserId(), postData.getInfo().getId());
                PostActionUtil.stopVoicePostBroadcast(postData, getContext());
            }

            @Override
            public void onCancelClick() {}
        };

        DialogUtil.showDeleteTopicDialog(callBack.getContext(), dialogClickCallBack);
    }

    /**
     * Holder for the two source fields that PostItemUtil.getSourceInfo fills for the like
     * requests.
     */
    public static class SourceInfo {

        public String sourceTag;
        public String sourceUrl;
    }

    private PostActionBean getLikeActionBean(boolean isLike) {
        if (isLike) {
            return getActionBean(42);
        } else {
            return getActionBean(41);
        }
    }

    /**
     * Built fresh on each call, so the position is the one the callback reports at tap time, not
     * at bind time.
     */
    public PostActionBean getPostActionBean() {
        return new PostActionBean(callBack.getPosition(), callBack.getViewType());
    }

    public PostActionBean getActionBean(int actionType) {
        return new PostActionBean(callBack.getPosition(), callBack.getViewType(), actionType);
    }
}
