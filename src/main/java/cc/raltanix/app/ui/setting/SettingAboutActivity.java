package cc.raltanix.app.ui.setting;

import android.os.Bundle;
import android.view.View;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.CommonWebView;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.utils.NightModeUtils;

/**
 * 设置：关于
 *
 */
public class SettingAboutActivity extends BaseTitleBarResizeAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout is inflated with the day or night
        // theme.
        setTheme(NightModeUtils.getInstance().getThemeRes());
        setContentView(R.layout.activity_setting_about);
        setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());
        setTitleText("关于示例应用");
    }

    private void openWebPage(String title, String url) {
        // The last argument is always null for these pages.
        CommonWebView.open(this, url, title, null);
    }

    /**
     * Public with a single View argument, the signature a layout onClick attribute calls. Ids not
     * listed below do nothing.
     */
    public void onItemSelect(View v) {
        switch (v.getId()) {
            case R.id.setting_about_us:
                openWebPage("关于我们", "http://www.sampleapp.example/touch/about.php");
                break;
            case R.id.setting_about_contact:
                openWebPage("联系我们", "http://www.sampleapp.example/touch/contact.php");
                break;
            case R.id.setting_about_business:
                openWebPage("商务合作", "http://www.sampleapp.example/touch/cooperation.php");
                break;
            case R.id.setting_about_protocol:
                openWebPage("服务协议", "http://www.sampleapp.example/touch/service.php");
                break;
            default:
                break;
        }
    }
}
