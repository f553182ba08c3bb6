/*
 * Builds the header of a thread detail screen inside a caller-supplied LinearLayout: topic name,
 * author info, post content and a row of liker avatars. The constructor inflates the likes row
 * once and calls setupHeader, which uses the feed item type from PostItemUtil to choose between an
 * original-post layout and a forward layout. A forward shows the forwarding user's info and text,
 * then either a removal notice or the forwarded post's topic name, author and content, and the
 * likes row comes last. refreshData either rebuilds the whole header or, when content is already
 * shown, only refreshes the topic name and the likes row. Every child post view gets this item as
 * its callback.
 */
package cc.raltanix.app.ui.topic.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.core.MBView.topictextview.TopicTypeUtil;
import cc.raltanix.app.network.bean.ThreadInfoBean.DataEntity.ZanEntity.ListEntity;
import cc.raltanix.app.network.bean.thread.PostBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean.PostDataBean;
import cc.raltanix.app.ui.thread.item.PostBaseItem;
import cc.raltanix.app.ui.thread.ui.view.PostAudioFowardView;
import cc.raltanix.app.ui.thread.ui.view.PostAudioView;
import cc.raltanix.app.ui.thread.ui.view.PostImageTextFowardView;
import cc.raltanix.app.ui.thread.ui.view.PostImageTextView;
import cc.raltanix.app.ui.thread.ui.view.PostTextView;
import cc.raltanix.app.ui.thread.ui.view.PostTopicNameFowardView;
import cc.raltanix.app.ui.thread.ui.view.PostTopicNameView;
import cc.raltanix.app.ui.thread.ui.view.PostUserInfoFowardView;
import cc.raltanix.app.ui.thread.ui.view.PostUserInfoView;
import cc.raltanix.app.ui.thread.util.PostItemUtil;
import cc.raltanix.app.ui.topic.comment.TopicCommentLikersActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.TopicUtils;
import cc.raltanix.app.view.imageview.AvatarView;
import cc.raltanix.app.view.widget.ExpandableTextView;

import com.nineoldandroids.animation.ObjectAnimator;

import im.utils.ImageLoaderUtils;

import java.util.List;

import login.utils.UserUtils;

import sj.keyboard.utils.EmoticonsKeyboardUtils;

public class ThreadDetailsItem extends PostBaseItem{

    private LayoutInflater inflater;
    /**
     * The topic name TextView of whichever topic-name view was added last, so for a forward it is
     * the forwarded post's name; null until one is added, which makes updateTopicName do nothing.
     */
    private TextView topicNameText;
    private PostFeedBean.PostDataBean postData;
    private LinearLayout container;
    private View likesHeadView;
    private LinearLayout likesContainer;
    /**
     * Content text view of the media view added by addParentContentView; the forwarding user's
     * plain-text part sets it to null, and the forwarded content then replaces it when shown.
     */
    private ExpandableTextView expandableText;
    private List<ListEntity> likers;
    /**
     * Makes the fade-in of the likes row run at most once for this item, however often
     * refreshLikes re-adds it.
     */
    private boolean likesAnimated = false;
    /**
     * Set once addPostViews has run; refreshData reads it to choose between a full rebuild and
     * refreshing only the topic name and likes.
     */
    private boolean contentShown = false;

    /**
     * setupHeader runs here and uses the container in both of its branches, so the container must
     * not be null at construction. The likes row is inflated only once and reused on every
     * refresh.
     */
    public ThreadDetailsItem(Context context, LinearLayout container, PostDataBean postDataBean,
            List<ListEntity> likers) {
        super(context, 80);
        this.postData = postDataBean;
        this.likers = likers;
        inflater = LayoutInflater.from(context);
        this.container = container;
        likesHeadView = inflate(R.layout.topic_thread_comment_list_headview_likes);
        likesContainer = (LinearLayout) likesHeadView.findViewById(R.id.headview_likes_container);
        setPosition(0);
        setRootView(null);
        setupHeader();
    }

    /**
     * A null postData hides the container and adds nothing. Types 10 and 30 get the original-post
     * layout and types 20 and 50 get the forward layout. Any other type adds nothing but leaves
     * the container visible and marks content as not shown, so the next refreshData clears it and
     * tries again.
     */
    private void setupHeader(){
        if (postData != null) {
            container.setVisibility(View.VISIBLE);
            int itemType = PostItemUtil.getFeedItemType(postData);
            switch (itemType) {
                case 10:
                case 30:
                    addPostViews(true);
                    break;
                case 20:
                case 50:
                    addForwardViews();
                    break;
                default:
                    markContentNotShown();
                    break;
            }
        }else{
            container.setVisibility(View.GONE);
        }
    }

