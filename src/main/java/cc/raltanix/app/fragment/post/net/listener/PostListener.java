/*
 * Base Volley listener whose onResponse ignores the response; subclasses override it.
 */
package cc.raltanix.app.fragment.post.net.listener;

import com.android.volley.Response;

public class PostListener<T> implements Response.Listener<T> {

    @Override
    public void onResponse(T response) {
        
    }

}
