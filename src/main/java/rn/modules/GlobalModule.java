/*
 * Exposes a single call to JavaScript, under the module name GlobalModule. That call returns the
 * app's common HTTP request parameters and whether debug mode is on.
 */
package rn.modules;

import cc.raltanix.app.network.HttpUtils;
import cc.raltanix.app.utils.DebugUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * 将一些全局的变量暴露给前端使用
 */
public class GlobalModule extends ReactContextBaseJavaModule
{

	public GlobalModule(ReactApplicationContext reactContext)
	{
		super(reactContext);
	}

	@Override
	public String getName()
	{
		return "GlobalModule";
	}

	@ReactMethod
	public void getGlobal(Callback success)
	{
		// The two values reach the JavaScript callback as its first and second arguments.
		success.invoke(HttpUtils.getCommonWritableParams(), DebugUtils.isDebugMode());
	}
}
