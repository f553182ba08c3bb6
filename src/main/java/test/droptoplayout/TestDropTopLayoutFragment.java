/*
 * Shows a profile screen: a draggable header with avatar, name, ID, location, sex and emotion
 * icons above a four-page ViewPager that is kept in step with a TabImageGroup. onCreateView builds
 * the view once and caches it in rootView. It shows the cached login info straight away and, when
 * logged in, requests full user info, which bindUserInfo writes into the header, local storage and
 * the application object. Tab checks and page selections both end in the page fragment's
 * onTabSelected. EventBus registration is held only between onResume and onPause, so Boolean drag
 * events reach onEvent only while resumed.
 */
package test.droptoplayout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.R;
import cc.raltanix.app.config.ImageLoaderOptions;
import cc.raltanix.app.entitys.LoginInfoReturn;
import cc.raltanix.app.entitys.UserInfoReturn;
import cc.raltanix.app.fragment.base.BaseFragment;
import cc.raltanix.app.fragment.person.PersonBaseFragment;
import cc.raltanix.app.fragment.person.Person_ProfileActivity;
import cc.raltanix.app.fragment.photo.ScanPhotoActivity;
import cc.raltanix.app.utils.AppVersionUtils;
import cc.raltanix.app.utils.LogUtils;
import cc.raltanix.app.utils.UserInfoUtils;
import cc.raltanix.app.view.droptoplayout.DragTopLayout;
import cc.raltanix.app.view.tabimage.OnTabCheckedListener;
import cc.raltanix.app.view.tabimage.TabImageGroup;

