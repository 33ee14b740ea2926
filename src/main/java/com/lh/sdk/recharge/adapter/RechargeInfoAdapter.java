/*
 * Binds recharge method entries to list rows through ArrayAdapter: each row shows the entry's name
 * in android.R.id.text1 and an icon drawable named after the entry's icon field, and rows whose
 * type is apple are hidden. Every bind also logs the entry's name, icon, type and url.
 */
package com.lh.sdk.recharge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranovan.support.utils.ResourcesUtils;
import com.dranovan.support.utils.ViewUtils;
import com.lh.sdk.core.data.SdkRechargeItem;
import com.lh.sdk.core.util.SdkResUtil;
import com.lh.sdk.core.util.SdkUtil;

public class RechargeInfoAdapter extends ArrayAdapter<SdkRechargeItem> {

	private ResourcesUtils mResource;

	public RechargeInfoAdapter(Context context, SdkRechargeItem[] objects) {
		super(context, 0, objects);
		mResource = new ResourcesUtils(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			int id = SdkResUtil.getLayoutIdByName(getContext(),
					"sdk_item_recharge_info");
			convertView = inflater.inflate(id, null);
		}

		SdkRechargeItem item = getItem(position);

		SdkUtil.Log.e("ItemInfo", String.format(
				"Name: %s, Icon: %s, Type: %s, Url: %s", item.getName(),
				item.getIcon(), item.getType(), item.getUrl()));

		int textViewId = android.R.id.text1;
		TextView tvName = (TextView) ViewUtils.get(convertView, textViewId);
		ViewUtils.setText(tvName, item.getName());

		int imgViewId = SdkResUtil.getIdByName(getContext(), "item_image_view");
		ImageView imgView = (ImageView) ViewUtils.get(convertView, imgViewId);
		// The drawable is found by name, so an icon value of card resolves to the drawable
		// sdk_ic_card.
		imgView.setImageResource(mResource.getDrawIdentifier("sdk_ic_"
				+ item.getIcon()));

		// Hidden rows still hold their position and are counted by getCount; the comparison
		// ignores case, so Apple and APPLE are hidden too.
		convertView.setVisibility(item.getType().equalsIgnoreCase("apple") ? View.GONE
				: View.VISIBLE);

		return convertView;
	}
}
