package wei.mark.standout.ui;

import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.StandOutWindow.StandOutLayoutParams;
import wei.mark.standout.Utils;
import wei.mark.standout.constants.StandOutFlags;

/**
 * Working replacement, written for this project, for the StandOut floating-window library's
 * Window: the view that StandOutWindow adds to the WindowManager for one window id. It holds the
 * body that the service's createAndAttachView fills, the window's flags, visibility and the
 * touch positions its owner's touch listeners keep, and moves itself through edit().
 */
public class Window extends FrameLayout {

	/** Not in the WindowManager: never shown, hidden or closed. */
	public static final int VISIBILITY_GONE = 0;
	public static final int VISIBILITY_VISIBLE = 1;
	/** Fading out on its way to hidden or closed; still in the WindowManager. */
	public static final int VISIBILITY_TRANSITION = 2;

	/** Touch positions of the current gesture, in raw screen pixels. */
	public static class TouchInfo {
		public int firstX, firstY, lastX, lastY;
		/** Set by the owner once a drag passed the threshold; cleared when a gesture starts. */
		public boolean moving;
	}

	/** Changes the window's layout params; commit() hands them to the WindowManager. */
	public class Editor {

		public Editor setPosition(int x, int y) {
			StandOutLayoutParams params = getLayoutParams();
			if (Utils.isSet(flags, StandOutFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE)) {
				DisplayMetrics dm = getResources().getDisplayMetrics();
				x = Math.max(0, Math.min(x, dm.widthPixels - span(params.width, dm.widthPixels)));
				y = Math.max(0, Math.min(y, dm.heightPixels - span(params.height, dm.heightPixels)));
			}
			params.x = x;
			params.y = y;
			return this;
		}

		public void commit() {
			mContext.updateViewLayout(id, getLayoutParams());
		}
	}

	public final int id;
	public int flags;
	public int visibility = VISIBILITY_GONE;
	public final TouchInfo touchInfo = new TouchInfo();

	private final StandOutWindow mContext;
	// pinch resize: finger distance and window size when the second finger joined
	private float mPinchSpan;
	private int mPinchWidth, mPinchHeight;

	public Window(StandOutWindow context, int id) {
		super(context);
		mContext = context;
		this.id = id;
		flags = context.getFlags(id);
		FrameLayout body = new FrameLayout(context);
		addView(body);
		context.createAndAttachView(id, body);
	}

	/** A size in pixels, MATCH_PARENT counting as the whole screen. */
	public static int span(int size, int screen) {
		return size == ViewGroup.LayoutParams.MATCH_PARENT ? screen : Math.max(size, 0);
	}

	public Editor edit() {
		return new Editor();
	}

	@Override
	public StandOutLayoutParams getLayoutParams() {
		return (StandOutLayoutParams) super.getLayoutParams();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			touchInfo.moving = false;
			mContext.focus(id);
		} else if (action == MotionEvent.ACTION_OUTSIDE) {
			mContext.unfocus(id);
		}
		boolean handled = super.dispatchTouchEvent(event);
		if (action == MotionEvent.ACTION_UP
				&& Utils.isSet(flags, StandOutFlags.FLAG_WINDOW_BRING_TO_FRONT_ON_TOUCH)) {
			mContext.bringToFront(id);
		}
		return handled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// A second finger takes the gesture away from the body's views.
		return event.getPointerCount() > 1
				&& Utils.isSet(flags, StandOutFlags.FLAG_WINDOW_PINCH_RESIZE_ENABLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!Utils.isSet(flags, StandOutFlags.FLAG_WINDOW_PINCH_RESIZE_ENABLE)) {
			return super.onTouchEvent(event);
		}
		StandOutLayoutParams params = getLayoutParams();
		if (event.getPointerCount() < 2 || event.getActionMasked() != MotionEvent.ACTION_MOVE
				|| params.width <= 0 || params.height <= 0) {
			mPinchSpan = 0;
			return true;
		}
		float span = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
		if (mPinchSpan == 0) {
			mPinchSpan = span;
			mPinchWidth = params.width;
			mPinchHeight = params.height;
		} else {
			params.width = Math.max(1, Math.round(mPinchWidth * span / mPinchSpan));
			params.height = Math.max(1, Math.round(mPinchHeight * span / mPinchSpan));
			mContext.updateViewLayout(id, params);
		}
		return true;
	}
}
