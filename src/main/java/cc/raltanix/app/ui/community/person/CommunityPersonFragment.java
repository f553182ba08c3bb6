/*
 * Shows a user's profile: a header with avatar, name, id, signature and location, plus either own
 * counts or follow and message buttons, above a two-page pager of topic and thread lists inside a
 * pull-to-refresh frame. onCreate reads the arguments and sets isSelf. onCreateView binds views
 * and, when logged in, builds the pages, fills the header from cached data and requests fresh data
 * that bindUserInfo applies. Otherwise it shows a login prompt until onLoginSuccess runs the same
 * setup. Page order depends on isSelf, and the filter popups and tab labels follow that order.
 */
package cc.raltanix.app.ui.community.person;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.LoginInfoReturn;
import cc.raltanix.app.models.UserInfoReturn;
import cc.raltanix.app.network.com.user.UserCom;
import cc.raltanix.app.ui.adapter.CommonFragementPagerAdapter;
import cc.raltanix.app.ui.common.fragment.BaseStickHeaderFragment;
import cc.raltanix.app.ui.common.fragment.BaseTitleBarFragment;
import cc.raltanix.app.ui.person.PersonMainActivity;
import cc.raltanix.app.ui.person.PersonProfileActivity;
import cc.raltanix.app.ui.person.PersonThreadListFragment;
import cc.raltanix.app.ui.person.PersonTopicFragment;
import cc.raltanix.app.ui.person.PersonTopicListFragment;
import cc.raltanix.app.ui.person.Person_ProfileActivity;
import cc.raltanix.app.ui.person.PersonalCollectionActivity;
import cc.raltanix.app.ui.setting.SettingMainActivity;
import cc.raltanix.app.ui.thread.util.Util;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.SPUtil.SharePreferencePersonUtil;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.UnLoginViewStub;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwin;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinFactory;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinListener;
import cc.raltanix.app.view.highlight.HighLight;
import cc.raltanix.app.view.imageview.AvatarView;
import cc.raltanix.app.view.mbptrclassicframelayout.MBPtrClassicFrameLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.scrollablelayout.ScrollableHelper;
import com.scrollablelayout.ScrollableLayout;

import im.ui.activity.ChattingActivity;
import im.ui.activity.ContactsActivity;
import im.utils.ImageLoaderUtils;
import im.utils.JmpUtils;
import im.utils.UserRelationUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import login.utils.LoginUtils;
import login.utils.UserUtils;

/**
 * 个人中心
 */
public class CommunityPersonFragment extends BaseTitleBarFragment implements ViewPager.OnPageChangeListener, PtrHandler {

    /**
     * These view fields are filled by the view injector during onCreateView and set back to null
     * by ButterKnife.reset in onDestroyView, so they are usable only between those two calls.
     */
    AvatarView ivAvatar;

    TextView tvName;

    ImageView ivSex;

    TextView tvCode;

    TextView personMainTvAddress;

    LinearLayout lyInfo;

    ImageView ivRelation;

    ImageView ivMsg;

    TextView tvFollowCount;

    TextView tvFansCount;

    TextView tvFavorites;

    RelativeLayout lySelfinfo;

    LinearLayout lyOtherinfo;

    TextView tvSignature;

    ImageView ivArrow;

    TextView tvPage1;

    RelativeLayout lyPage1;

    TextView tvPage2;

    RelativeLayout lyPage2;

    ViewPager vScroll;

    ScrollableLayout shlRoot;

    MBPtrClassicFrameLayout rotateHeaderListViewFrame;

    RelativeLayout rlLogindata;

    ImageView ivPage1Expand;

    ImageView ivPage2Expand;

    ImageView ivTitleSpit;

    public HighLight highLight;

    /**
     * Kept across view recreation: onCreateView inflates only while this is null, so later calls
     * reuse the same tree and bind it again.
     */
    private View rootView;

    /**
     * The inflated login-prompt view, created on first need by showUnLoginView and hidden again by
     * onLoginSuccess.
     */
    private UnLoginViewStub unLoginViewStub;

