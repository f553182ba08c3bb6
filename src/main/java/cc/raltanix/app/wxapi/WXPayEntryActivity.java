/*
 * Hands WeChat OpenSDK callbacks to this activity and rebroadcasts payment results on the default
 * EventBus as PayResultEvent, then closes itself. Both onCreate and onNewIntent pass the current
 * intent to the shared IWXAPI. The API calls back onResp, which posts the event and finishes.
 */
package cc.raltanix.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cc.raltanix.app.core.log.MBLog;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import pay.event.PayResultEvent;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	/**
	 * Created in onCreate, so onNewIntent depends on onCreate having run first.
	 */
	private IWXAPI api;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Keeps getIntent pointing at the latest delivery rather than the intent that launched the
		// activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {

		// Logged for every response, whatever its type.
		MBLog.e("onResp code=" + resp.errCode);
		// 5: pay response
		if (resp.getType() == 5) {
			// Error codes other than 0, -1 and -2 post no event, but the activity still finishes.
			if (resp.errCode == 0) {
				// charge success
				EventBus.getDefault().post(new PayResultEvent(true, resp.errCode));
			} else if (resp.errCode == -1) {
				// charge fail
				EventBus.getDefault().post(new PayResultEvent(false, resp.errCode));
			} else if (resp.errCode == -2) {
				// charge canceled
				EventBus.getDefault().post(new PayResultEvent(false, resp.errCode));
			}

		}
		
		// Runs for every response, including non-payment types, so the activity never stays on
		// screen.
		finish();
	}
}
