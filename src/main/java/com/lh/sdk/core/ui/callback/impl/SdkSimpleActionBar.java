/*
 * Wraps an action bar found inside a given parent view: the constructor looks up its child views
 * by resource name, and the other methods forward icon, title, background, visibility and
 * click-listener calls to them. Only the bar container is required. The back button, icon, close
 * button and title may be absent, and each setter does nothing when its view is missing. The
 * getters return the raw views, which may be null. After construction the close and back buttons
 * are hidden.
 */
package com.lh.sdk.core.ui.callback.impl;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lh.sdk.core.callback.SdkActionBarCallback;
import com.lh.sdk.core.util.SdkResUtil;

/**
 * Thanh tác vụ đơn giản
 * <p>
 * Thêm vào layout: <code>includeLayout</code><br>
 * Các id cần có:<br>
 * - {@link R.id#simple_action_bar}: bắt buộc<br>
 * - {@link R.id#action_bar_back_button}: none<br>
 * - {@code R.id.action_bar_icon}: none <br>
 * - {@link R.id#action_bar_close_button}: none <br>
 * - {@code R.id.action_bar_title}: none <br>
 */
public class SdkSimpleActionBar implements SdkActionBarCallback
{
	/**
	 * Assigned only in the constructor, which throws if it is null, so the null checks on it in
	 * the background and visibility methods always pass once an instance exists.
	 */
	private View actionBarView;
	private ImageView backButton;
	private TextView actionTitle;
	private ImageView closeButton;
	private ImageView actionIcon;

	/**
	 * @param view View cha chứa thanh tác vụ đơn giản
	 * @throws ExceptionInInitializerError Không tìm thấy id bắt buộc
	 */
	public SdkSimpleActionBar(View view)
	{
		// A null parent and a missing bar container both throw ExceptionInInitializerError, so no
		// instance exists without a bar view.
		if (view == null)
		{
			throw new ExceptionInInitializerError();
		}

		int actionbarId = SdkResUtil.getIdByName(view.getContext(), "simple_action_bar");
		actionBarView = view.findViewById(actionbarId);
		if (actionBarView == null)
		{
			throw new ExceptionInInitializerError();
		}

		// Optional children are searched inside the bar, not the whole parent, and a missing id
		// leaves the field null; a found view of another type makes the cast throw
		// ClassCastException.
		int btnBackId = SdkResUtil.getIdByName(view.getContext(), "action_bar_back_button");
		backButton = (ImageView) actionBarView.findViewById(btnBackId);

		int actIconId = SdkResUtil.getIdByName(view.getContext(), "action_bar_icon");
		actionIcon = (ImageView) actionBarView.findViewById(actIconId);

		int btnCloseId = SdkResUtil.getIdByName(view.getContext(), "action_bar_close_button");
		closeButton = (ImageView) actionBarView.findViewById(btnCloseId);

		int actTitleId = SdkResUtil.getIdByName(view.getContext(), "action_bar_title");
		actionTitle = (TextView) actionBarView.findViewById(actTitleId);

		// mặc định không hiện
		setShowCloseAction(false);
		// The icon and title keep whatever visibility the layout gives them; callers must call
		// setShowCloseAction(true) or setShowHomeAsUpButton(true) to reveal these two buttons.
		setShowHomeAsUpButton(false);
	}

	@Override
	public void setIcon(int resId)
	{
		if (actionIcon != null)
		{
			actionIcon.setImageResource(resId);
		}
	}

	@Override
	public void setIcon(Drawable drawable)
	{
		if (actionIcon != null)
		{
			actionIcon.setImageDrawable(drawable);
		}
	}

	@Override
	public void setTitle(CharSequence title)
	{
		if (actionTitle != null)
		{
			actionTitle.setText(title);
		}
	}

	@Override
	public void setTitle(int resId)
	{
		if (actionTitle != null)
		{
			actionTitle.setText(resId);
		}
	}

	@Override
	public void setBackgroundColor(int color)
	{
		if (actionBarView != null)
		{
			actionBarView.setBackgroundColor(color);
		}
	}

	@Override
	public void setBackgroundResource(int resId)
	{
		if (actionBarView != null)
		{
			actionBarView.setBackgroundResource(resId);
		}
	}

	@Override
	public void hide()
	{
		if (actionBarView != null)
		{
			actionBarView.setVisibility(View.GONE);
		}
	}

	@Override
	public void show()
	{
		if (actionBarView != null)
		{
			actionBarView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each getter may return null when the layout lacks that id, so callers must check before use.
	 */
	@Override
	public TextView getTitle()
	{
		return actionTitle;
	}

	@Override
	public ImageView getIcon()
	{
		return actionIcon;
	}

	@Override
	public ImageView getBackButton()
	{
		return backButton;
	}

	@Override
	public ImageView getCloseButton()
	{
		return closeButton;
	}

	@Override
	public void setActionBackListener(View.OnClickListener listener)
	{
		if (backButton != null)
		{
			backButton.setOnClickListener(listener);
		}
	}

	@Override
	public void setActionCloseListener(View.OnClickListener listener)
	{
		if (closeButton != null)
		{
			closeButton.setOnClickListener(listener);
		}
	}

	@Override
	public void setActionIconListener(View.OnClickListener listener)
	{
		if (actionIcon != null)
		{
			actionIcon.setOnClickListener(listener);
		}
	}

	/**
	 * The show flags map to GONE rather than INVISIBLE, so a hidden view also gives up its space
	 * in the bar.
	 */
	@Override
	public void setShowHomeAsUpButton(boolean show)
	{
		if (backButton != null)
		{
			backButton.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void setShowHomeIcon(boolean show)
	{
		if (actionIcon != null)
		{
			actionIcon.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void setShowCloseAction(boolean show)
	{
		if (closeButton != null)
		{
			closeButton.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void setShowTitle(boolean show)
	{
		if (actionTitle != null)
		{
			actionTitle.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}
}
