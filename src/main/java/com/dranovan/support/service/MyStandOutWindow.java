/*
 * Schedules show, hide and close of StandOut windows through one main-thread Handler, keeping one
 * reusable Runnable per window id and action in three SparseArrays. Each request cancels the
 * pending run of that same action and posts it again, so a burst of calls collapses into a single
 * run after the last delay. The Handler is created only in onCreate, so scheduling has to come
 * after it.
 */
package com.dranovan.support.service;

import android.os.Handler;
import android.util.SparseArray;

import com.dranovan.support.SupportLibR;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.ui.Window;

public abstract class MyStandOutWindow extends StandOutWindow {

	// handlers
	protected Handler mWindowHandler;

	// runnables
	protected class CloseRunnable implements Runnable {
		int id;

		public CloseRunnable(int id) {
			super();
			this.id = id;
		}

		@Override
		public void run() {
			close(id);
		}

	}

	protected class HideRunnable implements Runnable {

		int id;

		public HideRunnable(int id) {
			super();
			this.id = id;
		}

		@Override
		public void run() {
			// A hide that fires after the window has gone away does nothing.
			if (getWindow(id) != null) {
				hide(id);
			}
		}

	}

	protected class ShowRunnable implements Runnable {
		int id;

		public ShowRunnable(int id) {
			super();
			this.id = id;
		}

		@Override
		public void run() {
			Window wnd = getWindow(id);
			// A window still animating is not shown yet; the same runnable is posted again every
			// 555 ms until the transition ends.
			if (wnd != null && wnd.visibility == Window.VISIBILITY_TRANSITION) {
				updateWindowCallback(this, 555);
			} else {
				show(id);
			}
		}

	}

	// variables
	private SparseArray<Runnable> mSparseRunClose = new SparseArray<Runnable>();
	private SparseArray<Runnable> mSparseRunHide = new SparseArray<Runnable>();
	private SparseArray<Runnable> mSparseRunShow = new SparseArray<Runnable>();

	@Override
	public void onCreate() {
		super.onCreate();
		mWindowHandler = new Handler();
	}

	@Override
	public String getAppName() {
		return getString(SupportLibR.string.app_name);
	}

	@Override
	public int getAppIcon() {
		return SupportLibR.drawable.ic_launcher;
	}

	public synchronized void show(int id, int refreshTime) {

		Window wnd = getWindow(id);
		// A visible window is closed at once and reopened after the delay, so repeating show
		// rebuilds it instead of leaving it as it is.
		if (wnd != null && wnd.visibility == Window.VISIBILITY_VISIBLE) {
			close(id);
		}

		// create new runnable
		if (mSparseRunShow.get(id) == null)
			mSparseRunShow.put(id, new ShowRunnable(id));

		// update or postpone window show call
		updateWindowCallback(mSparseRunShow.get(id), refreshTime);
	}

	public synchronized void hide(int id, int refreshTime) {

		Window wnd = getWindow(id);
		// A hidden window is shown at once, then hidden again when the delay runs out.
		if (wnd != null && wnd.visibility == Window.VISIBILITY_GONE) {
			show(id);
		}

		// create new runnable
		if (mSparseRunHide.get(id) == null)
			mSparseRunHide.put(id, new HideRunnable(id));

		// update or postpone window hide call
		updateWindowCallback(mSparseRunHide.get(id), refreshTime);
	}

	public synchronized void close(int id, int refreshTime) {

		// create new runnable
		if (mSparseRunClose.get(id) == null)
			mSparseRunClose.put(id, new CloseRunnable(id));

		// update or postpone call
		updateWindowCallback(mSparseRunClose.get(id), refreshTime);
	}

	/**
	 * Cancels pending runs of all three actions for this id; the runnables stay in the arrays for
	 * reuse.
	 */
	protected void removeWindowCallbacks(int id) {
		if (mSparseRunClose.get(id) != null)
			mWindowHandler.removeCallbacks(mSparseRunClose.get(id));
		if (mSparseRunHide.get(id) != null)
			mWindowHandler.removeCallbacks(mSparseRunHide.get(id));
		if (mSparseRunShow.get(id) != null)
			mWindowHandler.removeCallbacks(mSparseRunShow.get(id));
	}

	/**
	 * Example: a call with 555 at t=0 and another at t=300 leave a single run, at t=855.
	 */
	protected void updateWindowCallback(Runnable run, int refreshTime) {

		// remove existing call, if it exists
		mWindowHandler.removeCallbacks(run);

		// postpone call
		mWindowHandler.postDelayed(run, refreshTime);
	}
}
