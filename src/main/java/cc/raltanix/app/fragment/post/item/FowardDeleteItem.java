/*
 * List item for a forwarded post whose parent is gone: it binds the forwarder's user info, text,
 * bottom bar and user row, and shows a banner that explains why the parent is missing. The
 * constructor stores the type and root view in the base class. a(View) then builds each sub-view
 * from the inflated layout and passes this item so they can read its id, type and context. a(data,
 * position) fills them for each row.
 */
package cc.raltanix.app.fragment.post.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.fragment.post.bean.PostBean;
import cc.raltanix.app.fragment.post.bean.PostFeedBean;
import cc.raltanix.app.fragment.post.ui.view.PostBottomBarView;
import cc.raltanix.app.fragment.post.ui.view.PostFowardUsersView;
import cc.raltanix.app.fragment.post.ui.view.PostTextView;
import cc.raltanix.app.fragment.post.ui.view.PostUserInfoView;
import cc.raltanix.app.utils.NightModeUtils;

import kale.adapter.AdapterItem;

public class FowardDeleteItem extends PostBaseItem implements AdapterItem<PostFeedBean.PostDataBean> {

    private PostFowardUsersView usersView;

    private PostUserInfoView userInfoView;

    private PostTextView textView;

    private PostBottomBarView bottomBarView;

    private TextView deleteView;

    public static FowardDeleteItem create(Context context, View view) {
        // The default type is 10, so getNextType() then yields 11.
        return new FowardDeleteItem(context, view, 10);
    }

    public static FowardDeleteItem create(Context context, View view, int type) {
        return new FowardDeleteItem(context, view, type);
    }

    private FowardDeleteItem(Context context, View view, int type) {
        super(context, type);

        setType(type);

        setView(view);
    }

    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    public int f() {
        return R.layout.listitem_foward_delete;
    }

    @Override
    public void a(View view) {

        usersView = new PostFowardUsersView(view, this);
        userInfoView = new PostUserInfoView(view, this);
        textView = new PostTextView(view, this);
        bottomBarView = new PostBottomBarView(view, this);

        deleteView = (TextView) view.findViewById(R.id.tv_delete);
        // The background color is the one of the day and night color ids chosen through
        // NightModeUtils.
        deleteView.setBackgroundColor(getContext().getResources().getColor(
                NightModeUtils.a().a(R.color.post_listitem_delete, R.color.post_listitem_delete_night)));

    }

    @Override
    public void g() {

    }

    @Override
    public void a(PostFeedBean.PostDataBean data, int position) {

        // Item and bean both record the row position, so getId2() and the bean agree; for example,
        // row 3 gives id 3 to both.
        setId(position);
        data.setId(position);

        PostBean info = data.getInfo();

        // With no info nothing is bound, and the delete banner keeps whatever visibility and text
        // it had.
        if (info != null) {

            userInfoView.a(data);

            textView.a(info.getContent(), data);

            bottomBarView.a(data);

            usersView.a(data.getUsers(), info.getId(), "recommend");

            // foward delete
            deleteView.setVisibility(View.VISIBLE);

            String parentinfo_state = data.getParentinfo_state();
            applyParentState(parentinfo_state);

        }

    }

    private void applyParentState(String state) {
        // Matching ignores case, so "DELETE" also selects the delete text; a null or any other
        // state matches neither branch and leaves the text unchanged.
        if ("delete".equalsIgnoreCase(state)) {

            deleteView.setText(getContext().getString(R.string.post_parentinfo_delete));

        } else if ("block".equalsIgnoreCase(state)) {

            deleteView.setText(getContext().getString(R.string.post_parentinfo_block));

        }

    }

}
