/*
 * Builds Volley requests whose JSON responses Gson turns into T, sending the caller's params after
 * HttpUtils adds its common ones. The constructor fixes the body format. With bodyMode 2 the
 * params are frozen into a JSON string at once. Otherwise getBody writes the params' entity on
 * each call and keeps it in the entity field, which getBodyContentType then reads. For GET
 * requests getUrl appends the params as a query string. parseNetworkResponse decodes with the Type
 * when one was given, else with the Class, turns parse failures into ParseError, and logs each
 * outcome with the URL and JSON body.
 */
package im.net.http;

import cc.raltanix.app.core.log.MBLog;
import cc.raltanix.app.network.HostUtils;
import cc.raltanix.app.network.HttpUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.im.RequestParams;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GsonRequest<T> extends Request<T> {
    private final Gson gson = new Gson();
    private final Class<T> clazz;
    /**
     * When non-null this Type wins over clazz in parseNetworkResponse, which lets generic results
     * such as lists be decoded.
     */
    private final Type type;
    private Priority priority = Priority.NORMAL;
    /**
     * Starts null; getHeaders replaces it with whatever HostUtils.addKeyHeader returns and passes
     * that back in on the next call.
     */
    private Map<String, String> headers;
    private final Response.Listener<T> listener;
    private RequestParams params;
    /**
     * Set only in bodyMode 2, so in entity mode it stays null and the log calls record a null
     * body.
     */
    private String jsonBody;

    private HttpEntity entity;
    /**
     * Resolves to "application/json; charset=utf-8".
     */
    private static final String JSON_CONTENT_TYPE = String.format("application/json; charset=%s", "utf-8");

    // 2 sends the params as a JSON body, anything else as an entity body
    int bodyMode;

    /**
     * Common params are added before the JSON is built, so they appear in the JSON body too. The
     * JSON is built once here, so params changed later reach only the entity body and the query
     * string. A null params is replaced by an empty RequestParams, so params is never null after
     * construction.
     */
    public GsonRequest(int type, int bodyMode, String url, RequestParams params, Class<T> jsonResultClass, Type resultType, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(type, url, errorListener);
        this.clazz = jsonResultClass;
        this.type = resultType;
        this.headers = null;

        this.listener = listener;
        this.bodyMode = bodyMode;
        this.params = params;
        if (this.params == null) {
            this.params = new RequestParams();
        }
        HttpUtils.addCommonParams(this.params);
        if (bodyMode == 2) {
            JSONObject jsonObject = new JSONObject();
            List<BasicNameValuePair> list = this.params.getParamsList();
            for (BasicNameValuePair pair : list) {
                try {
                    jsonObject.put(pair.getName(), pair.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            jsonBody = jsonObject.toString();
        }

        setRetryPolicy(HttpUtils.createRetryPolicy());
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        // A null error is logged with an empty message, and Volley's default handling then runs
        // unchanged.
        MBLog.logNetError("parseNetworkError" + (volleyError != null ? volleyError.getMessage() : ""), getUrl(), jsonBody);
        return super.parseNetworkError(volleyError);
    }

    /**
     * Creates a new request with the given method.
     *
     * @param type          the request {@link Method} to use
     * @param url         URL to fetch the JSON at
     * @param jsonResultClass Relevant class object, for Gson's reflection
     * @param listener    Listener to receive the JSON response
     * @param errorListener   Error listener, or null to ignore errors
     */
    public GsonRequest(int type, String url, RequestParams params, Class<T> jsonResultClass, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // Passes Volley's POST constant (1) as bodyMode; since that is not 2, these requests
        // always send the entity body, while type still sets the HTTP method.
        this(type, Request.Method.POST, url, params, jsonResultClass, null, listener, errorListener);
    }

    /**
     * Same as the main constructor with a null result Type, so decoding uses jsonResultClass.
     */
    public GsonRequest(int type, int bodyMode, String url, RequestParams params, Class<T> jsonResultClass, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(type, bodyMode, url, params, jsonResultClass, null, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        MBLog.d("volley", getUrl());
        headers = HostUtils.addKeyHeader(headers);

        // If addKeyHeader returns null, Volley's default headers are used instead.
        if (headers != null) {
            return headers;
        } else
            return super.getHeaders();
    }

    @Override
    protected void deliverResponse(T response) {
        // Exceptions thrown by the listener are caught and printed here so they do not reach
        // Volley's delivery code; with a null listener the result is dropped.
        try {
            if (listener != null) {
                listener.onResponse(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response's Content-Type header, with Volley's default
            // when none is given.
            String json = new String(
                    response.data, HttpHeaderParser.parseCharset(response.headers));
            Response<T> result;
            // Only JSON syntax and unsupported-operation errors become ParseError here; other
            // runtime exceptions from Gson leave this method.
            try {
                MBLog.logNet(getUrl(), jsonBody, json);
                if (type != null) {
                    result = Response.success(gson.fromJson(json, type),
                            HttpHeaderParser.parseCacheHeaders(response));
                } else {
                    result = Response.success(gson.fromJson(json, clazz),
                            HttpHeaderParser.parseCacheHeaders(response));
                }
            } catch (JsonSyntaxException e) {
                MBLog.logNetError("JsonSyntaxException"+(e!=null?e.getMessage():""), getUrl(), jsonBody, json);
                result = Response.error(new ParseError(e));

            } catch (UnsupportedOperationException e) {
                MBLog.logNetError("UnsupportedOperationException", getUrl(), jsonBody, json);
                result = Response.error(new ParseError(e));
            }
            return result;
        } catch (UnsupportedEncodingException e) {
            // Reached when the response names a charset this runtime does not support.
            MBLog.logNet("UnsupportedEncodingException", getUrl(), jsonBody);
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public String getUrl() {
        // For GET the params, common ones included, go into the query string, so every log line
        // that calls getUrl shows the full query; other methods use the bare URL.
        if (params != null && getMethod() == Method.GET) {
            return super.getUrl() + "?" + params.getParamString();
        }
        return super.getUrl();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        byte[] body = null;
        if (bodyMode == 2) {
            try {
                if (jsonBody != null) {
                    body = jsonBody.getBytes("utf-8");
                }
            } catch (UnsupportedEncodingException uee) {
                // On failure body stays null and null is returned, so no body is sent.
                VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                        jsonBody, "utf-8");
            }
        } else {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            if (params != null) {
                try {
                    // The entity is kept in the field so getBodyContentType can report its content
                    // type; any failure while writing leaves body null.
                    entity = params.getEntity();
                    entity.writeTo(bos);
                    body = bos.toByteArray();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        bos.close();
                    } catch (IOException e) {
                    }
                }
            }
            // Falls back to Volley's default body, built from getParams, when the entity produced
            // nothing.
            if (body == null)
                body = super.getBody();
        }
        return body;
    }

    @Override
    public String getPostBodyContentType() {
        // Keeps the older Volley accessor consistent with getBodyContentType.
        return getBodyContentType();
    }

    @Override
    public String getBodyContentType() {
        if (bodyMode == 2) {
            return JSON_CONTENT_TYPE;
        } else if (entity != null) {
            return entity.getContentType().getValue();
        }
        return super.getBodyContentType();
    }

    @Override
    public Priority getPriority() {
        // Defaults to NORMAL; Volley's queue orders pending requests by this value.
        return priority;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

}
