/*
 * List item for a forwarded image-and-text post. The upper part shows the forwarder's user info,
 * comment text, bottom bar and user row, and the lower part shows the forwarded parent's author,
 * topic and images. a(View) builds both sets of sub-views from the layout and gives each this item
 * as callback. a(data, position) fills the upper set only when the bean has info, and the lower
 * set only when the parent check passes. The checked-state array is handed through to the image
 * view together with the row position.
 */
package cc.raltanix.app.fragment.post.item;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;

import cc.raltanix.app.R;
import cc.raltanix.app.fragment.post.bean.PostBean;
import cc.raltanix.app.fragment.post.bean.PostFeedBean;
import cc.raltanix.app.fragment.post.ui.view.PostBottomBarView;
import cc.raltanix.app.fragment.post.ui.view.PostFowardUsersView;
import cc.raltanix.app.fragment.post.ui.view.PostImageTextFowardView;
import cc.raltanix.app.fragment.post.ui.view.PostTextView;
import cc.raltanix.app.fragment.post.ui.view.PostTopicNameFowardView;
import cc.raltanix.app.fragment.post.ui.view.PostUserInfoFowardView;
import cc.raltanix.app.fragment.post.ui.view.PostUserInfoView;
import cc.raltanix.app.fragment.post.util.PostItemUtil;

import kale.adapter.AdapterItem;

public class FowardImageTextItem extends PostBaseItem implements AdapterItem<PostFeedBean.PostDataBean> {

    private PostFowardUsersView usersView;

    private PostUserInfoFowardView userInfoFowardView;

    private PostUserInfoView userInfoView;

    private PostTextView textView;

    private PostTopicNameFowardView topicNameView;

    private PostImageTextFowardView imageTextFowardView;

    private PostBottomBarView bottomBarView;

    /**
     * The caller's array is held by reference, and the row position serves as its key when it is
     * passed to the image view.
     */
    private SparseBooleanArray checkedStates;

    public static FowardImageTextItem create(Context context, View view, SparseBooleanArray checkedStates) {
        return new FowardImageTextItem(context, view, checkedStates, 10);
    }

    public static FowardImageTextItem create(Context context, View view, SparseBooleanArray checkedStates, int type) {
        return new FowardImageTextItem(context, view, checkedStates, type);
    }

    private FowardImageTextItem(Context context, View view, SparseBooleanArray checkedStates, int type) {
        super(context, type);

        setCheckedStates(checkedStates);

        setType(type);

        setView(view);
    }

    public void setCheckedStates(SparseBooleanArray checkedStates) {
        this.checkedStates = checkedStates;
    }

    @Override
    public int f() {
        return R.layout.listitem_foward_imagetext;
    }

    @Override
    public void a(View view) {

        usersView = new PostFowardUsersView(view, this);
        userInfoView = new PostUserInfoView(view, this);
        textView = new PostTextView(view, this);

        topicNameView = new PostTopicNameFowardView(view, this);
        // The parent author view gets only the foward_parentuserinfo subtree, not the whole row.
        userInfoFowardView = new PostUserInfoFowardView(view.findViewById(R.id.foward_parentuserinfo), this);
        imageTextFowardView = new PostImageTextFowardView(view, this);

        bottomBarView = new PostBottomBarView(view, this);

    }

    @Override
    public void g() {

    }

    @Override
    public void a(PostFeedBean.PostDataBean data, int position) {

        // The row position is stored on both item and bean; for example, row 5 sets both ids to 5.
        setId(position);
        data.setId(position);

        PostBean info = data.getInfo();

        if (info != null) {

            userInfoView.a(data);

            textView.a(info.getContent(), data);

            bottomBarView.a(data);

            usersView.a(data.getUsers(), info.getId(), "recommend");

        }

        // the forwarded parent post is only shown when it is present
        if (PostItemUtil.isParentExist(data.getParentinfo(), data.getParentinfo_state())) {

            userInfoFowardView.a(data);

            topicNameView.a(data);

            imageTextFowardView.a(data, checkedStates, position);

        }

    }

}
