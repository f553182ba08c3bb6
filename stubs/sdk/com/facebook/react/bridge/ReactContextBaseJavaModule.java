// Stand-in for React Native's ReactContextBaseJavaModule (com.facebook.react.bridge): a native
// module that keeps the context it was made with.
package com.facebook.react.bridge;

public abstract class ReactContextBaseJavaModule implements NativeModule {

	private final ReactApplicationContext reactContext;

	public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
		this.reactContext = reactContext;
	}
}
