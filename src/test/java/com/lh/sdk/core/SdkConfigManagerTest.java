package com.lh.sdk.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.dalmetro.sdk.activity.VggRechargeGoogleActivity;
import com.dalmetro.sdk.activity.VggSdkActivity;
import com.dalmetro.sdk.receiver.VggInstallReceiver;
import com.dranovan.support.utils.PreferenceUtils;
import com.lh.sdk.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric supplies the application and the preferences the config manager reads, so it can
 * initialize on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkConfigManagerTest {

	@Test
	public void initializeReadsTheEncryptedServerConfigAndTheClientConfig() throws Exception {
		SdkTestSupport.setUp();
		SdkConfigManager cfg = SdkConfigManager.getInstance();

		// res/raw/server: live URLs on the stand-in server, the live client key
		assertEquals("http://127.0.0.1:18088/billingmgraph.sdk/billing/balance/?access_token=T", cfg.getBalanceUrl("T"));
		assertEquals("http://127.0.0.1:18088/idmgraph.sdk/oauth/login", cfg.getLoginUrl());
		assertEquals("nt-sdk-client-live", cfg.getClientKey());
		// res/raw/client: the SDK's classes and the default agency
		assertEquals(VggSdkActivity.class, cfg.getSdkActivityClass());
		assertEquals(VggRechargeGoogleActivity.class, cfg.getSdkIAPActivityClass());
		assertEquals("com.dalmetro.sdk.service.VggSdkService", cfg.getClientConfig().getSdkServiceName());
		assertEquals("1", cfg.getAgencyId());
	}

	@Test
	public void aReferrerSetsTheAgencyIdAtTheNextInitialize() throws Exception {
		Application app = SdkTestSupport.setUp();
		Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER");
		referrer.putExtra("referrer", "utm_source=ads&utm_campaign=agency77&utm_term=UA-7");
		// The receiver only stores what it parses from the referrer; nothing changes in the config
		// until it initializes again.
		new VggInstallReceiver().onReceive(app, referrer);

		// This second setUp re-runs initialize, which is when the stored agency id replaces the
		// default "1".
		SdkTestSupport.setUp();

		assertEquals("agency77", SdkConfigManager.getInstance().getAgencyId());
		assertEquals("agency77", PreferenceUtils.load("sdk_agency_id", ""));
		assertEquals("UA-7", PreferenceUtils.load("sdk_ga_id", ""));
	}
}
