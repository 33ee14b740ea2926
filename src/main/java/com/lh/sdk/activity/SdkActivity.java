/*
 * Hosts one SDK screen, chosen by the starting intent's action, with up and close buttons on the
 * SDK's action bar. Login, recharge and the web pages each get their own fragment; the web pages
 * load addresses from SdkConfigManager. The recharge screen also announces its own closing.
 */
package com.lh.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.dranovan.support.utils.ActivityUtils;
import com.lh.sdk.core.SdkClient;
import com.lh.sdk.core.SdkConfigManager;
import com.lh.sdk.core.callback.SdkActionBarCallback;
import com.lh.sdk.core.ui.SdkWebViewFragment;
import com.lh.sdk.core.ui.base.SdkBaseActivity;
import com.lh.sdk.core.util.SdkResUtil;
import com.lh.sdk.login.fragment.LoginWebViewFragment;
import com.lh.sdk.recharge.fragment.RechargeListFramgent;

/**
 * The SDK's screen: its intent's action picks what it shows in content_layout, the web login,
 * the recharge list, or the profile, news, awards or home page of the SDK's server.
 */
public class SdkActivity extends SdkBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SdkActionBarCallback actionBar = getSdkActionBar();
		actionBar.setShowHomeAsUpButton(true);
		actionBar.setShowCloseAction(true);

		// Skipping this step after a restore keeps a second fragment from being stacked over the
		// one the system restored.
		if (savedInstanceState == null) {
			Fragment content = createContent(getIntent().getAction());
			// A missing or unknown action gives null, and the activity then closes without showing
			// anything.
			if (content == null) {
				finish();
				return;
			}
			int contentId = SdkResUtil.getIdByName(this, "content_layout");
			ActivityUtils.switchFragment(this, contentId, content, false);
		}
	}

	private Fragment createContent(String action) {
		SdkConfigManager cfgMgr = SdkConfigManager.getInstance();
		if (ACTION_WEB_LOGIN.equals(action)) {
			return LoginWebViewFragment.getLoginControllerInstance(null);
		} else if (ACTION_RECHARGE.equals(action)) {
			return new RechargeListFramgent();
		} else if (ACTION_PROFILE.equals(action)) {
			// The profile page gets the current access token in its query, as ?access_token=abc;
			// with no login the token is empty and the query ends at the = sign.
			return SdkWebViewFragment.getInstance(cfgMgr.getAccountProfileUrl() + "?access_token="
					+ SdkClient.getInstance().getAccessToken());
		} else if (ACTION_NEWS.equals(action)) {
			return SdkWebViewFragment.getInstance(cfgMgr.getGameNewsUrl());
		} else if (ACTION_AWARDS.equals(action)) {
			return SdkWebViewFragment.getInstance(cfgMgr.getGameAwardUrl());
		} else if (ACTION_WEB_HOMEPAGE.equals(action)) {
			return SdkWebViewFragment.getInstance(cfgMgr.getGameHomeUrl());
		}
		return null;
	}

	/**
	 * Leaving the recharge screen tells SdkHelper.recharge's caller that recharging ended.
	 */
	@Override
	protected void onDestroy() {
		// The isFinishing check leaves out a destroy caused by a configuration change, so the
		// broadcast goes out only when the recharge screen really closes; other screens send
		// nothing.
		if (isFinishing() && ACTION_RECHARGE.equals(getIntent().getAction())) {
			// The broadcast stays inside this app, and its action is the ACTION_RECHARGE string
			// itself, so receivers must register for that same string.
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_RECHARGE));
		}
		super.onDestroy();
	}
}
