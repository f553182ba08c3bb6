/*
 * List row for a forwarded post that shows both the forwarder's post and the parent post.
 * initViews wires each child view to this item. bindData first fills the forwarder's part from
 * info. Then, when the parent exists, it fills the parent's user and topic and shows the audio,
 * image-text or unsupported view. The selection array and the position are passed on to the audio
 * and image-text views.
 */
package cc.raltanix.app.ui.thread.item;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.core.MBView.topictextview.TopicTypeUtil;
import cc.raltanix.app.network.bean.thread.PostBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.ui.thread.ui.view.PostAudioFowardView;
import cc.raltanix.app.ui.thread.ui.view.PostBottomBarView;
import cc.raltanix.app.ui.thread.ui.view.PostFowardUsersView;
import cc.raltanix.app.ui.thread.ui.view.PostImageTextFowardView;
import cc.raltanix.app.ui.thread.ui.view.PostTextView;
import cc.raltanix.app.ui.thread.ui.view.PostTopicNameFowardView;
import cc.raltanix.app.ui.thread.ui.view.PostUserInfoFowardView;
import cc.raltanix.app.ui.thread.ui.view.PostUserInfoView;
import cc.raltanix.app.ui.thread.util.PostItemUtil;
import cc.raltanix.app.utils.NightModeUtils;

import kale.adapter.AdapterItem;

public class FowardImageTextItem extends PostBaseItem implements AdapterItem<PostFeedBean.PostDataBean> {

    private PostFowardUsersView usersView;
    private PostUserInfoView userInfoView;
    private PostTextView textView;
    private PostUserInfoFowardView userInfoForwardView;
    private PostTopicNameFowardView topicNameView;
    private PostImageTextFowardView imageTextView;
    private PostBottomBarView bottomBarView;
    /**
     * This array is given to the audio and image-text views together with the row position on each
     * bind. Its contents are managed by those views and by whoever created it.
     */
    private SparseBooleanArray selectionState;
    private TextView unsupportedView;
    private PostAudioFowardView audioView;

    /**
     * Passed to the forward user info view, and null until setSource is called.
     */
    private String source;

    public static FowardImageTextItem create(Context context, View view, SparseBooleanArray selectionState) {
        // Without an explicit view type, the row uses view type 10.
        return new FowardImageTextItem(context, view, selectionState, 10);
    }

    public static FowardImageTextItem create(Context context, View view, SparseBooleanArray selectionState, int viewType) {
        return new FowardImageTextItem(context, view, selectionState, viewType);
    }

    private FowardImageTextItem(Context context, View view, SparseBooleanArray selectionState, int viewType) {
        super(context, viewType);
        setSelectionState(selectionState);
        setViewType(viewType);
        setRootView(view);
    }

    public void setSelectionState(SparseBooleanArray selectionState) {
        this.selectionState = selectionState;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.listitem_foward_imagetext;
    }

    @Override
    public void initViews(View view) {
        // Tags the root view with this class name under R.id.id_type.
        view.setTag(R.id.id_type, "FowardImageTextItem");
        usersView = (PostFowardUsersView) view.findViewById(R.id.postfowarduserview);
        usersView.setCallBack(FowardImageTextItem.this);

        userInfoView = (PostUserInfoView) view.findViewById(R.id.postuserinfoview);
        userInfoView.setCallBack(FowardImageTextItem.this);

        textView = (PostTextView) view.findViewById(R.id.posttextview);
        textView.setCallBack(FowardImageTextItem.this);

        topicNameView = (PostTopicNameFowardView) view.findViewById(R.id.posttopicnamefowardview);
        topicNameView.setCallBack(FowardImageTextItem.this);

        userInfoForwardView = (PostUserInfoFowardView) view.findViewById(R.id.postuserinfoforwardview);
        userInfoForwardView.setCallBack(FowardImageTextItem.this);

        imageTextView = (PostImageTextFowardView) view.findViewById(R.id.postimagetextforwardview);
        imageTextView.setCallBack(FowardImageTextItem.this);

        audioView = (PostAudioFowardView) view.findViewById(R.id.postaudiofowardview);
        audioView.setCallBack(FowardImageTextItem.this);

        unsupportedView = (TextView) view.findViewById(R.id.tv_unsupport);
        // The unsupported notice uses the day or night colour, picked once when the views are
        // created.
        unsupportedView.setBackgroundColor(getContext().getResources().getColor(NightModeUtils.getInstance().pickByMode(
                R.color.post_listitem_delete, R.color.post_listitem_delete_night)));

        bottomBarView = (PostBottomBarView) view.findViewById(R.id.postbottombarview);
        bottomBarView.setCallBack(FowardImageTextItem.this);

    }

    @Override
    public void setupListeners() {

    }

    @Override
    public void bindData(PostFeedBean.PostDataBean item, final int position) {
        setPosition(position);
        // This replaces the bean's id with the row position, as in the delete row.
        item.setId(position);
        PostBean postBean = item.getInfo();
        // If info is null, the forwarder's views are skipped, but the parent section below is
        // still handled.
        if (postBean != null) {

            userInfoView.setUserInfo(item);

            textView.setText(postBean.getContent(), item);

            bottomBarView.setPostBean(item);

            usersView.setUsers(item.getUsers(), postBean.getId() , "recommend");
        }

        PostBean parentInfo = item.getParentinfo();
        // When the parent is missing or PostItemUtil.isParentExist rejects it, the parent views
        // are not touched and keep their earlier content and visibility.
        if (parentInfo != null && PostItemUtil.isParentExist(parentInfo, item.getParentinfo_state())) {
            userInfoForwardView.setUserInfo(item, source);

            topicNameView.setPostDataBean(item);

            // After this block exactly one of audio, image-text and unsupported is visible. Types
            // that pass TopicTypeUtil.isSupportedType show audio if they also pass TopicTypeUtil.isAudioType, and
            // image-text otherwise. All other types show the unsupported notice.
            if (TopicTypeUtil.isSupportedType(parentInfo.getTopic_type())) {
                if (TopicTypeUtil.isAudioType(parentInfo.getTopic_type())) {
                    // The selection array and the position are passed on so the audio view can
                    // read its entry for this row.
                    audioView.setPostBean(item, selectionState, position);
                    audioView.setVisibility(View.VISIBLE);

                    imageTextView.setVisibility(View.GONE);
                    unsupportedView.setVisibility(View.GONE);
                } else {
                    // The image-text view gets the same selection array and position as the audio
                    // view would.
                    imageTextView.setPostBean(item, selectionState, position);
                    imageTextView.setVisibility(View.VISIBLE);

                    audioView.setVisibility(View.GONE);
                    unsupportedView.setVisibility(View.GONE);
                }
            } else {
                imageTextView.setVisibility(View.GONE);
                audioView.setVisibility(View.GONE);
                unsupportedView.setVisibility(View.VISIBLE);
            }
        }
    }
}
