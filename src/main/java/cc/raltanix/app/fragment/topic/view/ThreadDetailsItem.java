/*
 * Builds the post header of a thread detail view into a container supplied by the caller and keeps
 * it in step with new data. The post type picks the layout. Types 10 and 30 get topic, author,
 * image-text body and a likes row. Types 20 and 50 get author and plain text, then either the
 * forwarded parts or a deleted/blocked notice, then the likes row. The likes row is inflated once
 * and reused, and its avatars are laid out after measurement. updateData either rebuilds
 * everything or swaps only the likes row.
 */
package cc.raltanix.app.fragment.topic.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.fragment.post.bean.PostFeedBean;
import cc.raltanix.app.fragment.post.item.PostBaseItem;
import cc.raltanix.app.fragment.post.ui.view.PostBaseView;
import cc.raltanix.app.fragment.post.ui.view.PostImageTextFowardView;
import cc.raltanix.app.fragment.post.ui.view.PostImageTextView;
import cc.raltanix.app.fragment.post.ui.view.PostTextView;
import cc.raltanix.app.fragment.post.ui.view.PostTopicNameFowardView;
import cc.raltanix.app.fragment.post.ui.view.PostTopicNameView;
import cc.raltanix.app.fragment.post.ui.view.PostUserInfoFowardView;
import cc.raltanix.app.fragment.post.ui.view.PostUserInfoView;
import cc.raltanix.app.fragment.post.util.PostItemUtil;
import cc.raltanix.app.fragment.topic.TopicCommentLikersActivity;
import cc.raltanix.app.http.bean.ThreadInfoBean;
import cc.raltanix.app.utils.NightModeUtils;

import com.keyboard.utils.Utils;
import com.nineoldandroids.animation.ObjectAnimator;

import im.utils.ImageLoaderUtils;

import java.util.List;

public class ThreadDetailsItem extends PostBaseItem {

    private PostFeedBean.PostDataBean postData;
    private List<ThreadInfoBean.DataEntity.ZanEntity.ListEntity> likers;
    private LayoutInflater inflater;
    private LinearLayout container;
    private PostBaseView bodyView;

    private View likesView;
    private LinearLayout likesContainer;
    /**
     * Set the first time the likes row is added, so the fade-in runs only once per item.
     */
    private boolean animationPlayed = false;
    /**
     * True once post views have been added; updateData uses it to choose between a full rebuild
     * and refreshing only the likes row.
     */
    private boolean hasContent = false;

    /**
     * The context must be an Activity, since the likes click casts it to one; container is filled
     * immediately and kept for later updates.
     */
    public ThreadDetailsItem(Context context, LinearLayout container, PostFeedBean.PostDataBean postData, List<ThreadInfoBean.DataEntity.ZanEntity.ListEntity> likers) {
        super(context,80);
        this.postData = postData;
        this.likers = likers;
        this.inflater = LayoutInflater.from(context);
        this.container = container;
        likesView = inflateView(R.layout.topic_thread_comment_list_headview_likes);
        likesContainer = (LinearLayout) likesView.findViewById(R.id.headview_likes_container);
        setId(0);
        setView(null);
        setupContent();
    }

