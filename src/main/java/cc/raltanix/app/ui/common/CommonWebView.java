/*
 * Shows a URL in an in-app WebView that fills the title bar's content area. Every start variant
 * goes through start, which drops a null context or an empty URL and passes the rest as extras.
 * onCreate reads the extras back, sets the bar title, turns on JavaScript and DOM storage, and
 * loads the page. The right label appears only for the shareable variant, and tapping it opens a
 * share popup for the page currently shown.
 */
package cc.raltanix.app.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.activity.BaseBackCommunityActivity;
import cc.raltanix.app.utils.UriUtils;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwin;
import cc.raltanix.app.view.commonpopwin.view.HchBundleUtil;
import cc.raltanix.app.view.commonpopwin.view.HchCloseCallBack;
import cc.raltanix.app.view.commonpopwin.view.HchShareView;

/**
 * 应用内的网页：标题栏显示标题，可分享的网页右上角有“分享”，
 * 从推送等处单独打开（IS_BACK_COMMUNITY）时返回到社区。
 */
public class CommonWebView extends BaseBackCommunityActivity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_IMAGE = "imageUrl";
    private static final String EXTRA_SHAREABLE = "shareable";

    private WebView webView;

    private String url;
    private String title;
    private String imageUrl;

    /**
     * 打开网页
     */
    public static void startPage(Context context, String url, String title, String imageUrl) {
        // Plain pages are not shareable and are not sent back to the community.
        start(context, url, title, imageUrl, false, false);
    }

    /**
     * 打开可分享的网页
     */
    public static void startShareable(Activity activity, String url, String title, String imageUrl) {
        start(activity, url, title, imageUrl, true, false);
    }

    /**
     * 打开网页，isTask 时返回到社区
     */
    public static void startBackCommunity(Context context, String url, String title, boolean isTask) {
        start(context, url, title, "", false, isTask);
    }

    private static void start(Context context, String url, String title, String imageUrl,
                              boolean shareable, boolean backCommunity) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, CommonWebView.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_IMAGE, imageUrl);
        intent.putExtra(EXTRA_SHAREABLE, shareable);
        intent.putExtra("IS_BACK_COMMUNITY", backCommunity);
        // A context that is not an activity can start an activity only in a new task;
        // backCommunity asks for one as well.
        if (!(context instanceof Activity) || backCommunity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 从底部弹出分享网页的菜单
     */
    private static void showShareMenu(Activity activity, String url, String title, String imageUrl) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        // popwin is final so that the close callback can dismiss the same popup it belongs to.
        final HchCommonPopwin popwin = new HchCommonPopwin(activity);
        popwin.addShareView(HchShareView.createView(activity,
                HchBundleUtil.createWebUrlBundle(title, url, imageUrl), new HchCloseCallBack() {
                    @Override
                    public void onClose() {
                        // The popup is dismissed only while it is showing, so a close after it has
                        // gone does nothing.
                        if (popwin.isShowing()) {
                            popwin.dismiss();
                        }
                    }
                }));
        // The popup is anchored to the activity's content root.
        popwin.show(activity.findViewById(android.R.id.content));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra(EXTRA_URL);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        imageUrl = getIntent().getStringExtra(EXTRA_IMAGE);

        // A null title shows a blank bar until onReceivedTitle fills in the page's own title.
        setMiddleTitle(title == null ? "" : title);
        setLeftIcon(R.drawable.community_back);   // onLeftClick (BaseBackCommunityActivity) leaves the page
        if (getIntent().getBooleanExtra(EXTRA_SHAREABLE, false)) {
            setRightLabel("分享");
        }

        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
                // http(s) 链接留在本页打开，其他链接（应用内的 matchbox://）交给 UriUtils
                if (newUrl.startsWith("http://") || newUrl.startsWith("https://")) {
                    // Returning false lets the WebView load the link itself.
                    return false;
                }
                UriUtils.handleUri(CommonWebView.this, newUrl);
                // Returning true tells the WebView the link is handled and must not be loaded.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // The page title is used only when no title was passed in. For example,
                // startPage(ctx, url, "", "") shows the page's own title, while a title that was
                // passed in stays.
                if (TextUtils.isEmpty(title) && pageTitle != null) {
                    setMiddleTitle(pageTitle);
                }
            }
        });
        // The WebView is added to the screen only when the base activity provides titleBarContent.
        if (titleBarContent != null) {
            titleBarContent.addView(webView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP));
        }
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onRightClick() {
        // Shares the URL now shown, which can differ from the opened one after in-page navigation.
        // Before anything loads, getUrl is null and the opening URL is used.
        showShareMenu(this, webView.getUrl() != null ? webView.getUrl() : url, title, imageUrl);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and leaves the activity only when there is no
        // history left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // After destroy the WebView must not be used again.
            webView.setVisibility(View.GONE);
            webView.destroy();
        }
        super.onDestroy();
    }
}
