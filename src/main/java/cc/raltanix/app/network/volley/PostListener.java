/*
 * A no-op Response.Listener that subclasses override to handle a parsed response.
 */
package cc.raltanix.app.network.volley;

import com.android.volley.Response;

/**
 * Activity或Fragment的Response的数据处理 Listener
 * 
 *
 */
public class PostListener<T> implements Response.Listener<T>{

	@Override
	public void onResponse(T response) {
	}
	
}