    private void setupContent() {
        if (postData != null) {
            container.setVisibility(View.VISIBLE);
            int type = PostItemUtil.getPostType(postData);
            switch (type) {
                case 10:
                case 30:
                    addContentViews(true);
                    break;
                case 20:
                case 50:
                    addForwardViews();
                    break;
                // The container stays visible but empty, and hasContent false makes the next
                // updateData rebuild it.
                default://其他类型，不显示内容
                    resetContentState();
                    break;
            }
        } else {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * withTopic true adds topic name, author, image-text body and the likes row. false adds only
     * author and plain text, and addForwardViews appends the rest, including likes.
     */
    private void addContentViews(boolean withTopic) {
        hasContent = true;
        if (withTopic) {
            PostTopicNameView topicNameView = new PostTopicNameView(inflateView(R.layout.widget_post_topicname), this);
            topicNameView.bind(postData);
            container.addView(topicNameView.getClickView());
        }

        PostUserInfoView userinfoView = new PostUserInfoView(inflateView(R.layout.widget_post_userinfo), this);
        userinfoView.bind(postData);
        container.addView(userinfoView.getUserInfoView());

        if (!withTopic) {
            PostTextView textView = new PostTextView(inflateView(R.layout.widget_post_text), this);
            textView.bindText(postData.getInfo().getContent(), postData);
            container.addView(textView.getTextView());
            // Kept so getBodyView can expose whichever body was built; it stays null for types
            // that add no content.
            bodyView = textView;
        } else {
            PostImageTextView imageTextView = new PostImageTextView(inflateView(R.layout.widget_post_imagetext), this);
            imageTextView.bindImageText(postData, null, 0);
            container.addView(imageTextView.getImageTextView());
            bodyView = imageTextView;
        }
        if (withTopic) {
            addLikesView();
        }
    }

    public PostBaseView getBodyView() {
        return bodyView;
    }

    private void addForwardViews() {
        addContentViews(false);
        // For a deleted or blocked parent, only a notice with a day/night background is added in
        // place of the forwarded parts.
        if (PostItemUtil.isBlockedOrDeleted(postData.getParentinfo_state())) {
            TextView v = (TextView) inflateView(R.layout.widget_post_delete);
            setStatusText(v, postData.getParentinfo_state());
            v.setBackgroundColor(getContext().getResources().getColor(NightModeUtils.getInstance().getResId(R.color.post_listitem_delete, R.color.post_listitem_delete_night)));
            container.addView(v);
        } else {
            PostTopicNameFowardView topicNameView = new PostTopicNameFowardView(inflateView(R.layout.widget_post_topicname_foward), this);
            PostUserInfoFowardView userInfoFowardView = new PostUserInfoFowardView(inflateView(R.layout.widget_post_userinfo), this);
            PostImageTextFowardView imageTextFowardView = new PostImageTextFowardView(inflateView(R.layout.widget_post_imagetext), this);
            topicNameView.bind(postData);
            userInfoFowardView.bind(postData);
            imageTextFowardView.bindImageText(postData, null, 0);
            container.addView(topicNameView.getClickView());
            container.addView(userInfoFowardView.getUserInfoView());
            container.addView(imageTextFowardView.getImageTextView());
        }
        addLikesView();
    }

    private void resetContentState() {
        hasContent = false;
    }

    private void addLikesView() {
        // With no likers the row is never attached and no click target exists.
        if (likers == null || likers.size() == 0) {
            return;
        }
        // Posted so it runs after layout, when getMeasuredWidth holds the row's real width; before
        // layout the width would be 0 and no avatar would fit.
        likesContainer.post(new Runnable() {
            @Override
            public void run() {
                // Clears the row first, so an earlier posted layout that has not yet run cannot
                // leave a second set of avatars.
                likesContainer.removeAllViews();
                int maxWidth = likesContainer.getMeasuredWidth();
                int avatarWidth = getContext().getResources().getDimensionPixelSize(R.dimen.person_avatar_width_tiny);
                int margin = getContext().getResources().getDimensionPixelSize(R.dimen.dimens_4);
                // 只添加一行能放下的头像
                for (ThreadInfoBean.DataEntity.ZanEntity.ListEntity liker : likers) {
                    // Each avatar costs its width plus margin and is subtracted before the check.
                    // With width 300 and 40 + 8, the width left runs 252, 204, 156, 108, 60, 12,
                    // so six avatars fit; the seventh would leave -36 and every later one is
                    // skipped.
                    maxWidth -= (avatarWidth + margin);
                    if (maxWidth > 0) {
                        ImageView avatar = new ImageView(getContext());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(avatarWidth, avatarWidth);
                        params.gravity = Gravity.CENTER_VERTICAL;
                        params.leftMargin = margin;
                        likesContainer.addView(avatar, params);
                        ImageLoaderUtils.displayImage(getContext(), avatar, liker.getAvatar());
                    }
                }
            }
        });
        // Attached right away, before the posted runnable fills it; a view that already has a
        // parent cannot be added again, so it must have been detached first.
        container.addView(likesView);
        if (!animationPlayed) {
            animationPlayed = true;
            ObjectAnimator.ofFloat(likesView, "alpha", 0f, 1f).setDuration(500L).start();
        }
        likesContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the likers list for this post's id with the fixed "like" mode.
                TopicCommentLikersActivity.start((Activity) getContext(), postData.getInfo().getId(), "like");
                Utils.d(getContext());
            }
        });
    }

    public void updateData(PostFeedBean.PostDataBean postData, List<ThreadInfoBean.DataEntity.ZanEntity.ListEntity> likers) {
        this.postData = postData;
        this.likers = likers;
        if (container == null) {
            return;
        }
        // Without earlier content, the type switch runs again on the new post. Once content
        // exists, the post views are kept as built and only the likes row picks up the new likers.
        if (!hasContent) {
            container.removeAllViews();
            setupContent();
        } else {
            if (!animationPlayed) {
                // Old avatars go first, so the row is empty until the posted layout refills it.
                likesContainer.removeAllViews();
                // Detaching is required because addLikesView adds likesView to the container
                // again.
                container.removeView(likesView);
                addLikesView();
            } else {
                likesContainer.removeAllViews();
                container.removeView(likesView);
                addLikesView();
            }
        }
    }

    private View inflateView(int layoutId) {
        return inflater.inflate(layoutId, null);
    }

    private void setStatusText(TextView view, String state) {
        if ("delete".equalsIgnoreCase(state)) {
            view.setText(getContext().getString(R.string.post_parentinfo_delete));
        } else if ("block".equalsIgnoreCase(state)) {
            view.setText(getContext().getString(R.string.post_parentinfo_block));
        }
    }


}
