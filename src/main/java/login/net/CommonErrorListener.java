/*
 * Turns a Volley error into a short Chinese toast on the stored context, choosing the message by
 * the error's subclass. Server result errors are handed to handleServerError instead of getting a
 * toast here.
 */
package login.net;

import android.content.Context;
import android.util.Log;

import cc.raltanix.app.utils.ToastUtil;

import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.im.ServerResultError;

public class CommonErrorListener implements Response.ErrorListener {
    private Context context;
    public CommonErrorListener(Context context) {
        this.context = context;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // A null error is ignored without any message.
        if (volleyError != null) {
            if ( volleyError instanceof NoConnectionError) {
                ToastUtil.showToast(context,"网络连接异常");
            } else if ( volleyError instanceof TimeoutError) {
                ToastUtil.showToast(context,"请求超时");
            } else if ( volleyError instanceof ParseError) {
                ToastUtil.showToast(context,"数据解析异常");
                // Parse errors are also written to the log under the tag "tag".
                Log.e("tag", volleyError.toString());
            } else if ( volleyError instanceof ServerResultError) {
                this.handleServerError((ServerResultError) volleyError);
            } else {
                // Any subclass not matched above gets the generic "request failed" toast.
                ToastUtil.showToast(context,"请求失败");
            }
        }
    }

    private void handleServerError(ServerResultError error) {
    }
}
