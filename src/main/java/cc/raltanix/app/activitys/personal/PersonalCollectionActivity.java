/*
 * Shows the user's saved items in a swipeable list, loads more pages as the list reaches its
 * bottom, and removes items either by swiping a row or through an edit mode. In edit mode every
 * row slides right to show a delete icon. Requests go through Logics with mHandler for the first
 * page and for removals, and with mHandlerMore for later pages. The handlers parse the JSON with
 * Gson and fill collections, the same ArrayList the adapter reads. A removal keeps its row
 * position in currentLongClickItem, waits for the server's answer, then deletes the row and
 * broadcasts "update_collection". isCancelItem allows only one removal request at a time.
 */
package cc.raltanix.app.activitys.personal;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.BaseTitleBarActivity;
import cc.raltanix.app.R;
import cc.raltanix.app.entitys.CollectionReturn;
import cc.raltanix.app.entitys.PersonCollectionListDataReturn;
import cc.raltanix.app.entitys.PersonCollectionListDataReturn.PersonColletionListData;
import cc.raltanix.app.fragment.homepage.HomePageSingleFragmentActivity;
import cc.raltanix.app.fragment.topic.TopicDetailsActivity;
import cc.raltanix.app.logic.Logics;
import cc.raltanix.app.utils.MJsonUtil;
import cc.raltanix.app.utils.SharePreferenceUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.view.FootView;
import cc.raltanix.app.view.FootView.LoadState;
import cc.raltanix.app.view.ScrollStateListener;
import cc.raltanix.app.view.ScrollStateListener.IScrollStateCallback;
import cc.raltanix.app.view.swipelistview.SwipeListView;
import cc.raltanix.app.view.swipelistview.SwipeListViewDeleteListener;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PersonalCollectionActivity extends BaseTitleBarActivity implements AdapterView.OnItemClickListener,SwipeListViewDeleteListener, IScrollStateCallback{

	private SwipeListView collections_listview;

	public ArrayList<PersonColletionListData> collections = new ArrayList<PersonColletionListData>();

	public MyCollectionAdapter adapter = null;

	/**
	 * Position of the row whose removal is waiting for the server. It is read back when the
	 * success reply (1120) arrives.
	 */
	private int currentLongClickItem; //取消收藏的位置

	
	private FootView mFootView;
	private ScrollStateListener mStateListener;
	
	private ImageView loadingView;
	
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
	
	/**
	 * 初始化布局
	 */
	private void initView(){
		collections_listview = (SwipeListView) findViewById(R.id.collections_listview);
		collections_listview.setOnItemClickListener(this);
		collections_listview.setSwipeListViewDeleteListener(this);
		
		mFootView = new FootView(getContext());
		mStateListener = new ScrollStateListener(this);
		collections_listview.setOnScrollListener(mStateListener);
		collections_listview.addFooterView(mFootView);
		
		adapter = new MyCollectionAdapter(this, collections);
		collections_listview.setAdapter(adapter);
		
		
		// 202 is the read-mode value that getView also checks before it applies the night colours.
		if (SETTING_READMODE == 202) {
			setReadModeNight();
		}
	}
	
	//获取普通数据
	private void getCollectionsData(){
		// Shows the spinner that cancelShowLoading hides. It must run before that method, because
		// it sets loadingView.
		showLoading();
		Map<String ,String> param = new HashMap<String ,String>();
		if(getUserId_2() != null)
			param.put("user_id", getUserId_2());
		Logics.getInstance().getCollectionNew(param, mHandler);
	}
	
	//获取更多数据
	private void getCollectionsDataMore(){
		Map<String ,String> param = new HashMap<String ,String>();
		if(getUserId_2() != null)
			param.put("user_id", getUserId_2());
		// Asks for the page after the last one loaded. page starts at 1, so the first call sends
		// p=2. page rises only on success, so a failed request retries the same page.
		param.put("p", (page + 1) + "");
		
		Logics.getInstance().getCollectionNew(param, mHandlerMore);
		mFootView.setLoadState(LoadState.LOADSTART);
	}
	
	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		finish();
	}
	
	@Override
	protected void onRightClick() {
		super.onRightClick();
		
		// The right button toggles edit mode. In edit mode it slides the rows back to 0, turns
		// swiping back on and restores the "edit" label.
		if(adapter.getIsCancelState()){//完成
			adapter.setVisibleItem(collections_listview.getFirstVisiblePosition(), collections_listview.getLastVisiblePosition());
			adapter.notifyDataWithState(MyCollectionAdapter.VIEW_STATE_NORMAL_ANIM);
		
			collections_listview.setSwipeEnable(true);
			
			addRightTextView(getResources().getString(R.string.edit));
		}else{
			// Outside edit mode, a tap first closes a row that is swiped open. Only a tap with no
			// open row enters edit mode.
			if(collections_listview.hasItemSelected()){
				collections_listview.closeSelectItem();		
			}else{
				
				adapter.setVisibleItem(collections_listview.getFirstVisiblePosition(),collections_listview.getLastVisiblePosition());
				adapter.notifyDataWithState(MyCollectionAdapter.VIEW_STATE_MOVE_ANIM);
				// Swiping is off while rows are shifted for edit mode, so only one delete gesture
				// is active at a time.
				collections_listview.setSwipeEnable(false);

				addRightTextView(getResources().getString(R.string.edit_cancel));

			}
		}
	}
	
	/**
	 * True while a removal request is pending. removeItemAtPosition reads it, and the 1120 and
	 * 5555 handlers clear it.
	 */
	private boolean isCancelItem = false;
	
	/**
	 * 取消收藏
	 */
	private void cancelCollection(PersonColletionListData itemData){
		Map<String ,String> param = new HashMap<String ,String>();
		param.put("type", itemData.getType());
		param.put("id", itemData.getInfos().getId());
		param.put("udid", StringUtil.getPhoneImei(getContext()));
		if(getUserId_2() != null)
			param.put("user_id", getUserId_2());
		
		// The reply arrives on mHandler with what 1120, the same handler the first page uses, so
		// the codes tell the two apart.
		Logics.getInstance().sendCollectionCancelLike(param, mHandler);
	}
	private int page = 1;
	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1120:
				try {
					// Cleared before parsing, so another removal is allowed whatever the reply
					// turns out to be.
					isCancelItem = false;
					CollectionReturn cr = MJsonUtil.gson.fromJson((String) msg.obj,
							new TypeToken<CollectionReturn>() {
							}.getType());
					if (cr != null) {
						if (Integer.parseInt(cr.getError_code()) == (0)) {
							if("1".equals(cr.getData().getResult())){
								showToast("删除成功");
								// Only the list row is told to delete here. The item leaves
								// collections in onRemoveItem.
								collections_listview.deleteListItem(currentLongClickItem);
							}else{
								showToast(cr.getError_msg());
							}
						}
					}
				} catch (JsonSyntaxException e) {
					showToast("删除失败");
				}
				break;
			case 1121:
				cancelShowLoading();
				try {
					PersonCollectionListDataReturn homePageDataReturn = MJsonUtil.gson
							.fromJson((String) msg.obj,
									new TypeToken<PersonCollectionListDataReturn>() {
									}.getType());
					if (homePageDataReturn != null) {
						if (Integer.parseInt(homePageDataReturn.getError_code()) == (0)) {
							if(homePageDataReturn.getData().getList() !=null){
								// Clears and refills the list instead of replacing it, because the
								// adapter keeps a reference to this exact ArrayList.
								collections.clear();
								for(int i=0; i <homePageDataReturn.getData().getList().size() ; i++){
									collections.add(homePageDataReturn.getData().getList().get(i));
								}
								
								// With a total of 1 or less no further page exists, so the footer
								// is removed at once.
								if(homePageDataReturn.getData().getTotal() <=1){
									mFootView.setLoadState(LoadState.LOADNOMORE);
									collections_listview.removeFooterView(mFootView);
								}
								adapter.notifyDataSetChanged();
							}
						}else{
							showToast("获取收藏列表失败");
						}
					}
				} catch (JsonSyntaxException e) {
					showToast("获取收藏失败");
				}
				break;
			// 5555 is the network-failure message. A load or a removal could have caused it, so
			// this clears both the spinner and the removal flag.
			case 5555:
				cancelShowLoading();
				isCancelItem = false;
				showToast(R.string.http_error);
				break;
			default:
				break;
			}
			return false;
		}
	});
	
	Handler mHandlerMore = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1121:
				mFootView.setLoadState(LoadState.LOADCOMPLETE);
				try {
					PersonCollectionListDataReturn homePageDataReturn = MJsonUtil.gson
							.fromJson((String) msg.obj,
									new TypeToken<PersonCollectionListDataReturn>() {
									}.getType());
					if (homePageDataReturn != null) {
						if (Integer.parseInt(homePageDataReturn.getError_code()) == (0)) {
							if(homePageDataReturn.getData().getList() !=null){
								for(int i=0; i <homePageDataReturn.getData().getList().size() ; i++){
									collections.add(homePageDataReturn.getData().getList().get(i));
								}
								
								page++;
								// For example, with total 3: after p=2 loads, page is 2, which is
								// below 3, so the footer stays. After p=3 loads, page is 3, so the
								// footer is removed.
								if(homePageDataReturn.getData().getTotal() <= page){
									mFootView.setLoadState(LoadState.LOADNOMORE);
									collections_listview.removeFooterView(mFootView);
								}
								adapter.notifyDataSetChanged();
							}
						}else{
							showToast("获取更多收藏失败");
						}
					}
				} catch (JsonSyntaxException e) {
					showToast(R.string.http_error_jsonsyntaxexception);
				}
				break;
			case 5555:
				// Puts the footer back to the complete state, so the next bottom scroll can try
				// again.
				mFootView.setLoadState(LoadState.LOADCOMPLETE);
				showToast(R.string.http_error);
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * 取消指定位置的收藏, 上一次请求未完成时忽略.
	 */
	private void removeItemAtPosition(int position){
		
			// A click while a removal is still pending is ignored, because currentLongClickItem
			// can hold only one position.
			if(!isCancelItem){
				isCancelItem = true;
				currentLongClickItem = position;
				PersonColletionListData itemData = collections.get(position);
				cancelCollection(itemData);
			}
	}
	
	/**
	 * Tells other screens that this item is no longer collected. The extras add and position are
	 * always -1 here.
	 */
	private void sendUpdateCollectionReceiver(String id) {
		Intent intent = new Intent("update_collection");
		intent.putExtra("id", id);
		intent.putExtra("isCollection", 0);
		intent.putExtra("add", -1);
		intent.putExtra("position", -1);
		this.sendBroadcast(intent);
	}

	@Override
	public void onRemoveItem(int position, View view) {
		// The id is read before the item is removed, because remove shifts the positions that
		// follow.
		sendUpdateCollectionReceiver(collections.get(position).getInfos().getId());
		collections.remove(position);
		collections_listview.closeOpenedItems();
		// Records the visible range before refreshing, so getView knows which row ends an
		// animation.
		adapter.setVisibleItem(collections_listview.getFirstVisiblePosition(), collections_listview.getLastVisiblePosition());
		adapter.notifyDataWithRemove();
	}

	/**
	 * Renders each saved item, and its viewState controls whether rows sit at 0 or shifted 40dp
	 * right, and whether they animate there. An ANIM state is used for one pass over the visible
	 * rows and then becomes the matching HOLD state.
	 */
	public class MyCollectionAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<PersonColletionListData> items = null;
		public static final int VIEW_STATE_NORMAL_HOLD = 1;
		public static final int VIEW_STATE_NORMAL_ANIM = 2;
		public static final int VIEW_STATE_MOVE_HOLD   = 3;
		public static final int VIEW_STATE_MOVE_ANIM   = 4;

		private int viewState = VIEW_STATE_NORMAL_HOLD;
		private int firstItem;
		private int lastItem;

		public MyCollectionAdapter(Context context, ArrayList<PersonColletionListData> items) {
			this.mInflater = LayoutInflater.from(context);
			this.items = items;
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position is used as the id, so ids change after a removal.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			// A fresh row is inflated on every call and convertView is ignored, so each row gets
			// its listeners, colours and animation set again from scratch.
			convertView = mInflater.inflate(R.layout.mycollection_listitem_layout, null);
			holder.reFront=(RelativeLayout) convertView.findViewById(R.id.front);
			holder.typeAndTitle_View = (TextView) convertView.findViewById(R.id.typeAndTitle_View);
			holder.collection_date = (TextView) convertView.findViewById(R.id.collection_date);
			holder.imgDelete=(ImageView) convertView.findViewById(R.id.collection_cancel);
			holder.tvDelete=(TextView) convertView.findViewById(R.id.collection_remove);
			// The label prefix is chosen by type. Poetry shows the author instead of the title,
			// and an unknown type leaves the layout's own text in place.
			if(items.get(position).getType().equals("music")){
				holder.typeAndTitle_View.setText("歌: "+items.get(position).getInfos().getTitle());
			}else if(items.get(position).getType().equals("article")){
				holder.typeAndTitle_View.setText("文: "+items.get(position).getInfos().getTitle());
			}else if(items.get(position).getType().equals("poetry")){
				holder.typeAndTitle_View.setText("诗: "+items.get(position).getInfos().getAuthor()+"的语录");
			}else if(items.get(position).getType().equals("video")){
				holder.typeAndTitle_View.setText("影: "+items.get(position).getInfos().getTitle());
			}else if(items.get(position).getType().equals("image")){
				holder.typeAndTitle_View.setText("图: "+items.get(position).getInfos().getTitle());
			}else if(items.get(position).getType().equals("topic")){
				holder.typeAndTitle_View.setText("话题:"+items.get(position).getInfos().getTitle());
			}else if(items.get(position).getType().equals("thread")){
				holder.typeAndTitle_View.setText("帖子:"+items.get(position).getInfos().getTitle());
			}
			holder.collection_date.setText(items.get(position).getInfos().getDate());
			
			// The read mode is read from preferences for every row. In day mode only the front
			// panel gets the day background.
			int mode = SharePreferenceUtil.getSettingReadMode(getContext());
			if (mode==202) {
				convertView.findViewById(R.id.collection_re_remove_edit).setBackgroundColor(getContext().getResources().getColor(R.color.app_bg_night));
				holder.reFront.setBackgroundColor(getContext().getResources().getColor(R.color.app_bg_night));
				holder.typeAndTitle_View.setTextColor(getContext().getResources().getColor(R.color.gray_night));
				holder.collection_date.setTextColor(getContext().getResources().getColor(R.color.gray_night));
			}else {
				holder.reFront.setBackgroundColor(getContext().getResources().getColor(R.color.app_bg_day));
			}
			
			
			// Outside edit mode, the swipe-revealed delete text removes the row.
			if(!getIsCancelState()){
				holder.tvDelete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						removeItemAtPosition(position);
					}
				});
			}
			
			// In edit mode the left delete icon removes the row.
			if(viewState == VIEW_STATE_MOVE_ANIM || viewState == VIEW_STATE_MOVE_HOLD){
				holder.imgDelete.setVisibility(View.VISIBLE);
				holder.imgDelete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						removeItemAtPosition(position);
					}
				});
			}
			
			// The icon is hidden only in NORMAL_HOLD. In NORMAL_ANIM it stays visible while the
			// row slides back, and getAnim hides it when the slide ends.
			if(viewState==VIEW_STATE_NORMAL_HOLD){
				holder.imgDelete.setVisibility(View.GONE);
			}else{
				holder.imgDelete.setVisibility(View.VISIBLE);
			}
			
			// Offsets are from and to positions in pixels converted from 40dp. For example,
			// MOVE_ANIM slides 0→40dp, NORMAL_ANIM slides 40dp→0, and MOVE_HOLD stays at 40dp with
			// no visible motion.
			switch(viewState) {
			case VIEW_STATE_NORMAL_HOLD: 
				holder.reFront.startAnimation(getAnim(0, 0, null));
				break;
			case VIEW_STATE_NORMAL_ANIM: 
				holder.reFront.startAnimation(getAnim(StringUtil.dip2px(getApplicationContext(), 40), 0, holder.imgDelete));
				break;
			case VIEW_STATE_MOVE_HOLD: 
				float xValue = StringUtil.dip2px(getApplicationContext(), 40);
				holder.reFront.startAnimation(getAnim(xValue, xValue, null));
				break;
			case VIEW_STATE_MOVE_ANIM: 
				holder.reFront.startAnimation(getAnim(0, StringUtil.dip2px(getApplicationContext(), 40), null));
				break;
			}
			
			// For example, when rows 3 to 9 are visible, lastItem is 9. Once row 9 is drawn in
			// MOVE_ANIM, the state becomes MOVE_HOLD, so rows scrolled in later start already
			// shifted and do not replay the slide. A lastItem of 0 never ends the animation state.
			if (lastItem != 0 && position == lastItem) {
				if(viewState == VIEW_STATE_MOVE_ANIM){
					viewState = VIEW_STATE_MOVE_HOLD;
				}else if(viewState == VIEW_STATE_NORMAL_ANIM){
					viewState = VIEW_STATE_NORMAL_HOLD;
				}
			}
			
			return convertView;
		}

		/**
		 * Edit mode is either of the two shifted states.
		 */
		public boolean getIsCancelState() {
			return viewState == VIEW_STATE_MOVE_ANIM || viewState == VIEW_STATE_MOVE_HOLD;
		}

		public void notifyDataWithState(int state) {
			viewState = state;
			notifyDataSetChanged();
		}

		public void setVisibleItem(int first, int last) {
			firstItem = first;
			lastItem = last;
		}
		/**
		 * After a removal the rows are redrawn without replaying the slide. MOVE_ANIM becomes
		 * MOVE_HOLD, either normal state becomes NORMAL_HOLD, and MOVE_HOLD stays as it is.
		 */
		public void notifyDataWithRemove(){
			if (viewState == VIEW_STATE_MOVE_ANIM) {
				notifyDataWithState(VIEW_STATE_MOVE_HOLD);
			} else if(viewState == VIEW_STATE_NORMAL_HOLD || viewState == VIEW_STATE_NORMAL_ANIM) {
				notifyDataWithState(VIEW_STATE_NORMAL_HOLD);
			} else {
				notifyDataWithState(viewState);
			}
		}

		/**
		 * 创建水平平移动画, 结束时隐藏传入的view
		 * @return
		 */
		private Animation getAnim(float from, float to, final View view) {
			// Moves only along x. setFillAfter keeps the row at its end offset after the 400ms
			// run, which keeps a shifted row shifted.
			TranslateAnimation translateAnimation = new TranslateAnimation(from, to, 0, 0);
			translateAnimation.setDuration(400);
			translateAnimation.setFillAfter(true);
			translateAnimation.setInterpolator(new DecelerateInterpolator(0.8f));
			translateAnimation.setAnimationListener(new AnimationListener() {
				@Override public void onAnimationStart(Animation animation) {}
				@Override public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					if (view != null) {
						view.setVisibility(View.GONE);
					}
				}
			});
			return translateAnimation;
		}

		private final class ViewHolder {
			public TextView typeAndTitle_View,collection_date,tvDelete;
			public ImageView imgDelete;
			public RelativeLayout reFront;
		}
	}

	@Override
	protected void setReadModeNight() {
		super.setReadModeNight();
		Resources res= getResources();
		
		// Switches the title bar and divider to night resources once the base class has applied
		// its own night setup.
		setLeftImageView(R.drawable.left_arrow_night);
		setTitleReadMode();
		setRightTextViewReadMode();
		collections_listview.setDivider(res.getDrawable(R.drawable.drawable_line_night));
		collections_listview.setDividerHeight(res.getDimensionPixelSize(R.dimen.line_height));
	}

	@Override
	public void onScrollStart() {
		
	}

	@Override
	public void onScrollFinish() {
		
	}

	@Override
	public void onScrollBottom() {
		// Each bottom-of-list event asks for the next page.
		getCollectionsDataMore();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps do nothing while a row is swiped open or edit mode is on. position < size also
		// excludes the footer row.
		if(!collections_listview.hasItemSelected() && adapter.getIsCancelState() == false){
			if(position<collections.size()){
				PersonColletionListData data = collections.get(position);
				if(data!=null){
					// A topic opens its detail screen by id and title. Any other type passes the
					// whole item to the single-item page.
					if(data.getType().equals("topic")){
						Intent intent = new Intent(PersonalCollectionActivity.this,
								TopicDetailsActivity.class);
						intent.putExtra("isFromCollection", true);
						intent.putExtra("topic_id",data.getInfos().getId());
						intent.putExtra("topic_name", data.getInfos().getTitle());
						startActivity(intent);
					}else{
						Intent intent = new Intent(PersonalCollectionActivity.this,
								HomePageSingleFragmentActivity.class);
						intent.putExtra("homePageData", collections.get(position));
						intent.putExtra("isCanScroll", false);
						intent.putExtra("fromCollection", true);
						startActivity(intent);
					}
				}
			}
		}
	}
	/**
	 * 显示loading动画
	 */
	protected void showLoading() {
		// The view is looked up here, and cancelShowLoading depends on this call having set
		// loadingView.
		loadingView = (ImageView) findViewById(R.id.collections_loading);
		loadingView.setImageResource(R.drawable.loading);
		loadingView.setVisibility(View.VISIBLE);
		// The cast requires R.drawable.loading to be an AnimationDrawable.
		AnimationDrawable ad = (AnimationDrawable) loadingView.getDrawable();
		ad.start();
	}

	protected void cancelShowLoading() {
		loadingView.setVisibility(View.GONE);
	}
	
}
