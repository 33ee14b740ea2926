package com.lh.sdk.core.ui.callback.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

import com.lh.sdk.core.callback.SdkWebViewClient;
import com.lh.sdk.core.ui.dialog.SdkWaitingDialog;

/**
 * Hiển thị trong một dialog
 */
public class SdkWebViewClientCallbackWithLoadingDialog implements SdkWebViewClient, DialogInterface.OnCancelListener
{
	protected Handler mHandler;
	protected SdkWaitingDialog mLoadingDialog;
	protected String mLoadingUrl;
	protected WebView mWebView;

	/**
	 * A single shared instance, so removeCallbacks can cancel a dismiss that is still waiting.
	 */
	private Runnable runDismissLoading = new Runnable()
	{
		@Override
		public void run()
		{
			if (mLoadingDialog != null)
			{
				mLoadingDialog.dismiss();
			}
		}
	};

	public SdkWebViewClientCallbackWithLoadingDialog()
	{
		// The Handler binds to the looper of the thread that builds this object.
		mHandler = new Handler();
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		// Cancelling the dialog calls onPageLoadCancel with the last started page and URL, which
		// shows -99 in a new dialog and closes it after 999 ms.
		onPageLoadCancel(mWebView, mLoadingUrl);
	}

	@Override
	public void cleanUp()
	{
		if (mLoadingDialog != null)
		{
			mLoadingDialog.dismiss();
		}
		mLoadingDialog = null;

		if (mHandler != null)
		{
			// A null token drops every pending runnable, both the dismiss and the cancel.
			mHandler.removeCallbacksAndMessages(null);
		}
		mHandler = null;
		mWebView = null;
	}

	@Override
	public void onPageLoadProgressChanged(WebView view, int progress)
	{
		updateLoadingDialog(view, progress);
	}

	@Override
	public void onPageLoadStarted(WebView view, String url)
	{
		mWebView = view;
		mLoadingUrl = url;
		final Context context = view.getContext();
		showLoadingDialog(context);
	}

	@Override
	public void onPageLoadFinished(WebView view, String url)
	{
	}

	@Override
	public boolean onPageLoadCancel(WebView view, String url)
	{
		// Negative values flag failures: -99 for a cancelled load and -1 for an unavailable page;
		// both make the dialog close itself after 999 ms.
		updateLoadingDialog(view, -99);
		return false;
	}

	@Override
	public boolean onPageNotAvailable(WebView view, String url)
	{
		updateLoadingDialog(view, -1);
		return false;
	}

	@Override
	public boolean overrideUrlLoading(WebView view, String url)
	{
		return false;
	}

	private synchronized void showLoadingDialog(Context context)
	{
		// A new dialog is made only when there is none or the old one has closed, so a progress
		// update after a dismiss reopens it.
		if ((mLoadingDialog == null || !mLoadingDialog.isShowing()))
		{
			mLoadingDialog = new SdkWaitingDialog(context);
			mLoadingDialog.setOnCancelListener(this);
			mLoadingDialog.setMessage("Vui lòng đợi...");
			mLoadingDialog.show();
		}
	}

	private void updateLoadingDialog(View view, int percent)
	{
		Context context = view.getContext();
		showLoadingDialog(context);
		if (mLoadingDialog != null)
		{
			mLoadingDialog.setProgressPercent(percent);
			if (percent < 0)
			{
				if (mHandler != null)
				{
					mHandler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							if (mLoadingDialog != null)
							{
								// dismiss() rather than cancel(): the failure is already reported,
								// and a cancel would report it again and show a new dialog.
								mLoadingDialog.dismiss();
							}
						}
					}, 999);
				}
			}
			else if (percent >= 100)
			{
				// giữ ở 99 cho tới khi dialog đóng
				mLoadingDialog.setProgressPercent(99);
				if (mHandler != null)
				{
					mHandler.removeCallbacks(runDismissLoading);
					mHandler.postDelayed(runDismissLoading, 999);
				}
			}
			else
			{
				if (mHandler != null)
				{
					// A progress value below 100 drops any pending dismiss, so a page that starts
					// loading again keeps the dialog open.
					mHandler.removeCallbacks(runDismissLoading);
				}
			}
		}
	}
}
