/*
 * List item for an ordinary image-and-text post: topic name, author info, images with text, and
 * bottom bar. a(View) creates the four sub-views over the inflated layout with this item as
 * callback. a(data, position) fills them in that order when the bean has info. The checked-state
 * array supplied at creation is passed with the row position to the image view.
 */
package cc.raltanix.app.fragment.post.item;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;

import cc.raltanix.app.R;
import cc.raltanix.app.fragment.post.bean.PostFeedBean;
import cc.raltanix.app.fragment.post.ui.view.PostBottomBarView;
import cc.raltanix.app.fragment.post.ui.view.PostImageTextView;
import cc.raltanix.app.fragment.post.ui.view.PostTopicNameView;
import cc.raltanix.app.fragment.post.ui.view.PostUserInfoView;

import kale.adapter.AdapterItem;

public class PostImageTextItem extends PostBaseItem implements AdapterItem<PostFeedBean.PostDataBean> {

    private PostTopicNameView topicNameView;

    private PostUserInfoView userInfoView;

    private PostImageTextView imageTextView;

    private PostBottomBarView bottomBarView;

    private SparseBooleanArray checkedStates;

    public static PostImageTextItem create(Context context, View view, SparseBooleanArray checkedStates) {
        // The type is fixed at 20 here, so getNextType() returns 21; no overload takes a type.
        return new PostImageTextItem(context, view, checkedStates, 20);
    }

    /**
     * The type reaches the base only through super, with no extra setType call.
     */
    private PostImageTextItem(Context context, View view, SparseBooleanArray checkedStates, int type) {
        super(context, type);

        setCheckedStates(checkedStates);
        
        setView(view);
    }

    public void setCheckedStates(SparseBooleanArray checkedStates) {
        this.checkedStates = checkedStates;
    }

    @Override
    public int f() {
        return R.layout.listitem_post_imagetext;
    }

    @Override
    public void a(View view) {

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

        setId(position);
        data.setId(position);

        // A bean without info leaves every sub-view unbound.
        if (data.getInfo() != null) {
            
            topicNameView.a(data);
            
            userInfoView.a(data);
            
            imageTextView.a(data, checkedStates, position);
            
            bottomBarView.a(data);
            
        }

    }

}
