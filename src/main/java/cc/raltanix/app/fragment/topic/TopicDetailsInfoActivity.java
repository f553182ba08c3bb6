/*
 * Loads one topic's details with a getTopicInfo request and fills the page: the name, the
 * description, the post count and creation date, the creator row or an anonymous placeholder, the
 * follower rows and an optional anonymity banner. User rows carry their user object in the view
 * tag and share one id, so the single onClick method tells them apart from the "more" link and the
 * reload image by view id. The anonymity flow runs handleAnonStatus, then a banner click,
 * confirmAnon, setTopicAnon and finally onAnonSet, which hides the banner and swaps the creator
 * row for the placeholder. The topic id is read from the "topic_id" intent extra each time it is
 * needed.
 */
package cc.raltanix.app.fragment.topic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.entitys.ActionReturn;
import cc.raltanix.app.entitys.TopicInformationReturn;
import cc.raltanix.app.entitys.TopicInformationReturn.TopicInfomationDetails;
import cc.raltanix.app.entitys.TopicInformationReturn.TopicInformationFollowData;
import cc.raltanix.app.entitys.UserInfoSimpleWithCity;
import cc.raltanix.app.fragment.activitys.base.BaseTitleBarFragmentActivity;
import cc.raltanix.app.fragment.person.Person_MainActivity;
import cc.raltanix.app.utils.DateTimeUtil;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.view.dialog.DialogUtil;
import cc.raltanix.app.view.dialog.DialogUtil.DialogClickListener;
import cc.raltanix.app.view.sharepopwin.SharePopwinUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import im.utils.ImageLoaderUtils;
import im.utils.JmpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicDetailsInfoActivity extends BaseTitleBarFragmentActivity
		implements View.OnClickListener {

	private View anonView;
	private TextView anonTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_topic_details_info);
		applyNightMode(NightModeUtils.getInstance().isNightMode());
		setTitleText(getResources().getString(R.string.popwin_topic_details_sort_info));

		initTitleBar();

		// Must be set before loadTopicInfo runs, because that method hides this image at once.
		reloadView = (ImageView) findViewById(R.id.topic_information_img_reload);
		reloadView.setOnClickListener(this);

		loadTopicInfo(getIntent().getStringExtra("topic_id"));
	}

	private void showTopicInfo(TopicInfomationDetails topicInfo,
			List<TopicInformationFollowData> followUsers) {

		// With no topic data the info layout is never made visible, so the page stays blank apart
		// from the title bar.
		if (topicInfo == null) {
			reloadView.setVisibility(View.GONE);
			return;
		}
		setRightButtonImage( NightModeUtils.getInstance().selectByMode(R.drawable.topic_information_share,
						R.drawable.topic_information_share_night));
		
		((TextView) findViewById(R.id.topic_information_topic_name))
				.setText(topicInfo.getTopic_name());

		((TextView) findViewById(R.id.topic_information_topic_info))
				.setText(topicInfo.getInfo());

		StringBuilder countInfo = new StringBuilder();
		countInfo.append("帖子总数：");
		// The text is built as two lines: the post count, then the formatted creation date, or
		// "未知" when no date is given.
		countInfo.append((topicInfo.getCount()) + "\n");
		countInfo.append("创建时间：");

		if (!TextUtils.isEmpty(topicInfo.getCreated())) {
			countInfo.append(DateTimeUtil.formatDate(topicInfo.getCreated()));
		} else {
			countInfo.append("未知");
		}

		((TextView) findViewById(R.id.topic_information_thread_count))
				.setText(countInfo.toString());
		// An anonymous creator gets the placeholder row, while a named creator gets a clickable
		// user row with its divider hidden, added to the same frame that showAnonUser reuses
		// later.
		if (topicInfo.isTopicHasAnoned()) {
			showAnonUser();
		} else {
			View userView = inflateUserInfoView();

			bindUserView(userView, topicInfo);
			userView.findViewById(R.id.widget_userinfo_img_line).setVisibility(
					View.GONE);
			FrameLayout userInfoLayout = (FrameLayout) findViewById(R.id.topic_information_topic_userinfo);
			userInfoLayout.addView(userView);
		}
		findViewById(R.id.topic_information_layout).setVisibility(View.VISIBLE);

		// The follow count string is turned into an int by StringUtil.toInteger; it decides the
		// "more" link and the empty text, separately from how many rows came back.
		showFollowUsers(followUsers,
				StringUtil.toInteger(topicInfo.getFolowCount()));

		handleAnonStatus(topicInfo);
	}

	private void showFollowUsers(List<TopicInformationFollowData> followUsers,
			int followCount) {
		if (followUsers != null) {
			LinearLayout followUserLayout = (LinearLayout) findViewById(R.id.topic_information_topic_follow_users);
			final int viewCount = followUsers.size();
			for (int i = 0; i < viewCount; i++) {

				View userView = inflateUserInfoView();
				bindUserView(userView, followUsers.get(i));
				followUserLayout.addView(userView);

				// The divider of the fourth row (i == 3) and of the last row is stretched to fill
				// its row; with 6 users that means the rows at indexes 3 and 5.
				if (i == 3 || i == (viewCount - 1)) {
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					userView.findViewById(R.id.widget_userinfo_img_line)
							.setLayoutParams(params);
				}
			}

			TextView followMoreView = (TextView) findViewById(R.id.topic_information_topic_follow_more);
			// A count of 10 shows the "more" link and both lines, and a count of 2 with 2 rows
			// shows only the lower line. A count of 0, or no rows with a count under 4, shows the
			// "none" text without a click listener.
			if (followCount > 4) {//超过四个可以查看更多
				followMoreView.setVisibility(View.VISIBLE);
				findViewById(R.id.topic_information_more_line_down)
						.setVisibility(View.VISIBLE);
				findViewById(R.id.topic_information_more_line_up)
						.setVisibility(View.VISIBLE);
				followMoreView
						.setText(R.string.topic_information_follow_more);
				followMoreView.setOnClickListener(this);
			} else if (followCount < 4 && viewCount > 0) {//不足四个
				followMoreView.setVisibility(View.GONE);
				findViewById(R.id.topic_information_more_line_down)
						.setVisibility(View.VISIBLE);
			} else if (followCount == 0 || viewCount == 0) {//没有人关注本话题
				followMoreView.setVisibility(View.VISIBLE);
				findViewById(R.id.topic_information_more_line_down)
						.setVisibility(View.VISIBLE);
				findViewById(R.id.topic_information_more_line_up)
						.setVisibility(View.VISIBLE);
				followMoreView
						.setText(R.string.topic_information_follow_none);
			}
		}
	}

	private void bindUserView(View userView, UserInfoSimpleWithCity userInfo) {
		if (userInfo != null) {
			// Each user row gets this shared id and the user object as its tag, which is how
			// onClick knows the row and which profile to open.
			userView.setId(R.id.id_hchuserinfo_item);
			userView.setOnClickListener(this);
			userView.setTag(userInfo);
			ImageView avatarView = (ImageView) userView
					.findViewById(R.id.widget_userinfo_img_avatar);
			TextView userNameView = (TextView) userView
					.findViewById(R.id.widget_userinfo_tv_name);
			TextView userIdView = (TextView) userView
					.findViewById(R.id.widget_userinfo_tv_info);
			ImageLoaderUtils.displayImage(getActivityContext(), avatarView,
					userInfo.getAvatar());
			userNameView.setText(userInfo.getUsername());
			userIdView.setText("ID:"
					+ (TextUtils.isEmpty(userInfo.getCity())?userInfo.getUser_id():userInfo
							.getUser_id() + "  " + userInfo.getCity()));
		}
	}

	private void showAnonUser() {
		FrameLayout userInfoLayout = (FrameLayout) findViewById(R.id.topic_information_topic_userinfo);
		// Reuses the row already in the frame if there is one, so calling this after the creator
		// row is added changes it in place rather than stacking a second row.
		View anonedUserView = userInfoLayout.getChildAt(0);
		if (anonedUserView == null) {
			anonedUserView = inflateUserInfoView();
			userInfoLayout.addView(anonedUserView);
		}

		anonedUserView.setClickable(false);

		ImageView avatarView = (ImageView) anonedUserView
				.findViewById(R.id.widget_userinfo_img_avatar);
		TextView userNameView = (TextView) anonedUserView
				.findViewById(R.id.widget_userinfo_tv_name);
		TextView userIdView = (TextView) anonedUserView
				.findViewById(R.id.widget_userinfo_tv_info);
		anonedUserView.findViewById(R.id.widget_userinfo_img_arrow)
				.setVisibility(View.GONE);
		userIdView.setVisibility(View.GONE);
		ImageLoaderUtils.displayImage(getActivityContext(), avatarView, "");
		userNameView.setText(getString(R.string.topic_information_anoned));
	}

	private View inflateUserInfoView() {
		return NightModeUtils
				.getInstance()
				.getLayoutInflater(getActivityContext())
				.inflate(R.layout.widget_userinfo_item_layout, null);
	}

	private void handleAnonStatus(TopicInfomationDetails topicInfo) {
		// An available option shows a clickable banner; a status of "some days" shows the same
		// message as plain, non-clickable text.
		if (topicInfo.isTopicAnonVailable()) {
			showAnonMessage(topicInfo.getStatusMsg(), topicInfo.getTopic_id());
		} else if (topicInfo.isTopicAnonSomeDays()) {
			showAnonDisabled(topicInfo.getStatusMsg());
		}
	}

	private void onAnonSet() {
		ensureAnonView();
		anonView.setVisibility(View.GONE);
		showAnonUser();
	}

	private void showAnonMessage(String message, final String topicId) {
		ensureAnonView();
		anonTextView.setText(message);
		anonTextView.setClickable(true);
		anonTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmAnon(topicId);
			}
		});
	}

	private void showAnonDisabled(String message) {
		ensureAnonView();
		anonTextView.setText(message);
		anonTextView.setTextColor(NightModeUtils
				.getInstance()
				.selectByMode(getResources().getColor(R.color.gray_day_light_light),
						getResources().getColor(R.color.gray_day_light_light)));
		anonTextView.setClickable(false);
	}

	/**
	 * A ViewStub replaces itself when it is inflated, so it is inflated once here and later calls
	 * reuse the cached views.
	 */
	private void ensureAnonView() {
		if (anonView == null) {
			ViewStub stub = (ViewStub) findViewById(R.id.topic_information_anon_viewstub);
			anonView = stub.inflate();
			anonTextView = (TextView) anonView
					.findViewById(R.id.topic_information_tv_anon);
		}
	}

	private ImageView reloadView;

	private void loadTopicInfo(String topicId) {
		// With no topic id no request is sent; only the loading state is closed.
		if (TextUtils.isEmpty(topicId)) {
			hideLoading();
			return;
		}
		showLoading();
		reloadView.setVisibility(View.GONE);
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "getTopicInfo");
		map.put("topic_id", topicId);
		sendRequest(map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				MJsonUtil.parse(response, TopicInformationReturn.class, new MJsonUtil.MJsonCallBack() {

					@Override
					public void onSuccess(Object result) {
						hideLoading();
						TopicInformationReturn tir = (TopicInformationReturn) result;
						// The payload's list field holds the topic details object, and follow_list
						// holds the follower rows.
						showTopicInfo(tir.getData().getList(), tir
								.getData().getFollow_list());
					}

					@Override
					public void onFailure(int errCode, String errMsg) {
						hideLoading();
						// A failed parse or a network error shows the reload image.
						reloadView.setVisibility(View.VISIBLE);
						showToast(errMsg);
					}
				});
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				hideLoading();
				reloadView.setVisibility(View.VISIBLE);
				showVolleyError(error);
			}
		});

	}

	/**
	 * Changes the page only when the result reports success. A false result just closes the
	 * loading state; a network error also shows the error.
	 */
	private void setTopicAnon(String topicId) {

		showLoading();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ac", "setTopicAnon");
		map.put("topic_id", topicId);
		sendRequest(map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				MJsonUtil.parse(response, ActionReturn.class, new MJsonUtil.MJsonCallBack() {

					@Override
					public void onSuccess(Object result) {
						hideLoading();
						ActionReturn ar = (ActionReturn) result;
						if (ar.isActionSuccess()) {
							onAnonSet();
						}
					}

					@Override
					public void onFailure(int errCode, String errMsg) {
						hideLoading();
						showToast(errMsg);
					}
				});
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				hideLoading();
				showVolleyError(error);
			}
		});
	}

	/**
	 * Cancelling the dialog does nothing; only a confirmation sends setTopicAnon.
	 */
	private void confirmAnon(final String topicId) {
		/** 点击保持匿名按钮弹出提示 */
		DialogUtil.showDialog(TopicDetailsInfoActivity.this,
				new DialogClickListener() {

					@Override
					public void onConfirm() {
						setTopicAnon(topicId);
					}

					@Override
					public void onCancel() {
						
					}
				}, getString(R.string.topic_information_anon),
				getString(R.string.topic_information_anon_warn));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_hchuserinfo_item:
			UserInfoSimpleWithCity user = (UserInfoSimpleWithCity) v.getTag();
			if (user != null) {
				openPersonPage(user.getUser_id(), user.getUsername(),
						user.getAvatar());
			}
			break;

		case R.id.topic_information_topic_follow_more:
			// The "more" link reads the topic id from the intent again rather than keeping a
			// field.
			String topicId = getIntent().getStringExtra("topic_id");
			openFollowsPage(topicId);
			break;

		case R.id.topic_information_img_reload:
			loadTopicInfo(getIntent().getStringExtra("topic_id"));
			break;
		}
	}

	private void openPersonPage(String userId, String userName, String avatar) {

		// A failed login check stops here; an empty id or "0" then returns silently, with no
		// toast.
		if (!JmpUtils.checkLogin(this, getResources().getString(R.string.login_tips_others))) {
			return;
		}

		if (TextUtils.isEmpty(userId) || userId.equals("0")) {
			return;
		}
		Intent intent = new Intent(this, Person_MainActivity.class);
		intent.putExtra("username", userName);
		intent.putExtra("userid", userId);
		intent.putExtra("avatar", avatar);
		startActivity(intent);
	}

	/**
	 * The follows page reads its id under "topicId", a different key from the "topic_id" that this
	 * page reads.
	 */
	private void openFollowsPage(String topicId) {
		Intent intent = new Intent(this, TopicDetailsFollowsActivity.class);
		intent.putExtra("topicId", topicId);
		startActivity(intent);
	}

	@Override
	protected void onTitleBackClick() {
		super.onTitleBackClick();
		finish();
	}

	@Override
	protected void onShareClick() {
		super.onShareClick();
		// Both the share id and the share title come from intent extras, not from the loaded topic
		// data.
		String topicId = getIntent().getStringExtra("topic_id");
		String topicName = getIntent().getStringExtra("topic_name");

		SharePopwinUtil.showShare(this, shareView, topicId, topicName);
	}
}
