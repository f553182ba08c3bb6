/*
 * Lets the user pick one of two values for a profile field, sex or emotional orientation, and
 * sends the pick to the server. onCreate reads the field type and current value from the launching
 * intent, and setupSelectItems labels the two rows and ticks the current value. OnItemSelect
 * receives the tapped row, moves the tick and passes the value mapped from that row to
 * submitModify. submitModify posts a modify request; on success it stores the returned token and
 * hands type and value back to the caller with result code 20. selectType and selectValue are
 * assigned only in onCreate and are read by all later steps.
 */
package cc.raltanix.app.fragment.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.R;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.ui.common.activity.BaseTitleBarActivity;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.view.dialog.DialogUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class Person_ProfileSelectActivity extends BaseTitleBarActivity {
	/**
	 * The default "sex" is always replaced by the intent extra; an absent extra leaves null, which
	 * onCreate rejects.
	 */
	private String selectType = "sex";
	/**
	 * Current stored value, possibly null; submitModify compares against it to skip a pick that
	 * changes nothing.
	 */
	private String selectValue = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarContent(R.layout.activity_person__profile_select);
		setTheme(NightModeUtils.getInstance().getTitleBarTheme());
		setLeftIcon(R.drawable.community_back);
		selectType =getIntent().getStringExtra("type");
		selectValue =getIntent().getStringExtra("value");
		// Fails fast on a missing or empty type, because setupSelectItems and OnItemSelect call
		// equalsIgnoreCase on it.
		if(TextUtils.isEmpty(selectType))
		{
			throw new NullPointerException("type can not be null");
		}
		setupSelectItems(selectType, selectValue);
	}
	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		finish();
	}
	/**
	 * 初始化选择项
	 */
	private void setupSelectItems(String type,String value)
	{
		// Matching ignores case. Row one means female or 异性 and row two means male or 同性, the same
		// mapping OnItemSelect uses; any other type hides both rows, leaving nothing to pick.
		if(type.equalsIgnoreCase("sex"))
		{
			((TextView)findViewById(R.id.tv_select_one)).setText("女");
			((TextView)findViewById(R.id.tv_select_two)).setText("男");
			setMiddleText("性别");
			updateSexImage(value);
		}
		else if(type.equalsIgnoreCase("emotion"))
		{
			((TextView)findViewById(R.id.tv_select_one)).setText("异性");
			((TextView)findViewById(R.id.tv_select_two)).setText("同性");
			setMiddleText("情感取向");
			updateEmotionImage(value);
		}
		else
		{
			findViewById(R.id.rl_select_one).setVisibility(View.GONE);
			findViewById(R.id.rl_select_two).setVisibility(View.GONE);
		}
	}
	/**
	 * 根据当前性别值（male / female）显示对应的勾选图标
	 */
	private void updateSexImage(String value)
	{
		// An empty or unrecognised value makes no tick visible; male ticks row two and female
		// ticks row one.
		if(!TextUtils.isEmpty(value))
		{
			if(value.equalsIgnoreCase("male"))
			{
				findViewById(R.id.iv_select_two).setVisibility(View.VISIBLE);
			}
			else if(value.equalsIgnoreCase("female"))
			{
				findViewById(R.id.iv_select_one).setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * 根据当前情感取向显示对应的勾选图标
	 */
	private void updateEmotionImage(String value)
	{
		if(TextUtils.isEmpty(value))//默认选中第一项
		{
			findViewById(R.id.iv_select_one).setVisibility(View.VISIBLE);
		}
		else if(value.equalsIgnoreCase("异性"))
		{
			findViewById(R.id.iv_select_one).setVisibility(View.VISIBLE);
		}
		else if(value.equalsIgnoreCase("同性"))
		{
			findViewById(R.id.iv_select_two).setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 提交修改
	 */
	private void submitModify(final String fieldKey,final String newValue)
	{
		// The values are compared ignoring case. A null selectValue never matches, so the request
		// is sent. On a match the screen closes without a request and without setting a result.
		if(newValue.equalsIgnoreCase(selectValue))
		{
			finish();
			return;
		}
		// Cancelling the loading dialog cancels pending requests tagged with this activity, so the
		// callbacks below would not run.
		final DialogUtil.DialogDismissListener dismissListener = DialogUtil.showLoadingDialogForDismiss(this,
				new DialogUtil.DialogCancelListener() {
					
					@Override
					public void onCancel() {
						RequestManager.getInstance().cancelAll((Object) Person_ProfileSelectActivity.this);
					}
				});
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "modify");
		params.put("id", getStoredOrLoginUserId());
		// The field key is the type itself, so picking row one for sex sends sex=female alongside
		// ac=modify and the user id.
		params.put(fieldKey, newValue);
		sendPostRequest(params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				MJsonUtil.parse(response, ActionReturn.class, new MJsonUtil.MJsonCallBack() {
					
					@Override
					public void onResponse(Object object) {
						// The dialog is dismissed before the result is checked. A result other
						// than "1" therefore leaves the screen open with no message.
						if(dismissListener!=null)
							dismissListener.dismiss();
						ActionReturn actionReturn = (ActionReturn) object;
						if("1".equals(actionReturn.getData().getResult())){
							GlobalVariable.getInstance().setToken(actionReturn.getData().getToken_key());
							Intent intent = new Intent();
							intent.putExtra("type", selectType);
							intent.putExtra("value", newValue);
							// Result code 20 with type and value extras lets the calling screen
							// update what it shows.
							setResult(20, intent);
							Person_ProfileSelectActivity.this.finish();
						}
					}
					
					@Override
					public void onError(int error, String msg) {
						showErrorToast(error, msg);
						dismissListener.dismiss();
					}
				});
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network failure the activity stays open, so the user can tap again to
				// retry.
				Person_ProfileSelectActivity.this.showToastRes(R.string.http_error);
				dismissListener.dismiss();
			}
		});
	}
	/**
	 * Keeps the two ticks mutually exclusive.
	 */
	private void highlightItem(int viewId)
	{
		// A view without an id leaves the ticks as they are.
		if(viewId==View.NO_ID)
			return;
		else if(viewId==R.id.rl_select_one)
		{
			findViewById(R.id.iv_select_one).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_select_two).setVisibility(View.GONE);
		}
		else if(viewId==R.id.rl_select_two)
		{
			findViewById(R.id.iv_select_one).setVisibility(View.GONE);
			findViewById(R.id.iv_select_two).setVisibility(View.VISIBLE);	
		}
	}
	public void OnItemSelect(View v)
	{
		// The tick moves before the request is made, so it stays moved even if the request fails
		// or is cancelled. If the type is unknown, both rows are hidden and nothing is submitted.
		highlightItem(v.getId());
		if(v.getId()== R.id.rl_select_one)
		{
			if(selectType.equalsIgnoreCase("sex"))
			{
				submitModify(selectType, "female");
			}
			else if(selectType.equalsIgnoreCase("emotion"))
			{
				submitModify(selectType, "异性");
			}
		}
		else if(v.getId()== R.id.rl_select_two)
		{
			if(selectType.equalsIgnoreCase("sex"))
			{
				submitModify(selectType, "male");
			}
			else if(selectType.equalsIgnoreCase("emotion"))
			{
				submitModify(selectType, "同性");
			}
		}
	}
}
