/*
 * List item for a recommended image-and-text post: a row of related users above the usual topic
 * name, author info, images and bottom bar. The constructor stores the checked-state array and the
 * view. a(View) builds the five sub-views with this item as callback, and a(data, position) fills
 * them when the bean has info. The users row gets the post's id and the label "recommend".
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
import cc.raltanix.app.fragment.post.ui.view.PostImageTextView;
import cc.raltanix.app.fragment.post.ui.view.PostTopicNameView;
import cc.raltanix.app.fragment.post.ui.view.PostUserInfoView;

import kale.adapter.AdapterItem;

public class RecommendImageTextItem extends PostBaseItem implements AdapterItem<PostFeedBean.PostDataBean> {

    private PostFowardUsersView usersView;

    private PostTopicNameView topicNameView;

    private PostUserInfoView userInfoView;

    private PostImageTextView imageTextView;

    private PostBottomBarView bottomBarView;

    private SparseBooleanArray checkedStates;

    public static RecommendImageTextItem create(Context context, View view, SparseBooleanArray checkedStates) {
        // Without a type argument the item uses 10, so getNextType() returns 11.
        return new RecommendImageTextItem(context, view, checkedStates, 10);
    }

    public static RecommendImageTextItem create(Context context, View view, SparseBooleanArray checkedStates, int type) {
        return new RecommendImageTextItem(context, view, checkedStates, type);
    }

    private RecommendImageTextItem(Context context, View view, SparseBooleanArray checkedStates, int type) {
        super(context, type);

        setCheckedStates(checkedStates);
        
        setView(view);
    }

    public void setCheckedStates(SparseBooleanArray checkedStates) {
        this.checkedStates = checkedStates;
    }

    @Override
    public int f() {
        return R.layout.listitem_recommend_imagetext;
    }

    @Override
    public void a(View view) {

        usersView = new PostFowardUsersView(view, this);

        topicNameView = new PostTopicNameView(view, this);
        userInfoView = new PostUserInfoView(view, this);
        imageTextView = new PostImageTextView(view, this);
        bottomBarView = new PostBottomBarView(view, this);

    }

    @Override
    public void g() {

    }

    @Override
    public void a(PostFeedBean.PostDataBean data, int position) {

        // The row position becomes the id of both item and bean; for example, row 2 sets both to
        // 2.
        setId(position);
        data.setId(position);

        PostBean info = data.getInfo();
        // With info missing, none of the five sub-views is filled.
        if (info != null) {

            usersView.a(data.getUsers(), info.getId(), "recommend");

            topicNameView.a(data);

            userInfoView.a(data);

            // The checked-state array and the row position go to the image view together.
            imageTextView.a(data, checkedStates, position);

            bottomBarView.a(data);

        }

    }

}
