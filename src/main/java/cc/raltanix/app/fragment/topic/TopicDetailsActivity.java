/*
 * Shows one topic's posts in a fragment chosen by a sort mode ("hot", "new", "fav" or "ess"), with
 * a bottom bar for posting text and one photo. onCreate reads the topic and sort from the intent
 * and builds the first fragment through addFragmentByTag. The fragments report back through the
 * ITopicDetailsActionCallBack methods, which set the follow button, the input bar's visibility and
 * the essence button. A post runs on a worker thread through HttpPostConnection, and its result
 * returns to sendMessageHandler. The fields sort, postConnection, isSendMessage and commentPhoto
 * hold state shared by the sort switching, the sending and the photo picking.
 */
package cc.raltanix.app.fragment.topic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import cc.raltanix.app.R;
import cc.raltanix.app.entitys.ActionReturn;
import cc.raltanix.app.fragment.activitys.base.BaseTitleBarFragmentActivity;
import cc.raltanix.app.fragment.community.Community_MainActivity;
import cc.raltanix.app.fragment.photo.AddPhotoActivity;
import cc.raltanix.app.http.HttpPostConnection;
import cc.raltanix.app.http.NativeImageLoader;
import cc.raltanix.app.http.NativeImageLoader.NativeImageCallBack;
import cc.raltanix.app.interfaces.AddType;
import cc.raltanix.app.interfaces.ITopicDetailsActionCallBack;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.utils.json.MJsonUtil.MJsonCallBack;
import cc.raltanix.app.view.widget.AutoFrameLayout;
import cc.raltanix.app.view.widget.SelectPhotoStylePopwin;
import cc.raltanix.app.view.widget.TopicDetailsPopwin;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lib.android.volley.Response.ErrorListener;
import com.lib.android.volley.Response.Listener;
import com.lib.android.volley.VolleyError;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class TopicDetailsActivity extends BaseTitleBarFragmentActivity
		implements ITopicDetailsActionCallBack, OnClickListener {

	private AutoFrameLayout inputLayout;
	private ImageView imgPhoto;
	private ImageView imgUpload;
	private EditText editText;
	private FrameLayout frameLayout;
	private String topicType;

	private FragmentManager manager;
	private TopicDetailsFragment topicCommentHotFragment;
	private TopicDetailsFragment topicCommentNewFragment;
	private String topicId;
	private boolean isFromHomePage = false;
	private boolean isFromCollection = false;
	private PopupWindow temp;
	private TopicDetailsPopwin topicDetailsPopwin;
	private SelectPhotoStylePopwin selectPhotoStylePopwin;
	private String topicName;
	private boolean isFollow = false;// 当前用户是否关注本话题
	/**
	 * Default mode; onCreate overrides it with the "sort" extra, and initView then forces "fav"
	 * when opened from the collection.
	 */
	private String sort = SORT_NEW;

	/**
	 * Compared in setTopicType: "1" shows the input bar, and any other non-empty value hides it.
	 */
	public static final String TOPIC_TYPE_NOAMAL = "1";
	public static final String TOPIC_TYPE_ONLYREAD = "2";

	/**
	 * These tags are passed to the fragment as its "sort" argument and also pick the branch in
	 * addFragmentByTag.
	 */
	public static final String SORT_ESS = "ess";
	public static final String SORT_FAV = "fav";
	public static final String SORT_HOT = "hot";
	public static final String SORT_NEW = "new";

	/**
	 * Only the hot mode gets the longer toast, because a new post shows up in the "new" list and
	 * not in the hot one.
	 */
	private String selectToast(String sort) {
		if (sort.equals(SORT_HOT)) {
			return "发布成功，请切换到'最新'查看自己发布的帖子!";
		} else {
			return "发布成功";
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Dropping the saved fragment state stops the support FragmentManager from restoring old
		// fragments; initView rebuilds them from the intent, and the fields that track them start
		// null.
		if (savedInstanceState != null) {
			savedInstanceState.remove("android:support:fragments");
		}
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		topicId = intent.getStringExtra("topic_id");
		topicName = intent.getStringExtra("topic_name");
		isFromHomePage = intent.getBooleanExtra("isFromHomePage", false);
		isFromCollection = intent.getBooleanExtra("isFromCollection", false);
		// The extra replaces the default only when it is present.
		if (intent.getStringExtra("sort") != null) {
			sort = intent.getStringExtra("sort");
		}

		setContentLayout(R.layout.topic_details_activity_layout);
		addLeftImageView(R.drawable.community_back);
		addTitleLayout();
		// The title image switches between the open and close drawables while the details popup is
		// shown.
		setTitleLayoutImage(R.drawable.topic_details_open);
		setTitleLayoutText(topicName);
		appearTitleLineLong();

		initView();
	}

	private void initView() {
		manager = getSupportFragmentManager();

		imgPhoto = (ImageView) findViewById(R.id.topic_details_message_img_photo);
		imgUpload = (ImageView) findViewById(R.id.topic_details_message_img_upload);
		editText = (EditText) findViewById(R.id.topic_details_message_edittext);
		inputLayout = (AutoFrameLayout) findViewById(R.id.topic_details_message_layout);
		inputLayout.setEditText(editText);
		frameLayout = (FrameLayout) findViewById(R.id.topic_details_fragment_layout);

		imgPhoto.setOnClickListener(this);
		imgUpload.setOnClickListener(this);

		// Opening from the collection wins over any "sort" extra.
		if (isFromCollection) {
			sort = SORT_FAV;
		}
		addFragmentByTag(sort);
	}

	/**
	 * 判断默认排列方式：热门或最新
	 * 
	 * @param tag
	 */
	private void addFragmentByTag(String tag) {
		// Hot and new each create their fragment once and then swap by hide and show, so going
		// back to a list reuses the loaded fragment. For example, "new" adds the new fragment,
		// "hot" adds the hot one and hides new, and "new" again only shows new. An unknown tag
		// begins a transaction that is never committed.
		FragmentTransaction transaction = manager.beginTransaction();
		if (tag.equals(SORT_HOT)) {

			if (topicCommentHotFragment == null) {
				topicCommentHotFragment = new TopicDetailsFragment();
				Bundle bundle = new Bundle();
				bundle.putString("sort", SORT_HOT);
				bundle.putString("topic_id", topicId);
				topicCommentHotFragment.setArguments(bundle);
				transaction.add(R.id.topic_details_fragment_layout,
						topicCommentHotFragment);
			}
			if (topicCommentNewFragment != null) {
				transaction.hide(topicCommentNewFragment);
			}
			transaction.show(topicCommentHotFragment);

			transaction.commit();
		} else if (tag.equals(SORT_NEW)) {

			if (topicCommentNewFragment == null) {
				topicCommentNewFragment = new TopicDetailsFragment();
				Bundle bundle = new Bundle();
				bundle.putString("sort", SORT_NEW);
				bundle.putString("topic_id", topicId);
				topicCommentNewFragment.setArguments(bundle);
				transaction.add(R.id.topic_details_fragment_layout,
						topicCommentNewFragment);
			}
			if (topicCommentHotFragment != null) {
				transaction.hide(topicCommentHotFragment);
			}
			transaction.show(topicCommentNewFragment);

			transaction.commit();
		} else if (tag.equals(SORT_FAV) || tag.equals(SORT_ESS)) {

			// Fav and ess always build a fresh fragment into the topicCommentNewFragment field,
			// with the sort field rather than the tag as its argument.
			topicCommentNewFragment = new TopicDetailsFragment();
			Bundle bundle = new Bundle();
			bundle.putString("sort", sort);
			bundle.putString("topic_id", topicId);
			topicCommentNewFragment.setArguments(bundle);
			transaction
					.add(R.id.topic_details_fragment_layout,
							topicCommentNewFragment).commit();
		}
	}

	/**
	 * Flips only between the two lists: "hot" gives "new", and any other value, "fav" and "ess"
	 * included, gives "hot". The sort field is updated first, so the toast, the back key and the
	 * right button read the new mode.
	 */
	private void replaceFragmentByTag(String currentTag) {

		if (currentTag.equals(SORT_HOT)) {

			sort = SORT_NEW;
		} else {

			sort = SORT_HOT;
		}

		addFragmentByTag(sort);
	}

	private HttpPostConnection postConnection;
	private boolean isSendMessage = false;
	private String commentPhoto;

	/**
	 * This Handler is built as the activity is constructed, so it runs on the main thread, and
	 * HttpPostConnection uses it to bring results back to the UI. what 2 carries the response body
	 * under "result", and what 1 carries text shown as is; both cases end with closeConnection,
	 * which releases the send guard.
	 */
	private Handler sendMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Bundle bundle;
			switch (msg.what) {
			case 2:
				bundle = (Bundle) msg.obj;
				try {
					ActionReturn actionReturn = (ActionReturn) MJsonUtil.gson
							.fromJson(bundle.getString("result"),
									new TypeToken<ActionReturn>() {
									}.getType());
					if (actionReturn != null) {
						// Success needs error_code "0", a non-null data and a result of "1".
						// deleteCommentPhoto must run before deletePhotoIfExit, because the latter
						// nulls the path the former needs to find the file.
						if (actionReturn.getError_code().equals("0")
								&& actionReturn.getData() != null
								&& actionReturn.getData().getResult()
										.equals("1")) {

							if (topicCommentNewFragment != null)
								topicCommentNewFragment.onRefreshData();

							deleteCommentPhoto();
							deletePhotoIfExit();
							editText.setText("");
							showToast(selectToast(sort));

						} else if (actionReturn.getError_code().equals("20000")) {

							showToast(actionReturn.getError_msg());
						}
					}
				} catch (JsonSyntaxException ex) {
					// Bad JSON still falls through to closeConnection below, so a new send is
					// allowed again.
					showToast(R.string.http_error_jsonsyntaxexception);
				}
				closeConnection();
				break;
			case 1:
				bundle = (Bundle) msg.obj;
				showToast(bundle.getString("result"));
				closeConnection();
				break;
			}
		}
	};

	/**
	 * 发送评论
	 */
	private void sendComments() {

		// Goes on only when isUserShouldLogin returns true for the thread login tip.
		if (isUserShouldLogin(getResources().getString(R.string.login_tips_thread))) {
			// Both guards block a second send: isSendMessage is set before the thread starts, and
			// postConnection is set inside it; closeConnection clears both.
			if (!isSendMessage && postConnection == null) {
				String commentMsg = editText.getText().toString();
				// Refuses only when text and photo are both empty; either one alone is enough to
				// send.
				if (StringUtil.isNullOrEmpty(commentMsg)
						&& StringUtil.isNullOrEmpty(commentPhoto)) {

					showToast("没有东西发送呢!");
				} else {
					isSendMessage = true;

					// Text fields and the photo go in separate maps; "content" is left out for
					// empty text, and "thumb" holds the local photo path.
					final HashMap<String, String> paramsComment = new HashMap<String, String>();
					paramsComment.put("user_id", getUserId_2());
					paramsComment.put("topic_id", topicId);
					paramsComment.put("ac", "post");
					if (!StringUtil.isNullOrEmpty(commentMsg))
						paramsComment.put("content", commentMsg);

					final HashMap<String, String> paramsPhoto = new HashMap<String, String>();
					if (!StringUtil.isNullOrEmpty(commentPhoto))
						paramsPhoto.put("thumb", commentPhoto);

					// The request runs off the main thread, and its result comes back through
					// sendMessageHandler.
					new Thread(new Runnable() {
						@Override
						public void run() {
							// 与服务器连接
							postConnection = new HttpPostConnection(
									sendMessageHandler);
							// 设置参数
							postConnection.post("http://api.app.example/api/server.php?",
									paramsPhoto, paramsComment);
							postConnection.run();
						}
					}).start();
				}
			} else {
				showToast("正在发送呢!-！");
			}
		}
	}

	/**
	 * 判断切换的排列方式是否是话题
	 */
	private boolean isSortTypeTopic(String sort) {
		// True for every mode except "ess"; onRightClick uses it to choose between follow and
		// change batch.
		return sort.equals(SORT_ESS) ? false : true;
	}

	/**
	 * 打开或关闭软键盘
	 */
	private void openOrCloseSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Toggles the keyboard, but only while the input method manager reports it is active.
		if (imm.isActive()) {
			imm.toggleSoftInput(
					InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 关闭软键盘
	 */
	private void closeSoftInput() {
		// Hides the keyboard only when the input bar is shown, that is, when setTopicType allowed
		// posting.
		if (inputLayout.getVisibility() == View.VISIBLE) {

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	/**
	 * 显示话题详情
	 */
	private void showTopicDetailsPopwin() {
		LayoutInflater inflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		View sub_view = inflater.inflate(R.layout.temp_popwin_layout, null);
		// A full-screen backdrop opens before the details popup and closes in its dismiss
		// listener, so the two always appear and vanish together.
		temp = new PopupWindow(sub_view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		temp.setAnimationStyle(R.style.popwin_temp_anim_style_alpha);
		temp.showAsDropDown(titleBarContent);

		// The intro comes from the new-list fragment when it exists, or null otherwise.
		topicDetailsPopwin = new TopicDetailsPopwin(getContext(), topicName,
				topicCommentNewFragment != null ? topicCommentNewFragment
						.getTopicIntro() : null, sort, popwinClickListener);

		topicDetailsPopwin.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				temp.dismiss();
				setTitleLayoutImage(R.drawable.topic_details_open);
			}
		});

		topicDetailsPopwin.showAsDropDown(titleBarContent);
		setTitleLayoutImage(R.drawable.topic_details_close);
	}

	/**
	 * Any click inside the details popup closes it and flips between hot and new.
	 */
	private OnClickListener popwinClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			topicDetailsPopwin.dismiss();

			replaceFragmentByTag(sort);
		}
	};

	/**
	 * 显示选择图片方式
	 */
	private void showSelectPhotoStylePopwin() {
		LayoutInflater inflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		View sub_view = inflater.inflate(R.layout.temp_popwin_layout, null);
		// The same backdrop pattern as the details popup, anchored on the root layout, with the
		// picker shown at the bottom.
		temp = new PopupWindow(sub_view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		temp.setAnimationStyle(R.style.popwin_temp_anim_style_alpha);
		temp.showAtLocation(findViewById(R.id.topic_details_rootlayout),
				Gravity.NO_GRAVITY, 0, 0);

		selectPhotoStylePopwin = new SelectPhotoStylePopwin(
				getApplicationContext(), commentPhoto, popwinPhotoClickListener);

		selectPhotoStylePopwin.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				temp.dismiss();
			}
		});

		selectPhotoStylePopwin.showAtLocation(
				findViewById(R.id.topic_details_rootlayout), Gravity.BOTTOM, 0,
				0);
	}

	private OnClickListener popwinPhotoClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			selectPhotoStylePopwin.dismiss();

			// Camera and gallery both open AddPhotoActivity with request code 200, and the result
			// arrives in onActivityResult.
			switch (v.getId()) {
			case R.id.popwin_select_photo_style_tv_camera:
				getPhotoByCamera();

				break;
			case R.id.popwin_select_photo_style_tv_gallery:
				getPhotoByGallery();
				break;
			case R.id.popwin_select_photo_style_tv_delete:
				deletePhotoIfExit();
				break;
			}
		}
	};

	/**
	 * 通过图库获取相片
	 */
	private void getPhotoByGallery() {
		Intent intent = new Intent(TopicDetailsActivity.this,
				AddPhotoActivity.class);
		intent.putExtra("type", AddType.PHOTO_GALLERY);
		startActivityForResult(intent, 200);
	}

	/**
	 * 通过相机获取相片
	 */
	private void getPhotoByCamera() {
		Intent intent = new Intent(TopicDetailsActivity.this,
				AddPhotoActivity.class);
		intent.putExtra("type", AddType.PHOTO_CAMERA);
		startActivityForResult(intent, 200);
	}

	/**
	 * 删除相片
	 */
	private void deletePhotoIfExit() {

		// Resets the thumbnail and forgets the path; unlike deleteCommentPhoto, it leaves the file
		// on disk.
		imgPhoto.setImageResource(R.drawable.add_photo_default);
		commentPhoto = null;
	}

	/**
	 * 添加发帖照片
	 */
	private void setNativePhoto(String url) {

		imgPhoto.setVisibility(View.VISIBLE);
		// The image loads asynchronously. Only a non-null bitmap replaces the preview, and the old
		// file is deleted before commentPhoto takes the new path, so picking a second photo
		// removes the first one's file.
		NativeImageLoader.getInstance(getContext())
				.loadNativeImage(url, new NativeImageCallBack() {

					@Override
					public void onImageLoader(Bitmap bitmap, String path) {
						if (bitmap != null && imgPhoto != null) {

							imgPhoto.setImageBitmap(bitmap);
							deleteCommentPhoto();
							commentPhoto = path;
						}
					}
				});
	}

	@Override
	public void onTopicFollow(boolean idFollow) {
		// Called by a fragment once it knows the follow state, which sets the right button.
		setTopicFollow(idFollow);
	}

	@Override
	public void onTopicIntro(String TopicIntro) {

	}

	@Override
	public void onOpenSoftInput() {
		openOrCloseSoftInput();
	}

	@Override
	public void onCloseSoftInput() {
		closeSoftInput();
	}

	@Override
	public void setTopicType(String type) {

		// Only the first call has any effect, and later calls are ignored even with a different
		// type. A null or empty type, or "1", shows the bar and gives the fragment container a
		// 50dp bottom margin so the list ends above the bar; other types hide the bar and keep the
		// layout.
		if (topicType == null) {
			topicType = type;

			if (StringUtil.isNullOrEmpty(topicType)) {

				inputLayout.setVisibility(View.VISIBLE);
				// -1 is the value of MATCH_PARENT for both width and height.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						-1, -1);
				params.setMargins(
						0,
						0,
						0,
						(int) StringUtil.dip2px(getApplicationContext(), 50));
				frameLayout.setLayoutParams(params);
			} else if (topicType.equals(TOPIC_TYPE_NOAMAL)) {

				inputLayout.setVisibility(View.VISIBLE);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						-1, -1);
				params.setMargins(
						0,
						0,
						0,
						(int) StringUtil.dip2px(getApplicationContext(), 50));
				frameLayout.setLayoutParams(params);
			} else {

				inputLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 设置精选数据“换一批”按钮
	 */
	@Override
	public void setTopicEssense() {
		// In "ess" mode the right button's click calls changeTopicDataAuto instead of following.
		setRightTextView("换一批");
	}

	/**
	 * 点击照片添加或上传消息动作
	 */
	@Override
	public void onClick(View v) {
		// Both actions hide the keyboard first, so the popup or the toast is not covered.
		switch (v.getId()) {
		case R.id.topic_details_message_img_photo:
			closeSoftInput();
			showSelectPhotoStylePopwin();
			break;
		case R.id.topic_details_message_img_upload:
			closeSoftInput();
			sendComments();
			break;
		}
	}

	@Override
	protected void onLeftClick() {
		super.onLeftClick();

		closeSoftInput();
		finish();

		// finish comes first, and then the community main screen opens when the activity was
		// launched from the home page.
		if (isFromHomePage) {
			startActivity(new Intent(TopicDetailsActivity.this,
					Community_MainActivity.class));
		}
	}

	@Override
	protected void onRightClick() {
		super.onRightClick();

		closeSoftInput();

		// Outside "ess" the button follows or unfollows after the login check; it stays disabled
		// until a response or error callback turns it back on, which blocks repeat taps.
		if (isSortTypeTopic(sort)) {
			if (isUserShouldLogin(getResources().getString(R.string.login_tips_topic))) {
				setRightTextViewClickable(false);
				if (isFollow) {
					sendFollowCancel(topicId);
				} else {
					sendFollow(topicId);
				}
			}
		} else {
			if (topicCommentNewFragment != null) {
				topicCommentNewFragment.changeTopicDataAuto();
			}
		}
	}

	@Override
	public void onTitleLayoutClick() {
		super.onTitleLayoutClick();

		closeSoftInput();
		showTopicDetailsPopwin();
	}

	/**
	 * 切换话题关注按钮
	 */
	private void setTopicFollow(boolean isFollow) {
		// Stores the state that onRightClick reads; both branches use the same text size and
		// differ only in the label and the color.
		this.isFollow = isFollow;
		if (isFollow) {
			addRightTextView(getResources().getString(
					R.string.community_topic_follow_cancel));
			getRightTextView().setTextColor(
					getResources().getColor(R.color.topic_text_color_time));
			getRightTextView().setTextSize(
					TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimensionPixelSize(
							R.dimen.homepage_music_author_size));
		} else {
			addRightTextView(getResources().getString(
					R.string.community_topic_follow));
			getRightTextView().setTextColor(
					getResources().getColor(R.color.gray_day));
			getRightTextView().setTextSize(
					TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimensionPixelSize(
							R.dimen.homepage_music_author_size));
		}
	}

	/**
	 * 发送关注
	 * 
	 * @param topic_id
	 */
	private void sendFollow(String topic_id) {

		// Every response path, success, JSON error or network error, makes the button clickable
		// again; the state and toast change only when result is "1".
		Map<String, String> param = new HashMap<String, String>();
		param.put("topic_id", topic_id);
		param.put("user_id", getUserId_2());
		param.put("ac", "followTopic");

		sendVolleyRequest(param, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				MJsonUtil.JsonStringToObject(response, ActionReturn.class,
						new MJsonCallBack() {

							@Override
							public void onResponse(Object object) {
								setRightTextViewClickable(true);
								if (((ActionReturn) object).getData()
										.getResult().equals("1")) {
									setTopicFollow(true);

									showToast("关注成功");
								}
							}

							@Override
							public void onError(int errorCode, String errorMsg) {
								showJsonError(errorCode, errorMsg);
								setRightTextViewClickable(true);
							}
						});
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showToast(R.string.http_error);
				setRightTextViewClickable(true);
			}
		});
	}

	/**
	 * 发送取消关注
	 * 
	 * @param topic_id
	 */
	private void sendFollowCancel(String topic_id) {

		// Mirrors sendFollow with the "unfollowTopic" action and sets the button back to follow on
		// success.
		Map<String, String> param = new HashMap<String, String>();
		param.put("topic_id", topic_id);
		param.put("user_id", getUserId_2());
		param.put("ac", "unfollowTopic");

		sendVolleyRequest(param, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				MJsonUtil.JsonStringToObject(response, ActionReturn.class,
						new MJsonCallBack() {

							@Override
							public void onResponse(Object object) {
								setRightTextViewClickable(true);
								if (((ActionReturn) object).getData()
										.getResult().equals("1")) {
									setTopicFollow(false);
									showToast("取消关注");
								}
							}

							@Override
							public void onError(int errorCode, String errorMsg) {
								showJsonError(errorCode, errorMsg);
								setRightTextViewClickable(true);
							}
						});
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showToast(R.string.http_error);
				setRightTextViewClickable(true);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result 201 with request 200 or 300, or result 301, carries a photo path for the comment;
		// any other result goes to both existing fragments.
		if (resultCode == 201) {
			if (requestCode == 200) {

				setNativePhoto(data.getStringExtra("photo_path"));
			} else if (requestCode == 300) {

				setNativePhoto(data.getStringExtra("avatar_path"));
			}
		} else if (resultCode == 301) {

			setNativePhoto(data.getStringExtra("avatar_path"));
		} else {
			if (topicCommentNewFragment != null) {

				topicCommentNewFragment.onActivityResult(requestCode,
						resultCode, data);
			}
			if (topicCommentHotFragment != null) {
				topicCommentHotFragment.onActivityResult(requestCode,
						resultCode, data);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops any pending post and removes the local photo file of an unsent comment.
		closeConnection();
		deleteCommentPhoto();
	}

	// 关闭连接
	private void closeConnection() {
		// The guard is cleared even when there is no connection, so a failed send never leaves
		// sending locked.
		isSendMessage = false;
		if (postConnection != null) {
			postConnection.shutdown();
			postConnection = null;
		}
	}

	// 删除评论照片
	private void deleteCommentPhoto() {
		// 删除已经上传后的图片
		if (!StringUtil.isNullOrEmpty(commentPhoto)) {
			// Deletes the local file but keeps the path; callers that want the preview cleared too
			// call deletePhotoIfExit afterward.
			File file = new File(commentPhoto);
			if (file != null && file.exists())
				file.delete();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In hot mode, back switches to the "new" list and stays on screen. When launched from the
		// home page, back finishes the activity and reopens the community main screen. Otherwise
		// the default handling runs.
		if (keyCode == event.KEYCODE_BACK) {
			if (sort.equals(SORT_HOT)) {
				replaceFragmentByTag(SORT_HOT);
				return true;
			} else if (isFromHomePage) {

				finish();
				startActivity(new Intent(TopicDetailsActivity.this,
						Community_MainActivity.class));
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
