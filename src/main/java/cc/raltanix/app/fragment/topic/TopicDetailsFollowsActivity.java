/*
 * Shows a paged list of the users who follow one topic, taken from the "topicId" intent extra. A
 * pull-down refresh or a tap on the reload image calls loadFollowList for the first page, and
 * scrolling to the end calls loadMoreFollows, which asks for the rows after the last loaded row's
 * id. Both paths write into the one followList that the adapter also holds, so each change ends
 * with notifyDataSetChanged. Tapping a row passes a login check and then opens that user's person
 * page.
 */
package cc.raltanix.app.fragment.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.entitys.TopicDetailsFollowListReturn;
import cc.raltanix.app.entitys.TopicDetailsFollowListReturn.TopicDetailsFollowData;
import cc.raltanix.app.fragment.activitys.base.BaseTitleBarFragmentActivity;
import cc.raltanix.app.fragment.person.Person_MainActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import im.utils.ImageLoaderUtils;
import im.utils.JmpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关注本话题的用户列表
 */
public class TopicDetailsFollowsActivity extends
		BaseTitleBarFragmentActivity implements AdapterView.OnItemClickListener {

	private PullToRefreshListView refreshListView;
	private ListView listView;
	private ImageView reloadView;

	/**
	 * The adapter keeps this same list object, so it is only cleared and refilled and never
	 * reassigned; a new list here would leave the adapter showing stale rows.
	 */
	private List<TopicDetailsFollowData> followList = new ArrayList<TopicDetailsFollowListReturn.TopicDetailsFollowData>();
	private TopicDetailsFollowAdapter adapter = null;

	private String topicId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.person_fragment_listview_layout);
		applyNightMode(NightModeUtils.getInstance().isNightMode());
		setTitleText("关注本话题的用户");
		initTitleBar();

		initViews();
	}

	private void initViews() {
		// Without a topic id the activity closes before any view or listener is set up, so no
		// request is ever sent with an empty topic_id.
		topicId = getIntent().getStringExtra("topicId");
		if (TextUtils.isEmpty(topicId)) {
			finish();
			return;
		}

		reloadView = (ImageView) findViewById(R.id.person_fragment_layout_reload);
		reloadView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the reload image, shows the refresh header, and then sends the first-page
				// request itself.
				reloadView.setVisibility(View.GONE);
				refreshListView.doPullRefreshing(true, 0);
				loadFollowList();
			}
		});

		refreshListView = (PullToRefreshListView) findViewById(R.id.person_fragment_layout_pulltorefreshlistview);
		// Pull-up loading is off, and scroll-to-end loading is on, so more rows come through
		// onLoadMore.
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);// 可以向下滚动的时候加载

		listView = refreshListView.getRefreshableView();
		listView.setCacheColorHint(0);
		listView.setFadingEdgeLength(0);
		listView.setDividerHeight(0);
		listView.setSelector(getResources().getDrawable(R.drawable.transparent));
		listView.setOnItemClickListener(this);

		adapter = new TopicDetailsFollowAdapter(getActivityContext(),
				followList);
		listView.setAdapter(adapter);

		// Pull-up and load-more both go to loadMoreFollows; only pull-down reloads from the first
		// page.
		refreshListView.setRefreshListener(new IRefreshListener() {

			@Override
			public void onPullUpRefresh() {
				loadMoreFollows();
			}

			@Override
			public void onPullDownRefresh() {
				loadFollowList();
			}

			@Override
			public void onLoadMore() {
				loadMoreFollows();
			}
		});

	}

	private void loadFollowList() {

		Map<String, String> map = new HashMap<String, String>();
		map.put("topic_id", topicId);
		map.put("ac", "getFollowList");
		sendRequest(map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				MJsonUtil.parse(response, TopicDetailsFollowListReturn.class, new MJsonUtil.MJsonCallBack() {

					@Override
					public void onSuccess(Object result) {
						TopicDetailsFollowListReturn tdflr = (TopicDetailsFollowListReturn) result;
						// The total arrives as a string and is turned into an int by
						// StringUtil.toInteger before the list is replaced.
						showFollowList(tdflr.getData().getList(), StringUtil.toInteger(tdflr.getData().getTotal()));
						refreshListView.onPullDownRefreshComplete();
					}

					@Override
					public void onFailure(int errCode, String errMsg) {
						showError(errCode, errMsg);
						// The reload image appears only when nothing is listed, so a failed
						// refresh keeps rows that were already shown.
						if (followList.size() == 0) {
							reloadView.setVisibility(View.VISIBLE);
						}
						refreshListView.onPullDownRefreshComplete();
					}
				});
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				showToast(R.string.http_error);
				if (followList.size() == 0) {
					reloadView.setVisibility(View.VISIBLE);
				}
				refreshListView.onPullDownRefreshComplete();
			}
		});

	}

	private void loadMoreFollows() {

		// Paging needs the last row's id as its anchor, so with no rows the footer is just closed
		// and no request is sent.
		if (followList == null || followList.size() == 0) {
			refreshListView.onPullUpRefreshComplete();
			return;
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("topic_id", topicId);
		map.put("ac", "getFollowList");
		// The cursor is the id of the last loaded row; with 20 rows it is the id of the row at
		// index 19.
		map.put("start", followList.get(followList.size() - 1).getId());

		sendRequest(map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				MJsonUtil.parse(response, TopicDetailsFollowListReturn.class, new MJsonUtil.MJsonCallBack() {

					@Override
					public void onSuccess(Object result) {
						TopicDetailsFollowListReturn tdflr = (TopicDetailsFollowListReturn) result;
						appendFollowList(tdflr.getData().getList(), StringUtil.toInteger(tdflr.getData().getTotal()));
						refreshListView.onPullUpRefreshComplete();
					}

					@Override
					public void onFailure(int errCode, String errMsg) {
						showError(errCode, errMsg);
						refreshListView.onPullUpRefreshComplete();
					}
				});
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				showToast(R.string.http_error);
				refreshListView.onPullUpRefreshComplete();
			}
		});
	}

	/**
	 * Replaces every row with the first page and enables further loading only when total is above
	 * 1, so a total of 0 or 1 stops scroll loading.
	 */
	private void showFollowList(List<TopicDetailsFollowData> users, int total) {
		// An empty page leaves followList unchanged, so showEmptyState acts only if nothing was
		// listed before.
		if (users == null || users.size() == 0) {
			showEmptyState(1);
			return;
		}
		refreshListView.setHasMoreData(total > 1);

		followList.clear();
		for (TopicDetailsFollowData user1 : users) {
			followList.add(user1);
		}
		adapter.notifyDataSetChanged();
	}

	private void appendFollowList(List<TopicDetailsFollowData> users,int total) {
		if (users == null || users.size() == 0) {
			// An empty follow-up page marks the end of the data, so scroll loading stops.
			refreshListView.setHasMoreData(false);
			return;
		}
		refreshListView.setHasMoreData(total > 1);
		for (TopicDetailsFollowData user : users) {
			followList.add(user);
		}
		adapter.notifyDataSetChanged();
	}

	private void showEmptyState(int currentTabIndex) {

		// An index of 0 puts in a footer image that starts a pull-down refresh when tapped, and 1
		// puts in the static sofa image; both then mark the list as having no data.
		if (followList.size() == 0) {
			switch (currentTabIndex) {
			case 0:
				refreshListView.setLoadFooterImageView(createReloadFooter());
				refreshListView.setHasNoData();
				break;

			case 1: {
				refreshListView.setLoadFooterImageView(createSofaFooter());
				refreshListView.setHasNoData();
				break;
			}
			}
		}
	}

	private ImageView createSofaFooter() {
		ImageView imageView = new ImageView(getActivityContext());
		imageView.setImageResource(R.drawable.default_bg_sofa_fans);
		return imageView;
	}

	private ImageView createReloadFooter() {
		ImageView imageView = new ImageView(getActivityContext());
		imageView.setImageResource(R.drawable.loading_reload);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshListView.doPullRefreshing(true, 0);
			}
		});
		return imageView;
	}

	private class TopicDetailsFollowAdapter extends BaseAdapter {

		private Context context;
		private List<TopicDetailsFollowData> followList;

		public TopicDetailsFollowAdapter(Context context,
				List<TopicDetailsFollowData> followList) {
			super();
			this.context = context;
			this.followList = followList;
		}

		@Override
		public int getCount() {
			return followList.size();
		}

		@Override
		public Object getItem(int position) {
			return followList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, so they do not stay tied to a user once rows are replaced.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row view is inflated only when none is recycled; its child views are cached in
			// a ViewHolder stored in the tag, so reused rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = NightModeUtils.getInstance().getLayoutInflater(context)
						.inflate(R.layout.topic_thread_likers_list_item, null);
				holder.avatarView = (ImageView) convertView
						.findViewById(R.id.topic_thread_liker_list_img_avatar);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.topic_thread_liker_list_tv_username);
				holder.infoView = (TextView) convertView
						.findViewById(R.id.topic_thread_liker_list_tv_userinfo);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			TopicDetailsFollowData user = followList.get(position);
			if (user != null) {
				holder.nameView.setText(user.getUsername());
				
				// An empty user id shows "ID未知", an id of "0" hides the info line, and any other
				// id shows "ID:" plus the id, with two spaces and the city added when a city is
				// set.
				if (TextUtils.isEmpty(user.getUser_id())) {
					holder.infoView.setText("ID未知");
					holder.infoView.setVisibility(View.VISIBLE);
				} else if (user.getUser_id().equals("0")) {
					holder.infoView.setVisibility(View.GONE);
				} else {
					holder.infoView.setVisibility(View.VISIBLE);
					holder.infoView.setText("ID:"
							+ ( TextUtils.isEmpty(user.getCity())?user.getUser_id():user.getUser_id()
									+ "  " + user.getCity()));
				}

				ImageLoaderUtils.displayImage(getActivityContext(),holder.avatarView, user.getAvatar());
			}
			return convertView;
		}

		private class ViewHolder {
			public ImageView avatarView;
			public TextView nameView;
			public TextView infoView;
		}

	}

	private void openFollowUser(int position) {
		// Rejects positions outside followList and null entries before reading the user.
		if (position>-1&&position < followList.size()) {
			if (followList.get(position) == null) {
				return;
			}
			TopicDetailsFollowData userInfoList = followList.get(position);
			openPersonPage(userInfoList.getUser_id(),
					userInfoList.getUsername(), userInfoList.getAvatar());

		}
	}

	private void openPersonPage(String userId, String userName, String avatar) {
		// An empty id or "0" does not open a person page and shows a toast instead.
		if (TextUtils.isEmpty(userId) || userId.equals("0")) {
			showToast(R.string.tips_user_null);
			return;
		}
		Intent intent = new Intent(this, Person_MainActivity.class);
		intent.putExtra("username", userName);
		intent.putExtra("userid", userId);
		intent.putExtra("avatar", avatar);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A row opens only after JmpUtils.checkLogin passes.
		if (JmpUtils.checkLogin(this, getResources().getString(R.string.login_tips_others))) {
			openFollowUser(position);
		}
	}

	@Override
	protected void onTitleBackClick() {
		super.onTitleBackClick();
		finish();
	}

}
