/*
 * Shows another user's profile page: the name, id and avatar URL passed in the fragment arguments
 * fill a placeholder record, whose name is shown at once, and a server request then fills address,
 * ID, emotion icon, sex overlay and avatar. Below the header, a ViewPager holds two child pages,
 * comments then topics, kept in step with a TabImageGroup, so tapping a tab and swiping both move
 * the pager and call the page's loadData. onCreate must build the record before onCreateView reads
 * it, and the views must be looked up before initData runs. The fetched user info is also passed
 * to the host activity through IPersonOtherInfoCallBack.
 */
package cc.raltanix.app.fragment.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.MatchBoxInfos;
import cc.raltanix.app.entitys.LoginInfoReturn;
import cc.raltanix.app.entitys.UserInfoReturn;
import cc.raltanix.app.fragment.base.BaseFragment;
import cc.raltanix.app.fragment.photo.ScanPhotoActivity;
import cc.raltanix.app.interfaces.IPersonOtherInfoCallBack;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.view.tabimage.TabImageGroup;

import com.lib.android.volley.Response;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as both the pager's page listener and the tab group's listener, so either control can drive
 * the other.
 */
public class Person_OthersFragment extends BaseFragment implements ViewPager.OnPageChangeListener,TabImageGroup.onCheckedTabListener{
	
	private TabImageGroup tabImageGroup;
	private ViewPager mViewPager;
	
	private TextView   tvUserName;
	private TextView   tvAddress;
	private TextView   tvCode;
	private ImageView  imgAvatar, imgAlpha, imgEmotion;
	
	/**
	 * Filled only from the fragment arguments; its user id is passed to both child pages and to
	 * the info request.
	 */
	private LoginInfoReturn.LoginInfo info;
	
