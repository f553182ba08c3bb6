/*
 * Shows the signed-in user's header (name, ID, address, avatar, sex and emotion icons) above a
 * ViewPager of four child page fragments that is kept in step with a TabImageGroup. The header is
 * filled first from login info cached on the application object, then replaced by the server reply
 * to a getUserInfo request, which is also written to preferences and back to the application. Tab
 * taps and page swipes both go through the pager, and each page change asks the selected child to
 * load its data. After a login, initData4Login reveals the layout, refetches the user and resets
 * every child's first-load state. The inflated root view is cached in a field, so the setup in
 * onCreateView runs once per fragment instance.
 */
package cc.raltanix.app.fragment.community;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.R;
import cc.raltanix.app.constants.MatchBoxInfos;
import cc.raltanix.app.entitys.LoginInfoReturn;
import cc.raltanix.app.entitys.UserInfoReturn;
import cc.raltanix.app.fragment.base.BaseFragment;
import cc.raltanix.app.fragment.person.PersonBaseFragment;
import cc.raltanix.app.fragment.person.Person_CommentFragment;
import cc.raltanix.app.fragment.person.Person_FansFragment;
import cc.raltanix.app.fragment.person.Person_FollowFragment;
import cc.raltanix.app.fragment.person.Person_ProfileActivity;
import cc.raltanix.app.fragment.person.Person_TopicFragment;
import cc.raltanix.app.fragment.photo.ScanPhotoActivity;
import cc.raltanix.app.utils.SharePreferencePersonUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.view.tabimage.TabImageGroup;

