package wei.mark.standout;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

/**
 * Working replacement, written for this project, for the StandOut floating-window library's
 * StandOutWindow: a Service that keeps floating windows, one per id, in the WindowManager.
 * show(id) builds a window through createAndAttachView and getParams and adds it, hide(id) fades it
 * out behind a notification that shows it again (with FLAG_WINDOW_HIDE_ENABLE; else it closes),
 * close(id) calls onClose, fades the window out and removes it, and stops the service once its
 * last window is gone. The window touched last has the focus (onFocusChange); a touch outside it
 * takes the focus away. The static show, close and sendData calls start the service with intents
 * that onStartCommand answers.
 */
public abstract class StandOutWindow extends Service {

	static final String ACTION_SHOW = "wei.mark.standout.SHOW";
	static final String ACTION_CLOSE = "wei.mark.standout.CLOSE";
	static final String ACTION_SEND_DATA = "wei.mark.standout.SEND_DATA";
	static final String EXTRA_ID = "id";
	static final String EXTRA_REQUEST_CODE = "requestCode";
	static final String EXTRA_DATA = "wei.mark.standout.data";
	static final String EXTRA_FROM_CLASS = "fromCls";
	static final String EXTRA_FROM_ID = "fromId";
	static final String CHANNEL_ID = "standout_hidden";
	/** How long hide and close fade a window out, in ms. */
	static final int FADE_DURATION = 200;

	/**
	 * Layout params of a floating window: a window of this app drawn over other apps, not taking
	 * key focus, told of touches outside it. x and y are pixels from the screen's top-left;
	 * CENTER and BOTTOM place the window in the middle or at the bottom of the screen.
	 */
	public class StandOutLayoutParams extends WindowManager.LayoutParams {
		public static final int CENTER = Integer.MIN_VALUE;
		public static final int BOTTOM = Integer.MAX_VALUE;

		/** Pixels a touch must travel before the window's owner starts moving it. */
		public int threshold = 10;

		public StandOutLayoutParams(int id, int w, int h, int xpos, int ypos) {
			// From Android O on, TYPE_APPLICATION_OVERLAY is used, since O refuses TYPE_PHONE to
			// apps.
			super(w, h, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
					? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
					: WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
					PixelFormat.TRANSLUCENT);
			gravity = Gravity.TOP | Gravity.LEFT;
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int width = Window.span(w, dm.widthPixels);
			int height = Window.span(h, dm.heightPixels);
			x = xpos == CENTER ? (dm.widthPixels - width) / 2 : xpos;
			if (ypos == CENTER) {
				y = (dm.heightPixels - height) / 2;
			} else if (ypos == BOTTOM) {
				y = dm.heightPixels - height;
			} else {
				y = ypos;
			}
		}
	}

	private final SparseArray<Window> mWindows = new SparseArray<Window>();
	private WindowManager mWindowManager;
	private NotificationManager mNotificationManager;
	private final Handler mHandler = new Handler();
	private Window mFocusedWindow;
	private Window mTopWindow;
	private boolean mDestroyed;

	// ------------ Static calls: start the service with an intent -------------

	public static void show(Context context, Class<? extends StandOutWindow> cls, int id) {
		context.startService(getShowIntent(context, cls, id));
	}

	public static void close(Context context, Class<? extends StandOutWindow> cls, int id) {
		context.startService(getIntent(context, cls, ACTION_CLOSE, id));
	}

	public static Intent getShowIntent(Context context, Class<? extends StandOutWindow> cls, int id) {
		return getIntent(context, cls, ACTION_SHOW, id);
	}

	/**
	 * Hands data to the service of cls, which gets it in onReceiveData(toId, ...), whether or not
	 * that window is shown.
	 */
	public static void sendData(Context context, Class<? extends StandOutWindow> toCls, int toId,
			int requestCode, Bundle data, Class<? extends StandOutWindow> fromCls, int fromId) {
		Intent intent = getIntent(context, toCls, ACTION_SEND_DATA, toId);
		intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
		intent.putExtra(EXTRA_DATA, data);
		intent.putExtra(EXTRA_FROM_CLASS, fromCls);
		intent.putExtra(EXTRA_FROM_ID, fromId);
		context.startService(intent);
	}

