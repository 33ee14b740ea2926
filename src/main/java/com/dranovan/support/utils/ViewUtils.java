package com.dranovan.support.utils;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Small view helpers: text on any view that shows text, and child lookups kept in the view's tag.
 */
public class ViewUtils {

	/**
	 * Sets the text when the view is a TextView (buttons too); other views and null are ignored.
	 */
	public static void setText(View view, CharSequence text) {
		if (view instanceof TextView) {
			((TextView) view).setText(text);
		}
	}

	/**
	 * Finds a child of a list row once and keeps it in the row's tag for the next call.
	 */
	@SuppressWarnings("unchecked")
	public static View get(View view, int id) {
		// The row's tag must be empty or already hold this SparseArray. Any other tag object
		// throws ClassCastException.
		SparseArray<View> holder = (SparseArray<View>) view.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			view.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = view.findViewById(id);
			// A child that is not found is stored as null and looked up again on the next call.
			holder.put(id, child);
		}
		return child;
	}
}
