/*
 * Shows a user's threads in a RecyclerView backed by a PersonTopicListAdapater. The thread request
 * with filter "all" is sent when the view is created and again on reload. Both its success and its
 * failure make notifyParentCount ask the parent fragment to update the tab count.
 */
package cc.raltanix.app.fragment.person;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.raltanix.app.R;
import cc.raltanix.app.fragment.adapter.recycleradpater.PersonTopicListAdapater;
import cc.raltanix.app.fragment.base.BaseStickHeaderFragment;
import cc.raltanix.app.fragment.community.Community_MainPersonFragment;
import cc.raltanix.app.fragment.post.bean.PostFeedBean;
import cc.raltanix.app.http.com.ThreadCom;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class PersonThreadListFragment_ extends BaseStickHeaderFragment {

	RecyclerView recyclerView;

	String lastId;

	PersonTopicListAdapater adapter;

	int tabIndex;

	String userId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_common_recycler, null);
		initRecyclerView(view);
		loadThreads("all");
		return view;
	}

	public void initRecyclerView(View view) {
		recyclerView = (RecyclerView) view.findViewById(R.id.v_scroll);
		LinearLayoutManager layoutManager = new LinearLayoutManager(j());
		recyclerView.setLayoutManager(layoutManager);
		adapter = new PersonTopicListAdapater();
		recyclerView.setAdapter(adapter);
	}

	public void loadThreads(String filterType) {
		// lastId and userId are sent as they stand in the fields. There is no paging guard, so
		// each call sends a new request.
		ThreadCom.getUserThreads(this, userId, filterType, lastId,
				new Response.Listener<PostFeedBean>() {

					@Override
					public void onResponse(PostFeedBean response) {
						notifyParentCount();
						if (response != null) {
							Log.i("", "");

						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						notifyParentCount();
						Log.i("", "");
					}
				});
	}

	@Override
	public void reload() {
		loadThreads("all");
	}

	/**
	 * Acts only when i() returns a Community_MainPersonFragment; tabIndex picks the tab to update.
	 */
	public void notifyParentCount() {
		if (i() instanceof Community_MainPersonFragment) {
			Community_MainPersonFragment parent = (Community_MainPersonFragment) i();
			parent.updateTabCount(tabIndex);
		}
	}

	@Override
	public View getScrollableView() {
		return recyclerView;
	}

	/**
	 * Protected and without parameters; it passes 0 to BaseStickHeaderFragment, where
	 * PersonTopicListFragment passes its tab position.
	 */
	protected PersonThreadListFragment_() {
		super(0);
	}
}
