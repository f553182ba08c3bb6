/*
 * Shows the user's favorites, fetched from the server page by page, and lets the user open an
 * entry or remove it. onCreate builds the title bar and list, then getCollectionsData loads the
 * first page into the shared collections list, which the inner adapter also reads. onScrollBottom
 * then pulls further pages through getCollectionsDataMore until the reported total is reached.
 * Tapping a row's delete control goes through removeItemAtPosition and cancelCollection, which
 * send an "unfav" request and ask the list view to delete the row on success. The list view's
 * delete callback, onRemoveItem, broadcasts "update_collection" and drops the entry locally. The
 * adapter's viewState slides each row's front layer between normal and edit positions.
 */
package cc.raltanix.app.fragment.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.entitys.ActionReturn;
import cc.raltanix.app.entitys.PersonCollectionListDataReturn;
import cc.raltanix.app.entitys.PersonCollectionListDataReturn.PersonColletionListData;
import cc.raltanix.app.fragment.activitys.base.BaseTitleBarActivity;
import cc.raltanix.app.fragment.homepage.HomePageSingleFragmentActivity;
import cc.raltanix.app.fragment.topic.TopicDetailsActivity;
import cc.raltanix.app.utils.SharePreferenceUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.utils.json.MJsonUtil.MJsonCallBack;
import cc.raltanix.app.view.FootView;
import cc.raltanix.app.view.FootView.LoadState;
import cc.raltanix.app.view.ScrollStateListener;
import cc.raltanix.app.view.swipelistview.SwipeListView;
import cc.raltanix.app.view.swipelistview.SwipeListViewDeleteListener;

import com.lib.android.volley.Response.ErrorListener;
import com.lib.android.volley.Response.Listener;
import com.lib.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人收藏
 */