	private MyPagerAdapter  mAdapter;
	/**
	 * Backing list for the adapter, where index 0 is the comment page and index 1 is the topic
	 * page, matching the tab indexes.
	 */
	private List<PersonBaseFragment> mFragmentList = new ArrayList<PersonBaseFragment>();
	/**
	 * Set in onAttach only when the host activity implements the interface; otherwise it stays
	 * null.
	 */
	private IPersonOtherInfoCallBack personOtherInfoCallBack;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Reads the keys "avatar", "userid" and "username". The avatar shown on screen comes from
		// the server response, not from this value.
		Bundle bundle = getArguments();
		info = new LoginInfoReturn.LoginInfo();
		info.setAvatar(bundle.getString("avatar"));
		info.setUser_id(bundle.getString("userid"));
		info.setUsername(bundle.getString("username"));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.person_others_fragment_layout, container, false);
		
		tabImageGroup = (TabImageGroup)view.findViewById(R.id.person_others_tabimagegroup);
		// The listener is set before initData calls onCheckByIndex(0); if that call reports back,
		// onCheckedChanged finds the pager already on item 0 and does nothing.
		tabImageGroup.setCheckedTabListener(this);
		//用户信息初始化位置
		imgAvatar = (ImageView)view.findViewById(R.id.person_others_img_avatar);
		imgAlpha = (ImageView)view.findViewById(R.id.person_others_img_avatar_alpha);
		imgEmotion = (ImageView)view.findViewById(R.id.person_others_img_sex);
		tvUserName = (TextView)view.findViewById(R.id.person_others_tv_name);
		tvCode = (TextView)view.findViewById(R.id.person_others_tv_code);
		tvAddress = (TextView)view.findViewById(R.id.person_others_tv_address);
		
		mViewPager = (ViewPager)view.findViewById(R.id.person_others_viewpager);
		mViewPager.setOnPageChangeListener(this);
		
		initData();

		// Shows the name from the arguments straight away; setUserInfo replaces it once the server
		// answers.
		initUserInfo();
		
		//获取他人信息
		getOthersUserData();

		return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try{
			personOtherInfoCallBack = (IPersonOtherInfoCallBack)activity;
		}catch(ClassCastException e){
			
		}
	}

	/**
	 * The comment page is marked to load at once and the topic page not, so topics load only when
	 * their page is selected and loadData is called.
	 */
	private void initData(){
		
		Bundle bundle = new Bundle();
		bundle.putString("othersId", info.getUser_id());
		bundle.putBoolean("isUserSelf", false);
		bundle.putBoolean("isLoadImmediately", true);
		PersonBaseFragment fragment = new Person_CommentFragment();
		fragment.setArguments(bundle);
		
		Bundle bundle2 = new Bundle();
		bundle2.putString("othersId", info.getUser_id());
		bundle2.putBoolean("isUserSelf", false);
		bundle2.putBoolean("isLoadImmediately", false);
		PersonBaseFragment fragment2 = new Person_TopicFragment();
		fragment2.setArguments(bundle2);
		
		// Clearing first keeps the list at two pages when the view is created again.
		mFragmentList.clear();
		mFragmentList.add(fragment);
		mFragmentList.add(fragment2);
		
		// Uses the child fragment manager so the pages are owned by this fragment rather than the
		// activity.
		mAdapter = new MyPagerAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(0);
		
		tabImageGroup.onCheckByIndex(0);
	}
	
	
	private void initUserInfo(){
		if(info != null){
			tvUserName.setText(info.getUsername());
		}
	}
	/*
	 * 设置用户信息
	 */
	private void setUserInfo(UserInfoReturn.UserInfo userInfo){
		
		if(userInfo != null){
			//将userinfo传给activity
			personOtherInfoCallBack.onPersonOtherInfo(userInfo);
			tvUserName.setText(userInfo.getUsername());
			//地点
			String address = selectAddress(userInfo.getProvince(), userInfo.getCity());
			tvAddress.setText(address);
			tvCode.setText("ID:" + userInfo.getUser_id());
			
			//性取向
			selectEmotionDrawable(userInfo.getEmotion());
			//用户性别图标
			int drawableId = selectSexDrawable(userInfo.getSex());
			imgAlpha.setImageResource(drawableId);
			//头像
			getAvatar(userInfo.getAvatar());
		}
	}

	/**
	 * 根据省市选择地址，只显示城市
	 * */
	private String selectAddress(String province, String city) {

		// Only the city is shown: with both values empty the result is "未知", but with a province
		// "A" and an empty city the result is an empty string, since the province is never
		// appended.
		String result = "未知";
		
		if (StringUtil.isNullOrEmpty(province)
				&& StringUtil.isNullOrEmpty(city)) {
			
		} else {
			StringBuilder split = new StringBuilder();
			
			if (!StringUtil.isNullOrEmpty(city)) {
				split.append(city);
			}
			result = split.toString();
		}
		return result;
	}
	
	/**
	 * 根据用户性别选择drawable
	 * @param sex
	 */
	private int selectSexDrawable(String sex) {
		// Any value other than exactly "female" or "male", including null, keeps the neutral
		// drawable.
		int drawableId = R.drawable.person_avatar_none;
		if (!StringUtil.isNullOrEmpty(sex)) {

			if (sex.equals("female")) {
				drawableId = R.drawable.person_avatar_alpha_female;
			} else if (sex.equals("male")) {
				drawableId = R.drawable.person_avatar_alpha_man;
			}
		}
		return drawableId;
	}
	
	/**
	 * An empty value hides the icon; a value other than the two handled strings leaves the icon's
	 * visibility and image as they were.
	 */
	private void selectEmotionDrawable(String emotion){
		if(StringUtil.isNullOrEmpty(emotion)){
			imgEmotion.setVisibility(View.GONE);
			return;
		}
		if(emotion.equals("同性"))
		{
			
			imgEmotion.setVisibility(View.VISIBLE);
			imgEmotion.setImageResource(R.drawable.person_emotion_tong);
		}else if(emotion.equals("异性"))
		{
			imgEmotion.setVisibility(View.VISIBLE);
			imgEmotion.setImageResource(R.drawable.person_emotion_yi);
		}
		
		
	}
	
	private void startImageScan(String url){
		Intent intent = new Intent(getActivity(), ScanPhotoActivity.class);
		
		Bundle bundle = new Bundle();
		// The photo viewer is given a one-element URL array holding just the avatar.
		bundle.putStringArray("urlList", new String[]{url});
		intent.putExtras(bundle);
		getActivity().startActivity(intent);
	}
	
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		// Called on every selection, so loadData runs each time a page is shown, not just the
		// first time.
		tabImageGroup.onCheckByIndex(arg0);
		mFragmentList.get(arg0).loadData();
	}
	
	@Override
	public void onCheckedChanged(int index){
		// Skips when the pager is already on the tapped index or when the index is past the end of
		// the page list.
		if(mViewPager.getCurrentItem() != index && mFragmentList.size() > index){
			mViewPager.setCurrentItem(index);
			mFragmentList.get(index).loadData();
		}
	}
	
	
	
	public class MyPagerAdapter extends FragmentStatePagerAdapter {
		
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the instances prepared in initData instead of creating new ones.
			return mFragmentList.get(position);
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}
	}
	
	private void getOthersUserData(){
		
		Map<String, String> param = new HashMap<String, String>();
		// Asks the server for the user with action "getUserInfo"; on a parse error the header
		// keeps the name from the arguments.
		param.put("id", info.getUser_id());
		param.put("ac", "getUserInfo");
		
		sendVolleyRequest(param, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				
				MJsonUtil.JsonStringToObject(response, UserInfoReturn.class, new MJsonUtil.MJsonCallBack() {
					
					@Override
					public void onResponse(Object object) {
						UserInfoReturn userInfoReturn = (UserInfoReturn)object;
						// A null data object leaves the header unchanged, because setUserInfo
						// checks for it.
						setUserInfo(userInfoReturn.getData());
					}
					
					@Override
					public void onError(int errorCode, String errorMsg) {
						
					}
				});
			}
		});
	}
	
	/**
	 * 获得头像
	 * @param avatar
	 */
	private void getAvatar(final String avatar){
		if(!StringUtil.isNullOrEmpty(avatar)){
			// The default image shows until ImageLoader replaces it with the downloaded avatar.
			imgAvatar.setImageResource(R.drawable.person_avatar_default);
			ImageLoader.getInstance().displayImage(avatar, imgAvatar, MatchBoxInfos.ImageLoaderOptions.getAvatarOptions());
			
			imgAvatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startImageScan(avatar);
				}
			});
		}else{
			// Without a URL no click listener is set here, so tapping the avatar does not open the
			// viewer.
			imgAvatar.setImageResource(R.drawable.person_avatar_default);
		}
	}

}
