/*
 * Signals a network failure in which no connection could be made.
 */
package com.lib.android.volley;

public class NoConnectionError extends NetworkError {
    public NoConnectionError() {
        super();
    }

    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}
