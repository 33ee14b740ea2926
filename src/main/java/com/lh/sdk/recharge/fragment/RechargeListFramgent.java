/*
 * Shows the available recharge options in a pull-to-refresh list. Each refresh turns on the
 * spinner and schedules loadRechargeInfo on a Handler about a second later, cancelling any load
 * still pending, so repeated pulls collapse into one request. A logged-in load calls the recharge
 * list API with the access token, agency id and app version, filters the reply through getItems,
 * and then opens a lone item at once or fills the list adapter. Tapping a row opens the item's web
 * page in a RechargeWebBaseFragment, or starts the configured in-app purchase activity for google
 * items.
 */
package com.lh.sdk.recharge.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.android.swiperefreshlistfragment.SwipeRefreshListFragment;
import com.dranovan.support.SupportLib;
import com.dranovan.support.utils.ActivityUtils;
import com.dranovan.support.utils.AppsUtils;
import com.lh.sdk.core.SdkClient;
import com.lh.sdk.core.SdkConfigManager;
import com.lh.sdk.core.SdkHttpRequest;
import com.lh.sdk.core.callback.SdkResult;
import com.lh.sdk.core.data.SdkApiObject;
import com.lh.sdk.core.data.SdkRechargeItem;
import com.lh.sdk.core.util.SdkResUtil;
import com.lh.sdk.recharge.RechargeSdk;
import com.lh.sdk.recharge.adapter.RechargeInfoAdapter;

import java.util.ArrayList;
import java.util.List;

public class RechargeListFramgent extends SwipeRefreshListFragment implements
		AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
	private Handler handler;
	private Runnable mRunRefresh = new Runnable() {
		public void run() {
			// By the time run() executes, this copy is already dequeued; this removes any other
			// copy posted meanwhile, so one pass triggers one load.
			handler.removeCallbacks(mRunRefresh);
			loadRechargeInfo();
		};
	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getActivity().setTitle("Nạp tài khoản");
		int id = SdkResUtil.getColorIdByName(getActivity(), "white");
		view.setBackgroundResource(id);
		getListView().setOnItemClickListener(this);
		id = SdkResUtil.getDrawableIdByName(getActivity(), "button_semigray");
		getListView().setDivider(getResources().getDrawable(id));
		getListView().setDividerHeight(2);
		setOnRefreshListener(this);
		// Created before onRefresh, which posts to it. Created here, it is bound to the looper of
		// the thread running onViewCreated, so loads start on that thread.
		handler = new Handler();
		this.onRefresh();
	}

	private synchronized void loadRechargeInfo() {
		SdkClient client = SdkClient.getInstance();
		SdkConfigManager configMgr = SdkConfigManager.INSTANCE;

		if (client.isLogin()) {
			String url = configMgr.getRechargeListUrl();
			// Parameters are appended with no separator in front, so the configured list URL must
			// already end in "?" or "&", e.g. "...?access_token=T&agency_id=A&version=V".
			url += "access_token" + "=" + client.getAccessToken()
					+ "&" + "agency_id" + "="
					+ configMgr.getAgencyId() + "&"+"version"+"="+AppsUtils.getAppVersionCode(getActivity());
			SdkHttpRequest.SdkRequestHelper.apiRequest(url, null,
					new SdkResult<SdkApiObject>() {
						@Override
						public void onResult(SdkApiObject result) {
							// The spinner stops on every reply; a null result or a non-zero code
							// leaves the current list as it was.
							setRefreshing(false);
							if (result != null && result.getCode() == 0) {
								SdkRechargeItem[] items = getItems(result);
								if (items != null && items.length != 0) {
									// The reply can arrive after the fragment has left its
									// activity, when getActivity() is null; returning here keeps
									// the code below from touching a missing activity.
									if (getActivity() == null)
										return;
									// a single item is opened directly
									if (items.length == 1) {
										SdkRechargeItem item = items[0];
										// A lone google item starts the purchase activity and
										// finishes this one, so the list is never shown.
										if (item.getType().equalsIgnoreCase("google")) {
											SdkConfigManager cfgMgr = SdkConfigManager.INSTANCE;
											Intent intent = new Intent(
													getActivity(),
													cfgMgr.getSdkIAPActivityClass());
											startActivity(intent);
											getActivity().finish();
											return;
										} else if(!TextUtils.isEmpty(item.getUrl())){
											RechargeWebBaseFragment f = new RechargeWebBaseFragment();
											String url = RechargeSdk.formatUrl(item.getUrl());
											f.loadUrl(url);
											int id = SdkResUtil.getIdByName(
													getActivity(),
													"content_layout");
											ActivityUtils.switchFragment(
													getActivity(), f,id);
										}
									}
									// Also reached after the lone-item web branch, and when a lone
									// item is neither google nor has a URL, so the list is still
									// filled in both cases.
									setListAdapter(new RechargeInfoAdapter(
											getActivity(), items));
								}
							}
						}
					});
		} else {
			setRefreshing(false);
		}
	}

	// drops apple items, and google items when a pay request is pending
	private SdkRechargeItem[] getItems(SdkApiObject result) {
		SdkRechargeItem[] items = result
				.getData(SdkRechargeItem[].class);
		List<SdkRechargeItem> itemLst = new ArrayList<SdkRechargeItem>();
		// Taken from the hosting activity's intent; a missing extra or a missing activity counts
		// as false.
		boolean hasPayRequest = getActivity() != null && getActivity().getIntent().getBooleanExtra(
				"has_item_pay", false);
		if (items != null && items.length > 0)
			for (SdkRechargeItem i : items)
				if (!i.getType().equalsIgnoreCase("apple")) {
					if(hasPayRequest){
						if(i.getType().equalsIgnoreCase("google"))
							continue;
					}
					itemLst.add(i);
				}
		// For example, types [apple, google, web] give [web] when has_item_pay is true and
		// [google, web] when it is false. Null or empty data gives an empty array, which
		// loadRechargeInfo treats as nothing to show.
		return itemLst.toArray(new SdkRechargeItem[itemLst.size()]);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SdkRechargeItem item = (SdkRechargeItem) parent
				.getItemAtPosition(position);
		// The URL is checked first, so any item with a URL opens its page whatever its type; the
		// type is consulted only when the URL is empty.
		if(!TextUtils.isEmpty(item.getUrl())){
			RechargeWebBaseFragment f = new RechargeWebBaseFragment();
			String url = RechargeSdk.formatUrl(item.getUrl());
			f.loadUrl(url);
			int layoutId = SdkResUtil.getIdByName(getActivity(), "content_layout");
			// Unlike the lone-item path, which switches fragments, a tapped item is added into
			// content_layout.
			ActivityUtils.addFragment(getActivity(), layoutId, new Fragment[]{f});
		} else if(item.getType().equalsIgnoreCase("apple")) {
			SupportLib.SupportLibHelper.showToast("Item này không khả dụng");
		}else if(item.getType().equalsIgnoreCase("google")){
			SdkConfigManager cfgMgr = SdkConfigManager.INSTANCE;
			Intent intent = new Intent(getActivity(), cfgMgr.getSdkIAPActivityClass());
			startActivityForResult(intent,0);
		}
		
	}

	@Override
	public void onDestroyView() {
		// A load still waiting would run without the activity; onViewCreated schedules it anew.
		handler.removeCallbacks(mRunRefresh);
		super.onDestroyView();
	}

	@Override
	public void onRefresh() {
		setRefreshing(true);
		handler.removeCallbacks(mRunRefresh);
		// Each call restarts the 999 ms wait, so quick repeated pulls end in a single load.
		handler.postDelayed(mRunRefresh, 999);
	}
}
