/*
 * Image-and-text body of a post list item, shared by plain posts and, through its subclass, by the
 * forwarded original. The type field picks which post of the PostDataBean is read: info for the
 * post itself, and any other value for parentinfo. setPostBean needs the callback set first and
 * must run before any click, since every handler reads the stored post data.
 */
package cc.raltanix.app.ui.thread.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.thread.PostBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.ui.thread.event.action.PostActionBean;
import cc.raltanix.app.ui.thread.item.BaseItemCallBack;
import cc.raltanix.app.ui.thread.ui.util.ViewUtil;
import cc.raltanix.app.ui.thread.util.PostItemUtil;
import cc.raltanix.app.ui.topic.comment.ThreadDetailsActivity;
import cc.raltanix.app.view.imageview.PostImageView;
import cc.raltanix.app.view.widget.ExpandableTextView;

import im.utils.JmpUtils;

public class PostImageTextView extends RelativeLayout {

    public RelativeLayout contentLayout;
    public PostImageView thumbView;
    public ExpandableTextView contentView;
    public BaseItemCallBack callBack;

    public String type = "info";


    public PostImageTextView(Context context) {
        super(context);
        initView();
    }

    public PostImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PostImageTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_post_imagetext, this);
        ButterKnife.inject(this);
    }

    public void setCallBack(BaseItemCallBack callBack) {
        this.callBack = callBack;
    }
    private PostFeedBean.PostDataBean postData;
    public void setPostBean(PostFeedBean.PostDataBean postData, SparseBooleanArray expandState, int position) {
        if (callBack == null) {
            throw new NullPointerException("BaseItemCallBack is null");
        }
        this.postData = postData;
        // Passes the shared expandState and this row's position to ViewUtil.setExpandableHtml, and
        // loads the thumbnail at the post's stated width and height.
        PostBean postBean = getPostBean();
        ViewUtil.setExpandableHtml(contentView, postBean.getContent(), expandState, position);
        ViewUtil.loadSizedImage(callBack.getContext(), thumbView, postBean.getThumb(), postBean.getWidth(), postBean.getHeight());
    }

    private PostBean getPostBean() {
        // The check ignores case: only info selects getInfo, so the subclass's parentinfo and any
        // other value read getParentinfo.
        return "info".equalsIgnoreCase(type) ? postData.getInfo() : postData.getParentinfo();
    }

    void openImage() {
        // No login check here; both the thumbnail url and the original image url come from the
        // post chosen by type.
        JmpUtils.openPhotoPreview(callBack.getContext(),getPostBean().getThumb(), getPostBean().getThumb_org());
    }


    void openDetail() {
        // Opens details only for forward-type posts: the forwarded original opens on its own with
        // an action bean on the next view type, otherwise the whole post data opens unless the
        // view type is 80.
        if (postData != null && PostItemUtil.isForwardType(postData.getType())) {
            if ("parentinfo".equalsIgnoreCase(type) && postData != null) {
                ThreadDetailsActivity.startWithPost(callBack.getContext(), getPostBean(), getActionBean(true), true);
            } else if (callBack.getViewType() != 80) {
                ThreadDetailsActivity.startWithPostData(callBack.getContext(), postData, getPostActionBean(), true);
            }
        }
        }
        void openDetailFromLayout() {
                // Same routing as openDetail, used for taps on the optional content layout.
                if (postData != null && PostItemUtil.isForwardType(postData.getType())) {
                        if ("parentinfo".equalsIgnoreCase(type) && postData != null) {
                                ThreadDetailsActivity.startWithPost(callBack.getContext(), getPostBean(), getActionBean(true), true);
                            } else if (callBack.getViewType() != 80) {
                                ThreadDetailsActivity.startWithPostData(callBack.getContext(), postData, getPostActionBean(), true);
                            }
                    }
            }
        @Override
        public void setVisibility(int visibility) {
                if (contentLayout != null) {
                    contentLayout.setVisibility(visibility);
                 } else {
                     thumbView.setVisibility(visibility);
                     contentView.setVisibility(visibility);
                 }
            }
        public PostActionBean getPostActionBean() {
                return new PostActionBean(callBack.getPosition(), callBack.getViewType());
            }

        public PostActionBean getActionBean(boolean getParent) {
                PostActionBean actionBean;
                if (getParent) {
                        // getParent true takes getNextViewType from the callback, false its own
                        // view type; the position is the same either way.
                        actionBean = new PostActionBean(callBack.getPosition(), callBack.getNextViewType());
                    } else {
                        actionBean = new PostActionBean(callBack.getPosition(), callBack.getViewType());
                    }
                return actionBean;
            }
    }
