/*
 * Shows groups of users to follow and keeps the user on this screen until the finish button is
 * pressed. onCreate binds views and requests up to 20 entries; the response callback hides the
 * loading dialog and renders one RecommendFollowView per group into the content layout. A network
 * error, or an exception while casting or rendering, hides the scroll view and shows the reload
 * text instead. Tapping reload repeats the same request. The finish button posts a
 * FeedRecommendEvent to the default EventBus and then closes the activity.
 */
package cc.raltanix.app.ui.recommend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.recommend.RecommendFollowBean;
import cc.raltanix.app.network.com.user.UserCom;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.ui.community.feed.event.FeedRecommendEvent;
import cc.raltanix.app.utils.DisplayUtil;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.MyScrollView;
import cc.raltanix.app.view.dialog.DialogUtil;
import cc.raltanix.app.view.widget.FlowRadioGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.List;

public class RecommendFollowActivity extends
		BaseTitleBarResizeAppCompatActivity {

    LinearLayout contentLayout;
    TextView reloadText;
	MyScrollView scrollView;

    private DialogUtil.CustomLoadingDialog loadingDialog;
    /**
     * Sent with every request; nothing here changes it, so a reload asks for the same page.
     */
    private String cursor = "";
	
	public static void start(Context context)
	{
		Intent intent = new Intent(context, RecommendFollowActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setTheme(NightModeUtils.getInstance().getThemeRes());
		setContentView(R.layout.activity_recommend_follow);
		ButterKnife.inject(this);
		
		setTitleText(getString(R.string.title_recommend_follow));
		setRightText(getString(R.string.common_finish));
		
		loadFollows();
	}

	private void loadFollows() {
		requestFollows();
	}

	private void requestFollows() {
		showLoading();
		// Asks for 20 entries starting at cursor.
		UserCom.getRecommendFollows(this, cursor, 20,
				new Response.Listener() {

					@Override
					public void onResponse(Object response) {
						onFollowsResponse(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						onFollowsError(volleyError);
					}
				});
	}

	private void onFollowsResponse(Object response) {
		hideLoading();
		// The cast sits inside the try so a response of another type, or a failure in rendering,
		// shows the reload text instead of crashing.
		try {
			RecommendFollowBean data = (RecommendFollowBean) response;
			renderFollows(data);
		} catch (Exception e) {
			e.printStackTrace();
			scrollView.setVisibility(View.GONE);
            reloadText.setVisibility(View.VISIBLE);
		}
	}

	private void onFollowsError(VolleyError volleyError) {
		hideLoading();
		scrollView.setVisibility(View.GONE);
        reloadText.setVisibility(View.VISIBLE);
	}

    protected void showLoading()
    {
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

    /**
     * Called from the injector's click listener on the reload text.
     */
    public void reload() {
        requestFollows();
    }

	@Override
	protected void onRightClick() {
		super.onRightClick();
		EventBus.getDefault().post(new FeedRecommendEvent(1));
		finish();
	}

	private void renderFollows(RecommendFollowBean data)
	{
		// The list is shown and the reload text hidden even when data is null or unsuccessful,
		// which leaves an empty list rather than the reload prompt.
		scrollView.setVisibility(View.VISIBLE);
        reloadText.setVisibility(View.GONE);
		if (data != null) {
			if (data.isSuccess()) {
				// Clearing first makes a reload replace the rows rather than add to them.
				contentLayout.removeAllViews();

				List<RecommendFollowBean.DataEntity> entities = data.getData();
				// Each row gets its own params of this size, so only the first row carries the
				// 10dp top margin.
				LinearLayout.LayoutParams params = new FlowRadioGroup.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				int rowCount = 0;
				// Null entries are skipped and do not advance rowCount, e.g. entries [a, null, b]
				// give two rows and only a gets the top margin.
				for (RecommendFollowBean.DataEntity entity : entities) {
					if (entity != null) {
						RecommendFollowView followView = new RecommendFollowView(
								RecommendFollowActivity.this);
						LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
								params.width, params.height);
						if (rowCount == 0) {
							rowParams.topMargin = DisplayUtil.dip2px(
									RecommendFollowActivity.this, 10);
						}
						// Every row gets 20dp of bottom padding, converted to pixels for the
						// screen density.
						followView.setPadding(0, 0, 0, DisplayUtil.dip2px(this, 20));
						contentLayout.addView(followView, rowParams);
						followView.bind(entity);
						rowCount++;
					}
				}
			}
		}
	}
	
	// The back key is swallowed; the screen is left through the finish button
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
