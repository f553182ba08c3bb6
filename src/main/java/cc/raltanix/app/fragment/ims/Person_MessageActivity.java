/*
 * Shows one two-person private message conversation, loads and caches its history, and sends new
 * messages. On create it shows the conversation cached in the local database, then asks the server
 * for the latest messages through sendRequest with Volley listeners. personMessageDatas is the
 * adapter's backing list, and every listener and helper shares it, so each change is followed by
 * notifyData to recompute per-row flags and redraw. A pull-down on a loaded conversation prepends
 * an older page; otherwise, and after a successful send, the latest messages replace the list and
 * the stored copy. isSendMessage blocks a second send until the first request answers.
 */
package cc.raltanix.app.fragment.ims;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import cc.raltanix.app.R;
import cc.raltanix.app.db.PersonMsgInfoDao;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.ui.common.activity.BaseTitleBarFragmentActivity;
import cc.raltanix.app.fragment.ims.adapter.PersonMsgViewAdapter;
import cc.raltanix.app.models.PersonMsgEntity;
import cc.raltanix.app.models.PersonMsgEntity.PersonMessageData;
import cc.raltanix.app.ui.person.PersonMainActivity;
import cc.raltanix.app.view.interfaces.IMessageDetailsCallBack;
import cc.raltanix.app.utils.DateTimeUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.view.pullrefresh.PullToRefreshBase;
import cc.raltanix.app.view.pullrefresh.PullToRefreshBase.OnRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListViewBase.IScrollStateCallback;
import cc.raltanix.app.view.widget.AutoFrameLayout;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class Person_MessageActivity extends BaseTitleBarFragmentActivity implements OnItemClickListener {

	private static final String Tag = Person_MessageActivity.class
			.getSimpleName();

	private EditText msgEditText;
	private ImageView sendMsgButton;

	/**
	 * user_id is the current user (rows whose sender equals it are marked as self in notifyData);
	 * to_user_id is the other party; all three come from the starting Intent's extras.
	 */
	private String user_id, to_user_id, toUserName;

	private PullToRefreshListView pullToRefreshListView;

	private ImageView imgLoad;

	private ListView mListView;

	private AutoFrameLayout frameLayout;
	private PersonMsgViewAdapter mAdapter;

	/**
	 * Counts the pages shown: reset to 1 when the latest messages replace the list, and raised by
	 * one for each older page prepended.
	 */
	private int page = 1;

	/**
	 * Handed to the adapter in onCreate and only ever changed in place (clear, add, addFirst),
	 * never reassigned, so the adapter always reads the current contents.
	 */
	private LinkedList<PersonMessageData> personMessageDatas = new LinkedList<PersonMessageData>();

	private boolean isSendMessage = false;
	private boolean isRefreshingMessage = false;
	/**
	 * Stays true until the first successful fetch; while true, a pull-down reloads the latest
	 * messages instead of fetching an older page.
	 */
	private boolean isFirstGetMessage = true;

	private Timer timer;
	private TimerTask timerTask;

	/* 滚动监听回调 */
	private IScrollStateCallback callback = new IScrollStateCallback() {

		@Override
		public void onTouchScroll() {

		}

		@Override
		public void onScrollIdle() {

		}

		public void onScrollFling() {

		}
	};

	private IMessageDetailsCallBack messageDetailsCallBack = new IMessageDetailsCallBack() {

		@Override
		public void startUserInfoActivity(String userid, String username,
				String avatar) {
			// The keyboard is hidden before leaving for the profile screen.
			closeSoftInput();
			turnToUserInfoActiviy(userid, username, avatar);
		}

		public void onDeleteMessage(int position) {
			closeSoftInput();
		}

	};

	/**
	 * 发私信Listener
	 */
	private Listener<String> sendMessageListener = new Listener<String>() {

		@Override
		public void onResponse(String response) {

			// Cleared before parsing, so a malformed response still lets the user send again.
			isSendMessage = false;

			Log.e("send message ", "response=" + response);

			try {

				ActionReturn actionReturn = MJsonUtil.gson.fromJson(response,
						new TypeToken<ActionReturn>() {
						}.getType());

				// Code "0" clears the input and reloads the latest messages so the sent one
				// appears; "20000" shows the server's message; any other code is ignored.
				if (actionReturn.getError_code().equals("0")) {
					// 重置edittext
					msgEditText.setText("");

					refreshMsgData();

				} else if (actionReturn.getError_code().equals("20000")) {
					showToast(actionReturn.getError_msg());
				}
			} catch (JsonSyntaxException e) {
				showToastRes(R.string.http_error_jsonsyntaxexception);
				// The reload button appears only when there is nothing on screen to show.
				if (personMessageDatas.size() == 0) {
					imgLoad.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * 发私信erro
	 */
	private ErrorListener sendMessageErrorListener = new ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {

			isSendMessage = false;

			showToast("发送私信出了点小问题=-=");
		}
	};

	/**
	 * 获取私信list
	 */
	private Listener<String> getMessageListener = new Listener<String>() {

		@Override
		public void onResponse(String response) {
			// Stops the pull-down indicator whatever the response holds.
			pullToRefreshListView.onPullDownRefreshComplete();
			try {

				PersonMsgEntity personMsgEntity = MJsonUtil.gson.fromJson(
						response, new TypeToken<PersonMsgEntity>() {
						}.getType());

				if (personMsgEntity.getError_code_Int() == 0) {
					isFirstGetMessage = false;
					List<PersonMessageData> personMsgList = personMsgEntity
							.getData().getList();

					// An empty or null list leaves both the cache and the screen untouched;
					// otherwise the stored conversation is deleted, rewritten from this list, and
					// shown, and page goes back to 1.
					if (personMsgList != null && personMsgList.size() > 0) {
						clearStoredMsgData();
						addStoredMsgData(personMsgList);
						refreshData(personMsgEntity.getData().getList());
						page = 1;
					}
				} else if (personMsgEntity.getError_code_Int() == 20000) {
					showToast(personMsgEntity.getError_msg());
				}
			} catch (JsonSyntaxException e) {
				showToastRes(R.string.http_error_jsonsyntaxexception);
				if (personMessageDatas.size() == 0) {
					imgLoad.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * 获取私信error
	 */
	private ErrorListener getMessageErrorListener = new ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// Shared by the latest-messages and older-page requests, so both indicators are
			// stopped.
			pullToRefreshListView.onPullDownRefreshComplete();
			pullToRefreshListView.onPullUpRefreshComplete();
		}
	};

	/**
	 * 获取更多私信 Listener
	 */
	private Listener<String> getMessageMoreListener = new Listener<String>() {

		@Override
		public void onResponse(String response) {

			imgLoad.setVisibility(View.GONE);
			pullToRefreshListView.onPullDownRefreshComplete();
			try {

				PersonMsgEntity personMsgEntity = MJsonUtil.gson.fromJson(
						response, new TypeToken<PersonMsgEntity>() {
						}.getType());

				if (personMsgEntity.getError_code_Int() == 0) {

					List<PersonMessageData> personMsgList = personMsgEntity
							.getData().getList();

					// A null list shows the "no more" toast; an empty non-null list reaches
					// refreshMoreData, which hides the more-data header without a toast.
					if (personMsgList != null) {
						refreshMoreData(personMsgEntity.getData().getList(),
								personMsgEntity.getData().getTotal());
					} else {
						// 没有更多数据可以刷新
						pullToRefreshListView.setHasMoreDataHeader(false);

						showToast("没有更多私信对话数据！");
					}
				} else if (personMsgEntity.getError_code_Int() == 20000) {
					showToast(personMsgEntity.getError_msg());
				}
			} catch (JsonSyntaxException e) {
				showToastRes(R.string.http_error_jsonsyntaxexception);
			}

		}
	};

	/**
	 * Each DAO helper opens its own DAO and closes it before returning.
	 */
	private void clearStoredMsgData() {
		PersonMsgInfoDao dao = new PersonMsgInfoDao(getApplicationContext());
		dao.deleteConversation(user_id, to_user_id);
		dao.closeHelper();
	}

	/**
	 * The in-memory list is replaced only when the cache holds rows, so an empty cache keeps
	 * whatever is already shown.
	 */
	private void getStoredMsgData() {
		PersonMsgInfoDao dao = new PersonMsgInfoDao(getApplicationContext());

		List<PersonMessageData> list = dao.queryByUserId(user_id, to_user_id);

		if (list != null && list.size() != 0) {
			personMessageDatas.clear();

			for (PersonMessageData personMessageData : list) {
				personMessageDatas.add(personMessageData);
			}
		}

		dao.closeHelper();
	}

	/**
	 * Writes the given rows, then reloads this conversation from the database into the shown list.
	 */
	private void updateStoredMsgData(List<PersonMessageData> msgList) {
		PersonMsgInfoDao dao = new PersonMsgInfoDao(getApplicationContext());
		dao.updateList(msgList);
		List<PersonMessageData> list = dao.queryByUserId(user_id, to_user_id);
		if (list != null && list.size() != 0) {
			personMessageDatas.clear();

			for (PersonMessageData personMessageData : list) {
				personMessageDatas.add(personMessageData);
			}
		}

		dao.closeHelper();
	}

	private void addStoredMsgData(List<PersonMessageData> msgList) {
		PersonMsgInfoDao dao = new PersonMsgInfoDao(getApplicationContext());
		dao.addList(msgList, user_id, to_user_id);

		dao.queryByUserId(user_id, to_user_id);

		dao.closeHelper();
	}

	/**
	 * 刷新私信数据
	 * 
	 * @param newMessageDatas
	 */
	protected void refreshData(List<PersonMessageData> newMessageDatas) {
		if (newMessageDatas == null || newMessageDatas.size() == 0) {
			return;
		}

		// pullRefresh
		pullToRefreshListView.setPullRefreshEnabled(true);
		personMessageDatas.clear();

		for (PersonMessageData message : newMessageDatas) {
			personMessageDatas.add(message);
		}

		notifyData();
		mListView.setSelection(mListView.getAdapter().getCount() - 1);
	}

	/**
	 * 刷新更多私信数据
	 * 
	 * @param newMessageDatas
	 */
	private void refreshMoreData(List<PersonMessageData> newMessageDatas,
			int totalPage) {
		if (newMessageDatas == null || newMessageDatas.size() == 0) {
			pullToRefreshListView.setHasMoreDataHeader(false);
			return;
		}

		// page is raised before the compare: with page 1 and a total of 2 it becomes 2, and
		// pull-down is turned off.
		page += 1;
		pullToRefreshListView.setPullRefreshEnabled(!(page == totalPage));

		int refreshLength = newMessageDatas.size();

		// Walking backwards with addFirst keeps the server's order: [a, b, c] is added as c, b, a,
		// giving a, b, c, then the older rows.
		for (int i = refreshLength - 1; i >= 0; i--) {
			personMessageDatas.addFirst(newMessageDatas.get(i));
		}

		notifyData();

		// Selecting index refreshLength keeps the previously first message at the top, just below
		// the prepended block.
		mListView.setSelection(refreshLength);

	}

	/**
	 * 填充为空的user_id、设置是否显示时间之后通知adapter更新数据
	 */
	private void notifyData() {
		if (personMessageDatas == null || personMessageDatas.size() <= 0) {
			return;
		}

		String startTime = personMessageDatas.get(0).getCreated();

		for (PersonMessageData personMessageData : personMessageDatas) {
			if (StringUtil.isNullOrEmpty(personMessageData.getUser_id())) {
				personMessageData.setUser_id(to_user_id);
			}

			if (DateTimeUtil.isMessageTimeOver(startTime,
					personMessageData.getCreated())) {
				personMessageData.setShowCreateTime(true);
				startTime = personMessageData.getCreated();
			} else {
				personMessageData.setShowCreateTime(false);
			}

			personMessageData
					.setUserSelf(personMessageData.getUser_id().equals(user_id));
		}

		// Returns early on an empty list, so the adapter is not notified then.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);

		// Order matters: the ids must be read before the cache is queried, and the adapter must be
		// set before notifyData, which calls mAdapter.
		setContent(R.layout.person_message_activity_detail);
		setLeftImage(R.drawable.community_back);

		// The keyboard starts hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		getIntentParam();

		initView();

		page = 1;

		mAdapter = new PersonMsgViewAdapter(getApplicationContext(),
				personMessageDatas, messageDetailsCallBack);
		mListView.setAdapter(mAdapter);

		getStoredMsgData();

		notifyData();
		// Guarded because an empty list would make the selection index -1.
		if (mAdapter.getCount() > 0)
			mListView.setSelection(mListView.getAdapter().getCount() - 1);

		// Puts the list into its pull-down refreshing state with no delay; while isFirstGetMessage
		// is true, a pull-down reloads the latest messages.
		pullToRefreshListView.doPullRefreshing(true, 0);
	}

	private void turnToUserInfoActiviy(String userid, String username,
			String avatar) {
		Intent intent = new Intent(this, PersonMainActivity.class);
		intent.putExtra("username", username);
		intent.putExtra("userid", userid);
		intent.putExtra("avatar", avatar);

		startActivity(intent);
	}

	/**
	 * Expects the starting Intent to carry extras; getExtras() is dereferenced directly, so a
	 * missing bundle throws a NullPointerException.
	 */
	protected void getIntentParam() {
		Intent intentParams = getIntent();

		user_id = intentParams.getExtras().getString("user_id");
		to_user_id = intentParams.getExtras().getString("to_user_id");
		toUserName = intentParams.getExtras().getString("to_user_name");

		setMiddleText(toUserName);
	}

	protected void initView() {
		msgEditText = (EditText) findViewById(R.id.person_message_edittext);
		frameLayout = (AutoFrameLayout) findViewById(R.id.person_message_layout);
		frameLayout.setEditText(msgEditText);
		sendMsgButton = (ImageView) findViewById(R.id.person_message_button);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.person_message_pulltorefreshlistview);
		// 滚动监听
		pullToRefreshListView.setmIScrollStateCallback(callback);

		// Only pull-down is used; pull-up and scroll-triggered loading are off.
		pullToRefreshListView.setPullLoadEnabled(false);
		pullToRefreshListView.setScrollLoadEnabled(false);

		mListView = pullToRefreshListView.getRefreshableView();

		mListView.setFadingEdgeLength(0);
		mListView.setDividerHeight(0);
		mListView
				.setSelector(getResources().getDrawable(R.drawable.transparent));
		mListView.setOnItemClickListener(this);
		mListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns false so the list still scrolls and gets clicks after the keyboard is
				// hidden.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					closeSoftInput();
				}
				return false;
			}
		});

		sendMsgButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String msgForSend = msgEditText.getText().toString();

				if (StringUtil.isNullOrEmpty(msgForSend)) {
					showToast("囧，你想说什么啊 !-!");
					return;
				}

				// Refuses a second send while one is still waiting for its answer.
				if (isSendMessage) {
					showToast("正在发送呢!-!");
					return;
				}

				closeSoftInput();

				sendMessage(user_id, to_user_id, msgForSend);
			}
		});

		pullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				// An older page is fetched only after a successful first load and with rows on
				// screen; otherwise the latest messages are reloaded.
				if (!isFirstGetMessage && personMessageDatas.size() != 0) {
					refreshMoreMsgData();
				} else {
					refreshMsgData();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshMsgData();
			}
		});

		imgLoad = (ImageView) findViewById(R.id.person_message_reload);

		imgLoad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imgLoad.setVisibility(View.GONE);
				pullToRefreshListView.doPullRefreshing(true, 0);
				refreshMsgData();
			}
		});

		// First schedule runs at 20 s and repeats every 20 s; onPause cancels it, and onResume
		// schedules a new one at 15 s, then every 10 s.
		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
			}
		};
		timer.schedule(timerTask, 20000, 20000);

	}

	private void openOrCloseSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		// Toggles the keyboard only when the input method manager reports it is active.
		if (imm.isActive()) {
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void closeSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Uses the input field's window token, so it works whichever view has focus.
		imm.hideSoftInputFromWindow(msgEditText.getWindowToken(), 0);
	}

	/**
	 * 发私信
	 */
	private void sendMessage(String user_id, String to_user_id, String content) {

		isSendMessage = true;
		Map<String, String> param = new HashMap<String, String>();
		param.put("user_id", user_id);
		param.put("to_user_id", to_user_id);
		param.put("content", content);
		param.put("ac", "message");

		sendRequest(param, sendMessageListener,
				sendMessageErrorListener);
	}

	/**
	 * 刷新私信数据
	 */
	private void refreshMsgData() {
		if (personMessageDatas.size() > 0) {
			String startId = personMessageDatas.get(
					personMessageDatas.size() - 1).getId();

			Map<String, String> param = new HashMap<String, String>();
			param.put("start", startId);
			param.put("user_id", to_user_id);
			param.put("to_user_id", user_id);
			param.put("ac", "getMessages");
			sendRequest(param, getMessageListener, getMessageErrorListener);
		} else {
			Map<String, String> param = new HashMap<String, String>();
			param.put("user_id", to_user_id);
			param.put("to_user_id", user_id);
			param.put("start", "1");
			param.put("ac", "getMessages");
			sendRequest(param, getMessageListener, getMessageErrorListener);
		}
	}

	/**
	 * 刷新更多
	 */
	private void refreshMoreMsgData() {

		Map<String, String> param = new HashMap<String, String>();
		param.put("user_id", to_user_id);
		param.put("to_user_id", user_id);

		if (personMessageDatas.size() > 0) {
			String startId = personMessageDatas.get(
					personMessageDatas.size() - 1).getId();
			param.put("start", startId);
		} else {
			param.put("start", "1");
		}

		param.put("p", String.valueOf(page + 1));
		param.put("ac", "getMessages");
		sendRequest(param, getMessageMoreListener,
				getMessageErrorListener);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	protected void onLeftImageClick() {
		// The keyboard is hidden before the base handling and finish.
		closeSoftInput();
		super.onLeftImageClick();
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();

		// onResume also runs right after onCreate; the task from initView still exists then, so no
		// second task is scheduled.
		if (null == timer) {
			timer = new Timer();
		}

		if (null == timerTask) {
			timerTask = new TimerTask() {

				@Override
				public void run() {
				}
			};
			timer.schedule(timerTask, 15000, 10000);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i(Tag, "person onpause");
		// Both are cancelled and nulled so that onResume creates fresh ones; a cancelled Timer
		// cannot be rescheduled.
		if (null != timer) {
			timer.cancel();
			timer = null;
		}
		if (null != timerTask) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Log.i(Tag, "person ondestory");
	}

}
