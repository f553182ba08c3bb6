/*
 * Gives React Native two native modules, GlobalModule and NotificationModule, each built with the
 * react context, and no view managers.
 */
package rn;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rn.modules.GlobalModule;
import rn.modules.NotificationModule;

/**
 * 向前端注册原生模块: GlobalModule (全局参数) 与 NotificationModule; 没有原生视图
 */
public class MBReactPackage implements ReactPackage
{
	@Override
	public List<NativeModule> createNativeModules(ReactApplicationContext reactContext)
	{
		// Each call builds a new list with new module instances.
		List<NativeModule> modules = new ArrayList<NativeModule>();
		modules.add(new GlobalModule(reactContext));
		modules.add(new NotificationModule(reactContext));
		return modules;
	}

	@Override
	public List<ViewManager> createViewManagers(ReactApplicationContext reactContext)
	{
		// This is an immutable empty list, so no native views are registered.
		return Collections.emptyList();
	}
}
