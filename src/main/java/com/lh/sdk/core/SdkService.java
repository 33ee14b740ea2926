/*
 * Runs a draggable floating home button as a StandOut overlay window and keeps its position and
 * size in preferences. onCreate restores the saved position and dp size, registers a
 * configuration-change receiver and publishes the instance. createAndAttachView inflates the
 * button and wires HandlerTouchEvent and HandlerClickEvent to it. Drags move the window and save
 * its position on release, and a short tap becomes a click that runs the setOnHomeClick listener
 * or opens the SDK activity. onReceiveData switches between three dp sizes and saves the choice.
 */
package com.lh.sdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dranovan.support.service.MyStandOutWindow;
import com.dranovan.support.utils.PreferenceUtils;
import com.lh.sdk.core.util.SdkResUtil;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.Utils;
import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

public class SdkService extends MyStandOutWindow {
	public static final int SDK_FLOATING_WINDOW = 1001;
	public static final int SDK_POPUP_WINDOW = 1002;

	private static final String BCAST_CONFIGCHANGED = "android.intent.action.CONFIGURATION_CHANGED";
	/**
	 * Last known window position in pixels, restored in onCreate and updated on each ACTION_UP;
	 * getParams and onReceiveData both build layout params from it.
	 */
	private int xpos, ypos;
	private static final String FLOATING_X = "floating_xpos";
	private static final String FLOATING_Y = "floating_ypos";
	private static final String FLOATING_H = "floating_height";
	private static final String FLOATING_W = "floating_width";

	private static final int FLOATING_SIZE_LANSCAPE = 32;
	private static final int FLOATING_SIZE_PORTRAIT = 36;
	private static final int FLOATING_SIZE_TABLET = 44;
	/**
	 * Current size in dp, not pixels; this is the value stored under FLOATING_H and FLOATING_W.
	 */
	private int floatingHeight = FLOATING_SIZE_PORTRAIT;
	private int floatingWidth = FLOATING_SIZE_PORTRAIT;
	View homeButton;
	private BroadcastReceiver brConfigChanged;
	private View.OnClickListener homeClickListener;

	private static SdkService mService;

	/**
	 * Returns null until onCreate has run, and again once that service is destroyed.
	 */
	public static SdkService getInstance() {
		return mService;
	}

