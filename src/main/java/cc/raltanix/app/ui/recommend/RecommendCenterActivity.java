/*
 * Shows users recommended per category as swipeable tabs. onCreate applies the theme, binds views
 * and sends one network request; its success callback fills the category and user lists and only
 * then builds the pager, so no adapter exists until data arrives. The adapter reads the shared
 * categories list for tab titles and ids. The first tab's fragment is handed the users that came
 * with the response, while the other tabs get a different flag. A loading dialog is shown for the
 * request and dismissed on both success and error.
 */
package cc.raltanix.app.ui.recommend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.RecommendUserBean;
import cc.raltanix.app.network.com.CategoryCom;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.ui.topic.bean.TopicCategoryBean;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.dialog.DialogUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class RecommendCenterActivity extends BaseTitleBarResizeAppCompatActivity
{
	/**
	 * Package-visible so the view injector can assign them; they are null until ButterKnife.inject
	 * runs in onCreate.
	 */
	SlidingTabLayout tabLayout;
	ViewPager viewPager;

	private MyPagerAdapter pagerAdapter;
	private ArrayList<Fragment> fragments= new ArrayList<Fragment>();
	/**
	 * Filled once from the response, since addCategories ignores later lists once this holds
	 * anything; tab order follows that first list.
	 */
	private List<TopicCategoryBean.CateListData> categories = new ArrayList<TopicCategoryBean.CateListData>();
	/**
	 * Users from the response, handed only to the first tab's fragment.
	 */
	private List<RecommendUserBean.RecommendUserPost> recommendUsers = new ArrayList<RecommendUserBean.RecommendUserPost>();
	private DialogUtil.CustomLoadingDialog loadingDialog;
	
	public static void start(Context context)
	{
		Intent intent = new Intent(context, RecommendCenterActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The theme is set before setContentView so the inflated layout picks up the day or night
		// styles.
		setTheme(NightModeUtils.getInstance().getThemeRes());
		setContentView(R.layout.activity_recommend_center);
		ButterKnife.inject(this);
		
		setTitleText(getString(R.string.common_recommend_center));
		setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());
		
		loadCategoryRecommendUsers();
	}
	
	private void setupViewPager()
	{
		// With no categories no adapter is set and the pager stays empty.
		if (categories.size() != 0)
		{
			pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), categories.size());
			
			// Keeps up to two pages on each side of the current one, so nearby tabs are not
			// recreated when swiping back.
			viewPager.setOffscreenPageLimit(2);
			viewPager.setAdapter(pagerAdapter);
			// The tab strip takes its titles from the adapter's getPageTitle, so the pager must
			// have its adapter before this call.
			tabLayout.setViewPager(viewPager);
			tabLayout.setBackgroundColor(getResources().getColor(NightModeUtils.getInstance().isNightMode() ? R.color.color_2f2f2f : R.color.color_fafafa));
		}
	}
	
	private String getCategoryName(int position)
	{
		return categories.get(position).getCategory_name();
	}
	
	private Fragment createFragment(int position)
	{
		// The flag is false only for position 0, e.g. position 2 passes true; the first tab
		// instead gets the users already loaded.
		RecommendUserFragment fragment = RecommendUserFragment.newInstance(categories.get(position).getCategory_id(), position != 0);
		if (position == 0)
		{
			fragment.replacePosts(recommendUsers);
		}
		return fragment;
	}
	
	private class MyPagerAdapter extends FragmentStatePagerAdapter
	{
		/**
		 * Fixed when the adapter is built and not re-read from categories.
		 */
		private int count = 0;
		
		public MyPagerAdapter(FragmentManager fm, int count)
		{
			super(fm);
			this.count = count;
		}

		@Override
		public int getCount()
		{
			return count;
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			return getCategoryName(position);
		}

		@Override
		public Fragment getItem(int position)
		{
			return createFragment(position);
		}
		
	}
	
	public void loadCategoryRecommendUsers()
	{
		showLoading();
		CategoryCom.getCategoryRecommendUsers(this, "", "", new Response.Listener() {

			@Override
			public void onResponse(Object obj)
			{
				RecommendUserBean response = (RecommendUserBean) obj;
				hideLoading();
				// An unsuccessful result still has its dialog dismissed above, but no tabs are
				// built.
				if (response.isSuccess())
				{
					addCategories(response.getData().getCategory_list());
					addRecommendUsers(response.getData().getUser_list());
					setupViewPager();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error)
			{
				hideLoading();
			}
		});
	}

	protected void showLoading()
	{
		// The dialog is created on first use and reused by later calls.
		if (loadingDialog == null)
		{
			loadingDialog = DialogUtil.createLoadingDialog((Context) this, (DialogUtil.DialogCancelListener) null);
		}
		loadingDialog.show();
	}

	protected void hideLoading()
	{
		if (loadingDialog != null)
		{
			loadingDialog.dismiss();
		}
	}
	
	public void addCategories(List<TopicCategoryBean.CateListData> cates)
	{
		// Only the first non-null list is taken; e.g. with three categories already held, a new
		// list of five is ignored.
		if (categories.size() == 0 && cates != null)
		{
			for (TopicCategoryBean.CateListData category : cates)
			{
				categories.add(category);
			}
		}
	}
	
	private void addRecommendUsers(List<RecommendUserBean.RecommendUserPost> users)
	{
		// Appends to any users already held; null or empty lists add nothing.
		if (users != null && users.size() != 0)
		{
			for (RecommendUserBean.RecommendUserPost user : users)
			{
				recommendUsers.add(user);
			}
		}
	}
	
}
