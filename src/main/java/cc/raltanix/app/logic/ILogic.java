/*
 * Declares sending a parameterised request to a URL for a Handler.
 */
package cc.raltanix.app.logic;

import android.os.Handler;

import java.util.Map;

public interface ILogic {
	public void sendRequest(int what, Map<String, String> params,
			Handler handler, String url);
}
