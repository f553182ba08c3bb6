/*
 * Screen for forwarding a post. start passes a PostBean as a serializable extra, and onCreate
 * reads it and shows its author, time, content and thumbnail. The title bar's publish text stays
 * disabled until the edit box holds text. Tapping publish checks the text, shows a cancellable
 * loading dialog and sends the request through FowardCom; a response with error code 0 shows a
 * toast and closes the screen.
 */
package cc.raltanix.app.fragment.post.foward;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.GlobalVariable;
import cc.raltanix.app.R;
import cc.raltanix.app.entitys.ActionReturn;
import cc.raltanix.app.fragment.activitys.base.BaseTitleBarActivity;
import cc.raltanix.app.fragment.post.bean.PostBean;
import cc.raltanix.app.fragment.post.foward.net.FowardCom;
import cc.raltanix.app.http.RequestManager;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.DateTimeUtil;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.view.NumberEditText;
import cc.raltanix.app.view.dialog.DialogUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import im.utils.ImageLoaderUtils;

/**
 * 转发微吐槽
 */
public class PostFowardActivity extends BaseTitleBarActivity {

	/**
	 * Filled by ButterKnife.inject in onCreate, and null until that call.
	 */
	NumberEditText editFoward;

	ImageView imgFowardAvatar;
	TextView tvFowardName;
	TextView tvFowardTime;
	ImageView imgFowardThumb;
	TextView tvFowardContent;
	

	private PostBean postBean;

	/**
	 * The key "post_data" must match the one loadPostData reads.
	 */
	public static void start(Context context, PostBean postBean) {
		Intent intent = new Intent(context, PostFowardActivity.class);
		intent.putExtra("post_data", postBean);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_post_foward);
		ButterKnife.inject(this);
		setTitleText(getString(R.string.post_forward));
		setTitleBarTheme(NightModeUtils.getInstance().getTitleBarTheme());

		setRightText(getString(R.string.common_publish));
		setRightTextColor(getResources().getColor(R.color.gray_day_light_light));
		// Publish starts gray and unclickable; the length listener enables it once text is
		// entered.
		getRightView().setClickable(false);

		loadPostData();
		// loadPostData has already called finish when the extra is missing; returning here keeps
		// the binding code from dereferencing a null bean.
		if (postBean == null) {
			return;
		}
		bindPostViews();
		initEditListener();
	}

	private void loadPostData() {
		postBean = (PostBean) getIntent().getSerializableExtra("post_data");
		if (postBean == null) {
			finish();
		}
	}

	private void bindPostViews() {
		tvFowardName.setText(postBean.getAuthor());
		tvFowardTime.setText(DateTimeUtil.formatTime(postBean.getCreated()));
		ImageLoaderUtils.displayAvatar(getCurrentContext(), imgFowardAvatar, postBean.getAvatar());
		// Empty or null content hides the text view instead of leaving a blank line; non-empty
		// content is parsed as HTML.
		if (TextUtils.isEmpty(postBean.getContent())) {
			tvFowardContent.setVisibility(View.GONE);
		} else {
			tvFowardContent.setText(Html.fromHtml(postBean.getContent()));
			tvFowardContent.setVisibility(View.VISIBLE);
		}

		// The thumbnail view is shown and loaded only when the post has a thumb value.
		if (TextUtils.isEmpty(postBean.getThumb())) {
			imgFowardThumb.setVisibility(View.GONE);
		} else {
			imgFowardThumb.setVisibility(View.VISIBLE);
			ImageLoaderUtils.displayImage(getCurrentContext(), imgFowardThumb, postBean.getThumb(),
					null);
		}

	}

	private void initEditListener() {
		NumberEditText.ITextLengthChangeListener listener = new NumberEditText.ITextLengthChangeListener() {

			// Last reported length, starting at 0, so that a drop back to zero can be detected.
			int textLength = 0;

			@Override
			public void onTextLengthChanged(int length) {

				// Only a change from nonzero to zero disables publish; any other report stores the
				// length and enables publish in the night-mode-dependent color.
				if (length == 0 && textLength != 0) {
					textLength = 0;
					setRightTextColor(getResources()
							.getColor(R.color.gray_day_light_light));
					getRightView().setClickable(false);
				} else {
					textLength = length;
					setRightTextColor(getResources().getColor(
							NightModeUtils.getInstance().chooseRes(R.color.gray_day, R.color.app_color_text_bluegrey)));
					getRightView().setClickable(true);
				}
			}
		};
		editFoward.setTextLengthChangeListener(listener);
	}

	private void submitForward() {

		// The text is filtered and blank-trimmed only for this emptiness check. For example, input
		// made only of spaces is rejected with a toast, while the unfiltered getText value is what
		// gets sent.
		if (TextUtils.isEmpty(StringUtil.trimBlank(StringUtil.filterText(editFoward
				.getText())))) {
			showToast("没有东西发送呢");
			return;
		}

		CommonUtils.hideKeyboard(getCurrentContext(), editFoward);

		// Cancelling the loading dialog asks RequestManager to cancel all requests tied to this
		// activity.
		final DialogUtil.DialogDismissListener dialogListener = DialogUtil.showLoadingDialog(this,
				new DialogUtil.DialogCancelListener() {

					@Override
					public void onCancel() {
						RequestManager.getInstance()
								.cancelAll(PostFowardActivity.this);
					}
				});

		FowardCom.requestForward(this, GlobalVariable.getInstance()
				.getUserId(), postBean.getAuthor_id(), postBean.getId(),
				editFoward.getText(), new Response.Listener<ActionReturn>() {

					@Override
					public void onResponse(ActionReturn ar) {

						dialogListener.dismiss();
						// Only error code "0", compared case-insensitively, counts as success; any
						// other code just closes the dialog with no message.
						if ("0".equalsIgnoreCase(ar.getError_code())) {
							onForwardSuccess();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialogListener.dismiss();
					}
				});
	}

	private void onForwardSuccess() {

		showToast("转发成功");
		finish();
	}

	@Override
	protected void onRightClick() {
		submitForward();
	}

	@Override
	protected void onLeftClick() {
		finish();
	}

}
