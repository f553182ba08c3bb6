/*
 * Shows a fixed topic's comments in a pull-to-refresh list, with each row drawn by an inner
 * adapter. topicCommentsDatas is one list shared by the fragment and the adapter. initData
 * replaces its contents on a refresh, setMoreData appends to it, and each then notifies the
 * adapter so the rows redraw. page counts the pages held so far, and both request builders derive
 * the next page number from it. The views and mAdapter are created in onCreateView, so the data
 * methods need it to have run first.
 */
package test;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.MatchBoxInfos;
import cc.raltanix.app.models.TopicCommentsDataReturn.TopicComments;
import cc.raltanix.app.interfaces.IAdapterCallBack;
import cc.raltanix.app.utils.SPUtil.SharePreferencePersonUtil;
import cc.raltanix.app.ui.thread.util.Util;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.view.pullrefresh.PullToRefreshBase;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;
import cc.raltanix.app.view.widget.ExpandableTextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ImageLoaderListViewFragment extends Fragment {
	
	/**
	 * Holds the pull-to-refresh wrapper; the inner ListView is taken from it and kept in
	 * mListView.
	 */
	protected PullToRefreshListView pullToRefreshListView; 
	private ListView mListView;
	
	// 记录TopicCommentsDatas
	protected LinkedList<TopicComments> topicCommentsDatas = new LinkedList<TopicComments>();
	
	
	private String topicId;
	private String topicName;
	private String topicIntro;
	
	/**
	 * The sort order and page count go into every request map; page is 0 until initData stores the
	 * first page.
	 */
	private String sort = "new";
	private int page = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// These fixed values replace anything the fragment could take from arguments, so every
		// request targets the same topic.
		topicId = "41";
		topicName = "图片";
		sort = "new";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.test_fragment_imageloadlistview, container,false);
		
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.test_community_topic_pulltorefreshlistview);
		// callback is a field initializer, so it is already set when onCreateView runs and is
		// never null here.
		pullToRefreshListView.setmIScrollStateCallback(callback);
		// Pull-up loading is turned off and loading on scroll is turned on, so more rows come from
		// reaching the list end rather than a pull gesture.
		pullToRefreshListView.setPullLoadEnabled(false);
		pullToRefreshListView.setScrollLoadEnabled(true);
		
		mListView = pullToRefreshListView.getRefreshableView();
		mListView.setFadingEdgeLength(0);
		mListView.setDividerHeight(0);
		mListView.setSelector(getResources().getDrawable(R.drawable.transparent));
		
		// The adapter gets the same list object, not a copy, so changes made by initData and
		// setMoreData show once the adapter is notified.
		mAdapter = new TopicCommentsListAdapter(getActivity().getApplicationContext(),topicCommentsDatas);
		mListView.setAdapter(mAdapter);
		
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshTopicData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMoreTopicData();
			}
		});
		
		// Starts a refresh as soon as the view is built, so the list does not wait for a pull
		// gesture to get its first data.
		pullToRefreshListView.doPullRefreshing(true, 350L);
		
		return view;
	}
	
	// 滚动监听
	private PullToRefreshListView.IScrollStateCallback callback = new PullToRefreshListView.IScrollStateCallback() {
		
		// All three scroll states are ignored; nothing here calls the adapter's setOnFling.
		@Override
		public void onTouchScroll() { }
		
		public void onScrollFling() { }

		@Override
		public void onScrollIdle() {}
	};
	
	
	// 刷新
	private void refreshTopicData() {
		
		// Resetting page first makes a refresh always ask for page 1, whatever was loaded before.
		page = 0;
		Map<String,String> param = new HashMap<String,String>();
		// Request pages are 1-based and page counts the pages held, so the next page is page+1.
		param.put("p",String.valueOf(page+1));
		param.put("id", topicId);
		param.put("sort", sort);
		
	}
	
	// 加载
	private void loadMoreTopicData() {
		
		// page is not reset here; with two pages held, p becomes "3".
		Map<String,String> param = new HashMap<String,String>();
		param.put("p",String.valueOf(page+1));
		param.put("id", topicId);
		param.put("sort", sort);
		param.put("ac", "getThreads");
	}
	
		
	/**
	 * Replaces the list with a fresh first page. Empty or null input leaves the current rows alone
	 * and only shows the no-data footer when nothing is held at all.
	 */
	private void initData(List<TopicComments> topicComments ,int totalPage) {
		
		if(topicComments == null || topicComments.size() == 0) {
			if(topicCommentsDatas.size() == 0) {
				pullToRefreshListView.hasLoadFooterImageView();//设置背景图
				pullToRefreshListView.setHasNoData();//修改加载更多底部提示语
			}
			return;
		}else {
			
			page = 1; 
			// With totalPage 1 the flag is true and loading more is turned off; with totalPage 3
			// it stays on.
			boolean isTotalPage = totalPage == page ?  true : false;
			pullToRefreshListView.setHasMoreData(!isTotalPage);//有数据加载
			
			// Clearing before adding makes a refresh replace the old rows rather than append to
			// them.
			topicCommentsDatas.clear();//采用模拟分页的方式，下拉清除原来的数据。上拉直接增加数据
			for(TopicComments comment : topicComments) {
				topicCommentsDatas.add(comment);
			}
			// refreshAdapter also clears the saved expand states; they are keyed by position, and
			// the rows at those positions are new.
			mAdapter.refreshAdapter();
			mListView.setSelection(0);
	        mListView.setSelected(true);
		}
	}
	
	/**
	 * Appends the next page. On empty or null input it only stops further loading and leaves page
	 * unchanged.
	 */
	private void setMoreData(List<TopicComments> topicComments ,int totalPage) {
		if(topicComments == null || topicComments.size() == 0) {
			pullToRefreshListView.setHasMoreData(false);//加载完成
			return;
		}else {
			// page is raised only when data arrived; with page 1 and totalPage 2 it becomes 2, the
			// equality holds, and loading more is turned off.
			page ++;
			boolean isTotalPage = totalPage == page ?  true : false;
			pullToRefreshListView.setHasMoreData(!isTotalPage);//有数据加载
			for(TopicComments comment : topicComments) {
				topicCommentsDatas.add(comment);
			}
			// A plain notify keeps the expand states, since appending does not move any existing
			// row.
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Assigned in onCreateView; initData and setMoreData call it, so they must not run before the
	 * view exists.
	 */
	private TopicCommentsListAdapter mAdapter;
	
	/**
	 * Draws one comment per row from the shared list, reusing row views through ViewHolder and
	 * loading images with ImageLoader.
	 */
	public class TopicCommentsListAdapter extends BaseAdapter implements IAdapterCallBack{

		private String TAG = toString();
		
		private Context context;
		private LayoutInflater mInflater;
		private List<TopicComments> topicComments;
		/**
		 * Thumbnail width in pixels, fixed at construction and used for every row.
		 */
		private float bitmapWidth;
		private String userId;
		private boolean isOnlyRead = false; //是否只读提示
		/**
		 * Set through setOnFling and read through getOnFling; getView does not consult it.
		 */
		private boolean onFling = false;//是否处于轻甩状态

		public TopicCommentsListAdapter(Context context,List<TopicComments> topicComments) {
			super();
			this.context = context;
			this.mInflater = LayoutInflater.from(context);
			this.topicComments = topicComments;
			
			SharePreferencePersonUtil share = new SharePreferencePersonUtil(context);
			// Read once here; getView calls equals on it, so a null value here would throw there.
			userId = share.getUserId();
			
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			//图片宽度为屏幕宽度-左右margin
			bitmapWidth = wm.getDefaultDisplay().getWidth() - context.getResources().getDimensionPixelSize(R.dimen.app_listview_marginH)*2;
			//文本加载更多处理
			mCollapsedStatus = new SparseBooleanArray();
		}

		@Override
		public void cancelRequest() {}

		@Override
		public void setOnFling(boolean onFling) {
			this.onFling = onFling;
		}
		
		public boolean getOnFling() {
			return onFling;
		}

		public void setOnlyRead(boolean isOnlyRead) {
			this.isOnlyRead = isOnlyRead;
		}
		
		public void refreshAdapter() {
			// Expand states are cleared before notifying, so rows redrawn by the notify start
			// collapsed.
			mCollapsedStatus.clear(); //清空加载更多文本
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return topicComments.size();
		}

		@Override
		public Object getItem(int position) {
			return topicComments.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position itself serves as the id, so ids follow list order rather than the
			// comments themselves.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder mHolder = null;
			// A new row view is inflated only when none is recycled; otherwise the holder stored
			// on it saves repeating every findViewById.
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.topic_comments_list_item, null);

				mHolder.imgAvatar = (ImageView) convertView.findViewById(R.id.topic_comments_list_img_avatar);
				mHolder.imgArrow = (ImageView) convertView.findViewById(R.id.topic_comments_list_img_arrow);
				mHolder.tvName = (TextView) convertView.findViewById(R.id.topic_comments_list_tv_author);
				mHolder.tvTime = (TextView) convertView.findViewById(R.id.topic_comments_list_tv_time);
				mHolder.imgThumb = (ImageView) convertView.findViewById(R.id.topic_comments_list_img_thumb);
				mHolder.expandableTextView = (ExpandableTextView) convertView.findViewById(R.id.topic_comments_list_tv_content);

				mHolder.liHeart = (RelativeLayout) convertView.findViewById(R.id.topic_comments_list_layout_heart);
				mHolder.liShare = (RelativeLayout) convertView.findViewById(R.id.topic_comments_list_layout_share);
				mHolder.liComment = (RelativeLayout) convertView.findViewById(R.id.topic_comments_list_layout_comment);

				mHolder.tvHeart = (TextView) convertView.findViewById(R.id.topic_comments_list_tv_heart);
				mHolder.tvShare = (TextView) convertView.findViewById(R.id.topic_comments_list_tv_share);
				mHolder.tvComments = (TextView) convertView.findViewById(R.id.topic_comments_list_tv_comment);
				mHolder.imgHeart = (ImageView) convertView.findViewById(R.id.topic_comments_list_img_heart);

				convertView.setTag(mHolder);
			}else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			TopicComments topicComments = this.topicComments.get(position);
			if(topicComments != null) {
				//设置布局数据
				mHolder.tvName.setText(topicComments.getAuthor());//作者
				// Joining with an empty string turns the value into a String, so the text overload
				// of setText is used.
				mHolder.tvTime.setText(topicComments.getCreated_interval()+"");//时间

				if(!StringUtil.isNullOrEmpty(topicComments.getContent())) {//内容 
					// The shared state array and the position go along, so the view can keep this
					// row's expanded or collapsed state when row views are recycled.
					mHolder.expandableTextView.setText(topicComments.getContent(), mCollapsedStatus, position);
					mHolder.expandableTextView.setVisibility(View.VISIBLE);
				}else {
					mHolder.expandableTextView.setVisibility(View.GONE);
				}
				
				
				if(Util.isOne(topicComments.getIs_zan())) { //点赞
					mHolder.imgHeart.setImageResource(R.drawable.action_heart_like);
				}else {
					mHolder.imgHeart.setImageResource(R.drawable.action_heart_unlike);
				}
				
				if(!StringUtil.isNullOrEmpty(topicComments.getThumb())) {//缩略图
					mHolder.imgThumb.setVisibility(View.VISIBLE);
					mHolder.imgThumb.setTag(position);
					float bitmapHeight;
					
					// Without both sizes the height is MATCH_PARENT, which is -1, and the int cast
					// below keeps it -1.
					if(StringUtil.isNullOrEmpty(topicComments.getWidth()) || StringUtil.isNullOrEmpty(topicComments.getHeight())) {
						// When the size is unknown the image matches its parent's height.
						bitmapHeight = LinearLayout.LayoutParams.MATCH_PARENT;
					}else {
						// The image's aspect ratio is kept at the fixed width: a 600 x 400 image
						// at width 1032 gives 1032 * 400 / 600 = 688 px. The float product is
						// computed before the division, so no integer truncation occurs.
						bitmapHeight = bitmapWidth * Integer.parseInt(topicComments.getHeight()) / Integer.parseInt(topicComments.getWidth());
					}
					
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)bitmapWidth, (int)bitmapHeight);
					// Gives a 6 dp top margin, converted to pixels for this display.
					layoutParams.setMargins(0, StringUtil.dip2px(context, 6), 0, 0);
					mHolder.imgThumb.setLayoutParams(layoutParams);
					
					ImageLoader.getInstance().displayImage(topicComments.getThumb() , mHolder.imgThumb, MatchBoxInfos.ImageLoaderOptions.getDefaultOptions());
				}else {
					mHolder.imgThumb.setVisibility(View.GONE);
				}

				//加载头像
				mHolder.imgAvatar.setImageResource(R.drawable.person_avatar_default);
				// The default avatar set just before this call keeps a recycled row from showing
				// the previous row's avatar while the load is pending.
				ImageLoader.getInstance().displayImage(topicComments.getAvatar(),mHolder.imgAvatar,MatchBoxInfos.ImageLoaderOptions.getDefaultOptions());
				
				// Only the comment's own author gets the cancel icon; the keyed tag records which
				// icon is shown.
				if(userId.equals(topicComments.getAuthor_id())){//取消主题
					mHolder.imgArrow.setImageResource(R.drawable.person_comment_cancel);
					mHolder.imgArrow.setTag(R.id.tag_first, "cancel");
				}else {
					mHolder.imgArrow.setImageResource(R.drawable.topic_comments_unfold);
					mHolder.imgArrow.setTag(R.id.tag_first, "arrow");
				}
				mHolder.tvHeart.setText(topicComments.getHeart());
				mHolder.tvShare.setText(topicComments.getForward());
				mHolder.tvComments.setText(topicComments.getComment());

				// These plain tags hold the row position; the keyed tag set on imgArrow above is
				// stored separately and is not overwritten.
				mHolder.imgAvatar.setTag(position); //注册
				mHolder.liComment.setTag(position); //注册
				mHolder.liShare.setTag(position); //注册
				mHolder.liHeart.setTag(position); //注册
				mHolder.imgArrow.setTag(position); //注册
			}

			return convertView;
		}
		
		private final SparseBooleanArray mCollapsedStatus;
		/**
		 * Up to this many lines are shown before the show-more toggle appears.
		 */
		final int maxContentLine = 15;
		/**
		 * Decides after the next layout whether the content needs a show-more toggle, since the
		 * line count is only known once the text is laid out.
		 */
		private void setContentLine(final TextView tvContent, final TextView tvContentShowMore,boolean isContentShowMore) {
			ViewTreeObserver vto = tvContent.getViewTreeObserver(); 
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
			    @Override 
			    public void onGlobalLayout() { 
			        // The listener removes itself first so it runs once for this call, not on
			        // every later layout.
			        tvContent.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
			        // For example, 20 laid-out lines show the toggle, while 15 or fewer hide it.
			        if(tvContent.getLineCount()>maxContentLine) {
			        	tvContentShowMore.setVisibility(View.VISIBLE);
			        	
			        	if(isContentShowMore) {
			        		tvContentShowMore.setText(context.getResources().getString(R.string.community_topic_thread_fold));
			        		tvContentShowMore.setTag(R.id.tag_first, true);
			        		tvContent.setTag(R.id.tag_first,true);
			        		// Expanded content has no line limit; collapsed content is cut to
			        		// maxContentLine lines.
			        		tvContent.setMaxLines(Integer.MAX_VALUE);
			        	}else {
			        		tvContentShowMore.setTag(R.id.tag_first, false);
			        		tvContent.setTag(R.id.tag_first,false);
			        		tvContentShowMore.setText(context.getResources().getString(R.string.community_topic_thread_showmore));
			        		tvContent.setMaxLines(maxContentLine);
			        	}
			        }else {
			        	tvContentShowMore.setVisibility(View.GONE);
			        }
			    } 
			
			}); 
		}

		private class ViewHolder {
			private ImageView imgAvatar;  //主题头像
			private ImageView imgArrow; //取消或展开
			private TextView tvName; //主题作者
			private TextView tvTime; //主题时间
			private ImageView imgThumb; //主题缩略图
			private ExpandableTextView expandableTextView;
			private RelativeLayout liHeart; //对应上面图标
			private RelativeLayout liShare;
			private RelativeLayout liComment;
			private TextView tvHeart; //主题点赞数
			private TextView tvShare;
			private TextView tvComments;
			private ImageView imgHeart;
		}
	}
	
}
