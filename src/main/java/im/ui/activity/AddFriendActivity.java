/*
 * Shows the add-friend screen: the user's own ID, a search entry that opens SearchActivity, and
 * five rows that share an invite link to WeChat friends, QQ, Weibo, WeChat Moments and Qzone. Row
 * clicks arrive through the view injector, which calls the public share methods. Each share method
 * reports a click to AppCom before sharing and reports completion from the ShareSDK listener's
 * onComplete, using the same channel tag for both. Errors and cancels are ignored.
 */
package im.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.network.com.AppCom;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.utils.AppInfoUtils;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.dialog.DialogUtil;
import cc.raltanix.app.view.sharepopwin.ShareUtil;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import im.ui.view.DrawableCenterTextView;

import java.util.HashMap;

public class AddFriendActivity extends BaseTitleBarResizeAppCompatActivity {

    /**
     * Filled by ButterKnife.inject in onCreate, so it is null before that and after reset.
     */
    TextView myIdText;

    DrawableCenterTextView searchView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout inflates with the night-mode theme.
        setTheme(NightModeUtils.getInstance().getThemeRes());
        setContentView(R.layout.activity_addfriend);
        // Must follow setContentView, since the injector looks the views up in the inflated
        // layout, and must precede setupViews, which uses the injected fields.
        ButterKnife.inject(this);
        setLeftBackground(NightModeUtils.getInstance().getBackgroundRes());
        setTitleText(getString(R.string.addfriend_title));

        setupViews();
    }

    private void setupViews() {
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchClick(v);
            }
        });

        // Without login info the ID text keeps the visibility the layout gives it.
        if (GlobalVariable.getInstance().getLoginInfo() != null) {
            myIdText.setVisibility(View.VISIBLE);
            myIdText.setText(String.format(getString(R.string.addfriend_myid), GlobalVariable.getInstance().getLoginInfo().getUser_id()));
        }
    }

    private void onSearchClick(View v) {
        SearchActivity.start(this);
    }

    /**
     * Expects login info to be present, since its user ID goes into the invite text; the same
     * holds for shareToQq and shareToWechatMoment.
     */
    public void shareToWechat() {
        logShareClick("weiFriends");
        // The click is reported before this check, so it is counted even when WeChat is missing;
        // this is the only share method here that checks for its app first.
        if (AppInfoUtils.isPackageInstalled(this, "com.tencent.mm")) {
            Bundle params = new Bundle();
            params.putString("title", getString(R.string.invite_wechat_title));
            // The invite text is the format string with the user's ID filled in.
            params.putString("text", String.format(getString(R.string.invite_content), GlobalVariable.getInstance().getLoginInfo().getUser_id()));
            params.putString("url", "http://www.invite.example/app/go.php");
            params.putString("imageUrl", "http://down.invite.example/image/icon.png");
            ShareUtil.getInstance().shareWechatWithLogo(params, this, new PlatformActionListener() {

                @Override
                public void onError(Platform platform, int action, Throwable throwable) {

                }

                @Override
                public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                    logShareComplete("weiFriends");
                }

                @Override
                public void onCancel(Platform platform, int action) {

                }
            });
        } else {
            DialogUtil.showTipDialog(this, getString(R.string.invite_wechat_not_install));
        }
    }

    public void shareToQq() {
        logShareClick("qqFriends");
        // QQ takes its link under titleUrl rather than url.
        Bundle params = new Bundle();
        params.putString("title", getString(R.string.invite_title));
        params.putString("text", String.format(getString(R.string.invite_qq_content), GlobalVariable.getInstance().getLoginInfo().getUser_id()));
        params.putString("titleUrl", "http://www.invite.example/app/go.php");
        params.putString("imageUrl", "http://down.invite.example/image/icon.png");
        ShareUtil.getInstance().shareQQ(params, this, new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {

            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                logShareComplete("qqFriends");
            }

            @Override
            public void onCancel(Platform platform, int action) {

            }
        });
    }

    public void shareToWeibo() {
        logShareClick("weibo");
        // Weibo gets plain text only: the common invite text plus the link, built by
        // getInviteText.
        ShareUtil.getInstance().shareTextWeibo(this, getInviteText(), new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {

            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                // 成功后的回调函数
                logShareComplete("weibo");
                // This is the only channel that shows a toast on success.
                ToastUtil.show(getAppContext(), "邀请成功");

            }

            @Override
            public void onCancel(Platform platform, int action) {

            }
        });
    }

    private String getInviteText() {
        // Two spaces separate the text from the link; for example, a text of Join us gives Join
        // us, two spaces, then the go.php link.
        String text = getString(R.string.invite_text_common) + "  "
                + "http://www.invite.example/app/go.php";
        return text;
    }

    public void shareToWechatMoment() {
        // Moments is tagged weixin, distinct from the weiFriends tag used for WeChat friends.
        logShareClick("weixin");
        String title = getString(R.string.invite_title);
        String text = String.format(getString(R.string.invite_content), GlobalVariable.getInstance().getLoginInfo().getUser_id());
        String url = "http://www.invite.example/app/go.php";
        ShareUtil.getInstance().shareWechatMomentsLink(this, title, text, url, new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {

            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                logShareComplete("weixin");
            }

            @Override
            public void onCancel(Platform platform, int action) {

            }
        });
    }

    public void shareToQzone() {
        logShareClick("Qzone");
        String title = getString(R.string.invite_title);
        // Qzone uses the common invite text, which carries no user ID, so this method reads no
        // login info.
        String text = getResources().getString(R.string.invite_text_common);
        String url = "http://www.invite.example/app/go.php";
        ShareUtil.getInstance().shareQZone(this, title, text, url, new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable throwable) {

            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                logShareComplete("Qzone");
            }

            @Override
            public void onCancel(Platform platform, int action) {

            }
        });
    }

    /**
     * Both report methods pass the channel tag unchanged to AppCom, along with this activity.
     */
    private void logShareClick(String type) {
        AppCom.reportShareClick(this, type);
    }

    private void logShareComplete(String type) {
        AppCom.reportShareComplete(this, type);
    }
}
