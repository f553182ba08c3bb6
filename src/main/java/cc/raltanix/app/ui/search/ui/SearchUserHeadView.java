/*
 * Header view for search results that shows a grid of matching users and two empty-state texts,
 * one for users and one for topics. Construction inflates the layout, binds the views and attaches
 * a grid adapter built over userList, which is afterwards only cleared and refilled, never
 * replaced. setUserList changes the list contents and visibility, but only refresh() notifies the
 * adapter, so callers need both, in that order. Taps require login, then open either the
 * more-users page for the stored keyword or the tapped user's profile.
 */
package cc.raltanix.app.ui.search.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.search.bean.SearchUserBean;
import cc.raltanix.app.utils.NightModeUtils;

import im.utils.JmpUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchUserHeadView extends LinearLayout implements AdapterView.OnItemClickListener{
    GridView userGrid;
    TextView noUserText;
    TextView noTopicText;

    private SearchUserGridAdapter adapter;
    private List<SearchUserBean> userList = new ArrayList<SearchUserBean>();
    private String searchKeyword;

	public SearchUserHeadView(Context context) {
		super(context);
        initView();
	}
	
	public SearchUserHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
        initView();
	}
	
	public SearchUserHeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        initView();
	}

    private void initView() {
        // Inflation must come before ButterKnife.inject, since inject looks the three fields up
        // among the views just added to this layout.
        inflate(getContext(), R.layout.widget_search_headview, this);
        ButterKnife.inject(this);

        adapter = new SearchUserGridAdapter(getContext(), userList);
        userGrid.setAdapter(adapter);
        userGrid.setOnItemClickListener(this);

        // Both texts get one of two colours, picked by the current night mode.
        noUserText.setTextColor(getResources().getColor(NightModeUtils.getInstance().pickByMode(R.color.color_b5b5b5, R.color.color_888688)));
        noTopicText.setTextColor(getResources().getColor(NightModeUtils.getInstance().pickByMode(R.color.color_b5b5b5, R.color.color_888688)));
    }

    public void setUserList(List<SearchUserBean> users, String keywords) {
        // The keyword is stored even when users is null, so a later more-users tap searches for it
        // while the grid keeps its old rows.
        searchKeyword = keywords;
        if(null == users) {
            return;
        }
        if(0 == users.size()) {
            userList.clear();
            noUserText.setVisibility(View.VISIBLE);
            userGrid.setVisibility(View.GONE);
        } else {
            noUserText.setVisibility(View.GONE);
            userGrid.setVisibility(View.VISIBLE);
            userList.clear();
            for(SearchUserBean b : users) {
                userList.add(b);
            }
        }
    }

    public void refresh() {
        if(null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置话题条目数
     * @param count
     */
    public void setTopicCount(int count) {
        if(0 == count) {
            noTopicText.setVisibility(View.VISIBLE);
        } else {
            noTopicText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!JmpUtils.requireLogin(noTopicText.getContext())) {
            return;
        }

        // The adapter decides whether a position is its more item; any other position indexes
        // userList directly.
        if(adapter.isMoreItem(position))  {
            SearchMoreUserActivity.start(getContext(), searchKeyword);
        } else {
            SearchUserBean user = userList.get(position);
            JmpUtils.openPersonProfile(getContext(), user.getUser_id(), user.getUsername(), user.getAvatar());
        }


    }
}
