/*
 * Lets JavaScript, through the module named NotificationModule, post native refresh events on the
 * default EventBus. showToast and showDoneToast have empty bodies.
 */
package rn.modules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import de.greenrobot.event.EventBus;

import im.event.RefreshEvent;

/**
 * native的广播接口
 */
public class NotificationModule extends ReactContextBaseJavaModule
{

	public NotificationModule(ReactApplicationContext reactContext)
	{
		super(reactContext);
	}

	@Override
	public String getName()
	{
		return "NotificationModule";
	}

	@ReactMethod
	public void refreshMemberInfo(String data, String block)
	{
		// The arguments are not read, and both refresh calls post the same RefreshEvent code, so
		// subscribers cannot tell them apart.
		EventBus.getDefault().post(new RefreshEvent(1002));
	}

	@ReactMethod
	public void refreshAccountBalance(String balance)
	{
		EventBus.getDefault().post(new RefreshEvent(1002));
	}

	@ReactMethod
	public void showToast(String content)
	{
	}

	@ReactMethod
	public void showDoneToast() 
	{
	}
}