	private static Intent getIntent(Context context, Class<? extends StandOutWindow> cls,
			String action, int id) {
		// The data Uri keeps the intents of different windows apart for PendingIntent.
		return new Intent(context, cls).setAction(action).putExtra(EXTRA_ID, id)
				.setData(Uri.parse("standout://" + cls.getName() + "/" + id));
	}

	// ------------ Hooks -------------

	public abstract String getAppName();

	public abstract int getAppIcon();

	/** Fills the window's body for this id. */
	public abstract void createAndAttachView(int id, FrameLayout frame);

	public abstract StandOutLayoutParams getParams(int id, Window window);

	/** StandOutFlags of this id's window. */
	public int getFlags(int id) {
		return 0;
	}

	/** Data from a sendData call. */
	public void onReceiveData(int id, int requestCode, Bundle data,
			Class<? extends StandOutWindow> fromCls, int fromId) {
	}

	/** Called before the window closes; return true to keep it open. */
	public boolean onClose(int id, Window window) {
		return false;
	}

	/** Called before the window gains or loses the focus; return true to keep it as it was. */
	public boolean onFocusChange(int id, Window window, boolean focus) {
		return false;
	}

	public String getHiddenNotificationTitle(int id) {
		return getAppName();
	}

	public String getHiddenNotificationMessage(int id) {
		return null;
	}

	/** What a tap on a hidden window's notification starts: by default, it shows the window again. */
	public Intent getHiddenNotificationIntent(int id) {
		return getShowIntent(this, getClass(), id);
	}

	// ------------ Service -------------

