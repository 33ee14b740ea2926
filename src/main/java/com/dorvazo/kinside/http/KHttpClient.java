package com.dorvazo.kinside.http;

import com.dorvazo.kinside.exception.HttpException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The platform layer's HTTP client: a form POST that returns the answer's body as text.
 */
public class KHttpClient {

	private static final int TIMEOUT = 10000;

	/**
	 * Posts params as an application/x-www-form-urlencoded body.
	 *
	 * @param headers extra request headers, may be null
	 * @param charset of the form and of the answer; null means UTF-8
	 * @throws HttpException when the server cannot be reached or answers other than HTTP 200
	 */
	public String post(String url, Map<String, String> headers, Map<String, String> params, String charset)
			throws HttpException {
		if (charset == null)
			charset = "UTF-8";
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (form.length() > 0)
						form.append('&');
					// Null values are sent as empty, so {a="1 2", b=null} becomes a=1+2&b=. Pairs
					// follow the map's iteration order.
					form.append(URLEncoder.encode(e.getKey(), charset)).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), charset));
				}
			}
			byte[] body = form.toString().getBytes(charset);

			conn = (HttpURLConnection) new URL(url).openConnection();
			// Both limits are 10 s: one for connecting, and one for each wait on the answer's
			// data.
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
			if (headers != null) {
				// These are set after Content-Type, so a caller's header of that name replaces it.
				for (Map.Entry<String, String> e : headers.entrySet())
					conn.setRequestProperty(e.getKey(), e.getValue());
			}
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();

			int status = conn.getResponseCode();
			// HttpException is not an IOException, so it passes through the catch below unwrapped.
			if (status != HttpURLConnection.HTTP_OK)
				throw new HttpException("HTTP " + status + " from " + url);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1)
				result.write(buf, 0, n);
			in.close();
			return result.toString(charset);
		} catch (IOException e) {
			throw new HttpException(e);
		} finally {
			// Disconnect runs on every path, including non-200 answers and failures.
			if (conn != null)
				conn.disconnect();
		}
	}
}
