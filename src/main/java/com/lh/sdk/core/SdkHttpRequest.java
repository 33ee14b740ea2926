/*
 * Runs HTTP requests on new background threads and delivers their results through a Handler. Each
 * request kind wraps SdkUtil.httpRequest in a Runnable: GsonRequest parses into a given class,
 * StringRequest returns the raw text, and ApiRequest parses into SdkApiObject and first tries to
 * recover from time and token errors. SdkRequestHelper is the public entry point, because the
 * instance methods are protected.
 */
package com.lh.sdk.core;

import android.os.Handler;

import com.lh.sdk.core.callback.SdkResult;
import com.lh.sdk.core.data.SdkApiObject;
import com.lh.sdk.core.util.SdkUtil;

import java.util.List;

import org.apache.http.NameValuePair;

public enum SdkHttpRequest {
	INSTANCE;
	/**
	 * Created with the no-argument constructor when the enum is first initialized, so it is bound
	 * to that thread's Looper and every callback runs there; that thread must have a Looper, as
	 * the main thread does.
	 */
	protected Handler mHandler = new Handler();

	public static SdkHttpRequest getInstance() {
		return INSTANCE;
	}

	private class GsonRequest<T> implements Runnable {
		private final String url;
		private final SdkResult<T> callback;
		private final Class<T> cls;
		private final List<NameValuePair> params;

		public GsonRequest(String url, List<NameValuePair> params,
				Class<T> cls, SdkResult<T> callback) {
			this.url = url;
			this.cls = cls;
			this.callback = callback;
			this.params = params;
		}

		@Override
		public void run() {

			// Blocking network call, which is why it runs on its own thread; only the callback is
			// moved back through the handler.
			final T result = SdkUtil.httpRequest(url, params, cls);

			SdkHttpRequest.this.mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if (callback != null) {
						callback.onResult(result);
					}

				}
			});

		}

	}

	protected <T> void request(final String url,
			final List<NameValuePair> params, final Class<T> cls, SdkResult<T> callback) {
		// Each call starts a fresh thread that ends after posting its result.
		new Thread(new GsonRequest<T>(url, params, cls, callback)).start();
	}

	private class StringRequest implements Runnable {
		private final String url;
		private final SdkResult<String> callback;
		private final List<NameValuePair> params;

		public StringRequest(String url, List<NameValuePair> params,
				SdkResult<String> callback) {
			this.url = url;
			this.callback = callback;
			this.params = params;
		}

		@Override
		public void run() {

			final String result = SdkUtil.httpRequest(url, params);

			SdkHttpRequest.this.mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (callback != null) {
						callback.onResult(result);
					}

				}
			});

		}

	}

	protected void request(String url, List<NameValuePair> params,
			SdkResult<String> callback) {
		new Thread(new StringRequest(url, params, callback)).start();
	}

	private class ApiRequest implements Runnable {
		private final String url;
		private final SdkResult<SdkApiObject> callback;
		private final List<NameValuePair> params;

		public ApiRequest(String url, List<NameValuePair> params,
				SdkResult<SdkApiObject> callback) {
			this.url = url;
			this.callback = callback;
			this.params = params;
		}

		@Override
		public void run() {
			
			final SdkApiObject result =  SdkUtil.httpRequest(url, params, SdkApiObject.class);
			
			// Recovery runs on this worker thread so that the blocking SdkClient calls stay off
			// the handler thread. If a recovery call fails, the code is left unchanged, so the
			// callback still sees -218 or -103. A null result makes getCode throw; that exception
			// is caught here and null is then posted.
			try {
				SdkClient client = SdkClient.getInstance();
				// On -218 resync the time, on -103 refresh the token; a successful recovery marks the result with -3
				if (result.getCode() == -218) {
					if (client.synchronizedTime()) {
						result.setCode(-3);
					}
				} else if (result.getCode() == -103){
					if (client.refreshAccessToken()) {
						result.setCode(-3);
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			postResult(result);
		}

		private void postResult(final SdkApiObject result) {
			SdkHttpRequest.this.mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (callback != null) {
						callback.onResult(result);
					}

				}
			});
		}
	}

	protected void apiRequest(String url, List<NameValuePair> params,
			SdkResult<SdkApiObject> callback) {
		new Thread(new ApiRequest(url, params, callback)).start();
	}
	
	
	/**
	 * Static facade that lets code outside this package reach the protected request methods of the
	 * singleton.
	 */
	public static class SdkRequestHelper {

		public static <T> void request(String url,
				List<NameValuePair> params, Class<T> cls, SdkResult<T> callback) {
			SdkHttpRequest.getInstance().request(url, params, cls, callback);
		}

		public static void request(String url, List<NameValuePair> params,
				SdkResult<String> callback) {
			SdkHttpRequest.getInstance().request(url, params, callback);
		}

		public static void apiRequest(String url,
				List<NameValuePair> params, SdkResult<SdkApiObject> callback) {
			
			SdkHttpRequest.getInstance().apiRequest(url, params, callback);
		}
		
	}
}
