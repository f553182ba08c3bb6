/*
 * Lists the signed-in user's private-message conversations in a pull-to-refresh list that loads
 * more pages when scrolled to the bottom. A pull-down refresh fetches the first page and replaces
 * the rows. A scroll load asks for the page after the field page and appends the rows; page
 * together with the server's total decides whether more data remains. Failures show a toast and,
 * when the list is empty, a reload image. Tapping a row clears its unread count locally and opens
 * the conversation. The adapter holds the same list instance that the requests fill.
 */
package cc.raltanix.app.fragment.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.ui.person.PersonBaseFragment;
import cc.raltanix.app.ui.person.PersonMainActivity;
import cc.raltanix.app.models.PersonMessageListDataReturn;
import cc.raltanix.app.ui.adapter.PersonMessageListAdapter;
import cc.raltanix.app.fragment.ims.Person_MessageActivity;
import cc.raltanix.app.ui.topic.thread.TopicDetailsActivity;
import cc.raltanix.app.view.interfaces.IPersonMessageCallBack;
import cc.raltanix.app.utils.SPUtil.SharePreferencePersonUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.view.pullrefresh.PullToRefreshBase;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Person_MessageFragment extends PersonBaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * The adapter receives this list by reference. It is only changed in place followed by
	 * notifyDataSetChanged, so replacing the object would detach it from the adapter.
	 */
	private LinkedList<PersonMessageListDataReturn.PersonMessageData> personMessageList = new LinkedList<PersonMessageListDataReturn.PersonMessageData>();
	private PersonMessageListAdapter mAdapter = null;
	/**
	 * Set from the "loadImmediately" argument. When false, nothing loads until the host calls
	 * autoLoadOnce.
	 */
	private boolean loadImmediately = false;

	/**
	 * Holds the number of the last page added to the list. It is 0 until the first non-empty
	 * refresh, then 1, and it grows by one for each non-empty extra page.
	 */
	private int page;
	private ImageView imgLoad;

	private PullToRefreshListView pullToRefreshListView;
	private ListView mListview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			loadImmediately = bundle.getBoolean("loadImmediately");
		}
		page = 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.person_fragment_listview_layout, container, false);
		
		imgLoad = (ImageView) view.findViewById(R.id.person_fragment_layout_reload);
		// Tapping reload hides the image, shows the refresh header with no delay and fetches the
		// first page again.
		imgLoad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imgLoad.setVisibility(View.GONE);
				pullToRefreshListView.doPullRefreshing(true, 0);
				getMyMessageData();
			}
		});

		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.person_fragment_layout_pulltorefreshlistview);
		// 禁用底部上拉刷新
		pullToRefreshListView.setPullLoadEnabled(false);
		// 滚动到底自动加载
		pullToRefreshListView.setScrollLoadEnabled(true);
		// The fragment itself handles item taps, while avatar and row events from inside the
		// adapter come through messageCallBack.
		mListview = pullToRefreshListView.getRefreshableView();
		mListview.setFadingEdgeLength(0);
		mListview.setDividerHeight(0);
		mListview.setSelector(getResources().getDrawable(R.drawable.transparent));
		mListview.setOnItemClickListener(this);
		
		mAdapter = new PersonMessageListAdapter(getContext(), personMessageList, messageCallBack);
		mListview.setAdapter(mAdapter);

		// 数据刷新
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMyMessageData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMoreMyMessageData();
			}
		});
		// autoLoadOnce uses pullToRefreshListView, so it can only run here, after the list view
		// has been found and its listener set.
		if (loadImmediately) {
			autoLoadOnce();
		}
		return view;
	}

	@Override
	public void autoLoadOnce() {
		super.autoLoadOnce();
		// This runs at most once per getAutoLoad window. It starts the refresh header after
		// 350 ms and sends no request itself.
		if (getAutoLoad()) {
			setAutoLoad(false);
			if(personMessageList != null){
				personMessageList.clear();
			}
			pullToRefreshListView.doPullRefreshing(true, 350);
		}
	}

	/**
	 * The refresh request carries no "p" parameter, and its rows replace the list through
	 * initData. On a parse error or a network error, the reload image appears only if the list is
	 * empty, so rows already shown stay visible. The refresh header is completed in every branch.
	 */
	private void getMyMessageData() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("user_id", GlobalVariable.getInstance().getUserId());
		param.put("ac", "getUserDataMessage");

		postStringRequest(param, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				MJsonUtil.JsonStringToObject(response, PersonMessageListDataReturn.class, new MJsonUtil.MJsonCallBack() {

					@Override
					public void onResponse(Object object) {
						PersonMessageListDataReturn messageListReturn = (PersonMessageListDataReturn) object;
						initData(messageListReturn.getData().getList(), messageListReturn.getData().getTotal());
						pullToRefreshListView.onPullDownRefreshComplete();
					}

					@Override
					public void onError(int errorCode, String errorMsg) {
						showToastWithCode(errorCode, errorMsg);
						if(personMessageList.size() == 0) {
							imgLoad.setVisibility(View.VISIBLE);
						}
						pullToRefreshListView.onPullDownRefreshComplete();
					}
				});
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				
				showToastByResId(R.string.http_error);
				if(personMessageList.size() == 0) {
					imgLoad.setVisibility(View.VISIBLE);
				}
				pullToRefreshListView.onPullDownRefreshComplete();
			}
		});
	}

	/**
	 * Asks for the page after the last one loaded. page advances only in setMoreData on a
	 * non-empty result, so after a failed load the next scroll asks for the same page again.
	 */
	private void loadMoreMyMessageData() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("user_id", GlobalVariable.getInstance().getUserId());
		param.put("p", "" + (page + 1));
		param.put("ac", "getUserDataMessage");

		postStringRequest(param, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				MJsonUtil.JsonStringToObject(response, PersonMessageListDataReturn.class, new MJsonUtil.MJsonCallBack() {

					@Override
					public void onResponse(Object object) {
						PersonMessageListDataReturn messageListReturn = (PersonMessageListDataReturn) object;
						setMoreData(messageListReturn.getData().getList(), messageListReturn.getData().getTotal());
						pullToRefreshListView.onPullUpRefreshComplete();
					}

					@Override
					public void onError(int errorCode, String errorMsg) {
						showToastWithCode(errorCode, errorMsg);
						pullToRefreshListView.onPullUpRefreshComplete();
					}
				});
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showToastByResId(R.string.http_error);
				pullToRefreshListView.onPullUpRefreshComplete();
			}
		});
	}

	/**
	 * Example: with total 3, initData sets page to 1 and more data remains. Two further loads
	 * raise page to 2 and then 3; at 3 it equals the total, so loading stops. An empty first page
	 * leaves the current rows untouched and shows the no-data picture only when the list is
	 * already empty.
	 */
	private void initData(List<PersonMessageListDataReturn.PersonMessageData> messageList, int totalPage) {
		if (messageList == null || messageList.size() == 0) {
			createImageByState(1);
		} else {
			page = 1;
			pullToRefreshListView.setHasMoreData(totalPage == page ? false : true);
			personMessageList.clear();
			Iterator<PersonMessageListDataReturn.PersonMessageData> iterator = messageList.iterator();
			while (iterator.hasNext()) {
				PersonMessageListDataReturn.PersonMessageData personMessageData = iterator.next();
				personMessageList.add(personMessageData);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * An empty or null extra page turns off further loading without changing page, so the list
	 * stays as it was.
	 */
	private void setMoreData(List<PersonMessageListDataReturn.PersonMessageData> messageList, int totalPage) {
		if (messageList == null || messageList.size() == 0) {
			pullToRefreshListView.setHasMoreData(false);
		} else {
			page++;
			pullToRefreshListView.setHasMoreData(totalPage == page ? false : true);
			Iterator<PersonMessageListDataReturn.PersonMessageData> iterator = messageList.iterator();
			while (iterator.hasNext()) {
				PersonMessageListDataReturn.PersonMessageData personMessageData = iterator.next();
				personMessageList.add(personMessageData);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * State 0 shows the tappable reload picture and state 1 the no-data picture, each marking the
	 * list as having no data. Any other state, or a list that already has rows, changes nothing.
	 */
	private void createImageByState(int state) {
		if (personMessageList.size() == 0) {
			switch (state) {
			case 0:
				pullToRefreshListView.setLoadFooterImageView(createLoadErrorImageView());
				pullToRefreshListView.setHasNoData();
				break;
			case 1:
				pullToRefreshListView.setLoadFooterImageView(createLoadNoDataImageView());
				pullToRefreshListView.setHasNoData();
				break;
			default:
				break;
			}
		}
	}

	private ImageView createLoadNoDataImageView() {
		ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(R.drawable.default_bg_sofa_message);
		return imageView;
	}

	private ImageView createLoadErrorImageView() {
		ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(R.drawable.loading_reload);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pullToRefreshListView.doPullRefreshing(true, 0);
			}
		});
		return imageView;
	}

	/**
	 * Opens topic details only when topicId is neither null nor empty. The topic name is passed
	 * along unchecked.
	 */
	private void turnToTopicDetailsActiviy(String topicId, String topicName) {
		if (!StringUtil.isNullOrEmpty(topicId)) {
			Intent intent = new Intent(getActivity(), TopicDetailsActivity.class);
			intent.putExtra("topic_id", topicId);
			intent.putExtra("topic_name", topicName);
			getActivity().startActivity(intent);
		}
	}

	/**
	 * ---------------------------------------------- Listener
	 */
	private PullToRefreshListView.IScrollStateCallback callback = new PullToRefreshListView.IScrollStateCallback() {

		@Override
		public void onTouchScroll() {
		}

		@Override
		public void onScrollIdle() {
		}

		public void onScrollFling() {
		}
	};

	/**
	 * An avatar tap opens that user's profile with the userid, username and avatar extras. A null
	 * userid is ignored.
	 */
	private IPersonMessageCallBack messageCallBack = new IPersonMessageCallBack() {

		@Override
		public void onAvatarClick(String userid, String username, String avatar) {
			if (userid != null) {
				Intent intent = new Intent(getActivity(), PersonMainActivity.class);
				intent.putExtra("userid", userid);
				intent.putExtra("username", username);
				intent.putExtra("avatar", avatar);
				getActivity().startActivity(intent);
			}
		}

		// The list's row tap opens the conversation as a tap on the item does; a long press does nothing here.
		@Override
		public void onRowClick(int position) {
			onItemClick(null, null, position, position);
		}

		@Override
		public void onRowLongClick(int position) {
		}

		public void startMessageDetailsActivity(String selfId, String othersId) {
			// Opens the chat screen only when selfId is not null; othersId is passed along
			// unchecked.
			if (selfId != null) {
				Intent intent = new Intent(getActivity(), Person_MessageActivity.class);
				intent.putExtra("userid", selfId);
				intent.putExtra("to_user_id", othersId);
				getActivity().startActivity(intent);
			}
		}
	};
	/**
	 * ------------------------------------------------- Callback
	 */
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A count other than "0" is set to "0" and the adapter is refreshed, so the unread badge
		// is gone when the user comes back. The parent and view arguments are never read, which
		// lets onRowClick pass null for both.
		PersonMessageListDataReturn.PersonMessageData messageData = personMessageList.get(position);
		//处理当新消息来临时，点击进入对话并返回获得的新消息列表数据
		if(!messageData.getCount().equals("0")){
			personMessageList.get(position).setCount("0");
			mAdapter.notifyDataSetChanged();
		}
		String otherId = messageData.getUser_id();
		String otherName = messageData.getUsername();
		SharePreferencePersonUtil sharedPerson = new SharePreferencePersonUtil(getContext());
        String selfId = sharedPerson.getUserId();
        // The conversation is opened with the same three extras as the private-message action in
        // Person_MainActivity, and the sender id is read from shared preferences.
        Intent intent = new Intent(getActivity(), Person_MessageActivity.class);
		intent.putExtra("user_id", selfId);
		intent.putExtra("to_user_id", otherId);
		intent.putExtra("to_user_name", otherName);
		getActivity().startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The adapter is null if the view was never created; otherwise its pending requests are
		// cancelled as the fragment is destroyed.
		if (mAdapter != null) {
			mAdapter.cancelRequests();
		}
	}

}
