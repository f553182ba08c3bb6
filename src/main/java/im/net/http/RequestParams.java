package im.net.http;

/**
 * IM模块使用的请求参数, 与com.android.volley.im.RequestParams相同
 */
public class RequestParams extends com.android.volley.im.RequestParams {
}