	@Override
	public void onCreate() {
		super.onCreate();
		mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			int id = intent.getIntExtra(EXTRA_ID, 0);
			String action = intent.getAction();
			if (ACTION_SHOW.equals(action)) {
				show(id);
			} else if (ACTION_CLOSE.equals(action)) {
				close(id);
			} else if (ACTION_SEND_DATA.equals(action)) {
				onReceiveData(id, intent.getIntExtra(EXTRA_REQUEST_CODE, 0),
						intent.getBundleExtra(EXTRA_DATA),
						(Class<? extends StandOutWindow>) intent.getSerializableExtra(EXTRA_FROM_CLASS),
						intent.getIntExtra(EXTRA_FROM_ID, 0));
			}
		}
		return START_NOT_STICKY;
	}

	/** Takes every window still open off the screen at once. */
	@Override
	public void onDestroy() {
		mDestroyed = true;
		for (int i = 0; i < mWindows.size(); i++) {
			Window window = mWindows.valueAt(i);
			window.animate().cancel();
			if (window.visibility != Window.VISIBILITY_GONE) {
				mWindowManager.removeView(window);
			}
			window.visibility = Window.VISIBILITY_GONE;
			mNotificationManager.cancel(getNotificationId(window.id));
		}
		mWindows.clear();
		mFocusedWindow = null;
		super.onDestroy();
	}

	// ------------ Windows -------------

	/** The window of this id while it is shown, hidden or closing; null otherwise. */
	public Window getWindow(int id) {
		return mWindows.get(id);
	}

	/**
	 * Shows the window, building it first if it does not exist, and gives it the focus. A window
	 * that is fading out comes back at once.
	 */
	public void show(int id) {
		if (mDestroyed) {
			// a delayed call that outlived this service: a fresh one shows the window
			startService(getShowIntent(this, getClass(), id));
			return;
		}
		Window window = getWindow(id);
		if (window == null) {
			window = new Window(this, id);
			window.setLayoutParams(getParams(id, window));
			mWindows.put(id, window);
		}
		if (window.visibility == Window.VISIBILITY_VISIBLE) {
			return;
		}
		window.animate().cancel();
		window.setAlpha(1f);
		if (window.visibility == Window.VISIBILITY_GONE) {
			StandOutLayoutParams params = window.getLayoutParams();
			window.edit().setPosition(params.x, params.y);
			mWindowManager.addView(window, params);
			mTopWindow = window;
		}
		window.visibility = Window.VISIBILITY_VISIBLE;
		mNotificationManager.cancel(getNotificationId(id));
		focus(id);
	}

	/**
	 * Fades a shown window out and keeps it, with a notification whose tap shows it again; a window
	 * without FLAG_WINDOW_HIDE_ENABLE is closed instead.
	 */
	public void hide(final int id) {
		final Window window = getWindow(id);
		if (window == null || window.visibility != Window.VISIBILITY_VISIBLE) {
			return;
		}
		if (!Utils.isSet(window.flags, StandOutFlags.FLAG_WINDOW_HIDE_ENABLE)) {
			close(id);
			return;
		}
		unfocus(id);
		fadeOut(window, new Runnable() {
			@Override
			public void run() {
				mWindowManager.removeView(window);
				window.visibility = Window.VISIBILITY_GONE;
				showHiddenNotification(id);
			}
		});
	}

	/**
	 * Closes the window unless onClose keeps it: a shown window fades out first. The service stops
	 * itself once its last window is gone.
	 */
	public void close(final int id) {
		final Window window = getWindow(id);
		if (window == null || onClose(id, window)) {
			return;
		}
		unfocus(id);
		mNotificationManager.cancel(getNotificationId(id));
		if (window.visibility == Window.VISIBILITY_GONE) {
			remove(id, window);
			return;
		}
		fadeOut(window, new Runnable() {
			@Override
			public void run() {
				mWindowManager.removeView(window);
				window.visibility = Window.VISIBILITY_GONE;
				remove(id, window);
			}
		});
	}

	/** Gives the window new layout params, at once if it is on the screen. */
	public void updateViewLayout(int id, StandOutLayoutParams params) {
		Window window = getWindow(id);
		if (window == null) {
			return;
		}
		if (window.visibility == Window.VISIBILITY_GONE) {
			window.setLayoutParams(params);
		} else {
			mWindowManager.updateViewLayout(window, params);
		}
	}

	/** Gives the window the focus, taking it from the service's focused window. */
	public void focus(int id) {
		Window window = getWindow(id);
		if (window == null || window == mFocusedWindow) {
			return;
		}
		if (mFocusedWindow != null) {
			unfocus(mFocusedWindow.id);
		}
		if (!onFocusChange(id, window, true)) {
			mFocusedWindow = window;
		}
	}

	public void unfocus(int id) {
		Window window = getWindow(id);
		if (window == null || window != mFocusedWindow) {
			return;
		}
		if (!onFocusChange(id, window, false)) {
			mFocusedWindow = null;
		}
	}

	/** Puts a shown window above the service's other windows, after the touch that asked. */
	public void bringToFront(final int id) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Window window = getWindow(id);
				if (window == null || window == mTopWindow
						|| window.visibility != Window.VISIBILITY_VISIBLE) {
					return;
				}
				mWindowManager.removeView(window);
				mWindowManager.addView(window, window.getLayoutParams());
				mTopWindow = window;
			}
		});
	}

	private void fadeOut(Window window, Runnable end) {
		window.visibility = Window.VISIBILITY_TRANSITION;
		window.animate().cancel();
		window.animate().alpha(0f).setDuration(FADE_DURATION).withEndAction(end);
	}

	private void remove(int id, Window window) {
		if (mWindows.get(id) == window) {
			mWindows.remove(id);
		}
		if (mTopWindow == window) {
			mTopWindow = null;
		}
		if (mWindows.size() == 0) {
			stopSelf();
		}
	}

	private void showHiddenNotification(int id) {
		Intent intent = getHiddenNotificationIntent(id);
		if (intent == null) {
			return;
		}
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getAppName(), NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(getAppIcon())
				.setContentTitle(getHiddenNotificationTitle(id))
				.setContentText(getHiddenNotificationMessage(id))
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getService(this, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		mNotificationManager.notify(getNotificationId(id), builder.build());
	}

	private int getNotificationId(int id) {
		return getClass().getName().hashCode() + id;
	}
}
