/*
 * Shows a scoring screen under a title bar and hosts either a hot or new ScoreDetailsFragment, or
 * a TopicDetailsFragment for favourites, chosen from intent extras. addFragmentByTag creates each
 * hot and new fragment once and then hides and shows them. The sort field records the current
 * choice, and replaceFragmentByTag flips it when the details popup is clicked or the back key is
 * pressed. The right title text toggles following through server requests. That text is disabled
 * until a reply or an error arrives, and isFollow is updated from successful replies and from the
 * fragment's callbacks.
 */
package test;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cc.raltanix.app.R;
import cc.raltanix.app.entitys.ActionReturn;
import cc.raltanix.app.fragment.activitys.base.BaseTitleBarFragmentActivity;
import cc.raltanix.app.fragment.community.Community_MainActivity;
import cc.raltanix.app.fragment.topic.TopicDetailsFragment;
import cc.raltanix.app.interfaces.IScoreDetailsActionCallBack;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.view.widget.TopicDetailsPopwin;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lib.android.volley.Response;
import com.lib.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import test.scaleviewpager.ScoreDetailsFragment;

/**
 * Receives follow state, intro text and refresh progress from the hosted fragments through
 * IScoreDetailsActionCallBack.
 */
public class TestScaleViewPagerActivity extends BaseTitleBarFragmentActivity implements
		IScoreDetailsActionCallBack {
	/**
	 * When true, leaving through the title's back button or the back key opens
	 * Community_MainActivity after this screen finishes.
	 */
	private boolean isFromHomePage = false;// 是否从热门专题界面
	/**
	 * When true, the screen starts on the favourites fragment instead of the default sort.
	 */
	private boolean isFromCollection = false;// 是否从我的收藏点击进入
	
	/**
	 * The hot and new fragments are cached, so switching sorts hides and shows them rather than
	 * rebuilding them.
	 */
	private ScoreDetailsFragment scoreDetailsFragmentHot;
	private ScoreDetailsFragment scoreDetailsFragmentNew;
	private TopicDetailsFragment topicDetailsFragmentFav;
	private FragmentManager manager;

	// 火柴量表Id
	private String scoreId;
	private String scoreName;
	/**
	 * Filled by onTopicIntro and null until the fragment reports it; passed to the details popup.
	 */
	private String scoreIntro;

	// 是否关注该话题
	private boolean isFollow = false;

	private TopicDetailsPopwin topicDetailsPopwin;
	/**
	 * A full-screen backdrop shown behind the details popup and dismissed together with it.
	 */
	private PopupWindow temp;

	public static final String SORT_HOT = "hot";
	public static final String SORT_NEW = "new";
	public static final String SORT_FAV = "fav";
	// 默认的排序方式
	private String sort = SORT_NEW;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 不恢复已保存的 Fragment 状态
		if (savedInstanceState != null) {
			// Dropping the saved fragment state before super.onCreate keeps old fragments from
			// being restored into the container next to the ones initView adds while the cached
			// fields are still null.
			savedInstanceState.remove("android:support:fragments");
		}
		super.onCreate(savedInstanceState);
		Intent intentFromWhere = getIntent();
		// Null if the extra is missing; this id is passed on to the fragments and to the follow
		// requests.
		scoreId = intentFromWhere.getStringExtra("topic_id");
		scoreName = intentFromWhere.getStringExtra("topic_name");
		isFromHomePage = intentFromWhere.getBooleanExtra("isFromHomePage", false);
		isFromCollection = intentFromWhere.getBooleanExtra("isFromCollection", false);

		setContentLayout(R.layout.score_activity_layout);
		addLeftImageView(R.drawable.community_back);
		addTitleLayout();
		setTitleLayoutImage(R.drawable.topic_details_open);
		// Overrides the name read from the intent, so the title always shows this fixed text.
		scoreName = "给近期热门电影打分";
		setTitleLayoutText(scoreName);
		initView();
	}

	private void initView() {
		manager = getSupportFragmentManager();

		if (isFromCollection) {
			sort = SORT_FAV;
		}
		// The screen starts on "new", or on "fav" when it was opened from the collection.
		addFragmentByTag(sort);
	}

	private void addFragmentByTag(String tag) {

		FragmentTransaction transaction = manager.beginTransaction();
		if (tag.equals(SORT_HOT)) {
			// 热门打分
			if (scoreDetailsFragmentHot == null) {
				scoreDetailsFragmentHot = new ScoreDetailsFragment();
				Bundle bundle = new Bundle();
				bundle.putString("sort", SORT_HOT);
				bundle.putString("score_id", scoreId);
				scoreDetailsFragmentHot.setArguments(bundle);
				transaction.add(R.id.score_activity_container, scoreDetailsFragmentHot);
			}
			if (scoreDetailsFragmentNew != null) {
				transaction.hide(scoreDetailsFragmentNew);
			}
			if (topicDetailsFragmentFav != null) {
				transaction.hide(topicDetailsFragmentFav);
			}
			transaction.show(scoreDetailsFragmentHot);
			transaction.commit();
		} else if (tag.equals(SORT_NEW)) {
			// 最新打分
			if (scoreDetailsFragmentNew == null) {
				scoreDetailsFragmentNew = new ScoreDetailsFragment();
				Bundle bundle = new Bundle();
				bundle.putString("sort", SORT_NEW);
				bundle.putString("score_id", scoreId);
				scoreDetailsFragmentNew.setArguments(bundle);
				transaction.add(R.id.score_activity_container, scoreDetailsFragmentNew);
			}
			if (scoreDetailsFragmentHot != null) {
				transaction.hide(scoreDetailsFragmentHot);
			}
			transaction.show(scoreDetailsFragmentNew);
			transaction.commit();
		} else if (tag.equals(SORT_FAV)) {
			// 我的收藏_打分
			TopicDetailsFragment topicDetailsFragment = new TopicDetailsFragment();
			topicDetailsFragmentFav = topicDetailsFragment;
			Bundle bundle = new Bundle();
			bundle.putString("sort", SORT_FAV);
			bundle.putString("score_id", scoreId);
			topicDetailsFragment.setArguments(bundle);
			transaction.add(R.id.score_activity_container, topicDetailsFragment).commit();
		}
	}

	/**
	 * Toggles the sort: hot becomes new, and new or fav becomes hot. For example, a fav list
	 * switches to hot and the fav fragment is hidden.
	 */
	private void replaceFragmentByTag(String currentTag) {
		if (currentTag.equals(SORT_HOT)) {
			sort = SORT_NEW;
		} else {
			sort = SORT_HOT;
		}
		addFragmentByTag(sort);
	}

	private void showTopicDetailsPopwin() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View sub_view = inflater.inflate(R.layout.temp_popwin_layout, null);
		// Match-parent size makes this backdrop cover the screen below the title bar.
		temp = new PopupWindow(sub_view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		// 设置动画
		temp.setAnimationStyle(R.style.popwin_temp_anim_style_alpha);
		temp.showAsDropDown(titleBarContent);

		// The popup receives the current sort and popwinClickListener, so a click inside it can
		// toggle the sort.
		topicDetailsPopwin = new TopicDetailsPopwin(getContext(), scoreName, scoreIntro, sort, popwinClickListener);
		topicDetailsPopwin.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Closing the details popup also closes the backdrop and restores the "open" title
				// icon.
				temp.dismiss();
				setTitleLayoutImage(R.drawable.topic_details_open);
			}
		});

		topicDetailsPopwin.showAsDropDown(titleBarContent);
		// The "close" icon stays while the popup is showing.
		setTitleLayoutImage(R.drawable.topic_details_close);
	}

	/**
	 * Any click in the popup closes it and toggles the sort, for example new to hot.
	 */
	private View.OnClickListener popwinClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			topicDetailsPopwin.dismiss();
			replaceFragmentByTag(sort);
		}
	};

	/**
	 * Called from server replies and from onTopicFollow. Each call sets the right text through
	 * addRightTextView, and both branches use the same text size.
	 */
	private void setTopicFollow(boolean isFollow) {
		this.isFollow = isFollow;
		if (isFollow) {
			addRightTextView(getResources().getString(R.string.community_topic_follow_cancel));
			getRightTextView().setTextColor(getResources().getColor(R.color.topic_text_color_time));
			getRightTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.homepage_music_author_size));
		} else {
			addRightTextView(getResources().getString(R.string.community_topic_follow));
			getRightTextView().setTextColor(getResources().getColor(R.color.gray_day));
			getRightTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.homepage_music_author_size));
		}
	}

	/**
	 * Sends a followTopic request. Both listeners re-enable the right text, which onRightClick
	 * disabled before sending.
	 */
	private void sendFollow(String topicId) {
		String ac = "followTopic";
		final Map<String, String> param = new HashMap<String, String>();
		param.put("topic_id", topicId);
		param.put("user_id", getUserId_2());
		param.put("ac", ac);
		Response.Listener<String> responseListener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					ActionReturn actionReturn = MJsonUtil.gson.fromJson(response, new TypeToken<ActionReturn>() {
					}.getType());

					// Only error_code "0" with result "1" changes the state. "20000" shows the
					// server's message, other codes show nothing, and malformed JSON shows a
					// failure message.
					if (actionReturn != null) {
						if (actionReturn.getError_code().equals("0")) {
							if (actionReturn.getData().getResult().equals("1")) {
								setTopicFollow(true);

								showToast("关注成功");
							}
						} else if (actionReturn.getError_code().equals("20000")) {
							showToast(actionReturn.getError_msg());
						}
					} else {
						showToast("关注失败");
					}
				} catch (JsonSyntaxException e) {
					showToast("关注失败");
				}
				// Runs after every parsed outcome, including a parse failure, so the follow button
				// never stays disabled after a reply.
				setRightTextViewClickable(true);
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Network or server errors skip parsing entirely and only restore the button and
				// report the failure.
				setRightTextViewClickable(true);
				showToast("关注失败");
			}
		};
		sendVolleyRequest(param, responseListener, errorListener);
	}

	/**
	 * Mirrors sendFollow with "unfollowTopic"; a success clears the follow state instead of
	 * setting it.
	 */
	private void sendFollowCancel(String topicId) {
		String ac = "unfollowTopic";
		final Map<String, String> param = new HashMap<String, String>();
		param.put("topic_id", topicId);
		param.put("user_id", getUserId_2());
		param.put("ac", ac);
		Response.Listener<String> responseListener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					ActionReturn actionReturn = MJsonUtil.gson.fromJson(response, new TypeToken<ActionReturn>() {
					}.getType());

					// Uses the same code rules as sendFollow: only error_code "0" with result "1"
					// changes the state, and "20000" shows the server's message.
					if (actionReturn != null) {
						if (actionReturn.getError_code().equals("0")) {
							if (actionReturn.getData().getResult().equals("1")) {
								setTopicFollow(false);

								showToast("取消关注");
							}
						} else if (actionReturn.getError_code().equals("20000")) {
							showToast(actionReturn.getError_msg());
						}
					} else {
						showToast("取关失败");
					}
				} catch (JsonSyntaxException e) {
					showToast("取关失败");
				}
				setRightTextViewClickable(true);
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				setRightTextViewClickable(true);
				showToast("取关失败");
			}
		};
		sendVolleyRequest(param, responseListener, errorListener);
	}

	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		// The activity finishes first; when it was opened from the home page, the community main
		// screen is then started in its place.
		finish();
		if (isFromHomePage) {
			startActivity(new Intent(TestScaleViewPagerActivity.this, Community_MainActivity.class));
		}
	}

	@Override
	protected void onRightClick() {
		super.onRightClick();
		// The right text is disabled before sending so a second tap cannot start another request
		// until a listener re-enables it.
		if (isUserShouldLogin(getResources().getString(R.string.login_tips_topic))) {
			setRightTextViewClickable(false);
			// isFollow decides the direction: following sends an unfollow request, not following
			// sends a follow request.
			if (isFollow) {
				sendFollowCancel(scoreId);
			} else {
				sendFollow(scoreId);
			}
		}
	}

	@Override
	public void onTitleLayoutClick() {
		super.onTitleLayoutClick();

		showTopicDetailsPopwin();
	}

	@Override
	public void onTopicFollow(boolean isFollow) {
		setTopicFollow(isFollow);
	}

	@Override
	public void setTopicType(String topicType) {

	}

	@Override
	public void onTopicIntro(String topicIntro) {
		// Stored only; it takes effect the next time the details popup is built.
		scoreIntro = topicIntro;
	}

	@Override
	public void onRefreshStart() {
		// The right progress bar stays visible from onRefreshStart until onRefreshFinish hides it.
		appearRightProgressBar(View.VISIBLE);
	}

	@Override
	public void onRefreshFinish() {
		appearRightProgressBar(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On "hot", back switches to "new" and consumes the event instead of leaving. On "new" or
		// "fav" from the home page, it finishes and opens the community screen, then still passes
		// the key to super. Otherwise, back behaves as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (sort.equals(SORT_HOT)) {
				replaceFragmentByTag(sort);
				return true;
			} else if (isFromHomePage) {
				finish();
				startActivity(new Intent(TestScaleViewPagerActivity.this, Community_MainActivity.class));
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