    /**
     * showTopicName is true for an original post and false for the forwarding user's part of a
     * forward. When it is false, the text goes into a plain PostTextView and it leaves the
     * likes row for addForwardViews to append after the forwarded content.
     */
    private void addPostViews(boolean showTopicName){
        // Set before any view is built, so a later refreshData only refreshes likes and topic name
        // rather than adding these views again.
        contentShown = true;
        if(showTopicName){
            PostTopicNameView topicNameView = new PostTopicNameView(getContext());
            topicNameView.setCallBack(this);
            // Kept so that updateTopicName can change the shown name later without rebuilding the
            // view.
            topicNameText = topicNameView.getTv_topicname();
            topicNameView.setPostDataBean(postData);
            container.addView(topicNameView);
        }

        PostUserInfoView userInfoView = new PostUserInfoView(getContext());
        userInfoView.setCallBack(this);
        userInfoView.setUserInfo(postData);
        container.addView(userInfoView);

        // The forwarding user's own comment is plain text with no media, so no expandable view
        // exists for it yet.
        if (!showTopicName) {
            PostTextView textView = new PostTextView(getContext());
            textView.setCallBack(this);
            textView.setText(postData.getInfo().getContent(), postData);
            container.addView(textView);
            expandableText = null;
        }else{
            // Shows the post's own content, read from postData.getInfo().
            addParentContentView(false);
        }

        // In the forward case the likes row is left to addForwardViews, so that it ends up below
        // the forwarded content.
        if (showTopicName){
            refreshLikes();
        }
    }

    public ExpandableTextView getExpandableText() {
        return expandableText;
    }

    /**
     * The order of steps gives the layout order: forwarder info and text, then the forwarded part
     * or a notice, then likes.
     */
    private void addForwardViews(){
        addPostViews(false);

        // When PostItemUtil reports the parent as blocked, a notice view replaces the whole
        // forwarded part, so topicNameText keeps no forwarded name and expandableText stays null.
        if (PostItemUtil.isBlockedState(postData.getParentinfo_state())) {
            TextView view = (TextView) inflate(R.layout.widget_post_delete);
            setStateText(view, postData.getParentinfo_state());
            view.setBackgroundColor(getContext().getResources().
                    getColor(NightModeUtils.getInstance().pickByMode(R.color.post_listitem_delete, R.color.post_listitem_delete_night)));
            container.addView(view);
        } else {
            PostTopicNameFowardView topicNameFowardView = new PostTopicNameFowardView(getContext());
            topicNameFowardView.setCallBack(this);
            // Overwrites the field, so topic-name updates go to the forwarded post's name.
            topicNameText = topicNameFowardView.getTv_topicname();
            topicNameFowardView.setPostDataBean(postData);
            container.addView(topicNameFowardView);

            PostUserInfoFowardView userInfoFowardView = new PostUserInfoFowardView(getContext());
            userInfoFowardView.setCallBack(this);
            userInfoFowardView.setUserInfo(postData);
            container.addView(userInfoFowardView);

            addParentContentView(true);
        }

        refreshLikes();
    }

    /**
     * The bean is used only to pick which view to build; each view receives the whole postData and
     * reads the parts it needs. A null bean adds nothing. A topic type that TopicTypeUtil does not
     * support gets a notice view with the same background as the removal notice.
     */
    private void addParentContentView(boolean isForward){
        PostBean postBean = null;
        if (isForward){
            postBean = postData.getParentinfo();
        }else{
            postBean = postData.getInfo();
        }
        if(postBean != null) {
            if (TopicTypeUtil.isSupportedType(postBean.getTopic_type())) {
                if (TopicTypeUtil.isAudioType(postBean.getTopic_type())) {
                    if (isForward) {
                        PostAudioFowardView fowardView = new PostAudioFowardView(getContext());
                        fowardView.setCallBack(this);
                        fowardView.setPostBean(postData, null, 0);
                        container.addView(fowardView);
                        // The audio views and the image-text views expose their expandable text
                        // under different field names, expandContent and contentView.
                        expandableText = fowardView.expandContent;
                    } else {
                        PostAudioView postAudioView = new PostAudioView(getContext());
                        postAudioView.setCallBack(this);
                        postAudioView.setPostBean(postData, null, 0);
                        container.addView(postAudioView);
                        expandableText = postAudioView.expandContent;
                    }
                } else {
                    if (isForward) {
                        PostImageTextFowardView fowardView = new PostImageTextFowardView(getContext());
                        fowardView.setCallBack(this);
                        fowardView.setPostBean(postData, null, 0);
                        container.addView(fowardView);
                        expandableText = fowardView.contentView;
                    } else {
                        PostImageTextView imgTxtView = new PostImageTextView(getContext());
                        imgTxtView.setCallBack(this);
                        imgTxtView.setPostBean(postData, null, 0);
                        container.addView(imgTxtView);
                        expandableText = imgTxtView.contentView;
                    }
                }
            } else {
                TextView view = (TextView) inflate(R.layout.widget_post_unsupportview);
                view.setBackgroundColor(getContext().getResources().
                        getColor(NightModeUtils.getInstance().pickByMode(R.color.post_listitem_delete, R.color.post_listitem_delete_night)));
                container.addView(view);
            }
        }
    }

    private void markContentNotShown() {
        contentShown = false;
    }