public class PersonalCollectionActivity extends BaseTitleBarActivity implements
		OnItemClickListener, SwipeListViewDeleteListener,
		ScrollStateListener.IScrollStateCallback {

	private SwipeListView collections_listview;
	/**
	 * This same list instance is handed to the adapter, so changing it and then notifying the
	 * adapter is how the rows get updated.
	 */
	public ArrayList<PersonColletionListData> collections = new ArrayList<PersonCollectionListDataReturn.PersonColletionListData>();
	public MyCollectionAdapter adapter = null;
	/**
	 * Position of the entry whose "unfav" request is in flight; the response handler reads it to
	 * delete that row.
	 */
	private int currentLongClickItem;
	/**
	 * Set in removeItemAtPosition and cleared when the "unfav" request returns or fails, so a
	 * second tap during the request is ignored.
	 */
	private boolean isCancelItem = false;// 控制是否正在取消收藏
	private ImageView loadingView;
	// 底部footview相关
	private FootView mFootView;
	private ScrollStateListener mStateListener;
	/**
	 * Last page loaded so far. The first request sends no "p", so this starts at 1 and later loads
	 * ask for page + 1. It advances only when a page arrives with a non-null list.
	 */
	private int page = 1;
	/**
	 * Once true, onScrollBottom stops asking for pages; nothing in this class sets it back to
	 * false.
	 */
	private boolean hasNoMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.mycollection_activity_layout);
		setTitleText(getResources().getString(R.string.mycollection));
		setTitleTextViewBottom();

		addRightTextView(getResources().getString(R.string.edit));
		setRightTextViewBottom();

		addLeftImageView(R.drawable.left_arrow);
		setLeftImageViewBottom();

		initView();

		getCollectionsData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		collections_listview = (SwipeListView) findViewById(R.id.collections_listview);

		collections_listview.setOnItemClickListener(this);
		collections_listview.setSwipeListViewDeleteListener(this);
		// swipelistview加入footview的正确姿势：
		mFootView = new FootView(getContext());
		// The listener reports back through this activity's IScrollStateCallback methods;
		// onScrollBottom is the one that triggers paging.
		mStateListener = new ScrollStateListener(this);
		collections_listview.setOnScrollListener(mStateListener);
		// The footer is added before setAdapter; on older Android releases a ListView accepts
		// footers only before its adapter is set.
		collections_listview.addFooterView(mFootView);

		// The adapter and the activity share one list, so no copy has to be kept in sync.
		adapter = new MyCollectionAdapter(this, collections);
		collections_listview.setAdapter(adapter);

		// 202: 夜间模式
		if (SETTING_READMODE == 202) {
			setReadModeNight();
		}
	}

	/**
	 * 获取收藏中的数据列表
	 */
	private void getCollectionsData() {
		// showLoading must run before any cancelShowLoading call, because loadingView is only
		// looked up there.
		showLoading();
		Map<String, String> param = new HashMap<String, String>();
		if (getUserId_2() != null) {
			param.put("user_id", getUserId_2());
		}
		param.put("ac", "getFav2");
		sendVolleyRequest(param, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				cancelShowLoading();
				MJsonUtil.JsonStringToObject(response, PersonCollectionListDataReturn.class, new MJsonCallBack() {
					
					@Override
					public void onResponse(Object object) {
						PersonCollectionListDataReturn homePageDataReturn = (PersonCollectionListDataReturn) object;
						// With a null list nothing changes: the old rows, the footer and hasNoMore
						// all stay as they were.
						if (homePageDataReturn.getData().getList() != null) {
							// The first page replaces the list rather than appending to it.
							collections.clear();
							for (int i = 0; i < homePageDataReturn.getData().getList().size(); i++) {
								collections.add(homePageDataReturn.getData().getList().get(i));
							}
							// getTotal is compared as a page count. With a total of 1, the first
							// page is also the last, so paging stops and the footer is removed at
							// once.
							if (homePageDataReturn.getData().getTotal() <= 1) {
								hasNoMore = true;
								//隐藏“加载更多”
								mFootView.setLoadState(LoadState.LOADNOMORE);
								collections_listview.removeFooterView(mFootView);
							}
							adapter.notifyDataSetChanged();
						}
					}
					
					@Override
					public void onError(int errorCode, String errorMsg) {
						showJsonError(errorCode, errorMsg);
					}
				});
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				cancelShowLoading();
				isCancelItem = false;
				showToast(R.string.http_error);
			}
		});
	}

	private void getCollectionsDataMore() {
		Map<String, String> param = new HashMap<String, String>();
		if (getUserId_2() != null) {
			param.put("user_id", getUserId_2());
		}
		// The page number is only advanced on success, so a failed request asks for the same page
		// again on the next bottom scroll.
		param.put("p", (page + 1) + "");
		param.put("ac", "getFav2");
		// Every callback path below sets LOADCOMPLETE again; a successful last page then switches
		// the footer to LOADNOMORE.
		mFootView.setLoadState(LoadState.LOADSTART);
		sendVolleyRequest(param, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				MJsonUtil.JsonStringToObject(response, PersonCollectionListDataReturn.class, new MJsonCallBack() {
					
					@Override
					public void onResponse(Object object) {
						mFootView.setLoadState(LoadState.LOADCOMPLETE);
						PersonCollectionListDataReturn homePageDataReturn = (PersonCollectionListDataReturn) object;
						if (homePageDataReturn.getData().getList() != null) {
							for (int i = 0; i < homePageDataReturn.getData().getList().size(); i++) {
								collections.add(homePageDataReturn.getData().getList().get(i));
							}
							page = page+1;
							// Example: with a total of 3, pages 2 and 3 are fetched. After page 3
							// arrives, page becomes 3 and 3 <= 3 ends paging.
							if (homePageDataReturn.getData().getTotal() <= page) {
								hasNoMore = true;
								//隐藏“加载更多”
								mFootView.setLoadState(LoadState.LOADNOMORE);
								collections_listview.removeFooterView(mFootView);
							}
							adapter.notifyDataSetChanged();
						}
					}
					
					@Override
					public void onError(int errorCode, String errorMsg) {
						mFootView.setLoadState(LoadState.LOADCOMPLETE);
						showJsonError(errorCode, errorMsg);
					}
				});
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mFootView.setLoadState(LoadState.LOADCOMPLETE);
				showToast(R.string.http_error);
			}
		});
	}

	@Override
	protected void setReadModeNight() {
		// Night mode swaps the back arrow, title, right-hand text and divider to their night
		// resources. The divider height is reapplied because setDivider changes the list's
		// divider.
		super.setReadModeNight();
		Resources res = getResources();
		setLeftImageView(R.drawable.left_arrow_night);

		setTitleReadMode();
		setRightTextViewReadMode();

		collections_listview.setDivider(res
				.getDrawable(R.drawable.drawable_line_night));
		collections_listview.setDividerHeight(res
				.getDimensionPixelSize(R.dimen.line_height));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 当不是侧滑状态、不是编辑状态、并且当前position没有超出列表长度时
		if (!collections_listview.hasItemSelected() && !adapter.getIsCancelState() && position < collections.size()) {
			PersonColletionListData data = collections.get(position);
			if (data != null) {
				// Topics open TopicDetailsActivity with only their id and title. Every other type
				// hands the whole entry to HomePageSingleFragmentActivity.
				if (data.getType().equals("topic")) {// 去话题详情页
					Intent intent = new Intent(PersonalCollectionActivity.this,
							TopicDetailsActivity.class);
					intent.putExtra("isFromCollection", true);//标识从收藏点击查看的话题
					intent.putExtra("topic_id", data.getInfos().getId());
					intent.putExtra("topic_name", data.getInfos().getTitle());
					startActivity(intent);
				} else {// 去首页详情页
					Intent intent = new Intent(PersonalCollectionActivity.this,
							HomePageSingleFragmentActivity.class);
					intent.putExtra("homePageData", collections.get(position));// 点击进入某一项的数据
					intent.putExtra("isCanScroll", false);
					intent.putExtra("fromCollection", true);//标识来自收藏
					startActivity(intent);
				}
			}
		}
	}

	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		finish();
	}

	/**
	 * 右上角编辑/取消按钮
	 */
	@Override
	protected void onRightClick() {
		super.onRightClick();
		// The button has three outcomes. In edit mode it leaves edit mode. If a row is swiped
		// open, it only closes that row. Otherwise it enters edit mode. Swiping is disabled during
		// edit mode, so only one delete control shows per row.
		if (adapter.getIsCancelState()) {
			// The visible range is recorded before the state change so getView knows which row is
			// the last visible one and can settle the animation state there.
			adapter.setVisibleItem(
					collections_listview.getFirstVisiblePosition(),
					collections_listview.getLastVisiblePosition());
			adapter.notifyDataWithState(MyCollectionAdapter.VIEW_STATE_NORMAL_ANIM);
			collections_listview.setSwipeEnable(true);
			addRightTextView(getResources().getString(R.string.edit));
		} else if (collections_listview.hasItemSelected()) {
			collections_listview.closeSelectItem();
		} else {
			adapter.setVisibleItem(
					collections_listview.getFirstVisiblePosition(),
					collections_listview.getLastVisiblePosition());
			adapter.notifyDataWithState(MyCollectionAdapter.VIEW_STATE_MOVE_ANIM);
			collections_listview.setSwipeEnable(false);
			addRightTextView(getResources().getString(R.string.edit_cancel));
		}
	}

	/**
	 * 取消收藏
	 */
	private void cancelCollection(PersonColletionListData itemData) {
		// The "unfav" request carries the entry's type and id, the device IMEI as "udid" and, when
		// known, the user id.
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", itemData.getType());
		params.put("id", itemData.getInfos().getId());
		params.put("udid", StringUtil.getPhoneImei(getContext()));

		if (getUserId_2() != null) {
			params.put("user_id", getUserId_2());
		}
		params.put("ac", "unfav");
		sendVolleyRequest(params, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The guard is cleared before parsing, so a reply that fails to parse still lets
				// the user try again.
				isCancelItem = false;
				MJsonUtil.JsonStringToObject(response,ActionReturn.class, new MJsonCallBack() {
					
					@Override
					public void onResponse(Object object) {
						// Only a result of "1" counts as success. The row removed is the one
						// recorded in currentLongClickItem when the request was made.
						if ("1".equals(((ActionReturn) object).getData().getResult())) {
							showToast("删除成功");
							collections_listview
									.deleteListItem(currentLongClickItem);
						}
					}
					
					@Override
					public void onError(int errorCode, String errorMsg) {
						showJsonError(errorCode, errorMsg);
					}
				});
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				isCancelItem = false;
				showToast(R.string.http_error);
			}
		});
	}

	/**
	 * 删除列表中的某一项
	 */
	private void removeItemAtPosition(int position) {
		// The position comes from the final value captured by the adapter when the row was bound.
		if (!isCancelItem) {// 防止连续多次点击“删除”造成的重复删除
			isCancelItem = true;
			currentLongClickItem = position;
			PersonColletionListData itemData = collections.get(currentLongClickItem);// 获取需要被删除的这一项的数据
			cancelCollection(itemData);

		}
	}

	private void sendUpdateCollectionReceiver(String id) {
		// The receiving side is keyed on the "update_collection" action and gets the removed
		// entry's id with fixed values for the other extras.
		Intent intent = new Intent("update_collection");
		intent.putExtra("id", id);
		intent.putExtra("isCollection", 0);
		intent.putExtra("add", -1);
		intent.putExtra("position", -1);
		sendBroadcast(intent);
	}

	/**
	 * 左滑删除某一项
	 */
	@Override
	public void onRemoveItem(int position, View view) {
		// The id is read before the entry is removed, since the index points at the entry being
		// deleted. The visible range is then recorded so notifyDataWithRemove rebinds without
		// restarting the edit animation.
		sendUpdateCollectionReceiver(collections.get(position).getInfos().getId());
		collections.remove(position);
		collections_listview.closeOpenedItems();
		adapter.setVisibleItem(collections_listview.getFirstVisiblePosition(),
				collections_listview.getLastVisiblePosition());
		adapter.notifyDataWithRemove();
	}

	/**
	 * 收藏的适配器
	 */
	public class MyCollectionAdapter extends BaseAdapter {

		private ArrayList<PersonColletionListData> items = null;
		private LayoutInflater mInflater;

		/**
		 * The ANIM states are one-shot transitions. getView turns them into the matching HOLD
		 * state once the last visible row has been bound, so rows bound later by scrolling appear
		 * at rest.
		 */
		public static final int VIEW_STATE_NORMAL_HOLD = 1;// 正常状态，无删除按钮
		public static final int VIEW_STATE_NORMAL_ANIM = 2;// 正常状态，无删除按钮，正在向此状态进行展开动画
		public static final int VIEW_STATE_MOVE_HOLD = 3;// 编辑状态，有删除按钮
		public static final int VIEW_STATE_MOVE_ANIM = 4;// 编辑状态，有删除按钮，正在向此状态进行收缩动画

		private int firstItem;// 当前可见的第一个item
		/**
		 * A value of 0 turns off the settling step in getView.
		 */
		private int lastItem;// 当前可见的最后一个item

		private int viewState = VIEW_STATE_NORMAL_HOLD;

		public MyCollectionAdapter(Context context,
				ArrayList<PersonColletionListData> items) {
			mInflater = LayoutInflater.from(context);
			this.items = items;
		}

		@Override
		public int getCount() {
			// A null list counts as empty instead of throwing.
			int count = 0;
			if (items != null) {
				count = items.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused, so no listener or
			// animation from a previous row carries over.
			ViewHolder holder = new ViewHolder();
			View view = mInflater.inflate(
					R.layout.mycollection_listitem_layout, null);
			holder.reFront = (RelativeLayout) view.findViewById(R.id.front);

			holder.typeAndTitle_View = (TextView) view
					.findViewById(R.id.typeAndTitle_View);
			holder.collection_date = (TextView) view
					.findViewById(R.id.collection_date);
			holder.imgDelete = (ImageView) view
					.findViewById(R.id.collection_cancel);
			holder.tvDelete = (TextView) view
					.findViewById(R.id.collection_remove);

			// The prefix follows the entry type; poetry shows the author instead of a title. An
			// unknown type leaves the layout's default text.
			if (items.get(position).getType().equals("music")) {
				holder.typeAndTitle_View.setText("歌: "+items.get(position).getInfos().getTitle());
			} else if (items.get(position).getType().equals("article")) {
				holder.typeAndTitle_View.setText("文: "+items.get(position).getInfos().getTitle());
			} else if (items.get(position).getType().equals("poetry")) {
				holder.typeAndTitle_View.setText("诗: "+items.get(position).getInfos().getAuthor()+"的语录");
			} else if (items.get(position).getType().equals("video")) {
				holder.typeAndTitle_View.setText("影: "+items.get(position).getInfos().getTitle());
			} else if (items.get(position).getType().equals("image")) {
				holder.typeAndTitle_View.setText("图: "+items.get(position).getInfos().getTitle());
			} else if (items.get(position).getType().equals("topic")) {
				holder.typeAndTitle_View.setText("话题:"+items.get(position).getInfos().getTitle());
			} else if (items.get(position).getType().equals("thread")) {
				holder.typeAndTitle_View.setText("帖子:"+items.get(position).getInfos().getTitle());
			}
			holder.collection_date.setText(items.get(position).getInfos()
					.getDate());
			
			// 202: 夜间模式
			if (
					SharePreferenceUtil.getSettingReadMode(
							PersonalCollectionActivity.this.getContext())
							== 202) {
				view.findViewById(R.id.collection_re_remove_edit).setBackgroundColor(
						PersonalCollectionActivity.this.getContext().getResources().getColor(
								R.color.app_bg_night));
				holder.reFront.setBackgroundColor(
						PersonalCollectionActivity.this.getContext().getResources().getColor(
								R.color.app_bg_night));
				holder.typeAndTitle_View
						.setTextColor(PersonalCollectionActivity.this.getContext()
								.getResources()
								.getColor(R.color.gray_night));
				holder.collection_date
					.setTextColor(PersonalCollectionActivity.this.getContext().getResources()
								.getColor(R.color.gray_night));
			} else {
				holder.reFront.setBackgroundColor(PersonalCollectionActivity.this.getContext()
						.getResources().getColor(R.color.app_bg_day));
			}
			// The swipe-revealed remove button only deletes outside edit mode. In edit mode,
			// deletion goes through imgDelete instead.
			if (!getIsCancelState()) {
				// 如果不在编辑状态，则允许左滑取消收藏
				holder.tvDelete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						removeItemAtPosition(position);
					}
				});
			}
			// 针对正在移动的item，直接设置imageView的属性，拒绝animation导致的延迟
			if (viewState == VIEW_STATE_MOVE_ANIM
					|| viewState == VIEW_STATE_MOVE_HOLD) {
				holder.imgDelete.setVisibility(View.VISIBLE);
				holder.imgDelete.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						removeItemAtPosition(position);
					}
				});
			}
			// imgDelete is hidden only in NORMAL_HOLD. In NORMAL_ANIM it stays visible until the
			// slide-back animation ends and hides it.
			if (viewState == VIEW_STATE_NORMAL_HOLD) {
				holder.imgDelete.setVisibility(View.GONE);
			} else {
				holder.imgDelete.setVisibility(View.VISIBLE);
			}

			// Offsets are 40dp converted to pixels. NORMAL_HOLD runs 0→0 to reset any kept offset.
			// NORMAL_ANIM slides 40dp→0. MOVE_HOLD stays at 40dp. MOVE_ANIM slides 0→40dp to
			// reveal the delete icon.
			switch (viewState) {
			case VIEW_STATE_NORMAL_HOLD:
				holder.reFront.startAnimation(getAnim(0, 0, null));
				break;
			case VIEW_STATE_NORMAL_ANIM:
				holder.reFront.startAnimation(getAnim(StringUtil.dip2px(
						getApplicationContext(), 40), 0, holder.imgDelete));
				break;
			case VIEW_STATE_MOVE_HOLD:
				float move = StringUtil.dip2px(getApplicationContext(), 40);
				holder.reFront.startAnimation(getAnim(move, move, null));
				break;
			case VIEW_STATE_MOVE_ANIM:
				holder.reFront.startAnimation(getAnim(0, StringUtil.dip2px(
						getApplicationContext(), 40), null));
				break;
			}
			// 如果是最后可见项，则延迟动画结束状态
			if (lastItem != 0 && position == Math.min(lastItem, getCount() - 1)) {
				if (viewState == VIEW_STATE_MOVE_ANIM) {
					viewState = VIEW_STATE_MOVE_HOLD;
				} else if (viewState == VIEW_STATE_NORMAL_ANIM) {
					viewState = VIEW_STATE_NORMAL_HOLD;
				}
			}
			return view;
		}

		private final class ViewHolder {
			public RelativeLayout reFront;
			public TextView tvDelete;

			public TextView typeAndTitle_View;// 歌:《xxx》、 文:《xxx
			public TextView collection_date;
			public ImageView imgDelete;
		}

		/**
		 * Edit mode means either MOVE state, whether still animating or at rest.
		 */
		public boolean getIsCancelState() {
			return viewState == VIEW_STATE_MOVE_ANIM
					|| viewState == VIEW_STATE_MOVE_HOLD;
		}

		public void notifyDataWithState(int state) {
			viewState = state;
			notifyDataSetChanged();
		}

		/**
		 * 记录当前可见的第一个和最后一个Item的位置
		 * 
		 * @param firstItem
		 * @param lastItem
		 */
		public void setVisibleItem(int firstItem, int lastItem) {
			this.firstItem = firstItem;
			this.lastItem = lastItem;
		}

		/**
		 * After a removal the rows are rebound without replaying a slide. MOVE_ANIM becomes
		 * MOVE_HOLD, both NORMAL states become NORMAL_HOLD, and MOVE_HOLD is kept.
		 */
		public void notifyDataWithRemove() {
			// 特殊的时候：如果在VIEW_STATE_MOVE_ANIM中，需要改为VIEW_STATE_MOVE_HOLD
			if (viewState == VIEW_STATE_MOVE_ANIM) {
				notifyDataWithState(VIEW_STATE_MOVE_HOLD);
			} else if (viewState == VIEW_STATE_NORMAL_HOLD
					|| viewState == VIEW_STATE_NORMAL_ANIM) {
				notifyDataWithState(VIEW_STATE_NORMAL_HOLD);
			} else {
				notifyDataWithState(viewState);
			}
		}

		/**
		 * The 400 ms slide keeps its final offset through setFillAfter. When a view is passed, it
		 * is hidden at the end, which is how the delete icon disappears after sliding back.
		 */
		private Animation getAnim(float fromX, float toX, final View view) {
			TranslateAnimation translateAnimation = new TranslateAnimation(
					fromX, toX, 0, 0);
			translateAnimation.setDuration(400);
			translateAnimation.setFillAfter(true);
			translateAnimation.setInterpolator(new DecelerateInterpolator(0.8f));
			translateAnimation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (view != null) {
						view.setVisibility(View.GONE);
					}
				}
			});
			return translateAnimation;
		}
	}

	/**
	 * The cast requires R.drawable.loading to resolve to an AnimationDrawable; the frame animation
	 * starts each time loading is shown.
	 */
	protected void showLoading() {
		loadingView = (ImageView) findViewById(R.id.collections_loading);
		// 背景动画
		loadingView.setImageResource(R.drawable.loading);
		loadingView.setVisibility(View.VISIBLE);
		AnimationDrawable ad = (AnimationDrawable) loadingView.getDrawable();
		ad.start();
	}

	protected void cancelShowLoading() {
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void onScrollStart() {
		
	}

	@Override
	public void onScrollFinish() {
		
	}

	@Override
	public void onScrollBottom() {
		// Every bottom scroll requests the next page until hasNoMore is set.
		if (!hasNoMore) {
			getCollectionsDataMore();
		}
	}

}