	/**
	 * Handles taps on the home button: a listener set through setOnHomeClick takes precedence,
	 * otherwise the activity class from SdkConfigManager is started with the fixed action string.
	 */
	class HandlerClickEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			int btnHomeId = SdkResUtil.getIdByName(v.getContext(),
					"home_image_button");
			if (id == btnHomeId) {
				if (homeClickListener != null) {
					homeClickListener.onClick(v);
				} else {
					SdkConfigManager cfgMgr = SdkConfigManager.INSTANCE;
					Intent intent = new Intent(v.getContext(),
							cfgMgr.getSdkActivityClass());
					intent.setAction("com.mobile.sdk.WEB_HOMEPAGE");
					// A Service is not an Activity context, so starting an activity from it needs
					// FLAG_ACTIVITY_NEW_TASK.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		}
	}
	

	@Override
	public void onCreate() {
		super.onCreate();
		xpos = PreferenceUtils.load(FLOATING_X, 0);
		// Integer.MIN_VALUE is the first-run y that getParams hands to StandOutLayoutParams until
		// a drag saves a real position.
		ypos = PreferenceUtils.load(FLOATING_Y, Integer.MIN_VALUE);

		floatingHeight = PreferenceUtils.load(FLOATING_H, FLOATING_SIZE_PORTRAIT);
		floatingWidth = PreferenceUtils.load(FLOATING_W, FLOATING_SIZE_PORTRAIT);

		IntentFilter filter = new IntentFilter();
		filter.addAction(SdkService.BCAST_CONFIGCHANGED);
		brConfigChanged = new HandlerConfigChanged();
		registerReceiver(brConfigChanged, filter);
		mService = this;
	}

	private class HandlerConfigChanged extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// On a configuration change such as rotation, show is called again only when the
			// floating window exists and is visible, so a hidden button stays hidden.
			Window window = getWindow(SDK_FLOATING_WINDOW);
			if (window != null && window.visibility == Window.VISIBILITY_VISIBLE) {
				show(SDK_FLOATING_WINDOW, 555);
			}
		}
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(brConfigChanged);
		if (mService == this) {
			mService = null;
		}
		super.onDestroy();
	}

	@Override
	public void createAndAttachView(int id, FrameLayout frame) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (id == SDK_FLOATING_WINDOW) {
			int contentId = SdkResUtil.getLayoutIdByName(this,
					"sdk_sdk_service");
			// With attachToRoot true, inflate returns frame itself, so the lookups below search
			// the whole frame.
			View content = inflater.inflate(contentId, frame, true);
			int btnHomeId = SdkResUtil.getIdByName(this,
					"home_image_button");
			// The touch listener consumes every event it handles, so the click listener runs only
			// through performClick on a short tap.
			content.findViewById(btnHomeId).setOnTouchListener(
					new HandlerTouchEvent(id));
			content.findViewById(btnHomeId).setOnClickListener(
					new HandlerClickEvent());
			homeButton = content.findViewById(btnHomeId);
		}
	}

	public View getHomeView() {
		return homeButton;
	}

	@Override
	public StandOutLayoutParams getParams(int id, Window window) {
		return new StandOutLayoutParams(id, getFloatingWidth(), getFloatingHeight(), xpos, ypos);
	}

	@Override
	public int getFlags(int id) {
		return StandOutFlags.FLAG_BODY_MOVE_ENABLE
				| StandOutFlags.FLAG_WINDOW_BRING_TO_FRONT_ON_TOUCH
				| StandOutFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE
				| StandOutFlags.FLAG_WINDOW_FOCUS_INDICATOR_DISABLE
				| StandOutFlags.FLAG_WINDOW_PINCH_RESIZE_ENABLE;
	}

	@Override
	public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends StandOutWindow> fromCls, int fromId) {
		if (id == SDK_FLOATING_WINDOW) {
			// requestCode 0 selects 32 dp, 2 selects 44 dp, and any other value 36 dp; at a
			// display density of 2.0, 44 dp becomes an 88-pixel square.
			switch (requestCode) {
			case 0:
				floatingHeight = FLOATING_SIZE_LANSCAPE;
				floatingWidth = FLOATING_SIZE_LANSCAPE;
				break;
			case 2:
				floatingHeight = FLOATING_SIZE_TABLET;
				floatingWidth = FLOATING_SIZE_TABLET;
				break;
			default:
				floatingHeight = FLOATING_SIZE_PORTRAIT;
				floatingWidth = FLOATING_SIZE_PORTRAIT;
			}

			updateViewLayout(id, new StandOutLayoutParams(id,
					getFloatingWidth(), getFloatingHeight(), xpos, ypos));
			PreferenceUtils.save(FLOATING_H, floatingHeight);
			PreferenceUtils.save(FLOATING_W, floatingWidth);
		}
	}

	/**
	 * Scales by display density and truncates toward zero: 36 dp at density 1.5 gives 54 px, and
	 * 32 dp at 1.33 gives 42 px (from 42.56).
	 */
	private int dp2px(int dp) {
		Resources r = getResources();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, r.getDisplayMetrics());
	}

	protected int getFloatingHeight() {
		return dp2px(floatingHeight);
	}

	protected int getFloatingWidth() {
		return dp2px(floatingWidth);
	}

	/**
	 * Drags the window with this id and turns a nearly stationary press into a single click, then
	 * blocks further clicks for one second.
	 */
	class HandlerTouchEvent implements View.OnTouchListener {
		int id;

		boolean clicked = false;

		public HandlerTouchEvent(int id) {
			this.id = id;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean returnValue = false;
			final Window window = getWindow(id);
			if (window == null) {
				return false;
			}

			// Computed before this event updates touchInfo, so on ACTION_UP these hold the
			// distance from the press point to the last move position.
			int diffX = window.touchInfo.lastX - window.touchInfo.firstX;
			int diffY = window.touchInfo.lastY - window.touchInfo.firstY;

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// save current touch coordinates
				window.touchInfo.lastX = (int) event.getRawX();
				window.touchInfo.lastY = (int) event.getRawY();
				window.touchInfo.firstX = window.touchInfo.lastX;
				window.touchInfo.firstY = window.touchInfo.lastY;

				returnValue = true;
				break;

			case MotionEvent.ACTION_UP:
				// save current touch coordinates and persist the window position
				window.touchInfo.lastX = (int) event.getRawX();
				window.touchInfo.lastY = (int) event.getRawY();

				xpos = window.getLayoutParams().x;
				ypos = window.getLayoutParams().y;
				PreferenceUtils.save(FLOATING_X, xpos);
				PreferenceUtils.save(FLOATING_Y, ypos);

				// A tap moves less than 10 px on both axes: a press at (100,200) followed by moves
				// that end at (106,195) gives diffs of 6 and -5, so it clicks.
				if (Math.abs(diffX) < 10 && Math.abs(diffY) < 10 && !clicked) {
					v.performClick();
					allowReclick(1000);
				}

				returnValue = true;
				break;

			case MotionEvent.ACTION_MOVE:
				StandOutWindow.StandOutLayoutParams params = window.getLayoutParams();

				// calculate the change in coordinates and move the window
				int changeX = (int) event.getRawX() - window.touchInfo.lastX;
				int changeY = (int) event.getRawY() - window.touchInfo.lastY;

				// update last-touch coordinates
				window.touchInfo.lastX = (int) event.getRawX();
				window.touchInfo.lastY = (int) event.getRawY();

				// Movement starts once the total distance from the press point reaches
				// params.threshold on either axis; after that, moving being set lets each later
				// event shift the window.
				if (window.touchInfo.moving
						|| Math.abs(diffX) >= params.threshold
						|| Math.abs(diffY) >= params.threshold) {
					window.touchInfo.moving = true;

					// only move if moving is enabled for the window
					if (Utils.isSet(window.flags,
							StandOutFlags.FLAG_BODY_MOVE_ENABLE)) {

						// move the window
						if (event.getPointerCount() == 1) {
							params.x += changeX;
							params.y += changeY;
						}

						window.edit().setPosition(params.x, params.y).commit();
					}
				}

				returnValue = true;
				break;

			}
			return returnValue;
		}

		Runnable runAllowReclick = new Runnable() {
			@Override
			public void run() {
				clicked = false;
			}
		};

		void allowReclick(int delay) {
			clicked = true;
			// Posting to mWindowHandler clears clicked after delay milliseconds, so a second tap
			// within that span is ignored.
			mWindowHandler.postDelayed(runAllowReclick, delay);
		}
	}

	/**
	 * A non-null listener replaces the default activity launch in HandlerClickEvent; passing null
	 * restores it.
	 */
	public void setOnHomeClick(View.OnClickListener listener) {
		homeClickListener = listener;
	}
}