import com.de.greenrobot.event.EventBus;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestDropTopLayoutFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, OnTabCheckedListener {
    private View rootView;
    private DragTopLayout dragLayout;
    private LinearLayout contentLayout;
    private RelativeLayout profileButton;
    private ImageView avatarView;
    private ImageView sexIcon;
    private ImageView emotionIcon;
    private TextView nameView;
    private TextView idView;
    private TextView locationView;
    private TabImageGroup tabGroup;
    private ViewPager viewPager;

    private TabPagerAdapter pagerAdapter;
    /**
     * Filled once by setupPager. Its indexes match the ViewPager positions and the tab indexes,
     * which onTabChecked, onPageSelected and refreshAll all rely on.
     */
    List<PersonBaseFragment> fragments = new ArrayList<PersonBaseFragment>();
    private UserInfoReturn.UserInfo userInfo;
    private boolean hideSettingButton = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument bundle may be absent. In that case the setting button stays enabled because
        // hideSettingButton keeps its false default.
        Bundle bundle = getArguments();

        if (bundle != null) {
            hideSettingButton = bundle.getBoolean("isHideSettingButton", false);
        }
    }

    /**
     * Returns the fixed placeholder text only when both parts are empty. Otherwise the builder
     * appends the city alone, so province never reaches the result.
     */
    private String buildLocation(String province, String city) {
        String location;

        if (AppVersionUtils.isEmpty(province) && AppVersionUtils.isEmpty(city)) {
            location = "未知";
        } else {
            StringBuilder builder = new StringBuilder();

            if (!AppVersionUtils.isEmpty(city)) {
                builder.append(city);
            }

            location = builder.toString();
        }

        return location;
    }

    private void bindUserInfo(UserInfoReturn.UserInfo userInfo) {

        // A null userInfo shows the cached login data instead and leaves the stored userInfo field
        // unchanged.
        if (userInfo == null) {
            loadLoginInfo();
        } else {
            this.userInfo = userInfo;
            nameView.setText(userInfo.getUsername());
            locationView.setText(buildLocation(userInfo.getProvince(), userInfo.getCity()));
            idView.setText("ID:" + userInfo.getUser_id());
            updateEmotion(userInfo.getEmotion());
            sexIcon.setImageResource(getSexIcon(userInfo.getSex()));
            loadAvatar(userInfo.getAvatar());
            // The same object is saved locally and then handed to the application object, so later
            // screens can read it without another request.
            new UserInfoUtils(getFragmentContext()).saveUserInfo(userInfo);
            ((MatchBoxActivityManager) (getActivity().getApplication())).setUserInfo(userInfo);
        }
    }


    /**
     * The match is exact and case-sensitive: "female" and "male" pick their icons, and anything
     * else, e.g. "Male" or null, keeps the unknown icon.
     */
    private int getSexIcon(String sex) {
        int icon = R.drawable.person_profile_user_info_sexicon_unknow;

        if (!AppVersionUtils.isEmpty(sex)) {
            if (sex.equals("female")) {
                icon = R.drawable.person_profile_user_info_sexicon_female;
            } else if (sex.equals("male")) {
                icon = R.drawable.person_profile_user_info_sexicon_male;
            }
        }

        return icon;
    }

    /**
     * Empty input hides the icon. A non-empty value matching neither of the two strings below
     * leaves the visibility as it was before.
     */
    private void updateEmotion(String emotion) {
        if (AppVersionUtils.isEmpty(emotion)) {
            emotionIcon.setVisibility(View.GONE);
        }

        if ("同性".equals(emotion)) {
            emotionIcon.setVisibility(View.VISIBLE);
            emotionIcon.setImageResource(R.drawable.ic_homo_sign);
        } else if ("异性".equals(emotion)) {
            emotionIcon.setVisibility(View.VISIBLE);
            emotionIcon.setImageResource(R.drawable.ic_hetero_sign);
        }
    }

    /**
     * Passes a one-element array under "urlList", so the viewer receives just this avatar.
     */
    final void showPhotoViewer(String avatarUrl) {
        Intent intent = new Intent(getActivity(), ScanPhotoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArray("urlList", new String[]{avatarUrl});
        intent.putExtras(bundle);

        getActivity().startActivity(intent);
    }

    private void loadAvatar(String avatarUrl) {
        // The tag under R.id.default_avatar holds the last URL that was loaded. onCreateView seeds
        // it with "", so the first call always loads, and a repeated call with the same URL is
        // skipped.
        String url = (String) avatarView.getTag(R.id.default_avatar);

        if (AppVersionUtils.isEmpty(url) || !url.equals(avatarUrl)) {
            avatarView.setTag(R.id.default_avatar, avatarUrl);

            // The tag is updated before this branch, so an empty URL is recorded too. A later call
            // with an empty URL therefore does not retry the locally stored avatar.
            if (AppVersionUtils.isEmpty(avatarUrl)) {
                // fall back to the avatar stored locally
                String avatar = new UserInfoUtils(getFragmentContext()).getAvatar();

                // The placeholder drawable is set first, so it shows while ImageLoader fetches the
                // image. Neither branch here attaches a click listener when no avatar exists.
                if (AppVersionUtils.isEmpty(avatar)) {
                    avatarView.setImageResource(R.drawable.test_avatar);
                } else {
                    avatarView.setImageResource(R.drawable.test_avatar);
                    ImageLoader.getInstance().displayImage(avatar, avatarView, ImageLoaderOptions.getDefaultOptions());
                    avatarView.setOnClickListener(new DefaultAvatarClickListener(this, avatar));
                }
            } else {
                avatarView.setImageResource(R.drawable.test_avatar);
                ImageLoader.getInstance().displayImage(avatarUrl, avatarView, ImageLoaderOptions.getDefaultOptions());
                avatarView.setOnClickListener(new AvatarClickListener(this, avatarUrl));
            }
        }
    }

    private void loadLoginInfo() {
        LoginInfoReturn.LoginInfo loginInfo = ((MatchBoxActivityManager) getActivity().getApplication()).getLoginInfo();

        // With no login info the header views keep their current text. Location, sex and emotion
        // are never filled from login info.
        if (loginInfo != null) {
            LogUtils.log("login info", loginInfo.toString());
            nameView.setText(loginInfo.getUsername());
            idView.setText("ID:" + loginInfo.getUser_id());
            loadAvatar(loginInfo.getAvatar());
        }
    }

    /**
     * The request carries the user id and the "getUserInfo" action. Success and error are handled
     * by separate listener objects that hold this fragment.
     */
    private void loadUserInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", getUserId());
        params.put("ac", "getUserInfo");

        request(params, new UserInfoSuccessListener(this),
                new UserInfoErrorListener(this));
    }

    /**
     * All four pages are the same fragment class. Only the first gets isLoadImmediately set to
     * true, so the others depend on onTabSelected to start loading.
     */
    private void setupPager() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLoadImmediately", true);
        TestPersonFollowFragment topFragment = new TestPersonFollowFragment();
        topFragment.setArguments(bundle);

        TestPersonFollowFragment fan = new TestPersonFollowFragment();
        TestPersonFollowFragment mine = new TestPersonFollowFragment();
        TestPersonFollowFragment setting = new TestPersonFollowFragment();

        fragments.add(topFragment);
        fragments.add(fan);
        fragments.add(mine);
        fragments.add(setting);

        // The adapter receives this fragment rather than a copy of the list. setupPager runs only
        // inside the rootView guard, so the list is never filled twice.
        pagerAdapter = new TabPagerAdapter(this, getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        tabGroup.setCheckedTab(0);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated and wired only on the first call. Later calls return the same
        // rootView with its pager and loaded data intact.
        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.test_person_profile_activiy_main, container, false);

            dragLayout = (DragTopLayout) rootView.findViewById(R.id.drag_layout);
            dragLayout.d(false);
            tabGroup = (TabImageGroup) rootView.findViewById(R.id.tab_image_group);
            tabGroup.setCheckedTabListener(this);
            contentLayout = (LinearLayout) rootView.findViewById(R.id.content_layout);
            profileButton = (RelativeLayout) rootView.findViewById(R.id.setting_button);
            // When hidden, only the divider is removed. The setting button gets no click listener,
            // so taps on it do nothing.
            if (hideSettingButton) {
                rootView.findViewById(R.id.divider_button).setVisibility(View.GONE);
            } else {
                profileButton.setOnClickListener(this);
            }
            avatarView = (ImageView) rootView.findViewById(R.id.avatar_view);
            avatarView.setTag(R.id.default_avatar, "");
            sexIcon = (ImageView) rootView.findViewById(R.id.sex_icon);
            emotionIcon = (ImageView) rootView.findViewById(R.id.emotion_icon);
            nameView = (TextView) rootView.findViewById(R.id.name_textview);
            emotionIcon = (ImageView) rootView.findViewById(R.id.emotion_icon);
            nameView = (TextView) rootView.findViewById(R.id.name_textview);
            idView = (TextView) rootView.findViewById(R.id.id_textview);
            locationView = (TextView) rootView.findViewById(R.id.location_textview);

            viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
            viewPager.setOnPageChangeListener(this);
            // The limit of 5 is above the four pages, so every page fragment stays alive while the
            // user swipes between them.
            viewPager.setOffscreenPageLimit(5);
            setupPager();

            // Cached login info fills the header immediately. The network user info that follows
            // replaces it once it arrives.
            loadLoginInfo();

            if (isLoggedIn()) {
                contentLayout.setVisibility(View.VISIBLE);
                loadUserInfo();
            } else {
                // INVISIBLE keeps the content's layout space, unlike GONE. refreshAll later makes
                // it visible after a successful login.
                contentLayout.setVisibility(View.INVISIBLE);
            }
        }

        // A View can have only one parent. When the cached rootView is returned again, it is first
        // detached from its previous container.
        ViewGroup parent = (ViewGroup) rootView.getParent();

        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onTabChecked(int index) {
        if (viewPager.getCurrentItem() != index) {
            // The size check ignores tab indexes beyond the pages. The current-item check skips
            // re-selecting the page already showing.
            if (fragments.size() > index) {
                viewPager.setCurrentItem(index);
                fragments.get(index).onTabSelected();
            }
        }
    }

    /**
     * Every page is flagged for refresh, but only the visible page is told it was selected. The
     * others reload when they are next selected.
     */
    @Override
    public void refreshAll() {
        contentLayout.setVisibility(View.VISIBLE);

        for (PersonBaseFragment fragment : fragments) {
            fragment.markNeedsRefresh();
        }
        int current = viewPager.getCurrentItem();
        fragments.get(current).onTabSelected();
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {


    }

    @Override
    public void onPageSelected(int i) {
        tabGroup.setCheckedTab(i);
        fragments.get(i).onTabSelected();
    }

    /**
     * The drag layout is passed false while the pager is being dragged and true once it returns to
     * idle. The settling state leaves the last value in place.
     */
    @Override
    public void onPageScrollStateChanged(int i) {
        LogUtils.log(getTag(), "state=" + i);

        switch (i) {
            case ViewPager.SCROLL_STATE_IDLE:
                dragLayout.c(true);
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                dragLayout.c(false);
                break;
        }
    }

    /**
     * EventBus calls this for posted Boolean events. The value goes to the drag layout unchanged.
     */
    public void onEvent(Boolean canDrag) {
        dragLayout.c(canDrag);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_button:
                Intent modifyUserProfileIntent = new Intent(getActivity(), Person_ProfileActivity.class);
                modifyUserProfileIntent.putExtra("nick_name", nameView.getText().toString());
                // userInfo is still null if no user-info response has been bound yet. The nickname
                // is taken from the name view's current text.
                modifyUserProfileIntent.putExtra("userInfo", userInfo);

                // Request code 1000 must match the case in onActivityResult.
                startActivityForResult(modifyUserProfileIntent, 1000);

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1000:
                LogUtils.log("  --", "modify");
                if (data != null) {
                    // The result code is ignored. Only this extra, defaulting to false, decides
                    // whether user info is requested again, and a null intent skips it.
                    if (data.getBooleanExtra("isModifeSuccessed", false)) {
                        loadUserInfo();
                    }
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause pairs each registration with one
        // removal.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
