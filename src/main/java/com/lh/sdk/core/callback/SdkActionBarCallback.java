/*
 * Contract for an action bar the SDK drives: title, icon and background, overall visibility, which
 * of back, icon, title and close are shown, click listeners for the back, close and icon actions,
 * and access to the underlying views.
 */
package com.lh.sdk.core.callback;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public interface SdkActionBarCallback {
	
	void setTitle(int resId);
	void setTitle(CharSequence title);
	void setIcon(int resId);
	void setIcon(Drawable icon);
	void setShowHomeAsUpButton(boolean show);
	void setShowHomeIcon(boolean show);
	void setShowTitle(boolean show);
	void setShowCloseAction(boolean show);
	void setBackgroundColor(int color);
	void setBackgroundResource(int resId);
	void hide();
	void show();
	void setActionBackListener(View.OnClickListener listener);
	void setActionCloseListener(View.OnClickListener listener);
	void setActionIconListener(View.OnClickListener listener);

	ImageView getBackButton();
	ImageView getCloseButton();
	ImageView getIcon();
	TextView getTitle();
	
}
