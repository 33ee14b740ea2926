package com.lh.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lh.sdk.SdkTestSupport;
import com.lh.sdk.core.callback.SdkResult;
import com.lh.sdk.core.data.SdkApiObject;
import com.lh.sdk.core.util.SdkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.SdkHandlers;

@RunWith(RobolectricTestRunner.class)
public class SdkHttpRequestTest {

	private final SdkClient client = SdkClient.getInstance();
	private final SdkConfigManager cfg = SdkConfigManager.getInstance();

	@Before
	public void logIn() throws Exception {
		SdkTestSupport.setUp();
		// The nanoTime suffix keeps the account name unique across tests and runs on one server;
		// code 0 means the register succeeded.
		assertEquals(0, SdkTestSupport.register("h" + System.nanoTime(), "secret1").getCode());
	}

	@After
	public void resetClock() {
		// The skew is static server state, so it is reset here to keep one test's clock out of the
		// next.
		SdkHandlers.setClockSkew(0);
	}

	/** Runs an api request and records, when its result arrives, the code and the client's state. */
	private String[] apiRequest(String url, List<NameValuePair> params) throws Exception {
		// The result may arrive on another thread; the AtomicReference hands the recorded values
		// to the waiting thread.
		final AtomicReference<String[]> seen = new AtomicReference<String[]>();
		SdkHttpRequest.SdkRequestHelper.apiRequest(url, params, new SdkResult<SdkApiObject>() {
			@Override
			public void onResult(SdkApiObject result) {
				// Token and time are read inside the callback, so they show the client as it was
				// at delivery, after any refresh or resync.
				seen.set(new String[]{String.valueOf(result.getCode()), client.getAccessToken(), client.getClientTime()});
			}
		});
		return SdkTestSupport.await(seen);
	}

	@Test
	public void anExpiredTokenIsRefreshedBeforeTheResultIsDelivered() throws Exception {
		String oldToken = client.getAccessToken();
		// Two hours of server skew makes the current token expired on the server.
		SdkHandlers.setClockSkew(2 * 3600);

		String[] seen = apiRequest(cfg.getBalanceUrl(oldToken), null);

		assertEquals("-3", seen[0]);
		assertNotEquals(oldToken, seen[1]);
		// The refreshed token works: the same request with it now returns 0.
		assertEquals("0", apiRequest(cfg.getBalanceUrl(client.getAccessToken()), null)[0]);
	}

	@Test
	public void aRequestTimeOffTheServerClockResyncsTheTimeBeforeTheResultIsDelivered() throws Exception {
		// The server runs 1800 s ahead, so the request_time taken from the client is half an hour
		// off.
		SdkHandlers.setClockSkew(1800);
		String time = client.getClientTime();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("product_id", "nt.gem.60"));
		params.add(new BasicNameValuePair("reference_trans_id", "T1"));
		params.add(new BasicNameValuePair("agency_id", cfg.getAgencyId()));
		params.add(new BasicNameValuePair("server_id", ""));
		params.add(new BasicNameValuePair("request_time", time));
		// The sign is an MD5 of the fields joined by "|"; the empty server_id gives the "||" after
		// the product id.
		params.add(new BasicNameValuePair("sign", SdkUtil.MD5("nt.gem.60||" + cfg.getAgencyId() + "|T1|" + time + "|" + cfg.getClientSecret())));

		String[] seen = apiRequest(cfg.getRechargeDeductUrl(client.getAccessToken()), params);

		assertEquals("-3", seen[0]);
		// Up to 5 s of drift is allowed; a local now of 1000000 expects a client time near
		// 1001800.
		long serverNow = System.currentTimeMillis() / 1000 + 1800;
		assertTrue(Math.abs(Long.parseLong(seen[2]) - serverNow) < 5);
	}
}
