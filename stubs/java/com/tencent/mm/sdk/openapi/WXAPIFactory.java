package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK's WXAPIFactory: createWXAPI gives the app's link to WeChat. Its
 * handleIntent reads the response that WeChat's intent carries in the extras "wx_errCode" (int,
 * the one that marks a response), "wx_errStr" and "wx_transaction" into a BaseResp and hands it
 * to the handler's onResp; an intent without "wx_errCode" carries no response and is left alone.
 */
public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra("wx_errCode"))
					return false;
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra("wx_errCode", BaseResp.ErrCode.ERR_COMM);
				resp.errStr = intent.getStringExtra("wx_errStr");
				resp.transaction = intent.getStringExtra("wx_transaction");
				handler.onResp(resp);
				return true;
			}
		};
	}
}
