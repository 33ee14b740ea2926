package android.support.v4.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Replacement for the support library's SwipeRefreshLayout (newer than support-v4 r7): a layout
 * around one scrolling child; pulling the child down while it is at its top starts a refresh,
 * which shows a spinner at the top and tells the OnRefreshListener. The owner ends it with
 * setRefreshing(false).
 */
public class SwipeRefreshLayout extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private final ProgressBar progress;
	private final int triggerDistance;
	private OnRefreshListener listener;
	private boolean refreshing;
	private float downY = -1;

	public SwipeRefreshLayout(Context context) {
		super(context);
		triggerDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 8;
		progress = new ProgressBar(context);
		progress.setIndeterminate(true);
		progress.setVisibility(View.GONE);
		addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.CENTER_HORIZONTAL));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		progress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		if (refreshing) {
			progress.bringToFront();
		}
	}

	/** Whether the content can still scroll up, in which case a pull scrolls it instead. */
	public boolean canChildScrollUp() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != progress) {
				return child.canScrollVertically(-1);
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isPull(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isPull(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
	}

	private boolean isPull(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = refreshing || canChildScrollUp() ? -1 : ev.getY();
			return false;
		case MotionEvent.ACTION_MOVE:
			if (downY >= 0 && ev.getY() - downY > triggerDistance) {
				downY = -1;
				setRefreshing(true);
				if (listener != null) {
					listener.onRefresh();
				}
				return true;
			}
			return false;
		default:
			downY = -1;
			return false;
		}
	}
}
