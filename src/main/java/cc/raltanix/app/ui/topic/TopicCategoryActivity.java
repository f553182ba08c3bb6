/*
 * Shows topic categories in a three-column grid. onCreate applies the night-mode theme, inflates
 * and injects the views, then initCategoryGrid wires an adapter over the shared categories list
 * and starts loadCategories. A successful response replaces the list contents and refreshes the
 * adapter. A failure reveals reloadButton, whose click loads again and hides the button again.
 * Tapping a cell opens the topiclist screen for that category.
 */
package cc.raltanix.app.ui.topic;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.network.com.CategoryCom;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.ui.topic.bean.TopicCategoryBean;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.autofittextview.AutofitTextView;
import cc.raltanix.app.view.recyclerview.DividerGridItemDecoration;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import kale.adapter.AdapterItem;
import kale.adapter.recycler.CommonRcvAdapter;

/**
 * 话题分类
 */
public class TopicCategoryActivity extends BaseTitleBarResizeAppCompatActivity {

	/**
	 * Package-private rather than private so the ButterKnife injector in the same package can
	 * assign it.
	 */
	RecyclerView recyclerView;

	ImageView reloadButton;

	private CommonRcvAdapter adapter;
	/**
	 * The adapter wraps this same list instance, so the list is cleared and refilled in place and
	 * never replaced.
	 */
	private List<TopicCategoryBean.CateListData> categories = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so the inflated layout uses it.
		setTheme(NightModeUtils.getInstance().getThemeRes());
		setContentView(R.layout.activity_topic_cate);
		// Must run before initCategoryGrid, which uses the injected recyclerView and reloadButton.
		ButterKnife.inject(this);
		setTitleText(getString(R.string.common_category));
		setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());
		initCategoryGrid();
	}

	private void onReloadClick(View view) {
		loadCategories();
	}

	private void initCategoryGrid() {
		reloadButton.setOnClickListener(view -> onReloadClick(view));
		final int spanCount = 3;
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
		recyclerView.setLayoutManager(gridLayoutManager);

		RecyclerView.ItemDecoration itemDecoration = new DividerGridItemDecoration(this);
		recyclerView.addItemDecoration(itemDecoration);
		adapter = new CommonRcvAdapter<TopicCategoryBean.CateListData>(categories) {
			@Override
			public AdapterItem createItem(Object type) {
				return new CateItem();
			}
		};

		recyclerView.setAdapter(adapter);
		loadCategories();
	}

	private void loadCategories() {
		// Hidden at the start of every load and shown again only by onLoadError.
		reloadButton.setVisibility(View.GONE);
		// The response is cast to TopicCategoryBean, so CategoryCom must deliver that type.
		CategoryCom.getCategoryList(this, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				updateCategories((TopicCategoryBean) response);
			}

			public void updateCategories(TopicCategoryBean response) {
				TopicCategoryBean topicCategoryBean = response;
				// A response without data or list leaves the current categories and the grid
				// untouched, and the reload button stays hidden.
				if (topicCategoryBean.getData() != null && topicCategoryBean.getData().getList() != null) {
					categories.clear();
					categories.addAll(topicCategoryBean.getData().getList());
					adapter.notifyDataSetChanged();
				}
			}
		}, error -> onLoadError(error));
	}

	private void onLoadError(VolleyError error) {
		reloadButton.setVisibility(View.VISIBLE);
	}

	/**
	 * An inner (non-static) class so the click handler can use the enclosing activity as the
	 * Context when starting the topic list.
	 */
	class CateItem implements AdapterItem<TopicCategoryBean.CateListData> {
		TextView titleView;
		AutofitTextView introView;
		ImageView iconView;
		LinearLayout itemView;

		@Override
		public int getLayoutResId() {
			return R.layout.griditem_topic_cate;
		}

		@Override
		public void initViews(final View root) {
			ButterKnife.inject(this, root);
		}

		@Override
		public void setupListeners() {
		}

		@Override
		public void bindData(final TopicCategoryBean.CateListData category, final int position) {
			titleView.setText(category.getCategory_name());
			introView.setText(category.getCategory_details());
			// The saved day/night mode picks which icon URL Glide loads; only the night branch
			// changes the title color.
			if (NightModeUtils.getInstance().isDayModeSaved(getAppContext())) {
				Glide.with(getAppContext()).load(category.getCategory_icon_day()).into(iconView);
			} else {
				titleView.setTextColor(getAppContext().getResources().getColor(R.color.base_blue_light));
				Glide.with(getAppContext()).load(category.getCategory_icon_night()).into(iconView);
			}
			// A new listener is set on every bind, so a recycled cell opens the category it
			// currently shows.
			itemView.setOnClickListener(view -> onItemClick(category, view));
		}

		private void onItemClick(final TopicCategoryBean.CateListData category, final View view) {
			// Fully qualified because the target class has the same simple name, in the topiclist
			// package.
			cc.raltanix.app.ui.topic.topiclist.TopicCategoryActivity.start(TopicCategoryActivity.this, category.getCategory_id(), category.getCategory_name());
		}
	}
}
