/*
 * Receives WeChat callbacks. It lets the static IWXAPI dispatch the launching intent back to this
 * activity, logs requests, turns each response error code into a numeric result state for the game
 * stage, and closes itself after every callback.
 */
package com.DorvaZo.sdk.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.DorvaZo.sdk.DorvaZoGlobal;
import com.DorvaZo.sdk.utils.DorvaZoLog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements
		IWXAPIEventHandler {

	private static final DorvaZoLog.Tag TAG = DorvaZoLog.Tag.SHARE;

	// IWXAPI 是第三方app和微信通信的openapi接口
	private static IWXAPI mIWXAPI;
	
	/**
	 * Must be set before WeChat launches this activity; if it is still null, onCreate skips
	 * handleIntent, no callback ever arrives and the activity closes itself.
	 */
	public static void setIWXAPI(IWXAPI iWXAPI){
		mIWXAPI = iWXAPI;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 如果没回调onResp，八成是这句没有写
		if(mIWXAPI != null){
			// handleIntent calls back onReq or onResp on this activity, which is where the result
			// is reported and the activity finished.
			mIWXAPI.handleIntent(this.getIntent(), this);
		}else{
			finish();
		}
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq req) {
		DorvaZoLog.d(TAG, "微信请求:" + req.transaction + " type:" + req.getType());
		switch (req.getType()) {
			default:
				break;
		}
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		DorvaZoLog.d(TAG, "微信响应:" + resp.transaction + " type:" + resp.errStr + " errCode:" + resp.errCode);
		// A null error string becomes empty, so the stage always gets a non-null message.
		String message = resp.errStr == null ? "" : resp.errStr;
		// report the share result state to the stage
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				// States sent: 0 success, 1 user cancel, 2 auth denied, 4 send failed, 5 common
				// error, 3 for code -5; the first argument is 0 in every branch.
				DorvaZoGlobal.send2StageWapper(0, 0, message);
				DorvaZoLog.d(TAG, "微信响应: OK");
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				DorvaZoGlobal.send2StageWapper(0, 1, message);
				DorvaZoLog.d(TAG, "微信响应: ERR_USER_CANCEL");
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				DorvaZoGlobal.send2StageWapper(0, 2, message);
				DorvaZoLog.d(TAG, "微信响应: ERR_AUTH_DENIED");
				break;
			case BaseResp.ErrCode.ERR_SENT_FAILED:
				DorvaZoGlobal.send2StageWapper(0, 4, message);
				DorvaZoLog.d(TAG, "微信响应: ERR_SENT_FAILED");
				break;
			case BaseResp.ErrCode.ERR_COMM:
				DorvaZoGlobal.send2StageWapper(0, 5, message);
				DorvaZoLog.d(TAG, "微信响应: ERR_UNSUPPORT");
				break;
			case -5:
				DorvaZoGlobal.send2StageWapper(0, 3, message);
				DorvaZoLog.d(TAG, "微信响应: ERR_UNSUPPORT");
				break;
			// Any unlisted code reports state 1, the same as a user cancel.
			default:
				DorvaZoGlobal.send2StageWapper(0, 1, message);
				break;
		}
		finish();
	}
}
