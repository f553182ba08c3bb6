/*
 * Dialog that shows a title and a web page loaded from a given URL, sized to 90% of the display
 * width, with a close view that dismisses it. The constructor only stores the title and URL, and
 * onCreate applies them after the content view is set.
 */
package cc.raltanix.app.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cc.raltanix.app.R;

public class RegisterRuleDialog extends Dialog{

	private TextView title;
	private TextView titlecolse;
	private String mRuleUrl;
	private String mRuletitle;
	public RegisterRuleDialog(Context context,int theme,String rule,String RuleUrl) {
		super(context, theme);
		this.mRuletitle =rule;
		this.mRuleUrl = RuleUrl;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_registerrule);
		WindowManager windowManager = getWindow().getWindowManager();
		Display display = windowManager.getDefaultDisplay();  //为获取屏幕宽、高  
		WindowManager.LayoutParams params = getWindow().getAttributes();  //获取对话框当前的参数值  
		// Example: a display 1080 px wide gives a dialog 972 px wide, and the height stays at the
		// window's current value.
		params.width = (int) (display.getWidth() * 0.9);   //宽度为屏幕的90%   
		getWindow().setAttributes(params);     //设置生效  
		title = (TextView) findViewById(R.id.title_registerrule);
		titlecolse = (TextView) findViewById(R.id.colse_dialog);
		titlecolse.setOnClickListener(clickListener);
		WebView webView = (WebView) findViewById(R.id.register_rule_content);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		title.setText(mRuletitle);
		webView.loadUrl(mRuleUrl);
	}
	/**
	 * Assigned by a field initializer during construction, so it is already set when onCreate
	 * attaches it to the close view.
	 */
	private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			RegisterRuleDialog.this.dismiss();
		}
	};
	public interface OnCustomDialogListener{
		void back(String name);
	}
}
