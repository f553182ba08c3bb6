/*
 * Shows the topics a user follows or has created in a pull-to-refresh list, for the signed-in user
 * or for another user, and opens a topic's details when a row is tapped. Nothing loads until
 * autoLoadOnce runs, either from onCreateView when isLoadImmediately is set or from the base
 * class. A refresh calls requestTopics for the first page, and scrolling calls requestMoreTopics,
 * which pages on from the last loaded topic id. Both replies go through showTopics or
 * appendTopics, which fill topicList and update the adapter. For the signed-in user's own
 * community, the first page is also kept in static caches that every instance shares, so a later
 * instance can show it without a request.
 */
package cc.raltanix.app.ui.person;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.TopicListDataReturn;
import cc.raltanix.app.ui.adapter.TopicListAdapter;
import cc.raltanix.app.ui.topic.thread.TopicDetailsActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import login.utils.LoginUtils;

public class PersonTopicFragment extends PersonBaseFragment implements
		AdapterView.OnItemClickListener {

	private ArrayList<TopicListDataReturn.TopicListData> topicList = new ArrayList<TopicListDataReturn.TopicListData>();
	private TopicListAdapter topicAdapter = null;
	private PullToRefreshListView pullRefreshList;
	private ListView listView;
	private ImageView reloadImage;
	/**
	 * Page counter: 0 before any load, set to 1 by showTopics, then raised by one for each page
	 * that appendTopics adds; requests send pageIndex + 1.
	 */
	private int pageIndex;
	private boolean isLoadImmediately = false;
	private boolean isUserSelf = true;
	private boolean isUserSelfCommunity = false;
	private String othersId = null;

	// CREATE发布，follow已关注
	private String topicMode = "follow";

	// 缓存关注的话题列表和数量
	private static ArrayList<TopicListDataReturn.TopicListData> cachedFollowList = null;
	/**
	 * Static, so the cached lists and totals are shared by every instance in the process until
	 * clearCache runs.
	 */
	private static int cachedFollowTotal = 0;

	// 缓存发布的话题列表和数量
	private static ArrayList<TopicListDataReturn.TopicListData> cachedCreateList = null;
	private static int cachedCreateTotal = 0;

	/**
	 * Puts all settings into the arguments bundle so onCreate can read them back when the fragment
	 * is recreated.
	 */
	public static PersonTopicFragment newInstance(String topicMode, boolean isUserSelf,
			boolean isUserSelfCommunity, String othersId, boolean isLoadImmediately) {
		Bundle bundle = new Bundle();
		bundle.putString("topicMode", topicMode);
		bundle.putBoolean("isUserSelf", isUserSelf);
		bundle.putBoolean("isUserSelfCommunity", isUserSelfCommunity);
		bundle.putString("othersId", othersId);
		bundle.putBoolean("isLoadImmediately", isLoadImmediately);
		PersonTopicFragment fragment = new PersonTopicFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (null != bundle) {
			topicMode = bundle.getString("topicMode");// 获取类型，发布或者已关注
			isUserSelf = bundle.getBoolean("isUserSelf", true);
			isLoadImmediately = bundle.getBoolean("isLoadImmediately", false);// 获取是否加载数据
			isUserSelfCommunity = bundle
					.getBoolean("isUserSelfCommunity", false);// 获取是否是自己的社区
			// othersId is read only for another user's page; for the signed-in user it stays null
			// and getUserId uses the global user id instead.
			if (!isUserSelf) {
				othersId = bundle.getString("othersId");
			}

		}
		pageIndex = 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.person_fragment_listview_layout,
				container, false);

		reloadImage = (ImageView) view
				.findViewById(R.id.person_fragment_layout_reload);
		reloadImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pullRefreshList.doPullRefreshing(true, 0L);
			}
		});

		if (!NightModeUtils.getInstance().isNightModeSaved(getContext()))
			view.findViewById(R.id.person_fragment_line).setVisibility(
					View.VISIBLE);

		pullRefreshList = (PullToRefreshListView) view
				.findViewById(R.id.person_fragment_layout_pulltorefreshlistview);
		// Pull-up loading is off and scroll loading is on, so more pages come through onAutoLoad
		// or onLoadMore, and both call requestMoreTopics.
		pullRefreshList.setPullLoadEnabled(false);
		pullRefreshList.setScrollLoadEnabled(true);
		listView = pullRefreshList.getRefreshableView();
		listView.setCacheColorHint(0);
		listView.setFadingEdgeLength(0);
		listView.setDividerHeight(0);
		listView.setSelector(getResources().getDrawable(R.drawable.transparent));
		listView.setOnItemClickListener(this);
		// The adapter's flag is true only in CREATE mode, compared without regard to case.
		topicAdapter = new TopicListAdapter(getContext(), topicList,
				topicMode.equalsIgnoreCase("CREATE"));
		listView.setAdapter(topicAdapter);

		pullRefreshList.setRefreshListener(new IRefreshListener() {
			@Override
			public void onRefresh() {
				requestTopics();
			}

			@Override
			public void onLoadMore() {
				requestMoreTopics();
			}

			@Override
			public void onAutoLoad() {
				requestMoreTopics();
			}

		}, null, false);

		// Otherwise loading waits until the base class calls autoLoadOnce.
		if (isLoadImmediately) {
			autoLoadOnce();
		}

		return view;
	}

	/**
	 * Loads only when the user is logged in and the auto-load flag is set; the flag is cleared
	 * first so a second call does nothing until it is set again. The list is emptied before either
	 * the cache or the network fills it.
	 */
	@Override
	public void autoLoadOnce() {
		super.autoLoadOnce();
		if (LoginUtils.isLoggedIn()) {
			if (getAutoLoad()) {
				setAutoLoad(false);
				if (topicList != null) {
					topicList.clear();
				}

				// 加载缓存数据
				if (isUserSelfCommunity && canUseCache()) {
					return;
				}

				pullRefreshList.refresh();
			}
		}
	}

	// 是否可以用缓存
	private boolean canUseCache() {
		// Shows the cached list as a side effect and returns true only when that list is non-empty
		// and its total is above zero; a mode other than follow or CREATE always returns false.
		if (topicMode.equalsIgnoreCase("follow")) {
			if (cachedFollowList != null && cachedFollowList.size() > 0
					&& cachedFollowTotal > 0) {
				showTopics(cachedFollowList, cachedFollowTotal);
				return true;
			}
		} else if (topicMode.equalsIgnoreCase("CREATE")) {
			if (cachedCreateList != null && cachedCreateList.size() > 0
					&& cachedCreateTotal > 0) {
				showTopics(cachedCreateList, cachedCreateTotal);
				return true;
			}
		}

		return false;
	}

	// 清楚缓存
	public static void clearCache() {

		if (cachedCreateList != null) {
			cachedCreateList.clear();
		}
		if (cachedFollowList != null) {
			cachedFollowList.clear();
		}

		cachedCreateTotal = 0;
		cachedFollowTotal = 0;

	}

	/**
	 * 根据话题类型获取请求的 ac 参数
	 */
	private String getTopicAction(String mode) {
		// A null or empty mode counts as follow; any non-empty mode other than follow asks for
		// created topics.
		if (TextUtils.isEmpty(mode)) {
			return "getUserDataTopics";// 关注
		}
		return mode.equalsIgnoreCase("follow") ? "getUserDataTopics"
				: "getUserAddTopics";
	}

	/**
	 * Requests the first page; unlike sendMoreTopicsRequest it sends no "p" or "start" parameter.
	 */
	private void requestTopics() {
		reloadImage.setVisibility(View.GONE);
		Map<String, String> params = new HashMap<String, String>();

		params.put("user_id", getUserId());
		params.put("ac", getTopicAction(topicMode));
		// getUserId makes the same isUserSelf choice, so user_id and to_user_id always carry the
		// same id.
		if (!isUserSelf)
			params.put("to_user_id", othersId);
		else
			params.put("to_user_id", GlobalVariable.getInstance().getUserId());

		postStringRequest(params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				MJsonUtil.parseJson(response, TopicListDataReturn.class,
						new MJsonUtil.MJsonCallBack() {

							@Override
							public void onResponse(Object object) {
								final TopicListDataReturn returnData = (TopicListDataReturn) object;
								showTopics(returnData.getTopicData().getList(),
										returnData.getTopicData().getTotal().intValue());

								// 延迟取消
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										if (getActivity() != null
												&& !getActivity().isFinishing()) {
											pullRefreshList.onPullDownRefreshComplete();
										}
									}
								}, 150);

							}

							@Override
							public void onError(int id, String errorMsg) {
								// On a blacklist error the list is emptied, paging stops and a
								// blacklist image is shown that cannot be clicked.
								if (isBlacklisted(errorMsg)) {
									topicList.clear();
									topicAdapter.notifyDataSetChanged();
									pullRefreshList.setHasMoreData(false);

									showBlacklistState();
								} else {

									// The reload button appears only when nothing is shown, so any
									// list already on screen stays after a failed refresh.
									if (topicList.size() == 0) {
										showReloadButton();
									}

									showToastWithCode(id, errorMsg);
								}
								pullRefreshList.onPullDownRefreshComplete();
							}
						});
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError VolleyError) {
				showToastByResId(R.string.http_error);
				if (topicList.size() == 0)
					showReloadButton();
				pullRefreshList.onPullDownRefreshComplete();

			}
		});
	}

	private void requestMoreTopics() {
		reloadImage.setVisibility(View.GONE);
		// With an empty list there is no last topic id to send as "start", so the pull-up simply
		// finishes.
		if (topicList.size() == 0) {
			pullRefreshList.onPullUpRefreshComplete();
		} else {
			sendMoreTopicsRequest();
		}
	}

	private void sendMoreTopicsRequest() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", getUserId());
		// After the first page pageIndex is 1, so this asks for page 2.
		params.put("p", "" + (pageIndex + 1));
		params.put("ac", getTopicAction(topicMode));
		if (!isUserSelf)
			params.put("to_user_id", othersId);
		else
			params.put("to_user_id", GlobalVariable.getInstance().getUserId());
		// "start" is the id of the last topic already loaded, so the server continues after it.
		params.put("start", topicList.get(topicList.size() - 1).getTopic_id());
		postStringRequest(params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				MJsonUtil.parseJson(response, TopicListDataReturn.class,
						new MJsonUtil.MJsonCallBack() {

							@Override
							public void onResponse(Object object) {
								final TopicListDataReturn returnData = (TopicListDataReturn) object;
								appendTopics(returnData.getTopicData()
										.getList(), returnData.getTopicData()
										.getTotal().intValue());
								pullRefreshList.onPullUpRefreshComplete();
							}

							@Override
							public void onError(int id, String errorMsg) {
								showToastWithCode(id, errorMsg);
								pullRefreshList.onPullUpRefreshComplete();
							}
						});

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError VolleyError) {
				showToastByResId(R.string.http_error);
				pullRefreshList.onPullUpRefreshComplete();
			}
		});
	}

	private String getUserId() {
		String result = null;
		if (isUserSelf) {
			result = GlobalVariable.getInstance().getUserId();
		} else {
			result = othersId;
		}
		return result;
	}

	/**
	 * An empty reply only shows the empty footer, and only when topicList is already empty;
	 * otherwise the current rows stay. A non-empty reply replaces the list and sets pageIndex to
	 * 1, so more pages are offered unless total is 1: total 3 gives more, total 1 gives none.
	 */
	private void showTopics(List<TopicListDataReturn.TopicListData> topics,
			int total) {
		if (topics == null || topics.size() == 0) {
			showEmptyState(1);
		} else {
			pageIndex = 1;
			pullRefreshList.setHasMoreData(total == pageIndex ? false : true);
			topicList.clear();
			for (TopicListDataReturn.TopicListData topic : topics) {
				topicList.add(topic);
			}

			// 缓存数据
			if (isUserSelfCommunity && isUserSelf) {
				if (topicMode.equalsIgnoreCase("follow")) {
					cachedFollowTotal = total;
					// The cache keeps a reference to this fragment's topicList, not a copy.
					cachedFollowList = topicList;

				} else {
					cachedCreateTotal = total;
					cachedCreateList = topicList;
				}
			}

			topicAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * An empty page stops paging. Otherwise pageIndex goes up and the rows are appended. In follow
	 * mode, paging stops once the new pageIndex equals total: pageIndex 1 becomes 2 and total 2
	 * stops it. In other modes, paging continues whenever total is above 1, whatever the page.
	 */
	private void appendTopics(List<TopicListDataReturn.TopicListData> topics,
			int total) {
		if (topics == null || topics.size() == 0) {
			pullRefreshList.setHasMoreData(false);
		} else {
			pageIndex++;
			// 判断是否还有下一页
			pullRefreshList
					.setHasMoreData(topicMode.equals("follow") ? (total == pageIndex ? false
							: true)
							: (total <= 1 ? false : true));
			for (TopicListDataReturn.TopicListData topic : topics) {
				topicList.add(topic);
			}
			topicAdapter.notifyDataSetChanged();
		}
	}

	// 显示空状态
	private void showEmptyState(int type) {

		if (topicList.size() == 0) {
			switch (type) {
			case 0:
				pullRefreshList.setLoadFooterImageView(buildReloadImage());
				pullRefreshList.setHasNoData();
				break;

			case 1:
				pullRefreshList.setLoadFooterImageView(buildEmptyImage());
				pullRefreshList.setHasNoData();
				break;
			}
		}
	}

	/**
	 * Picks one of four images by mode and by whether this is the user's own page; any mode other
	 * than follow gets the created-topic images.
	 */
	private ImageView buildEmptyImage() {
		ImageView iv = new ImageView(getContext());
		int resId;
		if (topicMode.equalsIgnoreCase("follow")) {
			resId = isUserSelf ? R.drawable.default_bg_sofa_topic
					: R.drawable.default_bg_sofa_friend_topic;
		} else {
			resId = isUserSelf ? R.drawable.default_bg_sofa_topic_create
					: R.drawable.default_bg_sofa_friend_topic_create;
		}
		iv.setImageResource(resId);
		return iv;
	}

	private ImageView buildReloadImage() {
		ImageView iv = new ImageView(getContext());
		iv.setImageResource(R.drawable.loading_reload);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pullRefreshList.doPullRefreshing(true, 0L);
			}
		});
		return iv;
	}

	/**
	 * This reload image stays clickable, and its listener from onCreateView starts a new pull
	 * refresh.
	 */
	private void showReloadButton() {
		reloadImage.setImageResource(R.drawable.loading_reload);
		reloadImage.setVisibility(View.VISIBLE);
		reloadImage.setClickable(true);
	}

	private void showBlacklistState() {
		reloadImage.setImageResource(R.drawable.default_bg_blacklist);
		reloadImage.setVisibility(View.VISIBLE);
		// The same view shows the blacklist image, but it cannot be clicked, so tapping it does
		// not refresh.
		reloadImage.setClickable(false);
	}

	private boolean isBlacklisted(String errorMsg) {
		// A null message never counts as blacklisted.
		return errorMsg != null && errorMsg.contains("黑名单");
	}

	private void openTopicDetail(String topicId, String topicName) {
		// A missing or empty topic id opens nothing.
		if (!StringUtil.isEmpty(topicId)) {
			Intent intent = new Intent(getActivity(),
					TopicDetailsActivity.class);
			intent.putExtra("topic_id", topicId);
			intent.putExtra("topic_name", topicName);
			getActivity().startActivity(intent);
		}

	}

	private boolean isValidPosition(int position) {
		// Accepts only positions from 0 up to size - 1 of topicList.
		return !(position <= -1 || position >= topicList.size());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (isValidPosition(position)) {
			// In CREATE mode, a topic whose ispass is "0" shows a toast instead of opening.
			if (topicMode.equalsIgnoreCase("CREATE")) {
				if (topicList.get(position).getIspass()
						.equalsIgnoreCase("0")) {
					showToast("话题还没通过审核哟!");
					return;
				}
			}
			openTopicDetail(topicList.get(position).getTopic_id(),
					topicList.get(position).getTopic_name());
		}
	}
}
