/*
 * Shows one topic comment, passed in through the starting intent, as a list header above a paged
 * list of its replies, plus an input box for posting a new reply. onCreate builds the views, and
 * initView ends by starting a pull-down refresh; pull-down runs getTopicCommentData, which fills
 * the list from page 1 through initData, and scrolling to the bottom runs
 * loadMoreTopicCommentData, which appends the next page through setMoreTopicCommentData. These
 * share topicListDatas, which backs the adapter, the page counter, and the header's visibility.
 * Sending a reply disables the send button until a response or error comes back, and a successful
 * send starts another pull-down refresh.
 */
package cc.raltanix.app.fragment.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.constants.MatchBoxInfos;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.models.TopicCommentsDataReturn;
import cc.raltanix.app.models.TopicThreadCommentListDataReturn;
import cc.raltanix.app.ui.common.activity.BaseTitleBarFragmentActivity;
import cc.raltanix.app.ui.adapter.TopicThreadCommentListAdapter;
import cc.raltanix.app.ui.person.PersonMainActivity;
import cc.raltanix.app.ui.photo.SavePhotoActivity;
import cc.raltanix.app.ui.photo.ScanPhotoActivity;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.view.pullrefresh.PullToRefreshBase;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;
import cc.raltanix.app.view.widget.AutoFrameLayout;
import cc.raltanix.app.view.widget.ExpandableTextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 话题评论详情 包括评论集合
 * 
 */
