package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Replacement for Android's removed AndroidHttpClient, on Apache HttpClient 4.5: a client that
 * sends the given user agent, with a pooled connection manager so that several threads may
 * execute requests and read their answers at the same time.
 */
public final class AndroidHttpClient extends DefaultHttpClient {

	private AndroidHttpClient(HttpParams params) {
		super(new PoolingClientConnectionManager(), params);
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		// Sets no timeouts, unlike Android's.
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setUserAgent(params, userAgent);
		return new AndroidHttpClient(params);
	}
}
