// Stand-in for React Native's ReactActivity (com.facebook.react). No JavaScript runs on the JVM:
// the screen shows which component it was started with, its launch options and the native modules
// its packages register.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

public abstract class ReactActivity extends Activity {

	protected String getMainComponentName() {
		return null;
	}

	protected Bundle getLaunchOptions() {
		return null;
	}

	protected List<ReactPackage> getPackages() {
		return Collections.emptyList();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StringBuilder text = new StringBuilder();
		text.append(getMainComponentName());
		Bundle options = getLaunchOptions();
		if (options != null) {
			for (String key : options.keySet()) {
				text.append('\n').append(key).append(": ").append(options.get(key));
			}
		}
		ReactApplicationContext reactContext = new ReactApplicationContext(getApplicationContext());
		for (ReactPackage reactPackage : getPackages()) {
			for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
				text.append("\nmodule: ").append(module.getName());
			}
		}
		TextView view = new TextView(this);
		view.setText(text);
		setContentView(view);
	}
}