    /**
     * With no likers, only the avatars are cleared and the row is not added. Otherwise the avatars
     * are filled in a posted Runnable, because the container's measured width is only known after
     * layout. The row itself is added to the container right away, so a caller that runs this
     * again must first remove it, as refreshData does.
     */
    private void refreshLikes(){
        if(likers == null || likers.size() == 0){
            likesContainer.removeAllViews();
        }else{
            likesContainer.post(new Runnable() {
                @Override
                public void run() {
                    // Cleared here too, so an earlier posted run that has not yet run cannot
                    // leave a second set of avatars.
                    likesContainer.removeAllViews();
                    // Each avatar uses its size plus its left margin, and one is added only while
                    // space stays above zero. Example: width 300, avatar 40, margin 8: six avatars
                    // leave 12, and the seventh would give -36, so the loop stops at six. An exact
                    // fit also stops: with width 96, the second avatar leaves 0 and is not drawn.
                    int spaceRemain = likesContainer.getMeasuredWidth();
                    int likerSize = getContext().getResources().getDimensionPixelSize(R.dimen.person_avatar_width_tiny);
                    int marginWidth = getContext().getResources().getDimensionPixelSize(R.dimen.dimens_4);
                    for (ListEntity liker : likers){
                        spaceRemain -= (likerSize + marginWidth);
                        if (spaceRemain > 0){
                            AvatarView avatar = new AvatarView(getContext());
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(likerSize, likerSize);
                            layoutParams.gravity = Gravity.CENTER_VERTICAL;
                            layoutParams.leftMargin = marginWidth;
                            likesContainer.addView(avatar, layoutParams);
                            ImageLoaderUtils.displayDefaultAvatar(getContext(), avatar, liker.getAvatar());
                            UserUtils.updateAvatarBadge(avatar, null, liker.getVip_type());
                        }else{
                            break;
                        }
                    }
                }
            });
            // Adding a view that already has a parent throws, which is why refreshData removes
            // likesHeadView before calling this again.
            container.addView(likesHeadView);
            // add animation
            if (!likesAnimated) {
                likesAnimated = true;
                ObjectAnimator.ofFloat(likesHeadView, "alpha", 0, 1).setDuration(500).start();
            }
            // A tap anywhere on the avatar strip opens the full likers list.
            likesContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLikesClicked(v);
                }
            });
        }
    }

    /**
     * The context must be an Activity for this cast. The likers list is opened for the id in
     * postData.getInfo(), which is the displayed post's own id even when it is a forward.
     */
    private void onLikesClicked(View view){
        TopicCommentLikersActivity.start((Activity)getContext(), postData.getInfo().getId(), "like");
        EmoticonsKeyboardUtils.closeSoftKeyboard(getContext());
    }

    /**
     * The new data is always stored, but a null container skips every view update. If content was
     * never shown, everything is cleared and rebuilt. Otherwise the content views are kept and
     * only the topic name and the likes row are refreshed.
     */
    public void refreshData(PostDataBean postDataBean, List<ListEntity> likers) {
        this.postData = postDataBean;
        this.likers = likers;
        if(container == null){
            return;
        }
        if(!contentShown) {
            container.removeAllViews();
            setupHeader();
        }else{
            updateTopicName(postDataBean);
            likesContainer.removeAllViews();
            // Removed before refreshLikes, which adds the row again; adding it while still
            // attached would throw.
            container.removeView(likesHeadView);
            refreshLikes();
        }
    }

    /**
     * With a null root, the inflated view's own layout_* attributes are not applied, so it gets
     * default layout params when added.
     */
    private View inflate(int layoutResID){
        return inflater.inflate(layoutResID, null);
    }

    /**
     * If PostItemUtil says the parent exists, the forwarded post's topic name is shown. If there
     * is no parent info at all, the post's own topic name is shown. Any other combination leaves
     * the text unchanged, as it does when topicNameText, the bean or its info is null.
     */
    private void updateTopicName(PostDataBean bean){
        if(topicNameText == null || bean == null || bean.getInfo() == null) {
            return;
        }
        if (PostItemUtil.isParentExist(bean.getParentinfo(), bean.getParentinfo_state())){
            TopicUtils.setTopicContent(topicNameText,
                    bean.getParentinfo().getTopic_name(),
                    bean.getParentinfo().getTopic_type());
        }else if(!PostItemUtil.hasParentInfo(bean.getParentinfo(), bean.getParentinfo_state())){
            TopicUtils.setTopicContent(topicNameText,
                    bean.getInfo().getTopic_name(),
                    bean.getInfo().getTopic_type());
        }
    }

    /**
     * The state is compared without regard to case. Only "delete" and "block" set a message; any
     * other state keeps the layout's default text.
     */
    private void setStateText(TextView rootView, String state) {
        if ("delete".equalsIgnoreCase(state)) {
            rootView.setText(getContext().getString(R.string.post_parentinfo_delete));
        } else if ("block".equalsIgnoreCase(state)) {
            rootView.setText(getContext().getString(R.string.post_parentinfo_block));
        }
    }
}
