/*
 * Web screen for a recharge item's page, with a RechargeWebBaseController installed as its web
 * view client callback after the view is created. When the controller reports a result, the screen
 * pops the back stack if it has entries, or otherwise finishes the activity.
 */
package com.lh.sdk.recharge.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.dranovan.support.SupportLib;
import com.lh.sdk.core.callback.SdkResult;
import com.lh.sdk.core.data.SdkApiObject;
import com.lh.sdk.core.ui.SdkWebViewFragment;
import com.lh.sdk.recharge.controller.RechargeWebBaseController;

public class RechargeWebBaseFragment extends SdkWebViewFragment implements SdkResult<SdkApiObject>{
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		setWebViewClientCallback(new RechargeWebBaseController(this));
	}

	@Override
	public void onResult(SdkApiObject result) {
		try{
			if(getFragmentManager().getBackStackEntryCount() > 0)
				getFragmentManager().popBackStack();
			else
				getActivity().finish();
			// The message is shown only after navigation succeeds; if navigation throws, the catch
			// skips the toast too.
			SupportLib.SupportLibHelper.showToast(result.getMessage());
		}catch(Exception e){}
		
	}
}
