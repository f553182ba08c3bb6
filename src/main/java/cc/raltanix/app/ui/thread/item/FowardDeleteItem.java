/*
 * List row for a forwarded post whose parent post cannot be shown. initViews looks up the user,
 * text, forward-users and bottom-bar views and gives each of them this item as its callback.
 * bindData fills those views from the post's info and shows the delete notice. The notice text
 * depends on the parent state: "delete" or "block".
 */
package cc.raltanix.app.ui.thread.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.thread.PostBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.ui.thread.ui.view.PostBottomBarView;
import cc.raltanix.app.ui.thread.ui.view.PostFowardUsersView;
import cc.raltanix.app.ui.thread.ui.view.PostTextView;
import cc.raltanix.app.ui.thread.ui.view.PostUserInfoView;
import cc.raltanix.app.utils.NightModeUtils;

import kale.adapter.AdapterItem;

public class FowardDeleteItem extends PostBaseItem implements AdapterItem<PostFeedBean.PostDataBean> {

    private PostFowardUsersView usersView;
    private PostUserInfoView userInfoView;
    private PostTextView textView;
    private PostBottomBarView bottomBarView;
    // 删除提示文本
    private TextView deleteView;

    public static FowardDeleteItem create(Context context, View view) {
        // Without an explicit view type, the row uses view type 10.
        return new FowardDeleteItem(context, view, 10);
    }

    public static FowardDeleteItem create(Context context, View view, int viewType) {
        return new FowardDeleteItem(context, view, viewType);
    }

    private FowardDeleteItem(Context context, View view, int viewType) {
        super(context, viewType);
        // The super constructor has already stored viewType, so this call stores the same value
        // again.
        setViewType(viewType);
        setRootView(view);
    }

    @Override
    public View getRootView() {
        return super.getRootView();
    }

    @Override
    public int getLayoutResId() {

        return R.layout.listitem_foward_delete;
    }

    @Override
    public void initViews(View view) {
        // initViews must run before bindData, because bindData uses every field assigned here.
        usersView = (PostFowardUsersView) view.findViewById(R.id.postfowarduserview);
        usersView.setCallBack(FowardDeleteItem.this);

        userInfoView = (PostUserInfoView) view.findViewById(R.id.postuserinfoview);
        userInfoView.setCallBack(FowardDeleteItem.this);

        textView = (PostTextView) view.findViewById(R.id.posttextview);
        textView.setCallBack(FowardDeleteItem.this);

        bottomBarView = (PostBottomBarView) view.findViewById(R.id.postbottombarview);
        bottomBarView.setCallBack(FowardDeleteItem.this);

        deleteView = (TextView) view.findViewById(R.id.tv_delete);
        // The notice background uses the day or night colour, picked once when the views are
        // created.
        deleteView.setBackgroundColor(getContext().getResources().getColor(NightModeUtils.getInstance().pickByMode(
                R.color.post_listitem_delete, R.color.post_listitem_delete_night)));

    }

    @Override
    public void setupListeners() {

    }

    @Override
    public void bindData(PostFeedBean.PostDataBean item, int position) {
        // The position is stored on the item first, so child views that read it through the
        // callback see this row.
        setPosition(position);
        // This replaces the bean's id with the row position. For example, the bean in row 5 ends
        // up with id 5.
        item.setId(position);
        PostBean postBean = item.getInfo();
        // If info is null, none of the views are updated and they keep whatever they showed
        // before.
        if (postBean != null) {

            userInfoView.setUserInfo(item);

            textView.setText(postBean.getContent(), item);

            bottomBarView.setPostBean(item);

            // The fixed string "recommend" is passed as the source for the forward-users list.
            usersView.setUsers(item.getUsers(), postBean.getId() , "recommend");

            // 如果内容删除
            deleteView.setVisibility(View.VISIBLE);
            // The notice is made visible before its text is set. States other than delete or block
            // leave the earlier text in place.
            applyParentInfoState(item.getParentinfo_state());
        }

    }

    private void applyParentInfoState(String parentinfo_state){
        // The comparison ignores case, so "DELETE" also matches. A null state matches neither
        // branch.
        if ("delete".equalsIgnoreCase(parentinfo_state)) {
            deleteView.setText(getContext().getString(R.string.post_parentinfo_delete));
        } else if ("block".equalsIgnoreCase(parentinfo_state)) {
            deleteView.setText(getContext().getString(R.string.post_parentinfo_block));
        }
    }
}