    /**
     * Position in this list equals pager position, and the order depends on isSelf. It stays null
     * until setupTabs runs, which is why onRefreshBegin checks for null.
     */
    private List<Fragment> fragments;
    private CommonFragementPagerAdapter pagerAdapter;
    /**
     * Both pages are also held directly, so the filter popups can reach them whichever position
     * they occupy.
     */
    private PersonTopicListFragment topicListFragment;
    private PersonThreadListFragment threadListFragment;

    /**
     * True only when the user id argument is non-empty and equals the logged-in user's id. It is
     * never set back to false once true.
     */
    private boolean isSelf;
    /**
     * Both flags come from the server response for other users' profiles. They feed the more menu,
     * the follow toggle and openChat, and the host activity can change them through setFollowed
     * and setBlocked.
     */
    private boolean isFollowed;
    private boolean isBlocked;

    private String userId;
    private String userName;
    private String userAvatar;

    /**
     * Latest user data from the server. It stays null until the first successful load, and
     * editSignature checks for that.
     */
    private UserInfoReturn.UserInfo userInfo;

    /**
     * Scroll geometry in pixels, measured lazily by the scroll listener. A value of 0 means it has
     * not been measured yet.
     */
    private float headerHeight;
    private float titleBarStartY;
    private float avatarTop;
    private float maxTranslationY;

    /**
     * Login state as this fragment last set it. checkCanDoRefresh reads it to refuse
     * pull-to-refresh while the login prompt is shown.
     */
    private boolean loggedIn = false;

    /**
     * Uses the current global user id, so onCreate sees a match and sets isSelf whenever that id
     * is non-empty.
     */
    public static CommunityPersonFragment newSelfInstance() {
        return newInstance(GlobalVariable.getInstance().getUserId(), null, null);
    }

