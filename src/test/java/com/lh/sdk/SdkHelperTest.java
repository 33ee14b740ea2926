package com.lh.sdk;

import static org.junit.Assert.assertEquals;

import com.lh.sdk.core.callback.SdkResult;
import com.lh.sdk.core.data.SdkApiObject;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkHelperTest {

	@Test
	public void requetBalanceReturnsTheServersBalance() throws Exception {
		SdkTestSupport.setUp();
		assertEquals(0, SdkTestSupport.register("b" + System.nanoTime(), "secret2").getCode());
		final SdkHelper helper = new SdkHelper();
		final AtomicReference<SdkApiObject> balance = new AtomicReference<SdkApiObject>();

		helper.requetBalance(new SdkResult<SdkApiObject>() {
			@Override
			public void onResult(SdkApiObject result) {
				balance.set(result);
			}
		});

		assertEquals(0, SdkTestSupport.await(balance).getCode());
		// the start balance of a new account in stubs/server/sdk-data.json
		assertEquals(1000, helper.getBalance(balance.get()));
	}
}
