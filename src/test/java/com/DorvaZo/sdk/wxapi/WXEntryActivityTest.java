package com.DorvaZo.sdk.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.DorvaZo.sdk.ShadowDorvaZoGlobal;
import com.dalmetro.sdk.tracker.ShadowTracker;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The config of VggSdkTrackerTest, so that they share one sandbox. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowDorvaZoGlobal.class, ShadowTracker.class})
public class WXEntryActivityTest {

	@Test
	public void eachResponseCodeGivesItsShareResultAndFinishes() {
		// WeChat's intent carries the response; the api hands it to the activity
		WXEntryActivity.setIWXAPI(new IWXAPI() {
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra("errCode", 0);
				resp.errStr = intent.getStringExtra("errStr");
				handler.onResp(resp);
				return true;
			}
		});
		ShadowDorvaZoGlobal.stage.clear();
		int[] codes = {0, -2, -4, -3, -1, -5, 7};
		for (int code : codes) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
					.putExtra("errCode", code).putExtra("errStr", code == -3 ? "no network" : null);
			assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).create().get().isFinishing());
		}
		assertEquals(Arrays.asList("0,0,", "0,1,", "0,2,", "0,4,no network", "0,5,", "0,3,", "0,1,"),
				ShadowDorvaZoGlobal.stage);
	}
}
