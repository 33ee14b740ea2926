package com.lh.sdk.core.ui.callback.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;

import com.dranovan.support.utils.ViewUtils;
import com.lh.sdk.core.callback.SdkWebViewClient;
import com.lh.sdk.core.callback.impl.SimpleAnimationListener;
import com.lh.sdk.core.util.SdkResUtil;
import com.lh.sdk.core.util.SdkUtil;

/**
 * Đơn giản
 * <p>
 * Thêm vào layout: <code>includeLayout</code><br>
 * Các id cần có có:<br>
 * - {@code R.id.percent_textview} <br>
 * - {@code R.id.message_textview} <br>
 * <p>
 * Activity: <code>Activity.setTitle()</code><br>
 * Dialog: <code>Dialog.setTitle()</code><br>
 * WebView: <code>WebView.getTitle()</code><br>
 */
public class SdkSimpleWebViewClientCallback implements SdkWebViewClient
{
	private View statusView;
	private View tvPercent;
	private View tvMessage;
	private Object parent;
	/**
	 * Reset by each onPageLoadStarted, so it only applies to the load in progress.
	 */
	private boolean keepStatus;
	private Runnable runHideStatus;

	private static class SdkWebViewClientCallbackWaitView extends SdkSimpleWebViewClientCallback
	{
		public SdkWebViewClientCallbackWaitView(View statusView)
		{
			super(statusView);
		}
	}

	private static class SdkWebViewClientCallbackWaitDialog extends SdkSimpleWebViewClientCallback
	{
		public SdkWebViewClientCallbackWaitDialog(View statusView)
		{
			super(statusView);
		}
	}

	public SdkSimpleWebViewClientCallback(View statusView)
	{
		this(statusView, null);
	}

	/**
	 * @param statusView Layout gốc chứa các thành phần trạng thái
	 * @param parent Cửa sổ được gán tiêu đề của trang đang load
	 */
	public SdkSimpleWebViewClientCallback(View statusView, Object parent)
	{
		// If statusView is null, the exception is caught and printed, leaving every field null;
		// the null checks in the later methods then turn them into no-ops.
		try
		{
			this.statusView = statusView;
			int tvMsgId = SdkResUtil.getIdByName(statusView.getContext(), "message_textview");
			tvMessage = statusView.findViewById(tvMsgId);

			int tvPercentId = SdkResUtil.getIdByName(statusView.getContext(), "percent_textview");
			tvPercent = statusView.findViewById(tvPercentId);

			this.parent = parent;
			this.runHideStatus = new RunHideStatus();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void cleanUp()
	{
		// Must run before statusView is cleared, because removeCallback needs the view to reach
		// its message queue.
		removeCallback(runHideStatus);
		runHideStatus = null;
		statusView = null;
		tvMessage = null;
		tvPercent = null;
		parent = null;
	}

	@Override
	public void onPageLoadProgressChanged(WebView view, int newProgress)
	{
		updateStatus(view.getTitle(), newProgress);
	}

	@Override
	public void onPageLoadStarted(WebView view, String url)
	{
		keepStatus = url.startsWith("file://");
	}

	@Override
	public void onPageLoadFinished(WebView view, String url)
	{
		if (!keepStatus)
		{
			hideStatus();
		}
		// gán tiêu đề
		if (parent instanceof Activity)
		{
			// The explicit parent wins, Activity before Dialog; without one, the WebView's context
			// is used only if it is an Activity, otherwise no title is set.
			Activity act = (Activity) parent;
			act.setTitle(view.getTitle());
		}
		else if (parent instanceof Dialog)
		{
			Dialog dlg = (Dialog) parent;
			dlg.setTitle(view.getTitle());
		}
		else if (view.getContext() instanceof Activity)
		{
			final Activity act = (Activity) view.getContext();
			act.setTitle(view.getTitle());
		}
	}

	@Override
	public boolean onPageLoadCancel(WebView view, String url)
	{
		// The message is wrapped by SdkUtil.justifyHtml and loaded with the asset folder as base
		// URL.
		loadHtml(view, "Tải trang bị huỷ bỏ");
		return true;
	}

	@Override
	public boolean onPageNotAvailable(WebView view, String url)
	{
		loadHtml(view, "Trang không tồn tại hoặc mất kết nối");
		return true;
	}

	@Override
	public boolean overrideUrlLoading(WebView view, String url)
	{
		return false;
	}

	private void loadHtml(WebView view, String text)
	{
		view.loadDataWithBaseURL("file:///android_asset/", SdkUtil.justifyHtml(text, ""), "text/html", "utf-8", null);
	}

	private void postDelayed(Runnable run, int delay)
	{
		// Removing before posting keeps at most one pending copy of the runnable, so a repeated
		// 100 percent restarts the 999 ms delay instead of stacking hides.
		if (statusView != null)
		{
			statusView.removeCallbacks(run);
			statusView.postDelayed(run, delay);
		}
	}

	private void removeCallback(Runnable callback)
	{
		if (statusView != null)
		{
			statusView.removeCallbacks(callback);
		}
	}

	private Context getContext()
	{
		return statusView != null ? statusView.getContext() : null;
	}

	/**
	 * Đang tải...
	 */
	private void updateStatus(String msg, int percent)
	{
		// After cleanUp, or a failed constructor, there is no context and nothing is shown.
		if (getContext() == null)
		{
			return;
		}
		Animation ani = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
		ani.setAnimationListener(new SimpleAnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				if (statusView != null)
				{
					statusView.setVisibility(View.VISIBLE);
				}
			}
		});

		// The fade-in starts only when the panel is not yet visible, so repeated progress calls do
		// not restart it; VISIBLE is applied at animation start.
		if (statusView != null && statusView.getVisibility() != View.VISIBLE)
		{
			statusView.startAnimation(ani);
		}
		// An empty page title gives the placeholder text; otherwise the title is appended, and 42
		// becomes "42%".
		String s = TextUtils.isEmpty(msg) ? "Đang cố gắng tải..." : "Đang tải: " + msg;
		ViewUtils.setText(tvMessage, s);
		ViewUtils.setText(tvPercent, percent + "%");

		// At 100 with a non-file URL, the panel hides 999 ms later through RunHideStatus; under
		// keepStatus it stays.
		if (percent >= 100 && !keepStatus)
		{
			removeCallback(runHideStatus);
			postDelayed(runHideStatus, 999);
		}
	}

	private void hideStatus()
	{
		if (getContext() == null)
		{
			return;
		}
		Animation ani = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
		ani.setAnimationListener(new SimpleAnimationListener()
		{
			@Override
			public void onAnimationEnd(Animation animation)
			{
				if (statusView != null)
				{
					statusView.setVisibility(View.GONE);
				}
			}
		});
		// The fade-out runs only while the panel is visible, and GONE is applied only when the
		// animation ends.
		if (statusView != null && statusView.getVisibility() == View.VISIBLE)
		{
			statusView.startAnimation(ani);
		}
	}

	/**
	 * Hides the panel at once without animation; the delayed hide scheduled at 100 percent uses
	 * it.
	 */
	private class RunHideStatus implements Runnable
	{
		@Override
		public void run()
		{
			if (statusView != null)
			{
				statusView.setVisibility(View.GONE);
			}
		}
	}
}
