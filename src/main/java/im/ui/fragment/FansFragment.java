/*
 * Shows the current user's contacts of type follow in a list grouped under sticky letter headers,
 * with a search bar on top, a count below and a side letter bar for jumping. Creating the view
 * builds the list and requests the contacts from the server. The response is parsed and each named
 * user gets an initial letter from the pinyin of the name. The members are then sorted and handed
 * to the adapter, and the side bar receives the letters present. While resumed, the fragment
 * listens on the default event bus and reloads whenever a user relation event arrives.
 */
package im.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.fragment.BaseFragment;
import cc.raltanix.app.ui.person.PersonMainActivity;
import cc.raltanix.app.utils.NightModeUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import im.event.UserRelationEvent;
import im.im.data.bean.ImUserBean;
import im.net.http.bean.ImFriendsBean;
import im.ui.activity.SearchFriendActivity;
import im.ui.view.sortlist.CharacterParser;
import im.ui.view.sortlist.GroupMemberBean;
import im.ui.view.sortlist.PinyinComparator;
import im.ui.view.sortlist.SideBar;
import im.ui.view.sortlist.SortGroupMemberAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class FansFragment extends BaseFragment implements SideBar.OnTouchingLetterChangedListener {
	/**
	 * Set by the view injector and cleared again in onDestroyView, so these fields are usable only
	 * between those two points.
	 */
	StickyListHeadersListView followListView;
	SideBar sideBar;
	TextView dialogText;

	private SortGroupMemberAdapter adapter;

	/**
	 * Starts empty and is passed to the adapter; each successful load replaces it with a new
	 * sorted list that also goes to the adapter.
	 */
	private ArrayList<GroupMemberBean> members = new ArrayList<>();  

	/** 汉字转换成拼音的类 */
	private CharacterParser characterParser;

	/** 根据拼音来排列ListView里面的数据类 */
	private PinyinComparator pinyinComparator;	
	private EventBus eventBus = EventBus.getDefault();

	private View rootView;
	private TextView footerCountText;
	private View searchBarView;
	private View footerView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The root, search bar and footer views are built once and kept across view recreations,
		// so later calls reuse them together with the list view that already holds them.
		if (rootView == null) {
			inflater = NightModeUtils.getInstance().getLayoutInflater(getActivity().getApplicationContext());
			rootView = inflater.inflate(R.layout.fragment_follow, container, false);
			searchBarView = inflater.inflate(R.layout.ic_search_jmpbar, null);
			footerView = inflater.inflate(R.layout.ic_follows_foot_count, null);
			footerCountText = (TextView) footerView.findViewById(R.id.tv_count);
			// The footer stays hidden until contacts are shown, so an empty result shows no count.
			footerView.setVisibility(View.GONE);
		}

		// Injection runs on every call because onDestroyView resets the bound fields.
		ButterKnife.inject(this, rootView);

		initSearchBar();
		initList();


		return rootView;
	}

	//+跳转
	private void initSearchBar() {
		searchBarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchFriendActivity.launchActivity(getActivity(), SearchFriendActivity.class);
			}
		});
	}

	/**
	 * 初始list
	 */
	private void initList() {
		// The reused list view may still carry the search bar and footer from an earlier creation,
		// so each is added only when none is present.
		if (followListView.getHeaderViewsCount() == 0) {
			followListView.addHeaderView(searchBarView);
		}
		if (followListView.getFooterViewsCount() == 0) {
			followListView.addFooterView(footerView);
		}

		// The side bar shows the touched letter in this text and reports letter changes to
		// onTouchingLetterChanged.
		sideBar.setTextView(dialogText);
		sideBar.setOnTouchingLetterChangedListener(this);

		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		adapter = new SortGroupMemberAdapter(getActivity(), members);
		adapter.setCallBack(new SortGroupMemberAdapter.CallBack() {
			@Override
			public void onUserClick(ImUserBean userBean) {
				if (userBean != null) {
					Intent intent = new Intent(getActivity(), PersonMainActivity.class);
					intent.putExtra("username", userBean.getUsername());
					intent.putExtra("userid", userBean.getUser_id());
					intent.putExtra("avatar", userBean.getAvatar());
					getActivity().startActivity(intent);
				}
			}
		});
		followListView.setAdapter(adapter);
		followListView.setDivider(null);

		loadFriends();
	}

	/**
	 * 加载联系人
	 */
	private void loadFriends() {
		// Without a logged-in user there is no id to send, so nothing is requested and the list
		// stays as it is.
		if (GlobalVariable.getInstance().getUserInfo() == null) {
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "getIMFriends");
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("type", "follow");

		postStringRequest(params, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				if (response == null)
					return;

				// Any parse failure is caught and printed, and a result without data or list is
				// ignored; either way the list is unchanged.
				Gson gson = new Gson();
				try {
					ImFriendsBean.ReturnData result = gson.fromJson(response.toString(), ImFriendsBean.ReturnData.class);
					if (result != null) {
						ImFriendsBean data = result.getData();
						if (data != null && data.getList() != null) {
							showFriends(data.getList());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}			
		});
	}

	/**
	 * 显示联系人
	 */
	private void showFriends(List<ImUserBean> data) {
		// An empty or missing list returns before anything changes, so the old contents, side bar
		// and footer stay as they were.
		if (data == null || data.size() == 0) {
			return;
		}
		members = buildGroups(data);
		Collections.sort(members, pinyinComparator);
		sideBar.setVisibility(View.VISIBLE);
		adapter.setMembers(members);
		footerView.setVisibility(View.VISIBLE);
		// The count uses the built list, which skips users without a name; 10 returned users with
		// one nameless show a count of 9.
		footerCountText.setText(String.format(getString(R.string.contact_friends_count), members.size()));
	}

	/**
	 * Holds each distinct letter from the last build, keyed by itself; it is cleared at the start
	 * of each build and then given to the side bar.
	 */
	HashMap<String, String> letterMap = new HashMap<String, String>();
	/**
	 * 根据昵称设置首字母
	 */
	private ArrayList<GroupMemberBean> buildGroups(List<ImUserBean> members){
		if (members == null || members.size() == 0)
			return null;

		ArrayList<GroupMemberBean> sortedMembers = new ArrayList<GroupMemberBean>();

		letterMap.clear();

		if(members != null) {
			for(int i = 0; i < members.size(); i++){
				// Null users and users without a name never reach the list or the letter map.
				if(members.get(i) == null || members.get(i).getUsername() == null){
					continue;
				}
				GroupMemberBean gMember = new GroupMemberBean();
				gMember.setUser(members.get(i));
				//汉字转换成拼音
				String pinyin = characterParser.toPinyin(members.get(i).getUsername());
				// Takes the first pinyin character, uppercased. For example, a name whose pinyin
				// starts with "zhang" gives "Z", and one starting with a digit or symbol falls
				// into "#". An empty pinyin string also falls into "#".
				String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";

				// 正则表达式，判断首字母是否是英文字母
				if(sortString.matches("[A-Z]")){
					gMember.setLetter(sortString.toUpperCase());
				}else{
					gMember.setLetter("#");
				}
				String catalog = gMember.getLetter();
				// Each group letter enters the map once, so three names under Z add a single Z
				// entry.
				if (!letterMap.containsKey(catalog)) {
					letterMap.put(catalog, catalog);
				}
				sortedMembers.add(gMember);
			}
		}
		sideBar.setSortData(letterMap);

		return sortedMembers;
	}

	@Override
	public void onTouchingLetterChanged(String letter) {
		if (adapter != null) {
			// Finds the first member in the touched letter's group; -1 means no such group, and
			// the list does not move.
			int position = adapter.getPositionForSection(letter.charAt(0));
			if(position != -1){
				// Adapter positions do not count the search bar header, so the header count is
				// added; with one header, member 0 is list row 1.
				followListView.setSelection(position + followListView.getHeaderViewsCount());
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.reset(this);	
	}

	/**
	 * Called by the event bus while registered; any relation change reloads the whole list from
	 * the server.
	 */
	public void onEvent(UserRelationEvent e) {
		loadFriends();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The check keeps repeated resumes from registering the fragment more than once.
		if (!eventBus.isRegistered(this)) {
			eventBus.register(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Events arrive only between onResume and onPause, so relation changes made while paused
		// do not reload the list.
		eventBus.unregister(this);
	}
}
