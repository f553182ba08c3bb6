// Stand-in for React Native's Arguments (com.facebook.react.bridge): makes the maps handed to
// JavaScript; here a plain map of strings.
package com.facebook.react.bridge;

import java.util.LinkedHashMap;

public class Arguments {

	public static WritableMap createMap() {
		return new StringMap();
	}

	private static class StringMap implements WritableMap {

		private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

		@Override
		public void putString(String key, String value) {
			values.put(key, value);
		}

		@Override
		public String toString() {
			return values.toString();
		}
	}
}
