/*
 * Shows a list of Play billing SkuDetails, one row per entry with the SKU title, using the same
 * row layout and title view id as the in-app item adapter. A null list counts as empty.
 */
package com.lh.sdk.recharge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.vending.billing.util.SkuDetails;
import com.dranovan.support.utils.ViewUtils;
import com.lh.sdk.core.util.SdkResUtil;

import java.util.List;

public class SkuDetailsAdapter extends BaseAdapter {

	List<SkuDetails> lstSkuDetails;
	LayoutInflater inflater;
	Context context;

	public SkuDetailsAdapter(Context context, List<SkuDetails> lst) {
		this.lstSkuDetails = lst;
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return lstSkuDetails == null ? 0 : lstSkuDetails.size();
	}

	@Override
	public SkuDetails getItem(int position) {
		// List.get throws IndexOutOfBoundsException for positions past the list size; the list
		// asks only for positions below getCount.
		return lstSkuDetails == null ? null : lstSkuDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are and only the title is rewritten, so a null entry
		// keeps the previous row's title.
		if (convertView == null) {
			int id = SdkResUtil.getLayoutIdByName(context,
					"sdk_item_google_inapp");
			convertView = inflater.inflate(id, null);
		}
		SkuDetails item = getItem(position);
		if (item != null) {
			int titleTextViewId = SdkResUtil.getIdByName(context,
					"item_title_textview");
			TextView itemTitleText = (TextView) ViewUtils.get(convertView,
					titleTextViewId);
			ViewUtils.setText(itemTitleText, item.getTitle());
		}
		return convertView;
	}

}