    /**
     * The values go into the argument Bundle so they survive fragment recreation. Name and avatar
     * may be null; the header then fills them in from the server response.
     */
    public static CommunityPersonFragment newInstance(String userId, String userName, String userAvatar) {
        CommunityPersonFragment fragment = new CommunityPersonFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_USERID", userId);
        args.putString("EXTRA_USERNAME", userName);
        args.putString("EXTRA_USERAVATAR", userAvatar);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (null != bundle) {
            userId = bundle.getString("EXTRA_USERID");
            userName = bundle.getString("EXTRA_USERNAME");
            userAvatar = bundle.getString("EXTRA_USERAVATAR");

        }

        // An empty or different id leaves isSelf false, and the screen is laid out as another
        // user's profile.
        if (!TextUtils.isEmpty(userId) && userId.equals(GlobalVariable.getInstance().getUserId())) {
            isSelf = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null) {
            // Inflated through the night-mode inflater so the layout picks up day or night
            // styling.
            rootView = NightModeUtils.getInstance().getLayoutInflater(getContext()).inflate(R.layout.community_main_person_layout,container, false);
        }

        // Binding must come before any view field is read below. It throws if a required id is
        // missing from the layout.
        ButterKnife.inject(this, rootView);

        bindViews(rootView);

        setTitleText("");

        // Order matters. setupTabs creates the pages before bindLoginInfo fills the header from
        // cached data, and loadUserInfo then refreshes the header asynchronously.
        if(LoginUtils.isLoggedIn()) {
            loggedIn = true;
            setupTabs();
            bindLoginInfo();
            loadUserInfo();
            rlLogindata.setVisibility(View.VISIBLE);
        } else {
            loggedIn = false;
            showUnLoginView(rootView);
            rlLogindata.setVisibility(View.GONE);
            // The handler is set even when logged out, so checkCanDoRefresh can refuse pulls while
            // loggedIn is false.
            rotateHeaderListViewFrame.setPtrHandler(this);
            setRightText(getString(R.string.setting_app_title));
        }

        ivTitleSpit.setVisibility(View.GONE);
        ivTitleSpit.setBackgroundColor(getResources().getColor(NightModeUtils.getInstance().getResId(R.color.gray_line_day, R.color.gray_line_night)));

        // The title starts far off screen, and the scroll listener slides it into place as the
        // header scrolls away.
        titleText.setTranslationY(-1000.0F);

        // 随滚动调整标题栏位置和分割线透明度
        shlRoot.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // Negated so that scrolling up lowers header-relative positions. After 100 px of
                // scroll, currentY is -100.
                currentY = -currentY;

                // Layout positions are only known after layout, so each value is measured on the
                // first callback where it is still zero and then cached. maxTranslationY is
                // recomputed whenever either part gets filled in. A real zero measurement is
                // simply taken again on every callback.
                if (headerHeight == 0) {
                    headerHeight = ((View) titleText.getParent()).getBottom() - titleText.getTop();
                    maxTranslationY = titleBarStartY + headerHeight;
                }

                if(titleBarStartY == 0) {
                    titleBarStartY = rlLogindata.getTop() + tvName.getTop();
                    maxTranslationY = titleBarStartY + headerHeight;
                }

                int translationBgAlpha = 0;
                if(avatarTop == 0) {
                    avatarTop = ivAvatar.getTop();
                }

                // The divider appears once the avatar's top has scrolled above the container.
                // Alpha starts at 60 and grows to 255. With avatarTop 200 and titleBarStartY 400,
                // a 300 px scroll gives 60 + 195 * 100 / 200 = 157.5, truncated to 157. From 400
                // px on it reaches 255 and is capped.
                if (0 > avatarTop + currentY) {
                    translationBgAlpha = (int) (60 + (255 - 60) * Math.abs((avatarTop + currentY)) / (titleBarStartY - avatarTop));
                    translationBgAlpha = Math.min(255, translationBgAlpha);

                    //描边
                    ivTitleSpit.setVisibility(View.VISIBLE);
                } else {
                    ivTitleSpit.setVisibility(View.GONE);
                }

                // Alpha stays 0 while the avatar is still visible, so the hidden divider is also
                // fully transparent.
                ivTitleSpit.getBackground().setAlpha(translationBgAlpha);
                // With maxTranslationY 500, a 300 px scroll leaves the title 200 px down. From 500
                // px on it rests at 0.
                titleText.setTranslationY(Math.max(0, maxTranslationY + currentY));
            }
        });

        return rootView;
    }

    /**
     * A ViewStub leaves the hierarchy after its first inflate, so a second findViewById for it
     * would return null. The inflated view is therefore kept and reused.
     */
    private void showUnLoginView(View view) {
        if (unLoginViewStub == null) {
            unLoginViewStub = (UnLoginViewStub) ((ViewStub) view.findViewById(R.id.viewstub_unlogin)).inflate();
        }
        unLoginViewStub.getTvContent().setText(getString(R.string.unlogin_tips_person));
        unLoginViewStub.getIvIcon().setVisibility(View.INVISIBLE);
        unLoginViewStub.getIvIcon().setImageResource(R.drawable.unlogin_icon_msg);
        unLoginViewStub.setCommonRegisterOrLoginBtn();
    }

    /**
     * Ends the refresh animation only when the finished page is the visible one, so a background
     * page finishing its load does not stop a refresh the user started on the other tab.
     */
    public void finishRefreshIfCurrentTab(int index) {
        if (index == vScroll.getCurrentItem()) {
            rotateHeaderListViewFrame.refreshComplete();
        }
    }

    /**
     * Each call builds new page fragments and a new adapter. Every page must implement
     * ScrollableHelper.ScrollableContainer, or the casts here and in onPageSelected throw
     * ClassCastException.
     */
    private void setupTabs() {
        rotateHeaderListViewFrame.setEnabledNextPtrAtOnce(true);
        rotateHeaderListViewFrame.setLastUpdateTimeRelateObject(this);
        rotateHeaderListViewFrame.setPtrHandler(this);

        ivPage1Expand.setVisibility(View.VISIBLE);

        ivPage1Expand.setImageResource(NightModeUtils.getInstance().isNightMode() ? R.drawable.icon_expand : R.drawable.icon_expand_select);

        fragments = new ArrayList<Fragment>();


        // On the user's own profile the topic list comes first. For others the thread list comes
        // first. The first factory argument equals each page's position in fragments.
        if(isSelf) {
            topicListFragment = PersonTopicListFragment.newInstance(0, userId);
            fragments.add(topicListFragment);
            threadListFragment = PersonThreadListFragment.newInstance(1, userId);
            fragments.add(threadListFragment);

            tvPage1.setText(getString(R.string.common_topic));
            tvPage2.setText(getString(R.string.common_post));

            ivArrow.setVisibility(View.VISIBLE);
            lyOtherinfo.setVisibility(View.GONE);
            lySelfinfo.setVisibility(View.VISIBLE);

            setRightText(getString(R.string.setting_app_title));
        } else {
            threadListFragment = PersonThreadListFragment.newInstance(0, userId);
            fragments.add(threadListFragment);
            topicListFragment = PersonTopicListFragment.newInstance(1, userId);
            fragments.add(topicListFragment);

            tvPage1.setText(getString(R.string.common_post));
            tvPage2.setText(getString(R.string.common_topic));

            ivArrow.setVisibility(View.GONE);
            lyOtherinfo.setVisibility(View.VISIBLE);
            lySelfinfo.setVisibility(View.GONE);

            // The more-menu icon is shown only to logged-in viewers of another profile.
            // onRightClick opens that menu.
            if(LoginUtils.isLoggedIn()) {
                setRightTextColor(NightModeUtils.getInstance().getTextColor());
                setRightBackgroundResource(NightModeUtils.getInstance().getResId(R.drawable.icon_more, R.drawable.icon_more_night));
            }
        }

        pagerAdapter = new CommonFragementPagerAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(fragments);
        vScroll.setAdapter(pagerAdapter);
        vScroll.addOnPageChangeListener(this);
        onPageSelected(0);   // a new pager reports no selection of its first page: its tab is marked here
        shlRoot.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fragments.get(0));
    }

    /**
     * Fills the header before the network reply arrives: from the global login info on the user's
     * own profile, and from the arguments otherwise. A null name shows as empty text, and the
     * title mirrors whatever the name view ends up showing.
     */
    private void bindLoginInfo() {
        if(isSelf) {
            LoginInfoReturn.LoginInfo loginInfo = GlobalVariable.getInstance().getLoginInfo();
            if (loginInfo != null) {
                tvName.setText(loginInfo.getUsername());
                tvCode.setText(String.format(getString(R.string.user_id_show), loginInfo.getUser_id()));
                loadAvatar(loginInfo.getAvatar(), loginInfo.getAvatar_org(), null, null);
            }
            ivArrow.setVisibility(View.VISIBLE);
        } else {
            tvName.setText(userName);
            if(!TextUtils.isEmpty(userAvatar)) {
                loadAvatar(userAvatar, null, null, null);
            }
            ivArrow.setVisibility(View.GONE);
            tvCode.setText(String.format(getString(R.string.user_id_show), userId));
        }

        setTitleText(tvName.getText().toString());
    }

    /**
     * Both the success and the error callback end the refresh animation, so a pull-to-refresh
     * always finishes whatever the outcome.
     */
    private void loadUserInfo() {
        UserCom.getUserInfo(this, userId, new Response.Listener<UserInfoReturn>() {
            @Override
            public void onResponse(UserInfoReturn response) {
                handleResponse(response);
            }

            private void handleResponse(UserInfoReturn returnData) {
                rotateHeaderListViewFrame.refreshComplete();

                // Any exception while binding the reply is caught and printed, so a malformed
                // response cannot crash the callback.
                try {
                    if (returnData.isSuccess()) {
                        if(null == returnData) {
                            return;
                        }

                        if(returnData.getData().getIs_block() == 1) {
                            ToastUtil.show(getActivity(), "");
                        }

                        bindUserInfo(returnData.getData());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                rotateHeaderListViewFrame.refreshComplete();
            }
        });
    }

    /**
     * A null argument changes nothing. Otherwise the data is stored, then the avatar, name, title,
     * id, signature, emotion icon and location are refreshed, followed by the counts on the user's
     * own profile or the follow and block state for others.
     */
    private void bindUserInfo(UserInfoReturn.UserInfo userInfo) {
        if(null != userInfo) {
            this.userInfo = userInfo;

            loadAvatar(userInfo.getAvatar(), userInfo.getAvatar_org(), userInfo.getSex(), userInfo.getRole());

            tvName.setText(userInfo.getUsername());

            setTitleText(tvName.getText().toString());

            tvCode.setText(String.format(getString(R.string.user_id_show), userInfo.getUser_id()));

            // An empty signature is replaced by a default text that differs between the user's own
            // profile and others, but only when logged in. When logged out, the previous text
            // stays.
            if(!TextUtils.isEmpty(userInfo.getSignature())) {
                tvSignature.setText(userInfo.getSignature());
            } else if(LoginUtils.isLoggedIn()) {
                if(isSelf) {
                    tvSignature.setText(getString(R.string.user_signature_default));
                } else {
                    tvSignature.setText(getString(R.string.user_signature_other_default));
                }
            }

            updateEmotionIcon(userInfo.getEmotion());

            UserUtils.setLocationText(personMainTvAddress, userInfo.getProvince(), userInfo.getCity());

            if(isSelf) {
                tvFollowCount.setText("" + userInfo.getFollows());
                tvFansCount.setText("" + userInfo.getFans());

                // Only the user's own data is saved locally, so the cached profile always
                // describes the logged-in user.
                UserUtils.saveUserInfo(userInfo);
            } else {
                // is_follow and is_block are turned into strings before checking, and the results
                // drive the relation icon and the chat guard.
                setFollowed(UserRelationUtils.isFollowed("" + userInfo.getIs_follow()));
                setBlocked(Util.isOne("" + userInfo.getIs_block()));
            }
        }
    }

    /**
     * sex and role are null when called from bindLoginInfo. A new click listener replaces the old
     * one on each call, so tapping the avatar previews the URLs from the latest call.
     */
    private void loadAvatar(String avatar, final String avatarOrg, String sex, String role) {
        // On the own profile, an empty avatar falls back to the one stored in preferences.
        if(TextUtils.isEmpty(avatar) && isSelf) {
            avatar = new SharePreferencePersonUtil(getContext()).getAvatar();
        }

        ImageLoaderUtils.displayAvatarWithThumbnail(getContext(), ivAvatar, avatar, avatarOrg);

        UserUtils.applyGenderColor(ivAvatar, sex); UserUtils.updateAvatarBadge(ivAvatar, role, null);

        final String avatarUrl = avatar;

        ivAvatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openAvatar(avatarUrl, avatarOrg, v);
            }
        });

    }

    /**
     * The preview receives the original image URL first and the displayed avatar URL second.
     */
    private void openAvatar(String avatar, String avatarOrg, View v) {
        JmpUtils.openPhotoPreview(getActivity(), avatarOrg, avatar);
    }

    /**
     * An empty value hides the icon. Otherwise the two checks run in order, and any non-empty
     * value matching neither shows the third icon.
     */
    private void updateEmotionIcon(String emotionValue) {
        if (TextUtils.isEmpty(emotionValue)) {
            ivSex.setVisibility(View.GONE);
            return;
        }
        if (UserUtils.isHomosexualEmotion(getActivity(), emotionValue)) {
            ivSex.setVisibility(View.VISIBLE);
            ivSex.setImageResource(NightModeUtils.getInstance().getResId(R.drawable.person_emotion_tong, R.drawable.person_emotion_tong_ng));
        } else if (UserUtils.isDoubleEmotion(getActivity(), emotionValue)) {
            ivSex.setVisibility(View.VISIBLE);
            ivSex.setImageResource(NightModeUtils.getInstance().getResId(R.drawable.person_emotion_double, R.drawable.person_emotion_double_ng));
        } else {
            ivSex.setVisibility(View.VISIBLE);
            ivSex.setImageResource(NightModeUtils.getInstance().getResId(R.drawable.person_emotion_yi, R.drawable.person_emotion_yi_ng));
        }
    }

    /**
     * Logged-out users and the profile owner go to settings. For another user's profile, the more
     * menu opens only when the host is PersonMainActivity, and it gets the current follow and
     * block flags.
     */
    @Override
    protected void onRightClick() {
        if(!LoginUtils.isLoggedIn()) {
            getActivity().startActivity(new Intent(getActivity(), SettingMainActivity.class));
        } else if(isSelf) {
            getActivity().startActivity(new Intent(getActivity(), SettingMainActivity.class));
        } else {
            if(getActivity() instanceof PersonMainActivity) {
                ((PersonMainActivity) getActivity()).showMoreMenu(isFollowed, isBlocked);
            }
        }
    }

    public static void clearTopicCache() {
        PersonTopicFragment.clearCache();
    }

    /**
     * The popup check runs before the page switch, so it compares against the tab that was
     * showing. Swapping these two calls would open the filter on every tap.
     */
    public void selectFirstTab() {
        showFilterPopwin(0);
        vScroll.setCurrentItem(0);
    }

    public void selectSecondTab() {
        showFilterPopwin(1);
        vScroll.setCurrentItem(1);
    }

    // 点击已选中的页签时弹出对应的筛选菜单
    private void showFilterPopwin(final int index) {
        // This mirrors the page order from setupTabs: on the user's own profile 0 is topics and 1
        // is threads, and for others it is the reverse.
        if(isSelf) {
            if(index == 0) {
                showTopicFilterPopwin(index);
            } else {
                showThreadFilterPopwin(index);
            }
        } else {
            if(index == 0) {
                showThreadFilterPopwin(index);
            } else {
                showTopicFilterPopwin(index);
            }
        }
    }

    private void showThreadFilterPopwin(final int index) {
        // Nothing happens unless the tapped tab is already current and the thread page has loaded
        // its counts.
        if(vScroll.getCurrentItem() == index && threadListFragment != null && null != threadListFragment.getCountEntity()) {
            int count = 0;
            int pic = 0;
            int word = 0;
            int voice = 0;
            // The parses run in order, so a failure leaves that count and every later one at 0. If
            // pic cannot be parsed, count keeps its value while pic, word and voice stay 0.
            try {
                count = Integer.parseInt(threadListFragment.getCountEntity().getAll());
                pic = Integer.parseInt(threadListFragment.getCountEntity().getPic());
                word = Integer.parseInt(threadListFragment.getCountEntity().getWord());
                voice = Integer.parseInt(threadListFragment.getCountEntity().getVoice());
            } catch (Exception e) {
                e.printStackTrace();
            }

            TextView tvTitle;

            // The label updated is the one on the thread tab: the second tab on the user's own
            // profile, the first for others.
            if(isSelf) {
                tvTitle = tvPage2;
            } else {
                tvTitle = tvPage1;
            }

            HchCommonPopwin popwin = HchCommonPopwinFactory.createThreadFilterPopwin(getActivity(), count, pic, word, voice);
            final TextView finalTvTitle = tvTitle;
            popwin.setListener(new HchCommonPopwinListener() {

                @Override
                public void onItemClick(int index) {
                    // Items 1 to 4 switch the thread list type and rename the tab. Any other index
                    // is ignored.
                    switch (index) {
                        case 1:
                            threadListFragment.switchType("all");
                            finalTvTitle.setText(getString(R.string.common_post));
                            break;
                        case 2:
                            threadListFragment.switchType("pic");
                            finalTvTitle.setText(getString(R.string.user_thread_photo));
                            break;
                        case 3:
                            threadListFragment.switchType("word");
                            finalTvTitle.setText(getString(R.string.user_thread_text));
                            break;
                        case 4:
                            threadListFragment.switchType("voice");
                            finalTvTitle.setText(getString(R.string.user_thread_voice));
                            break;
                        default:
                            break;
                    }
                }
            });

            popwin.show(rotateHeaderListViewFrame);
        }
    }

    private void showTopicFilterPopwin(final int index) {
        // Same guard as the thread popup, applied to the topic page and its counts.
        if(vScroll.getCurrentItem() == index && topicListFragment != null && null != topicListFragment.getCountEntity()) {
            int count = 0;
            int follow = 0;
            int add = 0;
            try {
                // Parsing stops at the first failure, so that count and the later ones stay 0.
                count = Integer.parseInt(topicListFragment.getCountEntity().getAll());
                follow = Integer.parseInt(topicListFragment.getCountEntity().getFollow());
                add = Integer.parseInt(topicListFragment.getCountEntity().getAdd());
            } catch (Exception e) {
                e.printStackTrace();
            }

            TextView tvTitle;

            if(isSelf) {
                tvTitle = tvPage1;
            } else {
                tvTitle = tvPage2;
            }

            // The factory takes the counts in the order all, add, follow, which differs from the
            // order they are parsed in.
            HchCommonPopwin popwin = HchCommonPopwinFactory.createTopicFilterPopwin(getActivity(), count, add, follow);
            final TextView finalTvTitle = tvTitle;
            popwin.setListener(new HchCommonPopwinListener() {

                @Override
                public void onItemClick(int index) {

                    // Items 1 to 3 reload the topic list with a filter and rename the tab. Any
                    // other index is ignored.
                    switch (index) {
                        case 1:
                            topicListFragment.reload("all");
                            finalTvTitle.setText(getString(R.string.common_topic));
                            break;
                        case 2:
                            topicListFragment.reload("add");
                            finalTvTitle.setText(getString(R.string.common_create));
                            break;
                        case 3:
                            topicListFragment.reload("follow");
                            finalTvTitle.setText(getString(R.string.common_follow));
                            break;
                        default:
                            break;
                    }
                }
            });

            popwin.show(rotateHeaderListViewFrame);
        }
    }

    /**
     * Only the user's own profile opens the editor. userInfo is null if the server data has not
     * arrived yet.
     */
    public void openProfile() {
        if(isSelf) {
            Person_ProfileActivity.start(getActivity(), tvName.getText().toString(), userInfo);
        }
    }

    /**
     * Acts only on the user's own profile and passes 1 to the contacts screen, while
     * openFollowList passes 0.
     */
    public void openFansList() {
        if(isSelf) {
            ContactsActivity.start(getActivity(), 1);
        }
    }

    public void onFansCountClick() {
        openFansList();
    }

    public void openFollowList() {
        if(isSelf) {
            ContactsActivity.start(getActivity(), 0);
        }
    }

    public void onFollowCountClick() {
        openFollowList();
    }

    public void openFavorites() {
        if(isSelf) {
            getActivity().startActivity(new Intent(getActivity(), PersonalCollectionActivity.class));
        }
    }

    /**
     * Does nothing on the user's own profile or outside PersonMainActivity. isFollowed is not
     * changed here; it changes only through setFollowed.
     */
    public void toggleFollow() {
        if(!isSelf) {
            if(getActivity() instanceof PersonMainActivity) {
                if(isFollowed) {
                    ((PersonMainActivity) getActivity()).unfollowUser();
                } else {
                    ((PersonMainActivity) getActivity()).followUser();
                }
            }
        }
    }

    /**
     * Stores the flag and swaps the relation icon. This is the only place that changes isFollowed.
     */
    public void setFollowed(boolean isFollowed) {
        this.isFollowed = isFollowed;
        if(this.isFollowed) {
            ivRelation.setImageResource(NightModeUtils.getInstance().isNightMode() ? R.drawable.icon_user_unfollow : R.drawable.icon_user_unfollow);
        } else {
            ivRelation.setImageResource(NightModeUtils.getInstance().isNightMode() ? R.drawable.icon_user_follow_night : R.drawable.icon_user_follow);
        }
    }

    public void setBlocked(boolean isBlocked) {
        this.isBlocked = isBlocked;
    }

    /**
     * Chat is refused while isBlocked is set. Otherwise it opens with the name and avatar from the
     * arguments, not from the loaded data.
     */
    public void openChat() {
        if(isBlocked) {
            showToast(getString(R.string.ac_person_main_blackforboth));
        } else {
            ChattingActivity.openByUserId(getActivity(), userId, userName, userAvatar, isFollowed);
        }
    }

    public void editSignature() {
        if(LoginUtils.isLoggedIn() && isSelf && null != userInfo) {
            PersonProfileActivity.openFieldEditor(getActivity(), "signature", userInfo.getSignature());
        }
    }

    /**
     * The current page becomes the ScrollableLayout's scroll container, so the header scroll
     * follows the visible list. The selected tab then gets the filled background, the expand arrow
     * and the highlight text color, in day or night variants.
     */
    @Override
    public void onPageSelected(int position) {
        shlRoot.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fragments.get(position));
        if(position == 0) {
            ivPage1Expand.setVisibility(View.VISIBLE);
            ivPage2Expand.setVisibility(View.GONE);

            ivPage1Expand.setImageResource(NightModeUtils.getInstance().isNightMode() ? R.drawable.icon_expand : R.drawable.icon_expand_select);
            lyPage1.setBackgroundResource(NightModeUtils.getInstance().isNightMode() ? R.drawable.rectangle_left_select_night : R.drawable.rectangle_left_select);
            tvPage1.setTextColor(getResources().getColor(NightModeUtils.getInstance().isNightMode() ? R.color.gray_day : R.color.white));
            lyPage2.setBackgroundResource(NightModeUtils.getInstance().isNightMode() ? R.drawable.rectangle_right_night : R.drawable.rectangle_right);
            tvPage2.setTextColor(getResources().getColor(NightModeUtils.getInstance().isNightMode() ? R.color.app_color_text_bluegrey : R.color.gray_day));
        } else {
            ivPage1Expand.setVisibility(View.GONE);
            ivPage2Expand.setVisibility(View.VISIBLE);

            ivPage2Expand.setImageResource(NightModeUtils.getInstance().isNightMode() ? R.drawable.icon_expand : R.drawable.icon_expand_select);
            lyPage1.setBackgroundResource(NightModeUtils.getInstance().isNightMode() ? R.drawable.rectangle_left_night : R.drawable.rectangle_left);
            tvPage1.setTextColor(getResources().getColor(NightModeUtils.getInstance().isNightMode() ? R.color.app_color_text_bluegrey : R.color.gray_day));
            lyPage2.setBackgroundResource(NightModeUtils.getInstance().isNightMode() ? R.drawable.rectangle_right_select_night : R.drawable.rectangle_right_select);
            tvPage2.setTextColor(getResources().getColor(NightModeUtils.getInstance().isNightMode() ? R.color.gray_day : R.color.white));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Only the view fields are cleared. rootView is kept, so the next onCreateView binds the same
     * tree again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    /**
     * A pull starts only when logged in, the ScrollableLayout allows it and the default check
     * finds the content at its top.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        if(loggedIn && shlRoot.canPtr()) {
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        } else {
            return false;
        }
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Skips the refresh if the pages were never built or the pager position is out of range.
        if(fragments == null || fragments.size() <= vScroll.getCurrentItem()) {
            return;
        }

        loadUserInfo();

        // Thread pages reload through their own method. Any other page is treated as a
        // BaseStickHeaderFragment and reloads its first page.
        if(fragments.get(vScroll.getCurrentItem()) instanceof PersonThreadListFragment) {
            ((PersonThreadListFragment)fragments.get(vScroll.getCurrentItem())).reload();
        } else {
            ((BaseStickHeaderFragment)fragments.get(vScroll.getCurrentItem())).reloadFirstPage();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with request code 1000 reloads the user data, whatever the result code. The
        // superclass call still runs for every request.
        if(requestCode == 1000) {
            loadUserInfo();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    // 登录成功
    @Override
    public void onLoginSuccess() {
        // Switches the screen to the logged-in state. userId becomes the current user, so the
        // profile becomes the user's own, and then the same setup sequence as in onCreateView
        // runs. The login prompt is hidden at the end.
        loggedIn = true;

        userId = GlobalVariable.getInstance().getUserId();
        if(!TextUtils.isEmpty(userId) && userId.equals(GlobalVariable.getInstance().getUserId())) {
            isSelf = true;
        }

        setupTabs();
        bindLoginInfo();
        loadUserInfo();
        rlLogindata.setVisibility(View.VISIBLE);
        ivArrow.setVisibility(View.VISIBLE);

        if(unLoginViewStub != null) {
            unLoginViewStub.setVisibility(View.GONE);
        }
    }
}
