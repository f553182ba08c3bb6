/*
 * Lets a VIP user pick the chat background from six built-in images or a gallery photo and shows
 * which one is active. onCreate binds the views, loadSelectedBackground reads the stored value,
 * and setupBackgroundList builds the three-column grid. It ticks the matching built-in item, or
 * for any other stored value shows the set label in place of the arrow. A grid click stores a
 * built-in choice through Settings at once. The select-image row opens a gallery picker, and
 * onActivityResult sends the picked path to PhotoSelectCheckActivity or, for request code 1010,
 * marks a custom image as active.
 */
package im.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.ui.photo.PhotoSelectCheckActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.ToastUtil;

import im.im.data.bean.ChatBackgroundBean;
import im.ui.adapter.BackgroundQuickAdapter;
import im.ui.view.SpaceItemDecoration;
import im.utils.JmpUtils;
import im.utils.PhotoHelper;
import im.utils.preference.Settings;

import java.util.ArrayList;
import java.util.List;

import login.utils.UserUtils;

import sj.keyboard.utils.imageloader.ImageBase;

public class ChatUserCenterActivity extends BaseTitleBarResizeAppCompatActivity {

    RecyclerView backgroundRecycler;

    RelativeLayout openVipLayout;

    ImageView openVipIcon;

    RelativeLayout selectImageLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so inflated views use the night-mode theme.
        setTheme(NightModeUtils.getInstance().getThemeRes());
        setContentView(R.layout.activity_chat_usercenter);
        setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());
        setTitleText(getString(R.string.setting_app_chat_bg));
        // Has to precede the two helpers, which touch openVipLayout, backgroundRecycler,
        // settedLabel and arrowIcon.
        ButterKnife.inject(this);


        loadSelectedBackground();
        setupBackgroundList();
    }

    private void loadSelectedBackground() {
        // Hides the VIP promotion for VIP users only; otherwise the inflated visibility stays.
        selectedBackground = Settings.getChatBackground();

        if (UserUtils.isCurrentUserVip()) {
            openVipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Holds either a built-in image URI, a picked image path, or an empty or null value.
     */
    protected String selectedBackground;
    List<ChatBackgroundBean> backgroundBeans;
    BackgroundQuickAdapter backgroundAdapter;
    private void setupBackgroundList() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        backgroundRecycler.setLayoutManager(layoutManager);
        int padding = getResources().getDimensionPixelSize(R.dimen.dimens_16);
        backgroundRecycler.addItemDecoration(new SpaceItemDecoration(padding));

        backgroundBeans = new ArrayList<>();

        // Fixed order: index 0 is the default drawable and indices 1 to 5 are assets chat_bg1 to
        // chat_bg5, which the selection chain relies on.
        backgroundBeans.add(new ChatBackgroundBean(ImageBase.Scheme.DRAWABLE.toUri("bg_chat_background_default_th"),ChatBackgroundBean.ChatBackgroundBeanType.normal,"默认背景"));
        backgroundBeans.add(new ChatBackgroundBean(ImageBase.Scheme.ASSETS.toUri("chat_bg1.png"),ChatBackgroundBean.ChatBackgroundBeanType.normal,"官方背景 #1"));
        backgroundBeans.add(new ChatBackgroundBean(ImageBase.Scheme.ASSETS.toUri("chat_bg2.png"),ChatBackgroundBean.ChatBackgroundBeanType.normal,"官方背景 #2"));
        backgroundBeans.add(new ChatBackgroundBean(ImageBase.Scheme.ASSETS.toUri("chat_bg3.png"),ChatBackgroundBean.ChatBackgroundBeanType.normal,"官方背景 #3") );
        backgroundBeans.add(new ChatBackgroundBean(ImageBase.Scheme.ASSETS.toUri("chat_bg4.png"),ChatBackgroundBean.ChatBackgroundBeanType.normal,"官方背景 #4") );
        backgroundBeans.add(new ChatBackgroundBean(ImageBase.Scheme.ASSETS.toUri("chat_bg5.png"),ChatBackgroundBean.ChatBackgroundBeanType.normal,"官方背景 #5") );

        // Asset URI matches tick index 1 to 5. An empty or null value, or the default drawable
        // URI, ticks index 0. Anything else, such as a gallery path, ticks nothing and switches to
        // the set label with the arrow hidden.
        if (ImageBase.Scheme.ASSETS.toUri("chat_bg1.png").equals(selectedBackground)) {
            backgroundBeans.get(1).setChecked(true);

        } else if (ImageBase.Scheme.ASSETS.toUri("chat_bg2.png").equals(selectedBackground)) {
            backgroundBeans.get(2).setChecked(true);

        } else if (ImageBase.Scheme.ASSETS.toUri("chat_bg3.png").equals(selectedBackground)) {
            backgroundBeans.get(3).setChecked(true);

        } else if (ImageBase.Scheme.ASSETS.toUri("chat_bg4.png").equals(selectedBackground)) {
            backgroundBeans.get(4).setChecked(true);

        } else if (ImageBase.Scheme.ASSETS.toUri("chat_bg5.png").equals(selectedBackground)) {
            backgroundBeans.get(5).setChecked(true);

        }  else if (TextUtils.isEmpty(selectedBackground) || ImageBase.Scheme.DRAWABLE.toUri("bg_chat_background_default_th").equals(selectedBackground)) {
            // default
            backgroundBeans.get(0).setChecked(true);

        } else {
            settedLabel.setVisibility(View.VISIBLE);
            arrowIcon.setVisibility(View.GONE);
        }


        backgroundAdapter = new BackgroundQuickAdapter(this, backgroundBeans);
        backgroundRecycler.setAdapter(backgroundAdapter);
        backgroundAdapter.setOnRecyclerViewItemClickListener((view, position) -> {
            onBackgroundItemClick(view, position);
        });

        // Only the gaps between rows are counted: six items give ceil(6/3f) = 2 lines, so height =
        // itemHeight * 2 + padding * 1.
        int lines = (int)Math.ceil(backgroundBeans.size() / 3f);
        ViewGroup.LayoutParams layoutParams = backgroundRecycler.getLayoutParams();
        layoutParams.height = (lines - 1) * padding + backgroundAdapter.getItemHeight() * lines;

        backgroundRecycler.setLayoutParams(layoutParams);
    }

    /**
     * Runs the permission check, then the bounds check, then the picker-type branch, then
     * exclusive selection. The choice is saved locally without any server call.
     */
    private void onBackgroundItemClick(View view, int position) {
        if (!UserUtils.checkVipPermission(this,
                appContext.getString(R.string.vip_you_are_not_vip_post_bg))) {
            return;
        }

        if (backgroundBeans == null || position < 0 || position >= backgroundBeans.size()) {
            return;
        }

        if (backgroundBeans.get(position).getType() == ChatBackgroundBean.ChatBackgroundBeanType.system) {
            // go picker
            PhotoHelper.openGalleryPicker(ChatUserCenterActivity.this);
            return;
        }

        // Only normal-type beans take part, so each one except the clicked bean ends up unchecked.
        for (int i = 0; i < backgroundBeans.size(); i++) {
            if (backgroundBeans.get(i).getType() == ChatBackgroundBean.ChatBackgroundBeanType.normal) {
                if (i == position) {
                    backgroundBeans.get(i).setChecked(true);
                } else {
                    backgroundBeans.get(i).setChecked(false);
                }
            }
        }

        // A built-in choice replaces any custom image, so the set label hides and the arrow
        // returns.
        settedLabel.setVisibility(View.GONE);
        arrowIcon.setVisibility(View.VISIBLE);


        selectedBackground = backgroundBeans.get(position).getName();
        backgroundAdapter.notifyDataSetChanged();
        // Persisted so loadSelectedBackground reads it the next time the screen opens.
        Settings.setChatBackground(selectedBackground);
        ToastUtil.showToast(getString(R.string.chat_bg_change_success));
    }


    /**
     * Triggered by the VIP icon; it does nothing for users who already have VIP.
     */
    public void onShare() {
        if (!UserUtils.isCurrentUserVip()) {
            // 开通VIP
            JmpUtils.openMemberReact(this);
        }
    }

    /**
     * Triggered by the select-image row; it opens the gallery only after the VIP permission check
     * passes.
     */
    public void onSelectImageClick() {
        if (!UserUtils.checkVipPermission(this,
                appContext.getString(R.string.vip_you_are_not_vip_post_bg))) {
            return;
        }

        PhotoHelper.openGalleryPicker(ChatUserCenterActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 901) {
            // A null Intent ends handling silently; resultCode is not consulted in either branch.
            if (null != data) {
                String path = data.getStringExtra("path");
                if (TextUtils.isEmpty(path)) {
                    Toast.makeText(ChatUserCenterActivity.this, "无法获取图片！", Toast.LENGTH_SHORT).show();
                } else {
                    if (!TextUtils.isEmpty(path)) {
                        PhotoSelectCheckActivity.start(ChatUserCenterActivity.this, path);
                    }
                }
            }

        } else if (requestCode == 1010) {
            // For request code 1010 a non-empty path becomes selectedBackground. Every built-in
            // bean is unchecked and redrawn, and the set label replaces the arrow.
            if (null != data) {
                String path = data.getStringExtra("path");
                if (!TextUtils.isEmpty(path)) {
                    selectedBackground = path;

                    for (ChatBackgroundBean backgroundBean : backgroundBeans) {
                        backgroundBean.setChecked(false);
                    }

                    backgroundAdapter.notifyDataSetChanged();

                    settedLabel.setVisibility(View.VISIBLE);
                    arrowIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * settedLabel and arrowIcon are always toggled together: label visible with arrow gone marks a
     * custom image, the reverse marks a built-in one.
     */
    TextView settedLabel;

    ImageView arrowIcon;
}
