/*
 * open and onCreate split the work between them. open sends an empty URL straight to the community
 * home and otherwise starts this screen with the URL and isTask as extras. onCreate starts the
 * community first when isTask is set, then dispatches the URL and finishes before any UI is shown.
 */
package cc.raltanix.app.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cc.raltanix.app.ui.community.CommunityMainActivity;
import cc.raltanix.app.utils.UriUtils;

/**
 * 站外链接：用手机的浏览器打开，应用内链接（matchbox://）打开它的页面，本页随即关闭；单独打开（isTask）时先回到社区；没有链接时打开社区首页
 */
public class CommonWebViewJumpActivity extends Activity {

    private static final String EXTRA_URL = "url";

    public static void open(Context context, String url, boolean isTask) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            CommunityMainActivity.start(context, 0, null);
            return;
        }
        Intent intent = new Intent(context, CommonWebViewJumpActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra("IS_BACK_COMMUNITY", isTask);
        // A context that is not an activity needs a new task; isTask asks for one as well.
        if (!(context instanceof Activity) || isTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (getIntent().getBooleanExtra("IS_BACK_COMMUNITY", false)) {
            // The community is started before the link, so the link's screen is the later of the
            // two launches.
            CommunityMainActivity.start(this, 0, null);
        }
        if (!TextUtils.isEmpty(url)) {
            try {
                if (url.startsWith("matchbox://")) {
                    UriUtils.handleUri(this, url);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
