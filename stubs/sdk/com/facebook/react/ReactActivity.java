// Stand-in for React Native's ReactActivity (com.facebook.react). No JavaScript runs on the JVM:
// the screen shows which component it was started with and its launch options.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public abstract class ReactActivity extends Activity {

	protected String getMainComponentName() {
		return null;
	}

	protected Bundle getLaunchOptions() {
		return null;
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
		TextView view = new TextView(this);
		view.setText(text);
		setContentView(view);
	}
}
