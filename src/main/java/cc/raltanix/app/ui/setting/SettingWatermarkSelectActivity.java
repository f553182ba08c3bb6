/*
 * Lets the user choose one of four watermark gravities (NorthWest, South, SouthEast or None) and
 * previews it on a background image. onCreate binds views with ButterKnife, ticks and renders the
 * gravity passed in the Intent, then asks the server for the stored gravity and redraws if it
 * differs from the local preference. Tapping a row moves the tick, rebuilds the preview, which
 * also sets the shared gravity field, and uploads that gravity. The preference is written only
 * after the upload succeeds, and both exits return RESULT_OK.
 */
package cc.raltanix.app.ui.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.network.com.SettingCom;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.ui.setting.bean.SettingBean;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.MakeWatermarkUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.im.RequestParams;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class SettingWatermarkSelectActivity extends BaseTitleBarResizeAppCompatActivity
{
	/**
	 * These view fields are package-private because the generated ViewInjector assigns them
	 * directly; they stay null until ButterKnife.inject runs in onCreate.
	 */
	LinearLayout previewLayout;	//水印预览容器
	LinearLayout imageLayout;		//水印预览图片容器
	ImageView watermarkImage;		//水印预览图片

	ImageView itemOneImage;
	ImageView itemTwoImage;
	ImageView itemThreeImage;
	ImageView itemFourImage;

	TextView itemOneText;
	TextView itemTwoText;
	TextView itemThreeText;
	TextView itemFourText;

	RelativeLayout itemOneLayout;
	RelativeLayout itemTwoLayout;
	RelativeLayout itemThreeLayout;
	RelativeLayout itemFourLayout;

	/**
	 * Type and value are replaced from the Intent; gravity stays empty until applyWatermark picks
	 * a position, and uploadSelection does nothing while it is empty.
	 */
	private String watermarkType = "watermark";
	private String watermarkValue = "None";
	private String gravity = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTheme(NightModeUtils.getInstance().getThemeResId());
		setContentView(R.layout.activity_setting_watermark_select);
		// Must follow setContentView, since the injector finds views in the inflated layout, and
		// precede initOptions, which uses the bound fields.
		ButterKnife.inject(this);
		setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());

		watermarkType = getIntent().getStringExtra("type");
		// A gravity name such as "NorthWest"; it is ticked and previewed before any server reply
		// arrives.
		watermarkValue = getIntent().getStringExtra("value");
		if (TextUtils.isEmpty(watermarkType))
		{
			finish();
		}
		else
		{
			initOptions(watermarkType, watermarkValue);
			// Runs after initOptions so that a differing server value can clear the locally shown
			// tick and replace it.
			fetchWatermarkSetting(GlobalVariable.getInstance().getUserId());
		}
	}
	
	private void initOptions(String type, String value)
	{
		selectGravityByName(value);

		if (type.equalsIgnoreCase("watermark"))
		{
			itemOneText.setText(getString(R.string.setting_app_watermark_lefttop));
			itemTwoText.setText(getString(R.string.setting_app_watermark_bottomcenter));
			itemThreeText.setText(getString(R.string.setting_app_watermark_rightbottom));
			itemFourText.setText(getString(R.string.setting_app_watermark_none));
			setTitleText(getString(R.string.watermark_setting_title));
		}
		else
		{
			itemOneLayout.setVisibility(View.GONE);
			itemTwoLayout.setVisibility(View.GONE);
			itemThreeLayout.setVisibility(View.GONE);
			itemFourLayout.setVisibility(View.GONE);
		}
	}

	//从服务器刷新水印位置
	private void fetchWatermarkSetting(final String userId)
	{
		// Without a user id no request is made and the gravity from the Intent stays shown.
		if (!TextUtils.isEmpty(userId))
		{
			RequestParams settingparams = new RequestParams();
			settingparams.put("user_id", userId);

			SettingCom.getSettingList(this, new Response.Listener<SettingBean>()
			{
				@Override
				public void onResponse(SettingBean response)
				{
					// Each level of the response is checked for null, and an empty gravity is
					// ignored.
					if (response.getData() != null
							&& response.getData().getImage() != null
							&& !TextUtils.isEmpty(response.getData().getImage().getGravity()))
					{
						//如果设置有变，通知UI更新
						if (!response.getData().getImage().getGravity().equals(SharePreferenceUtil.getWatermarkGravity(getAppContext())))
						{
							// Only a value that differs from the preference is stored and redrawn.
							// Example: local "South", server "SouthEast" stores SouthEast, hides
							// all ticks, then ticks row three and rebuilds the preview.
							SharePreferenceUtil.setWatermarkGravity(getAppContext(), response.getData().getImage().getGravity());
							hideAllTicks();
							selectGravityByName(SharePreferenceUtil.getWatermarkGravity(getAppContext()));
						}
					}
				}
			}, null);
		}
	}
	
	//上传水印位置到服务器
	private void uploadGravity(String userId, final String value)
	{
		// Needs a non-empty id and value; saveValue writes the preference only from the success
		// listener, so on failure the stored gravity keeps its old value while the screen shows
		// the new one.
		if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(value))
		{
			SettingCom.setSetting(this, userId, value, "gravity",
					new Response.Listener<Object>() {
						@Override
						public void onResponse(Object response) {
							saveValue(value, response);
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							showSaveError(volleyError);
						}
					});
		}
	}

	private void saveValue(String value, Object response)
	{
		SharePreferenceUtil.setWatermarkGravity(getAppContext(), value);
	}

	private void showSaveError(VolleyError volleyError) {
		// Shows a fixed failure message; the tick and preview stay on the user's choice.
		ToastUtil.showToast(getString(R.string.toast_setting_failed));
	}

	//根据水印位置名字显示相应的水印样式
	private void selectGravityByName(String gravityName) {
		// Maps each gravity name to the row number 1 to 4 used by applyWatermark and ticks that
		// row. String switch matching is case-sensitive, so any other name shows neither tick nor
		// preview.
		switch (gravityName) {
			case "NorthWest":
				applyWatermark(watermarkType, 1);
				itemOneImage.setVisibility(View.VISIBLE);
				break;
			case "South":
				applyWatermark(watermarkType, 2);
				itemTwoImage.setVisibility(View.VISIBLE);
				break;
			case "SouthEast":
				applyWatermark(watermarkType, 3);
				itemThreeImage.setVisibility(View.VISIBLE);
				break;
			case "None":
				applyWatermark(watermarkType, 4);
				itemFourImage.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	//显示水印，先把背景图片设置到预览图，然后和水印制作类合成预览图
	private void applyWatermark(String type, int value)
	{
		// For any other type nothing is drawn and gravity keeps its previous value.
		if (type.equalsIgnoreCase("watermark")) {
			String userName = GlobalVariable.getInstance().getUserInfo().getUsername();
			String userId = GlobalVariable.getInstance().getUserInfo().getUser_id();

			//获取相应的背景图片
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.bg_watermark);
			// The plain background replaces the old preview at once; for row 4 it is the final
			// preview, since no watermark is generated.
			watermarkImage.setImageBitmap(bmp);

			if (value == 4) {	//无水印
				gravity = "None";
			} else {
				// A value outside 1 to 4 would leave gravity unchanged and still build a watermark
				// with it.
				if (value == 1) {
					gravity = "NorthWest";
				} else if (value == 2) {
					gravity = "South";
				} else if (value == 3) {
					gravity = "SouthEast";
				}
				//生成水印结果并显示
				MakeWatermarkUtil.createWatermarkObservable(this, gravity, userName, userId, bmp, true)
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Subscriber<Object>() {

							@Override
							public void onCompleted() {

							}

							@Override
							public void onError(Throwable throwable) {
								// Errors are only printed, so the preview keeps the plain
								// background.
								throwable.printStackTrace();
							}

							// observeOn delivers each result on the main thread, which is where
							// the ImageView may be updated; each item is cast to Bitmap.
							@Override
							public void onNext(Object o) {
								showWatermark((Bitmap)o);
							}

							public void showWatermark(Bitmap bmp)
							{
								watermarkImage.setImageBitmap(bmp);
							}
				});
			}
		}
	}
	
	private void selectItem(int selectId)
	{
		// -1 is View.NO_ID.
		if (selectId == -1)
		{
			return;
		}
		
		// All ticks are cleared first so exactly one shows for a known row; an unknown id leaves
		// none visible.
		hideAllTicks();

		if (selectId == R.id.setting_select_item_one)
		{
			itemOneImage.setVisibility(View.VISIBLE);
		}
		else if (selectId == R.id.setting_select_item_two)
		{
			itemTwoImage.setVisibility(View.VISIBLE);
		}
		else if (selectId == R.id.setting_select_item_three)
		{
			itemThreeImage.setVisibility(View.VISIBLE);
		}
		else if (selectId == R.id.setting_select_item_four)
		{
			itemFourImage.setVisibility(View.VISIBLE);
		}
	}

	private void hideAllTicks()
	{
		itemOneImage.setVisibility(View.GONE);
		itemTwoImage.setVisibility(View.GONE);
		itemThreeImage.setVisibility(View.GONE);
		itemFourImage.setVisibility(View.GONE);
	}

	public void OnItemSelect(View v)
	{
		selectItem(v.getId());

		// Each row id maps to the same number that selectGravityByName uses, so a tap and a server
		// refresh draw the same preview.
		if (v.getId() == R.id.setting_select_item_one)
		{
			applyWatermark(watermarkType, 1);
		}
		else if (v.getId() == R.id.setting_select_item_two)
		{
			applyWatermark(watermarkType, 2);
		}
		else if (v.getId() == R.id.setting_select_item_three)
		{
			applyWatermark(watermarkType, 3);
		}
		else if (v.getId() == R.id.setting_select_item_four)
		{
			applyWatermark(watermarkType, 4);
		}

		// Runs for any tapped view and uploads whatever gravity the last applyWatermark set.
		uploadSelection();
	}

	@Override
	protected void onLeftClick() {
		// The result Intent carries no extras; the choice is kept only in preferences, written
		// once the upload succeeds.
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}
	@Override
	public void onBackPressed()
	{
		// Back goes through onLeftClick, so it also returns RESULT_OK instead of the default
		// cancelled result.
		onLeftClick();
	}

	private void uploadSelection()
	{
		// Empty until applyWatermark has chosen a gravity, for example when the initial value
		// matched no known name.
		if (!TextUtils.isEmpty(gravity))
		{
			uploadGravity(GlobalVariable.getInstance().getUserId(), gravity);
		}
	}
}
