// Stand-in for React Native's bridge Callback (com.facebook.react.bridge): a JavaScript callback.
package com.facebook.react.bridge;

public interface Callback {

	void invoke(Object... args);
}
