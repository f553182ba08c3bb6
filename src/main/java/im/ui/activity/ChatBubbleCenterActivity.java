/*
 * Shows a three-column grid of six chat-bubble styles, marks the locally stored style as current,
 * and lets a VIP user switch styles. onCreate binds the views, then refreshVipState reads the
 * stored type into currentBubbleType. Only after that does setupBubbleList build the list and tick
 * the matching item, so that order matters. A click checks VIP permission and sends the chosen
 * type to the server through UserCom.setBubble. Only a successful ActionReturn moves the tick,
 * saves the type locally and redraws the adapter, which shares the bubbleBeans list with the click
 * callbacks.
 */
package im.ui.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.network.com.user.UserCom;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.ToastUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import im.im.data.bean.ChatBubbleBean;
import im.ui.adapter.BubbleQuickAdapter;
import im.utils.JmpUtils;
import im.utils.bubble.BubbleManage;

import java.util.ArrayList;
import java.util.List;

import login.net.CommonErrorListener;
import login.utils.UserUtils;

import sj.keyboard.utils.imageloader.ImageBase;

public class ChatBubbleCenterActivity extends BaseTitleBarResizeAppCompatActivity {

    RecyclerView bubbleRecycler;

    RelativeLayout openVipLayout;

    ImageView openVipIcon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so the inflated layout picks up the night-mode
        // theme.
        setTheme(NightModeUtils.getInstance().getThemeRes());
        setContentView(R.layout.activity_chat_usercenter_bubble);
        setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());
        setTitleText(getString(R.string.setting_app_chat_bubble));
        // Must run before refreshVipState and setupBubbleList, which use openVipLayout and
        // bubbleRecycler; without it both fields are null.
        ButterKnife.inject(this);

        refreshVipState();
        setupBubbleList();
    }

    /**
     * Reads the stored bubble type for setupBubbleList and hides the VIP promotion for VIP users;
     * for anyone else the layout keeps its inflated visibility.
     */
    private void refreshVipState() {
        currentBubbleType = BubbleManage.getBubbleType();

        if (UserUtils.isCurrentUserVip()) {
            openVipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * String form of a BUBBLE_TYPE as stored by BubbleManage. It is compared against each type's
     * toString() and is read only while the list is built.
     */
    protected String currentBubbleType;
    /**
     * Fixed order: index 0 SYSTEM, 1 MAGICCAT, 2 NOTEPAD, 3 RABBIT, 4 GEOMETRY, 5 EYES. Both the
     * selection chain and the click callback index into it by position.
     */
    List<ChatBubbleBean> bubbleBeans;
    private void setupBubbleList() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        bubbleRecycler.setLayoutManager(layoutManager);
        int padding = getResources().getDimensionPixelSize(R.dimen.dimens_16);
        int verticalSpace = getResources().getDimensionPixelSize(R.dimen.dimens_8);
        // Horizontal spacing is shared out across the three columns, and every item gets the
        // vertical spacing below it.
        bubbleRecycler.addItemDecoration(new BubbleSpaceItemDecoration(padding, verticalSpace));

        bubbleBeans = new ArrayList<>();

        bubbleBeans.add(new ChatBubbleBean(false, ImageBase.Scheme.DRAWABLE.toUri("bubble_default"), ChatBubbleBean.BUBBLE_TYPE.SYSTEM,null));
        bubbleBeans.add(new ChatBubbleBean(false, ImageBase.Scheme.DRAWABLE.toUri("bubble_magiccat"),ChatBubbleBean.BUBBLE_TYPE.MAGICCAT,null));
        bubbleBeans.add(new ChatBubbleBean(false, ImageBase.Scheme.DRAWABLE.toUri("bubble_notepad"),ChatBubbleBean.BUBBLE_TYPE.NOTEPAD,null));
        bubbleBeans.add(new ChatBubbleBean(false, ImageBase.Scheme.DRAWABLE.toUri("bubble_rabbit"),ChatBubbleBean.BUBBLE_TYPE.RABBIT,null));
        bubbleBeans.add(new ChatBubbleBean(false, ImageBase.Scheme.DRAWABLE.toUri("bubble_geometry"),ChatBubbleBean.BUBBLE_TYPE.GEOMETRY,null));
        bubbleBeans.add(new ChatBubbleBean(false, ImageBase.Scheme.DRAWABLE.toUri("bubble_eyes"),ChatBubbleBean.BUBBLE_TYPE.EYES,null));

        // Maps the stored type to its index, e.g. a value equal to RABBIT.toString() ticks index
        // 3. Null, SYSTEM or any unknown value falls back to index 0, so exactly one item always
        // starts selected.
        if(ChatBubbleBean.BUBBLE_TYPE.MAGICCAT.toString().equals(currentBubbleType)){
            bubbleBeans.get(1).setSelected(true);
        } else if(ChatBubbleBean.BUBBLE_TYPE.NOTEPAD.toString().equals(currentBubbleType)) {
            bubbleBeans.get(2).setSelected(true);
        } else if(ChatBubbleBean.BUBBLE_TYPE.RABBIT.toString().equals(currentBubbleType)) {
            bubbleBeans.get(3).setSelected(true);
        } else if(ChatBubbleBean.BUBBLE_TYPE.GEOMETRY.toString().equals(currentBubbleType)) {
            bubbleBeans.get(4).setSelected(true);
        } else if(ChatBubbleBean.BUBBLE_TYPE.EYES.toString().equals(currentBubbleType)) {
            bubbleBeans.get(5).setSelected(true);
        } else {
            bubbleBeans.get(0).setSelected(true);
        }

        // The adapter is given the same list, so changing selection on the beans and then calling
        // notifyDataSetChanged is enough to redraw the ticks.
        final BubbleQuickAdapter adapter = new BubbleQuickAdapter(this, bubbleBeans);
        bubbleRecycler.setAdapter(adapter);
        adapter.setOnRecyclerViewItemClickListener((view, position) -> {
            onBubbleItemClick(adapter, view, position);
        });

        // The height is fixed to fit every row. With 6 items, ceil(6 / 3f) = 2 rows, so height =
        // itemHeight * 2 + verticalSpace * 2; each row, the last included, carries a bottom gap.
        int lines = (int)Math.ceil(bubbleBeans.size() / 3f);
        ViewGroup.LayoutParams layoutParams = bubbleRecycler.getLayoutParams();
        layoutParams.height = adapter.getItemHeight() * lines + verticalSpace * lines;

        bubbleRecycler.setLayoutParams(layoutParams);
    }

    /**
     * position is final because the asynchronous server callback uses it later to pick the bean to
     * select.
     */
    private void onBubbleItemClick(final BubbleQuickAdapter adapter, View view, final int position) {
        // When the user lacks VIP permission, the call receives the not-VIP message and nothing is
        // sent.
        if (!UserUtils.checkVipPermission(this,
                appContext.getString(R.string.vip_you_are_not_vip_post_bubble))) {
            return;
        }

        // Rejects a position outside 0 to size-1 before it is used as a list index.
        if (bubbleBeans == null || position < 0 || position >= bubbleBeans.size()) {
            return;
        }

        // 调用设置气泡接口
        UserCom.setBubble(ChatBubbleCenterActivity.this, bubbleBeans.get(position).getBubbleType().toString(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                if (response == null) {
                    return;
                }

                // The cast relies on the listener delivering an ActionReturn; any other type would
                // throw ClassCastException.
                ActionReturn actionReturn = (ActionReturn) response;
                if (actionReturn != null && actionReturn.isActionSuccess()) {
                    // Exclusive selection: after this loop only the clicked bean is selected.
                    for (int i = 0; i < bubbleBeans.size(); i++) {
                        if (i == position) {
                            bubbleBeans.get(i).setSelected(true);
                        } else {
                            bubbleBeans.get(i).setSelected(false);
                        }
                    }

                    // Saved locally so refreshVipState shows this style the next time the screen
                    // opens.
                    BubbleManage.setBubbleType(bubbleBeans.get(position).getBubbleType());
                    adapter.notifyDataSetChanged();
                    ToastUtil.showToast(getString(R.string.chat_bg_change_bubble));

                } else {
                    // Reached when isActionSuccess is false. actionReturn is non-null here because
                    // a null response already returned above.
                    String strMsg = actionReturn.getError_msg();
                    ToastUtil.showToast(strMsg);
                }
            }
        }, error -> {
            showError(error);
        });
    }

    /**
     * Hands Volley failures to CommonErrorListener, bound to this activity.
     */
    private void showError(VolleyError error) {
        CommonErrorListener erroListener = new CommonErrorListener(ChatBubbleCenterActivity.this);
        erroListener.onErrorResponse(error);
    }

    /**
     * Invoked by the VIP icon click. It opens the membership page only for non-VIP users and does
     * nothing for VIP users.
     */
    public void onShare() {
        if (!UserUtils.isCurrentUserVip()) {
            // 开通VIP
            JmpUtils.openMemberReact(this);
        }
    }

    /**
     * Splits horizontalSpacing so every column loses the same width and the two inner gaps are
     * equal. With 50 px, 50/3*2 = 32 and 50/3 = 16. Column 0 gets right 32, column 1 gets left 16
     * and right 16, column 2 gets left 32. Each gap is then 32+16 = 48 px, and integer division is
     * why this is not 50.
     */
    public class BubbleSpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int horizontalSpacing;
        private int verticalSpacing;

        public BubbleSpaceItemDecoration(int horizontalSpacing,int verticalSpacing) {
            this.horizontalSpacing = horizontalSpacing;
            this.verticalSpacing = verticalSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every item, including the last row, gets a bottom gap, which is what the height
            // formula in setupBubbleList counts.
            outRect.bottom = verticalSpacing;
            // The hard-coded 3 must match the GridLayoutManager span count, or columns would get
            // the wrong offsets.
            if (parent.getChildLayoutPosition(view) % 3 == 0) {
                // first column
                outRect.right = horizontalSpacing/3*2;
            } else if (parent.getChildLayoutPosition(view) % 3 == 1) {
                // second column
                outRect.left = horizontalSpacing/3;
                outRect.right = horizontalSpacing/3;
            } else if (parent.getChildLayoutPosition(view) % 3 == 2) {
                // third column
                outRect.left = horizontalSpacing/3*2;
            }
        }
    }
}
