package com.lib.android.volley.toolbox;

import com.lib.android.volley.NetworkResponse;
import com.lib.android.volley.ParseError;
import com.lib.android.volley.Response;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * An extension of {@link JsonRequest} for requests that return a JSON array.
 */
public class JsonArrayRequest extends JsonRequest<JSONArray> {

	/**
	 * Creates a new request.
	 * 
	 * @param url URL to fetch the JSON at
	 * @param listener Listener to receive the JSONArray response
	 * @param errorListener Listener to receive errors
	 */
	public JsonArrayRequest(String url,
			Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
		// Method code 0 and a null body, so no request payload is sent.
		super(0,url,null,listener,errorListener);
	}


	@Override
	protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
		try {
			// Decodes the bytes with the charset named in the response headers; an unsupported
			// charset becomes a ParseError.
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			// Cache metadata comes from the headers of the same response.
			return Response.success(new JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			// Malformed JSON, or a top-level value that is not an array, also yields a ParseError
			// instead of escaping as an exception.
			return Response.error(new ParseError(je));
		}
	}
}
