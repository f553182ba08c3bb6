/*
 * Base activity for home-page screens. It initialises ShareSDK with the application context when
 * created and offers share, which passes the anchor view, the item, its type and its list position
 * to the share popup.
 */
package cc.raltanix.app.ui.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cc.raltanix.app.models.HomePageDataReturn.ItemData.Info;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.view.sharepopwin.SharePopwinUtil;

import cn.sharesdk.framework.ShareSDK;

public class HomePageBaseFragmentActivity extends BaseTitleBarResizeAppCompatActivity {
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareSDK.initSDK(getApplicationContext());
    }
	
	public void share(View view, Info itemInfo, String type, int position) {
	    SharePopwinUtil.showSharePopwin(this, view, itemInfo, type, position);
	}
	
	@Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
