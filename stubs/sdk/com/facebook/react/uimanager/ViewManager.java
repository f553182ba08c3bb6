// Stand-in for React Native's ViewManager (com.facebook.react.uimanager): a native view known by its
// name. No JavaScript runs on the JVM, so none is ever created.
package com.facebook.react.uimanager;

public abstract class ViewManager {

	public abstract String getName();
}
