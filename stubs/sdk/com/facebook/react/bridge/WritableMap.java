// Stand-in for React Native's WritableMap (com.facebook.react.bridge): a map handed to JavaScript.
package com.facebook.react.bridge;

public interface WritableMap {

	void putString(String key, String value);
}
