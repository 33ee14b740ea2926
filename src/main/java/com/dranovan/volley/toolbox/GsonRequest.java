/*
 * Volley request that decodes a JSON answer into an instance of clazz with Gson and gives it to
 * the listener. A string body is sent as UTF-8 JSON. Form fields, given as a map or as name-value
 * pairs turned into a map, go through Volley's default form encoding of getParams.
 */
package com.dranovan.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * Volley request whose answer is parsed by Gson into the given class. A JSON body or form fields
 * make it a POST; with neither it is a GET.
 */
public class GsonRequest<T> extends Request<T> {

	private static final String JSON_CONTENT_TYPE = "application/json; charset=utf-8";

	/**
	 * Each request has its own Gson, used in parseNetworkResponse, which Volley runs on a worker
	 * thread, not the main thread.
	 */
	private final Gson gson = new Gson();
	private final Class<T> clazz;
	private final Listener<T> listener;
	private final String body;
	private final Map<String, String> params;

	public GsonRequest(String url, Class<T> clazz, String body, Listener<T> listener, ErrorListener errorListener) {
		// With a null body and null params, getBody defers to super, which sends no body when
		// getParams returns null.
		super(body == null ? Method.GET : Method.POST, url, errorListener);
		this.clazz = clazz;
		this.listener = listener;
		this.body = body;
		this.params = null;
	}

	public GsonRequest(String url, Class<T> clazz, Map<String, String> params, Listener<T> listener, ErrorListener errorListener) {
		// An empty map still counts as present, so it makes a POST with an empty form.
		super(params == null ? Method.GET : Method.POST, url, errorListener);
		this.clazz = clazz;
		this.listener = listener;
		this.body = null;
		this.params = params;
	}

	public GsonRequest(String url, Class<T> clazz, List<NameValuePair> params, Listener<T> listener, ErrorListener errorListener) {
		this(url, clazz, toMap(params), listener, errorListener);
	}

	/**
	 * Null pairs stay null, so the delegated constructor picks GET; a repeated name keeps its last
	 * value, so a=1 then a=2 gives a=2.
	 */
	private static Map<String, String> toMap(List<NameValuePair> pairs) {
		if (pairs == null) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		for (NameValuePair pair : pairs) {
			map.put(pair.getName(), pair.getValue());
		}
		return map;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}

	@Override
	public String getBodyContentType() {
		// The JSON content type applies only when there is a string body; otherwise Volley's form
		// content type goes with its params encoding.
		return body != null ? JSON_CONTENT_TYPE : super.getBodyContentType();
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		// Encoding as UTF-8 matches the charset named in JSON_CONTENT_TYPE.
		if (body != null) {
			try {
				return body.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				return null;
			}
		}
		return super.getBody();
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the answer's Content-Type header, with Volley's default when
			// the header has none; the cache entry is built from the answer's headers.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		// With a null listener the parsed result is dropped.
		if (listener != null) {
			listener.onResponse(response);
		}
	}
}