import com.lib.android.volley.Response;
import com.lib.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Community_MainPersonFragment extends BaseFragment implements
		TabImageGroup.onCheckedTabListener, ViewPager.OnPageChangeListener, View.OnClickListener{
	
	/**
	 * List order fixes the page index: 0 topic, 1 comment, 2 fans, 3 follow, the same indices the
	 * tab strip uses.
	 */
	private List<PersonBaseFragment> mFragmentList = new ArrayList<PersonBaseFragment>();
	private MyPagerAdapter mAdapter;
	private TabImageGroup tabImageGroup;
	private ViewPager mViewPager;
	private LinearLayout liRootLayout;
	private RelativeLayout reAvatar;
	private ImageView imgAvatar,imgAlpha,imgEmotion,imgMore;
	private TextView tvUserName,tvCode,tvAddress;
	private View view;
	/**
	 * Set only by setUserInfo from a non-null server reply; until then it is null and is passed as
	 * null to the profile screen.
	 */
	private UserInfoReturn.UserInfo userInfo;
	/**
	 * onActivityResult compares against the literal 1000 rather than this constant, so the two
	 * must change together.
	 */
	public static final int REQUEST_MODIFY = 1000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Setup runs only when no cached view exists; later calls return the same view tree with
		// its listeners already attached.
		if(view == null){
			view = inflater.inflate(R.layout.community_main_person_layout, container, false);
			tabImageGroup = (TabImageGroup)view.findViewById(R.id.person_main_tabimagegroup);
			tabImageGroup.setCheckedTabListener(this);
			liRootLayout = (LinearLayout)view.findViewById(R.id.person_main_layout);
			reAvatar = (RelativeLayout)view.findViewById(R.id.person_main_layout_avatar);
			reAvatar.setOnClickListener(this);
			imgAvatar= (ImageView)view.findViewById(R.id.person_modify_img_avatar);
			// Seeding the tag with an empty string makes getAvatar's first call always load.
			imgAvatar.setTag(R.id.tag_avatar, "");
			imgAlpha = (ImageView)view.findViewById(R.id.person_main_img_avatar_alpha);
			imgEmotion= (ImageView)view.findViewById(R.id.person_main_img_sex);
			tvUserName = (TextView)view.findViewById(R.id.person_main_tv_name);
			imgEmotion= (ImageView)view.findViewById(R.id.person_main_img_sex);
			tvUserName = (TextView)view.findViewById(R.id.person_main_tv_name);
			tvCode = (TextView)view.findViewById(R.id.person_main_tv_code);
			tvAddress = (TextView)view.findViewById(R.id.person_main_tv_address);
			mViewPager = (ViewPager) view.findViewById(R.id.person_main_viewpager);
			mViewPager.setOnPageChangeListener(this);
			// A limit of 5 exceeds the four pages, so once created every page fragment stays
			// attached while swiping.
			mViewPager.setOffscreenPageLimit(5);
			// initData needs mViewPager and tabImageGroup already looked up, and getUserInfo needs
			// the text views, so these calls must follow the lookups.
			initData();
			getUserInfo();
			// Logged-out users get an invisible but still laid-out root; initData4Login shows it
			// later.
			if(isUserHasLogin()){
				liRootLayout.setVisibility(View.VISIBLE);
				getUserInfoData();
			}else{
				liRootLayout.setVisibility(View.INVISIBLE);
			}
		}
        // 缓存的rootView需要判断是否已经被加过parent，  
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。  
		ViewGroup parent = (ViewGroup)view.getParent();
        if (parent != null) {  
            parent.removeView(view);  
        }
        return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	private void initData() {
		Bundle bundle = new Bundle();
		// Only the first page receives this flag, since it is the one visible at start; the other
		// pages get no arguments.
		bundle.putBoolean("isLoadImmediately", true);
		PersonBaseFragment topicFragment = new Person_TopicFragment();
		topicFragment.setArguments(bundle);
		PersonBaseFragment commentFragment = new Person_CommentFragment();
		PersonBaseFragment fansFragment = new Person_FansFragment();
		PersonBaseFragment followFragment = new Person_FollowFragment();
		mFragmentList.add(topicFragment);
		mFragmentList.add(commentFragment);
		mFragmentList.add(fansFragment);
		mFragmentList.add(followFragment);
		
		// The child fragment manager ties the pages' lifecycle to this fragment rather than to the
		// activity.
		mAdapter = new MyPagerAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(0);
		tabImageGroup.onCheckByIndex(0);
	}
	
	private void getUserInfo(){
		// Reads login info cached on the application object; when it is null the header is left
		// untouched.
		LoginInfoReturn.LoginInfo info = ((MatchBoxActivityManager) getActivity().getApplication()).getLoginInfo();
		if(info != null){
			Log.e("login info", info.toString());
			tvUserName.setText(info.getUsername());
			// This source fills only name, ID and avatar; address and the emotion and sex icons
			// wait for a server reply.
			tvCode.setText("ID:"+info.getUser_id());
			getAvatar(info.getAvatar());
		}
	}
	
	private void setUserInfo(UserInfoReturn.UserInfo userInfo){
		// A reply whose data is null falls back to the cached login info instead of clearing the
		// header.
		if(userInfo == null){
			getUserInfo();
		}
		else{
			this.userInfo = userInfo;
			tvUserName.setText(userInfo.getUsername());
			tvAddress.setText(selectAddress(userInfo.getProvince(),userInfo.getCity()));
			tvCode.setText("ID:"+userInfo.getUser_id());
			selectEmotionDrawable(userInfo.getEmotion());
			imgAlpha.setImageResource(selectSexDrawable(userInfo.getSex()));
			getAvatar(userInfo.getAvatar());
			// Also copies the reply into preferences and into the application's login info, so
			// getUserInfo later reads this newer data.
			SharePreferencePersonUtil personUtil = new SharePreferencePersonUtil(getContext());
			personUtil.setUserInfo(userInfo);
			((MatchBoxActivityManager) getActivity().getApplication()).setLoginInfo(userInfo);
		}
	}
	
	/**
	 * Returns the literal "未知" only when both are empty; otherwise returns the city alone, e.g.
	 * province "X" with city null gives an empty string.
	 */
	private String selectAddress(String province,String city){
		String address = "未知";
		if(!StringUtil.isNullOrEmpty(province) || !StringUtil.isNullOrEmpty(city)){
			StringBuilder builder = new StringBuilder();
			if(!StringUtil.isNullOrEmpty(city)){
				builder.append(city);
			}
			address = builder.toString();
		}
		return address;
	}
	/**
	 * "female" and "male" pick their alpha overlays; null, empty or any other value gives the
	 * person_avatar_none drawable.
	 */
	private int selectSexDrawable(String sex){
		int src = R.drawable.person_avatar_none;
		if(!StringUtil.isNullOrEmpty(sex)){
			if(sex.equals("female"))src = R.drawable.person_avatar_alpha_female;
			else if(sex.equals("male"))src = R.drawable.person_avatar_alpha_man;
		}
		return src;
	}
	
	/**
	 * A non-empty value other than the two matched literals leaves the icon's previous visibility
	 * and image unchanged.
	 */
	private void selectEmotionDrawable(String emotion){
		if (StringUtil.isNullOrEmpty(emotion)) {
			imgEmotion.setVisibility(View.GONE);
			return;
		}
		if (emotion.equals("同性")) {
			imgEmotion.setVisibility(View.VISIBLE);
			imgEmotion.setImageResource(R.drawable.person_emotion_tong);
		} else if (emotion.equals("异性")) {
			imgEmotion.setVisibility(View.VISIBLE);
			imgEmotion.setImageResource(R.drawable.person_emotion_yi);
		} 
	}
	
	private void startImageScan(String str){
		Intent intent = new Intent(getActivity(),
				ScanPhotoActivity.class);
		Bundle bundle = new Bundle();
		// The viewer takes a URL array under "urlList", so the single avatar URL is wrapped as a
		// one-element array.
		String urlList[] = { str };
		bundle.putStringArray("urlList",urlList);
		intent.putExtras(bundle);
		getActivity().startActivity(intent);
	}
	
	/**
	 * Posts ac=getUserInfo with the user's id through the base class's Volley helper; a parsed
	 * reply goes to setUserInfo, while network or parse errors leave the header as it is.
	 */
	private void getUserInfoData(){
		Map<String, String> param = new HashMap<>();
		param.put("id", getUserId());
		param.put("ac", "getUserInfo");
		sendVolleyRequest(param, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				MJsonUtil.JsonStringToObject(response, UserInfoReturn.class, new MJsonUtil.MJsonCallBack(){
					@Override
					public void onResponse(Object object) {
						setUserInfo(((UserInfoReturn)object).getData());
					}

					@Override
					public void onError(int errorCode, String errorMsg) {
					}
				});
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}
	@Override
	public void initData4Login() {
		liRootLayout.setVisibility(View.VISIBLE);
		getUserInfoData();
		// Every child is marked for reload, but only the visible page loads now; the others load
		// when selected through onPageSelected.
		for(PersonBaseFragment f:mFragmentList) f.resetFirstLoad();
		int currentFragment = mViewPager.getCurrentItem();
		mFragmentList.get(currentFragment).loadData();
	}
	private void getAvatar(final String avatar){
		// The tag holds the last URL handled, so a repeat call is skipped: tag "a.jpg" with avatar
		// "a.jpg" does nothing, while "b.jpg" reloads and updates the tag.
		String tag = (String)imgAvatar.getTag(R.id.tag_avatar);
		if(StringUtil.isNullOrEmpty(tag) || !tag.equals(avatar)){
			imgAvatar.setTag(R.id.tag_avatar, avatar);
			if(!StringUtil.isNullOrEmpty(avatar)){
				// The default drawable shows while the download runs, so the previous picture is
				// not left on screen.
				imgAvatar.setImageResource(R.drawable.person_avatar_default);
				ImageLoader.getInstance().displayImage(avatar, imgAvatar, MatchBoxInfos.ImageLoaderOptions.getAvatarOptions());
				// The click listener is replaced on each reload so that tapping opens the viewer
				// on the URL currently shown.
				imgAvatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startImageScan(avatar);
					}
				});
			}else{
				// fall back to the avatar stored in preferences
				final String unavatar = new SharePreferencePersonUtil(getContext()).getPersonUserAvatar();
				if(StringUtil.isNullOrEmpty(unavatar)){
					imgAvatar.setImageResource(R.drawable.person_avatar_default);
				}else{
					imgAvatar.setImageResource(R.drawable.person_avatar_default);
					ImageLoader.getInstance().displayImage(unavatar, imgAvatar, MatchBoxInfos.ImageLoaderOptions.getAvatarOptions());
					imgAvatar.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startImageScan(unavatar);
						}
					});
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_main_layout_avatar:
			// Sends the displayed name and the last server profile, which may still be null if no
			// reply has arrived.
			Intent intent = new Intent(getActivity(),Person_ProfileActivity.class);
			intent.putExtra("nick_name", tvUserName.getText().toString());
			intent.putExtra("userInfo", userInfo);
			getActivity().startActivityForResult(intent,REQUEST_MODIFY);
			break;
			
		default:
			break;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tab highlight in step with swipes and asks the newly shown page to load its
		// data.
		tabImageGroup.onCheckByIndex(position);
		mFragmentList.get(position).loadData();
	}
	
	/**
	 * Hands out the instances held in mFragmentList rather than creating new ones, so that list
	 * defines page order and count.
	 */
	public class MyPagerAdapter extends FragmentStatePagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}
		@Override
		public int getCount() {
			return mFragmentList.size();
		}
	}
	
	@Override
	public void onCheckedChanged(int index) {
		// Skips when the tab already matches the page or the index has no page; setCurrentItem
		// then fires onPageSelected, which also re-checks the tab and calls loadData.
		if(mViewPager.getCurrentItem()!=index && mFragmentList.size() > index){
			mViewPager.setCurrentItem(index);
			mFragmentList.get(index).loadData();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Refetches whatever the resultCode, so even a cancelled profile edit reloads the header.
		if(requestCode == 1000){
			getUserInfoData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 监听用户登录广播
	 * 
	 */
	public class LoginSucceedReceiver extends BroadcastReceiver {
		/**
		 * Only the action "login_succeed" is handled; it runs the same refresh as initData4Login
		 * on this fragment.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("login_succeed")){
				initData4Login();
			}
		}
	}

}
