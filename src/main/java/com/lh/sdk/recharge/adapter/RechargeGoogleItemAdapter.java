/*
 * Feeds a fixed array of in-app recharge items into a list, one row per element, showing each
 * item's product name in a title view whose layout and view ids are resolved by name through
 * SdkResUtil.
 */
package com.lh.sdk.recharge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranovan.support.utils.ViewUtils;
import com.lh.sdk.core.data.SdkRechargeIAPItem;
import com.lh.sdk.core.util.SdkResUtil;

public class RechargeGoogleItemAdapter extends BaseAdapter {

	SdkRechargeIAPItem[] mItems;
	Context mContext;
	LayoutInflater inflater;

	public RechargeGoogleItemAdapter(Context context,
			SdkRechargeIAPItem[] items) {
		this.mItems = items;
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null array counts as empty, so the list shows no rows instead of failing.
		return mItems == null ? 0 : mItems.length;
	}

	@Override
	public SdkRechargeIAPItem getItem(int position) {
		return mItems == null ? null : mItems[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when the list offers no recycled view; a reused view keeps its
		// old text until the title is set below.
		if (convertView == null) {
			int id = SdkResUtil.getLayoutIdByName(mContext,
					"sdk_item_google_inapp");
			convertView = inflater.inflate(id, null);
		}
		SdkRechargeIAPItem item = getItem(position);
		// A null element leaves the recycled row's previous text in place.
		if (item != null) {
			int titleTextViewId = SdkResUtil.getIdByName(mContext,
					"item_title_textview");
			TextView itemTitleText = (TextView) ViewUtils.get(convertView,
					titleTextViewId);
			ViewUtils.setText(itemTitleText, item.getProductName());
		}
		return convertView;
	}

}
