/*
 * Declares an empty public class named Http with no members or behavior.
 */
package com.android.volley.im;

public class Http {
}