public class TopicCommentDetailsActivity extends BaseTitleBarFragmentActivity
		implements AdapterView.OnItemClickListener {
	private EditText editText;// 信息框
	private AutoFrameLayout frameLayout;// tab framelayout布局
	private ImageView imgUpload;// 发送按钮
	private PullToRefreshListView pullToRefreshListView;// listView
	private ListView mListview;// Listview

	/**
	 * Backs the adapter; it is only cleared and appended to in place, never reassigned, and each
	 * change is followed by notifyDataSetChanged.
	 */
	private LinkedList<TopicThreadCommentListDataReturn.TopicThreadComment> topicListDatas = new LinkedList<TopicThreadCommentListDataReturn.TopicThreadComment>();
	private TopicThreadCommentListAdapter mAdapter = null;

	/**
	 * Required intent extra; its id, author and media fields are read throughout without a null
	 * check, so the activity cannot work without it.
	 */
	private TopicCommentsDataReturn.TopicComments topicComments;// 传递过来的评论
	private String topicName;// 传递过来的话题的名字
	private View headView;
	/**
	 * Number of the last reply page loaded; 0 until the first non-empty load, set to 1 by a
	 * refresh and raised by one per appended page.
	 */
	private int page = 0;
	private boolean isSendComment = false;// 是否在发送评论

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up its views.
		setContent(R.layout.topic_comment_details_activity_layout);
		setLeftImage(R.drawable.community_back);
		showTitleBarLine();
		initView();
	}

	/**
	 * 初始化view布局
	 */
	private void initView() {
		editText = (EditText) findViewById(R.id.topic_comment_details_message_edittext);
		frameLayout = (AutoFrameLayout) findViewById(R.id.topic_comment_details_message_layout);
		// The frame layout is handed the input box it works with.
		frameLayout.setEditText(editText);
		imgUpload = (ImageView) findViewById(R.id.topic_comment_details_message_img_upload);
		imgUpload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSendComment) {
					showToast("正在发送呢!-!");
				}
				sendComments();
			}
		});
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.topic_comment_details_pulltorefreshlistview);
		// Paging is driven by scrolling to the bottom rather than by a pull-up gesture.
		pullToRefreshListView.setPullLoadEnabled(false);
		pullToRefreshListView.setScrollLoadEnabled(true);
		// 得到mlistview
		mListview = pullToRefreshListView.getRefreshableView();
		mListview.setFadingEdgeLength(0);// 阴影
		mListview.setDividerHeight(0);// divider
		mListview.setSelector(getResources().getDrawable(
				R.drawable.transparent));
		mListview.setOnItemClickListener(this);
		// Any touch on the list hides the keyboard; returning false leaves the touch to the list
		// so scrolling and item clicks still work.
		mListview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closeSoftInput();
				return false;
			}
		});
		// 下拉刷新
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getTopicCommentData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadMoreTopicCommentData();
					}
				});
		// The header and adapter must exist before the first refresh fills the list.
		initHeadView();
		// 刷新listview
		pullToRefreshListView.doPullRefreshing(true, 0L);
	}

	/**
	 * 头部view
	 */
	private void initHeadView() {
		// 接收值
		Intent intent = getIntent();
		// Both extras are read here, so the header can only be built once the intent is available.
		topicComments = (TopicCommentsDataReturn.TopicComments) intent
				.getSerializableExtra("topicComment");
		topicName = intent.getStringExtra("topic_name");
		// Inflated with no parent because the pull-to-refresh view attaches it as a header below.
		headView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.topic_thread_comment_list_headview_ios, null);

		setMiddleText(topicName);

		// 评论人名字
		TextView authorTv = (TextView) headView
				.findViewById(R.id.topic_thread_comments_list_headview_tv_author);
		authorTv.setText(topicComments.getAuthor());

		// 内容
		if (!StringUtil.isNullOrEmpty(topicComments.getContent())) {
			ExpandableTextView expandableTextView = (ExpandableTextView) headView
					.findViewById(R.id.topic_thread_comments_list_headview_tv_content);
			expandableTextView.setText(Html.fromHtml(topicComments
					.getContent()));
			expandableTextView
					.setListViewSelectionCallBack(new ExpandableTextView.IListViewSelectionCallBack() {
						@Override
						public void onSelectionChanged(int pos) {
							closeSoftInput();
						}
					});
			expandableTextView.setVisibility(View.VISIBLE);
		}

		// 图像
		if (!StringUtil.isNullOrEmpty(topicComments.getThumb())) {
			final ImageView thumbImg = (ImageView) headView
					.findViewById(R.id.topic_thread_comments_list_headview_img_thumb);
			showThumb(thumbImg, topicComments.getThumb(),
					R.drawable.default_topic_comment_photo);
		} else {
			headView.findViewById(
					R.id.topic_thread_comments_list_headview_img_thumb)
					.setVisibility(View.GONE);
		}
		// 头像
		if (!StringUtil.isNullOrEmpty(topicComments.getAvatar())) {
			final ImageView avatarImg = (ImageView) headView
					.findViewById(R.id.topic_thread_comments_list_headview_img_avatar);
			ImageLoader.getInstance().displayImage(topicComments.getAvatar(),
					avatarImg, MatchBoxInfos.ImageLoaderOptions.getDefaultOptions());
			// Tapping the avatar hides the keyboard and opens the full-size image viewer on the
			// avatar URL.
			avatarImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeSoftInput();
					startImageScan(topicComments.getAvatar());
				}
			});
		} else {
			headView.findViewById(
					R.id.topic_thread_comments_list_headview_img_avatar)
					.setVisibility(View.GONE);
		}
		// A View keeps only one click listener, so this one, set last, is what an avatar tap runs:
		// it opens the comment author's profile.
		headView.findViewById(
				R.id.topic_thread_comments_list_headview_img_avatar)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						closeSoftInput();
						Intent intent = new Intent(
								TopicCommentDetailsActivity.this,
								PersonMainActivity.class);
						intent.putExtra("username", topicComments.getAuthor());
						intent.putExtra("userid", topicComments.getAuthor_id());
						intent.putExtra("avatar", topicComments.getAvatar());
						startActivity(intent);
					}
				});
		// 加载headView
		pullToRefreshListView.addHeader(headView);
		// 一开始隐藏
		headView.setVisibility(View.INVISIBLE);

		// 取集合
		this.mAdapter = new TopicThreadCommentListAdapter(
				getApplicationContext(), topicListDatas, null, topicComments.getAuthor_id());
		// 加载集合
		mListview.setAdapter(this.mAdapter);
	}

	/**
	 * 显示图片
	 * 
	 * @param view
	 * @param thumbUrl
	 * @param defaultId
	 */
	private void showThumb(ImageView view, final String thumbUrl, int defaultId) {
		// The image spans the screen width, and its height keeps the comment's stated aspect ratio
		// when both width and height are given.
		if (!StringUtil.isNullOrEmpty(thumbUrl)) {
			// 得到屏幕宽度
			float width = MatchBoxInfos.DeviceInfomation.getScreenWidth(getAppContext());
			// If no size is given, the height matches the parent.
			float height = LinearLayout.LayoutParams.MATCH_PARENT;
			if (!StringUtil.isNullOrEmpty(topicComments.getWidth())
					&& !StringUtil.isNullOrEmpty(topicComments.getHeight())) {
				// 得到图片高度
				height = width
						* (StringUtil.toInteger(topicComments.getHeight())
								.intValue())
						/ StringUtil.toInteger(topicComments.getWidth());

			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) width, (int) height);
			// A 6dp top margin separates the image from the content text above it.
			params.setMargins(0, StringUtil.dip2px(getAppContext(), 6), 0, 0);
			view.setLayoutParams(params);// 赋予params
			// 加载图片
			ImageLoader.getInstance().displayImage(topicComments.getThumb(),
					view, MatchBoxInfos.ImageLoaderOptions.getDefaultOptions());
			// A long press opens the save-image screen, passing the image URL as both the URL and
			// the title.
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showSaveImagePopWin(thumbUrl, thumbUrl);
					return true;
				}

			});
			// Returning false keeps the touch available for the long-press listener; only the
			// initial press hides the keyboard.
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						closeSoftInput();
					}
					return false;
				}
			});
		} else {
			view.setImageResource(defaultId);
		}
	}

	/**
	 * 查看大图
	 * 
	 * @param url
	 */
	private void startImageScan(String url) {
		Intent intent = new Intent(this, ScanPhotoActivity.class);
		Bundle bundle = new Bundle();
		// The viewer takes an array of URLs; here it always holds exactly one.
		bundle.putStringArray("urlList", new String[] { url });
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 获取评论集合
	 */
	private void getTopicCommentData() {
		// A refresh always requests page 1. No "p" is sent for this request.
		Map<String, String> param = new HashMap<String, String>();
		// Each refresh replaces the list through initData; on success the pull-down indicator is
		// stopped after the data is applied.
		param.put("thread_id", topicComments.getId());
		param.put("ac", "getComments");
		sendRequest(param, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				MJsonUtil.JsonStringToObject(response,
						TopicThreadCommentListDataReturn.class,
						new MJsonUtil.MJsonCallBack() {
							@Override
							public void onResponse(Object object) {
								TopicThreadCommentListDataReturn topicListDataReturn = (TopicThreadCommentListDataReturn) object;
								initData(topicListDataReturn.getData()
										.getComments(), topicListDataReturn
										.getData().getTotal());
								pullToRefreshListView
										.onPullDownRefreshComplete();
							}

							// A parse or server error shows the reload image only when no replies
							// are listed yet, and reveals the header either way.
							@Override
							public void onError(int result,
									String msg) {
								pullToRefreshListView
										.onPullDownRefreshComplete();
								// 加载失败
								createImageByState(0);
								headView.setVisibility(View.VISIBLE);
							}
						});
			}
		}, new Response.ErrorListener() {
			// A network failure is handled the same way as a server error on refresh: indicator
			// stopped, reload image if the list is empty, header shown.
			@Override
			public void onErrorResponse(VolleyError error) {
				pullToRefreshListView.onPullDownRefreshComplete();
				// 加载失败
				createImageByState(0);
				headView.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 加载更多评论
	 */
	private void loadMoreTopicCommentData() {
		Map<String, String> param = new HashMap<String, String>();
		// Requests the page after the last loaded one, e.g. page 1 loaded gives p = "2"; page only
		// advances once a non-empty page arrives, so a failed request retries the same page.
		param.put("p", "" + (page + 1));
		param.put("thread_id", topicComments.getId());
		param.put("ac", "getComments");
		sendRequest(param, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				MJsonUtil.JsonStringToObject(response,
						TopicThreadCommentListDataReturn.class,
						new MJsonUtil.MJsonCallBack() {
							@Override
							public void onResponse(Object object) {
								TopicThreadCommentListDataReturn topicListDataReturn = (TopicThreadCommentListDataReturn) object;
								setMoreTopicCommentData(topicListDataReturn
										.getData().getComments(),
										topicListDataReturn.getData()
												.getTotal());
								pullToRefreshListView.onPullUpRefreshComplete();
							}

							// Failures while paging only show a toast; the replies already listed
							// stay as they are.
							@Override
							public void onError(int result,
									String msg) {
								showErrorToast(result, msg);
								pullToRefreshListView.onPullUpRefreshComplete();
							}
						});
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				pullToRefreshListView.onPullUpRefreshComplete();
				showToastRes(R.string.http_error);
			}
		});
	}

	/**
	 * 更新评论集合
	 * 
	 * @param topicList
	 *            标签数据集合
	 */
	private void initData(
			List<TopicThreadCommentListDataReturn.TopicThreadComment> topicList, int totalPage) {
		// An empty refresh leaves existing replies and page untouched; the no-data image appears
		// only when the list is already empty.
		if (topicList == null || topicList.size() == 0) {
			// 没有数据
			createImageByState(1);
			headView.setVisibility(View.VISIBLE);
			return;
		}
		page = 1;

		// The total from the response is compared with the page count: a total of 1 means no
		// further pages, a total of 3 leaves paging on.
		pullToRefreshListView.setHasMoreData(totalPage != page);
		// Cleared and refilled in place because the adapter was built on this same list.
		topicListDatas.clear();// 清空
		Iterator<TopicThreadCommentListDataReturn.TopicThreadComment> it = topicList.iterator();
		TopicThreadCommentListDataReturn.TopicThreadComment topicListData;
		while (it.hasNext()) {
			topicListData = it.next();
			topicListDatas.add(topicListData);
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		// Only the first successful load finds the header still invisible; later refreshes keep
		// the user's scroll position.
		if (headView.getVisibility() == View.INVISIBLE) {
			if (topicListDatas.size() > 0) {
				// Position 1 is the first reply, so the list opens scrolled past the header, which
				// is then made visible after 100 ms.
				mListview.setSelection(1);
				// 稍后再显示头部
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						headView.setVisibility(View.VISIBLE);
					}
				}, 100);
			} else {
				headView.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * 加载更多评论集合
	 * 
	 * @param topicList
	 *            加载更多评论集合数据
	 */
	private void setMoreTopicCommentData(
			List<TopicThreadCommentListDataReturn.TopicThreadComment> topicList, int totalPage) {
		// An empty page turns paging off without advancing the counter.
		if (topicList == null || topicList.size() == 0) {
			pullToRefreshListView.setHasMoreData(false);
			return;
		}
		// Example: with page 1 and a total of 3, this page becomes 2 and paging stays on; the next
		// page makes it 3, equal to the total, and paging stops.
		page += 1;

		pullToRefreshListView.setHasMoreData(totalPage != page);
		Iterator<TopicThreadCommentListDataReturn.TopicThreadComment> it = topicList.iterator();
		TopicThreadCommentListDataReturn.TopicThreadComment topicListData;
		while (it.hasNext()) {
			topicListData = it.next();
			topicListDatas.add(topicListData);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 这个是在标题栏下面显示，列表参数的各种状态view
	 * 
	 * @param viewState
	 *            列表的状态：0 加载失败，1 没有数据
	 * 
	 **/
	private void createImageByState(int viewState) {
		// Both state images are footer views that replace an empty list; once replies are shown,
		// errors and empty results leave the list as it is.
		if (topicListDatas.size() == 0) {// 只有列表为空时才显示
			switch (viewState) {
			case 0:
				pullToRefreshListView
						.setLoadFooterImageView(createLoadErrorImageView());
				pullToRefreshListView.setHasNoData();
				break;
			case 1:
				pullToRefreshListView
						.setLoadFooterImageView(createLoadNoDataImageView());
				pullToRefreshListView.setHasNoData();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 当前大列表没有数据显示
	 * 
	 * @return
	 */
	private ImageView createLoadNoDataImageView() {
		ImageView imageView = new ImageView(getAppContext());
		imageView.setImageResource(R.drawable.default_bg_sofa_thread_comment);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openOrCloseSoftInput();
			}
		});
		return imageView;
	}

	/**
	 * 当前大列表加载网络异常显示
	 * 
	 * @return
	 */
	private ImageView createLoadErrorImageView() {
		// Tapping the error image starts the same pull-down refresh used at startup.
		ImageView imageView = new ImageView(getAppContext());
		imageView.setImageResource(R.drawable.loading_reload);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 重新加载数据
				pullToRefreshListView.doPullRefreshing(true, 0L);
			}
		});
		return imageView;
	}

	/**
	 * 发送评论
	 */
	private void sendComments() {
		// Empty text is rejected with a toast and no request is made.
		String commentMsg = editText.getText().toString();
		if (StringUtil.isNullOrEmpty(commentMsg)) {
			showToast("没有东西发送呢!");
		} else {
			HashMap<String, String> paramsComment = new HashMap<String, String>();
			// The reply is posted as the current global user on this comment's thread id.
			paramsComment.put("user_id", GlobalVariable.getInstance().getUserId());
			paramsComment.put("thread_id", topicComments.getId());
			paramsComment.put("content", commentMsg);
			paramsComment.put("ac", "comment");

			sendRequest(paramsComment, requestListener,
					errorListener);
			// The send button stays disabled until requestListener or errorListener re-enables it.
			imgUpload.setClickable(false);
		}
	}

	/**
	 * 发送评论返回监听
	 */
	private Response.Listener<String> requestListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			// The button is re-enabled and the keyboard hidden before parsing, so both success and
			// server-error outcomes restore input.
			imgUpload.setClickable(true);
			closeSoftInput();
			MJsonUtil.JsonStringToObject(response, ActionReturn.class,
					new MJsonUtil.MJsonCallBack() {
						@Override
						public void onResponse(Object object) {
							// On success the box is cleared and the list reloads from page 1
							// through a pull-down refresh.
							editText.setText("");
							showToast("评论成功");
							pullToRefreshListView.doPullRefreshing(true, 0L);
						}

						@Override
						public void onError(int result, String msg) {
							showErrorToast(result, msg);
						}
					});
		}
	};

	/**
	 * A network failure re-enables sending and keeps the typed text so the user can retry.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		/**
		 * 当网络连接错误监听器回调
		 * 
		 * @param error
		 */
		@Override
		public void onErrorResponse(VolleyError error) {
			closeSoftInput();
			imgUpload.setClickable(true);
			showToastRes(R.string.http_error);
		}
	};

	/**
	 * 打开或者是关闭输入法
	 */
	private void openOrCloseSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The toggle runs only while the input method manager reports an active input; otherwise
		// nothing happens.
		if (imm.isActive()) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 如果输入法开启的话，关闭
	 */
	private void closeSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the input box's window token, so it only works after initView has found editText.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * 进入用户详情
	 * 
	 * @param position
	 */
	private void turnToUserInfoActiviy(int position) {
		// Indices outside the reply list are ignored; this covers -1 from a header tap and any
		// position past the last reply.
		if (position > -1 && topicListDatas.size() > position) {
			TopicThreadCommentListDataReturn.TopicThreadComment comment = topicListDatas
					.get(position);
			Intent intent = new Intent(this, PersonMainActivity.class);
			intent.putExtra("username", comment.getUsername());
			intent.putExtra("userid", comment.getUser_id());
			intent.putExtra("avatar", comment.getAvatar());
			startActivity(intent);
		}
	}

	/**
	 * 显示保存图片弹出窗
	 */
	protected void showSaveImagePopWin(String thumb, String title) {
		Intent intent = new Intent(this, SavePhotoActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", thumb);
		// Zero enter and exit animations make the save screen open like a popup over this one.
		intent.putExtra("from", "community_topic");
		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onLeftImageClick() {
		super.onLeftImageClick();
		// The keyboard is hidden before finishing so it does not stay open over the previous
		// screen.
		closeSoftInput();
		finish();
	}

	/**
	 * 列表item相应
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		closeSoftInput();
		// Example: tapping the first reply arrives as list position 1 because of the header, and
		// becomes index 0 in topicListDatas.
		turnToUserInfoActiviy(position - 1);
	}

	// 处理界面返回的结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}
}
