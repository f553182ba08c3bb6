/*
 * Lets the user pick between two article text sizes. onCreate reads a type and a current value
 * from the launching Intent, initOptions labels the two rows and ticks the current one, and
 * OnItemSelect moves the tick, stores the choice through SharePreferenceUtil and returns
 * RESULT_OK. Any type other than "textsize" hides both rows and stores nothing.
 */
package cc.raltanix.app.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.Constants.SettingControl;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;

//这个类是文章字号设置的点击事件类
public class SettingSelectActivity extends BaseTitleBarResizeAppCompatActivity {

	/**
	 * Both defaults are replaced in onCreate; getStringExtra gives null when the "type" extra is
	 * absent.
	 */
	private String mSelectType = "textsize";
	private int mCurrentValue = 0;

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTheme(NightModeUtils.getInstance().getThemeResId());
		setContentView(R.layout.activity_setting_select);
		setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());
		mSelectType = getIntent().getStringExtra("type");
		// 1 stands for the first (small) row and 2 for the second (big) row; 0, the default when
		// the extra is missing, ticks neither.
		mCurrentValue = getIntent().getIntExtra("value", 0);
		// A null or empty type closes the screen before any view is labelled or ticked.
		if (TextUtils.isEmpty(mSelectType))
		{
			finish();
		}
		else
		{
			initOptions(mSelectType, mCurrentValue);
		}
		
	}
	
	private void initOptions(String type, int value)
	{
		// Only turns a tick on, never off; for a non-textsize type the rows are hidden just below
		// anyway.
		highlightImage(value);
		
		if (type.equalsIgnoreCase("textsize"))
		{
			((TextView) findViewById(R.id.setting_select_item_one_tv)).setText("小");
			((TextView) findViewById(R.id.setting_select_item_two_tv)).setText("大");
			setTitleText("文章字号");
		}
		else
		{
			findViewById(R.id.setting_select_item_one).setVisibility(View.GONE);
			findViewById(R.id.setting_select_item_two).setVisibility(View.GONE);
		}
	}
	
	private void highlightImage(int value)
	{
		switch (value)
		{
		  case 1:
				findViewById(R.id.setting_select_item_one_img).setVisibility(View.VISIBLE);
			  break;
		  case 2:
				findViewById(R.id.setting_select_item_two_img).setVisibility(View.VISIBLE);
			  break;
		  default:
			  break;
		}
	}
	
	private void saveSelection(String type, int value)
	{
		if (type.equalsIgnoreCase("textsize"))
		{
			// Values other than 1 or 2 leave the stored size unchanged.
			if(value == 1)
				SharePreferenceUtil.setTextSize(getAppContext(), SettingControl.SETTING_TEXTSIZE_SMALL);
			else if(value == 2)
				SharePreferenceUtil.setTextSize(getAppContext(), SettingControl.SETTING_TEXTSIZE_BIG);
		}
	}
	
	private void updateSelection(int selectId)
	{
		// -1 is View.NO_ID, the id of a view that has none.
		if (selectId == -1)
		{
			return;
		}
		
		if (selectId == R.id.setting_select_item_one)
		{
			findViewById(R.id.setting_select_item_one_img).setVisibility(View.VISIBLE);
			findViewById(R.id.setting_select_item_two_img).setVisibility(View.GONE);
		}
		else if (selectId == R.id.setting_select_item_two)
		{
			findViewById(R.id.setting_select_item_one_img).setVisibility(View.GONE);
			findViewById(R.id.setting_select_item_two_img).setVisibility(View.VISIBLE);
		}
	}
	
	public void OnItemSelect(View v)
	{
		updateSelection(v.getId());

		// Saving needs both a known row and the textsize type, but the result is set and the
		// screen closed for any tapped view.
		if (v.getId() == R.id.setting_select_item_one)
		{
			if (mSelectType.equalsIgnoreCase("textsize"))
			{
				saveSelection(mSelectType, 1);
			}
		}
		else if (v.getId() == R.id.setting_select_item_two)
		{
			if (mSelectType.equalsIgnoreCase("textsize"))
			{
				saveSelection(mSelectType, 2);
			}
		}
		
		// The result carries only the type; the chosen size is passed through preferences, not the
		// Intent.
		Intent intent = new Intent();
		intent.putExtra("type", mSelectType);
		setResult(RESULT_OK, intent);
		
		finish();
	}
}
