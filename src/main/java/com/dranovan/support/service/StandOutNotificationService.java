/*
 * Shows banner, popup and message overlay windows whose window id doubles as their type, driven by
 * JSON payloads sent through the static sendData. onReceiveData stores each payload's text, image
 * URLs and click intent in per-id SparseArrays, then schedules show, hide or close through the
 * delayed calls of MyStandOutWindow. The StandOut overrides read those arrays and the screen size
 * to build each window's view, size, position and flags. A touch on a banner or popup image either
 * drags the window or, if it barely moves, closes it and starts the stored intent.
 */
package com.dranovan.support.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.dranovan.support.SupportLib;
import com.dranovan.support.SupportLibR;
import com.dranovan.support.utils.AppsUtils;
import com.dranovan.support.utils.JsonUtils;
import com.dranovan.support.utils.NotifyUtils;
import com.dranovan.support.utils.RequestUtils;
import com.dranovan.support.utils.ViewUtils;

import org.json.JSONObject;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.Utils;
import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

public class StandOutNotificationService extends MyStandOutWindow {

	// Request codes
	public static final int SHOW_NOTIF = 1;
	public static final int HIDE_NOTIF = 2;
	public static final int CLOSE_NOTIF = 0;

	// TYPES
	public static final int TYPE_BANNER = 10;
	/**
	 * The type values are also the window ids: every method branches on id against these
	 * constants.
	 */
	public static final int TYPE_POPUP = 11;
	public static final int TYPE_MESSAGE = 12;

	// Positions
	public static final int BANNER_TOP = 0;
	public static final int BANNER_BOTTOM = 1;

	/**
	 * Popup size taken from the last loaded bitmap; -1 before that, and on the side onBitmapLoaded
	 * leaves open.
	 */
	private int realPopupWidth = -1;
	private int realPopupHeight = -1;
	/**
	 * Shared by all ids, so the most recent payload sets the banner's vertical position.
	 */
	private int customYPos;
	/**
	 * Per-id payload fields written in onReceiveData; a get for an id with no data yields null.
	 */
	private SparseArray<String> notifTitles = new SparseArray<String>();
	private SparseArray<String> notifMessages = new SparseArray<String>();
	private SparseArray<String> notifImages = new SparseArray<String>();
	private SparseArray<String> notifCloseIcons = new SparseArray<String>();
	private SparseArray<Intent> notifClickIntents = new SparseArray<Intent>();

	public static final String SEND_DATA = "senddata";

	@Override
	public boolean onClose(int id, Window window) {
		// Cancels a pending show, a pending hide or the ten-second auto-hide, so none of them
		// fires for a closed message window.
		if (id == TYPE_MESSAGE) {
			removeWindowCallbacks(id);
		}
		return super.onClose(id, window);
	}

	@Override
	public void onReceiveData(int id, int requestCode, Bundle data,
			final Class<? extends StandOutWindow> fromCls, final int fromId) {
		if (data != null) {
			try {
				// A missing or non-JSON payload lands in the empty catch, and the request below
				// still runs with whatever this id stored before.
				JSONObject jobj = new JSONObject(data.getString(SEND_DATA));
				// position
				String value = JsonUtils.get(jobj, "position", null);
				// Only the exact value top picks the top edge; anything else, a missing field
				// included, puts the banner at the bottom.
				if (value != null && value.equals("top")) {
					customYPos = BANNER_TOP;
				} else {
					customYPos = BANNER_BOTTOM;
				}

				// others
				notifCloseIcons.put(id,
						JsonUtils.get(jobj, "closeimage", null));
				notifImages.put(id, JsonUtils.get(jobj, "image", null));
				notifTitles.put(id, JsonUtils.get(jobj, "title", null));
				notifMessages.put(id, JsonUtils.get(jobj, "message", null));
				notifClickIntents.put(id,
						NotifyUtils.createActivityIntent(this, data.getString(SEND_DATA)));
			} catch (Exception e) {
			}
		}

		// A show request for the popup waits for its image, so its size can follow the bitmap's
		// aspect ratio. A failed load shows nothing. Close and hide requests act at once.
		if (id == TYPE_POPUP && requestCode == SHOW_NOTIF) { // Popup
			RequestUtils.requestImage(notifImages.get(id), new ImageLoader.ImageListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
				}

				@Override
				public void onResponse(final ImageLoader.ImageContainer response,
						boolean isImmediate) {
					// Volley can call back first with isImmediate true and a null bitmap while the
					// image is still loading, so only a real bitmap sizes and shows the popup.
					if (response.getBitmap() != null) {
						onBitmapLoaded(id, response.getBitmap());
					}
				}
			});
		} else {
			// Banner and message requests, and popup hide or close, go through the debounced calls
			// with the 555 ms delay.
			if (requestCode == SHOW_NOTIF) {
				show(id, getRefreshDelay());
			} else if (requestCode == CLOSE_NOTIF) {
				close(id, getRefreshDelay());
			} else if (requestCode == HIDE_NOTIF) {
				hide(id, getRefreshDelay());
			}
		}

		if (id == TYPE_MESSAGE) {
			// Every request for the message window, whatever its code, also schedules a hide ten
			// seconds later; onClose cancels it if the window closes first.
			hide(id, 10000);
		}
	}

	@Override
	public Intent getHiddenNotificationIntent(int id) {
		if (notifClickIntents.get(id) == null) {
			return StandOutWindow.getShowIntent(this,
					getClass(), id);
		}

		return StandOutWindow.getShowIntent(this,
				getClass(), id);
	}

	/**
	 * Text for a hidden window's notification comes from the stored payload, and is null if none
	 * arrived for this id.
	 */
	@Override
	public String getHiddenNotificationMessage(int id) {
		return getNotifMessage(id);
	}

	@Override
	public String getHiddenNotificationTitle(int id) {
		return getNotifTitle(id);
	}

	@Override
	public void createAndAttachView(int id, FrameLayout frame) {

		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each branch inflates its layout straight into the frame and wires the close control to
		// close with no delay; other ids get no content.
		if (TYPE_BANNER == id) {
			View content = li.inflate(
					SupportLibR.layout.standout_ad_banner, frame, true);

			// Load image
			RequestUtils.requestImage(getCloseButtonImage(id),
					(View) content.findViewById(SupportLibR.id.ad_banner_close));
			RequestUtils.requestImage(getNotifBannerImage(id),
					(View) content.findViewById(SupportLibR.id.ad_banner_image));

			// Event
			content.findViewById(SupportLibR.id.ad_banner_close)
					.setOnClickListener(new CloseButtonClick(id));
			// The image gets the custom touch handler, so a tap opens the click target and a drag
			// moves the window.
			content.findViewById(SupportLibR.id.ad_banner_image)
					.setOnTouchListener(new HandlerTouchEvent(id));

		} else if (TYPE_POPUP == id) {
			View content = li.inflate(
					SupportLibR.layout.standout_ad_popup, frame,
					true);

			// Load image
			RequestUtils.requestImage(getCloseButtonImage(id),
					(View) content.findViewById(SupportLibR.id.ad_popup_close_btn));
			RequestUtils.requestImage(getNotifPopupImage(id),
					(View) content.findViewById(SupportLibR.id.ad_popup_image));

			// Event
			content.findViewById(SupportLibR.id.ad_popup_close_btn)
					.setOnClickListener(new CloseButtonClick(id));
			content.findViewById(SupportLibR.id.ad_popup_image)
					.setOnTouchListener(new HandlerTouchEvent(id));
		} else if (TYPE_MESSAGE == id) {

			// init view
			View content = li.inflate(
					SupportLibR.layout.standout_ad_message,
					frame, true);

			// static events
			content.findViewById(SupportLibR.id.notify_close)
					.setOnClickListener(new CloseButtonClick(id));

			// init event
			ViewUtils.setText(content.findViewById(SupportLibR.id.notify_message),
					getNotifMessage(id));
			ViewUtils.setText(content.findViewById(SupportLibR.id.notify_title),
					getNotifTitle(id));
		}

	}

	@Override
	public StandOutWindow.StandOutLayoutParams getParams(int id, Window window) {
		if (TYPE_BANNER == id) {
			return new StandOutLayoutParams(id, getBannerWidth(),
					getBannerHeight(), 0,
					getBannerPos());
		} else if (TYPE_POPUP == id) {
			// The popup size is valid only after onBitmapLoaded has set it; the window is centred
			// both ways.
			return new StandOutLayoutParams(id, getPopupWidth(),
					getPopupHeight(), StandOutLayoutParams.CENTER,
					StandOutLayoutParams.CENTER);

		} else if (TYPE_MESSAGE == id) {
			return new StandOutLayoutParams(id, getNotifyWidth(),
					getNotifyHeight(), StandOutLayoutParams.CENTER,
					StandOutLayoutParams.BOTTOM);

		}
		return null;
	}

	@Override
	public int getFlags(int id) {
		int defaultFlags = 0;
		// All three types move by body, keep to the screen edges, come to the front on touch and
		// show no focus indicator; only the message window also sets FLAG_WINDOW_HIDE_ENABLE.
		if (TYPE_BANNER == id) {
			defaultFlags = StandOutFlags.FLAG_BODY_MOVE_ENABLE
					| StandOutFlags.FLAG_WINDOW_BRING_TO_FRONT_ON_TOUCH
					| StandOutFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE
					| StandOutFlags.FLAG_WINDOW_FOCUS_INDICATOR_DISABLE;
		} else if (TYPE_POPUP == id) {
			defaultFlags = StandOutFlags.FLAG_BODY_MOVE_ENABLE
					| StandOutFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE
					| StandOutFlags.FLAG_WINDOW_BRING_TO_FRONT_ON_TOUCH
					| StandOutFlags.FLAG_WINDOW_FOCUS_INDICATOR_DISABLE;
		} else if (TYPE_MESSAGE == id) {
			defaultFlags = StandOutFlags.FLAG_BODY_MOVE_ENABLE
					| StandOutFlags.FLAG_WINDOW_BRING_TO_FRONT_ON_TOUCH
					| StandOutFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE
					| StandOutFlags.FLAG_WINDOW_FOCUS_INDICATOR_DISABLE
					| StandOutFlags.FLAG_WINDOW_HIDE_ENABLE;
		} else {
			return super.getFlags(id);
		}

		return defaultFlags;
	}

	// ------------ Layout params logic -------------
	protected int getBannerHeight() {
		float ratio = 1;
		DisplayMetrics dm = getResources().getDisplayMetrics();

		if (AppsUtils.isTabletDevice(this)) {
			ratio *= 0.75f;
		}

		// Landscape swaps in the other screen side, so the banner is sized from the portrait
		// dimensions either way. Example: a 1080 by 1920 phone gives 1920 / 11 = 174 px in both
		// orientations, and a tablet scales this by 0.75.
		if (AppsUtils.isLandscape(this)) {
			return (int) (dm.widthPixels * ratio / 11);
		} else {
			return (int) (dm.heightPixels * ratio / 11);
		}
	}

	protected int getBannerWidth() {
		float ratio = 1;
		DisplayMetrics dm = getResources().getDisplayMetrics();

		if (AppsUtils.isTabletDevice(this)) {
			ratio *= 0.75f;
		}

		// Width is the short screen side, so 1080 px on that phone.
		if (AppsUtils.isLandscape(this)) {
			return (int) (dm.heightPixels * ratio);
		} else {
			return (int) (dm.widthPixels * ratio);
		}
	}

	protected int getBannerPos() {
		switch (customYPos) {
		case BANNER_TOP:
			return 0;

		default:
		case BANNER_BOTTOM:
			return StandOutLayoutParams.BOTTOM;
		}
	}

	protected int getPopupWidth() {
		return realPopupWidth;
	}

	protected int getPopupHeight() {
		return realPopupHeight;
	}

	protected int getNotifyHeight() {
		float ratio = 1;
		DisplayMetrics dm = getResources().getDisplayMetrics();

		if (AppsUtils.isTabletDevice(this)) {
			ratio *= 0.75f;
		}

		// A seventh of the long side: 1920 / 7 = 274 px on a 1080 by 1920 phone, times 0.75 on a
		// tablet.
		if (AppsUtils.isLandscape(this)) {
			return (int) (dm.widthPixels * ratio / 7);
		} else {
			return (int) (dm.heightPixels * ratio / 7);
		}
	}

	protected int getNotifyWidth() {
		float ratio = 0.9f;
		DisplayMetrics dm = getResources().getDisplayMetrics();

		if (AppsUtils.isTabletDevice(this)) {
			ratio = 0.7f;
		}

		// 90 percent of the short side on phones and 70 on tablets: 1080 * 0.9 = 972 px.
		if (AppsUtils.isLandscape(this)) {
			return (int) (dm.heightPixels * ratio);
		} else {
			return (int) (dm.widthPixels * ratio);
		}
	}

	// ------------ Image request logic -------------
	protected String getCloseButtonImage(int id) {
		return notifCloseIcons.get(id);
	}

	protected String getNotifPopupImage(int id) {
		return notifImages.get(id);
	}

	protected String getNotifBannerImage(int id) {
		return notifImages.get(id);
	}

	protected String getNotifMessage(int id) {
		return notifMessages.get(id);
	}

	protected String getNotifTitle(int id) {
		return notifTitles.get(id);
	}

	// ------------ Window behaviours -------------
	protected int getRefreshDelay() {
		return 555;
	}

	/**
	 * The window is closed at once, then the stored intent is started; a null intent or a failed
	 * start is swallowed by the empty catch.
	 */
	protected void onNotifClick(int id) {
		close(id);
		try {
			startActivity(notifClickIntents.get(id));
		} catch (Exception e) {
		}
	}

	// ------------ Static methods-------------

	public static void sendData(int id, int requestCode, Bundle data) {
		// Sends to this service from the app context held by SupportLib, with no sending window
		// class or id.
		sendData(SupportLib.SupportLibHelper.getContext(), StandOutNotificationService.class, id,
				requestCode, data, null, 0);
	}

	// ------------ Inner classes -------------
	private class CloseButtonClick implements View.OnClickListener {
		int id;

		public CloseButtonClick(int id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			close(id);
		}
	}

	/**
	 * Fits the popup to the screen at the bitmap's aspect ratio, fixing one side and leaving the
	 * other at -1.
	 */
	private void onBitmapLoaded(int id, Bitmap bitmap) {
		int h = bitmap.getHeight();
		int w = bitmap.getWidth();

		DisplayMetrics dm = getResources().getDisplayMetrics();

		// If full screen width would make the popup too tall, the height limits it instead.
		// Example on 1080 by 1920: a bitmap 400 wide and 1000 tall gives 1080 * 1000 / 400 = 2700
		// > 1920, so width = 1920 * 400 / 1000 = 768. A bitmap 600 wide and 400 tall gives height
		// 720.
		if ((dm.widthPixels * h) / w > dm.heightPixels) {
			realPopupHeight = -1;
			realPopupWidth = (dm.heightPixels * w) / h;
		} else {
			realPopupHeight = (dm.widthPixels * h) / w;
			realPopupWidth = -1;
		}

		// Unlike the request path this show is not delayed, and the size fields are set first so
		// getParams reads them.
		show(id);
	}

	/**
	 * Drags the window by its image, tracking the gesture in the window's touchInfo; a gesture
	 * whose tracked movement stays under 10 px counts as a click.
	 */
	class HandlerTouchEvent implements View.OnTouchListener {
		int id;

		public HandlerTouchEvent(int id) {
			this.id = id;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean processed = false;
			Window window = getWindow(id);
			int deltaX, deltaY;
			StandOutLayoutParams params;
			// Totals come from the stored positions before the switch, so on ACTION_UP they
			// measure up to the last move, not to the release point.
			int totalDeltaX = window.touchInfo.lastX - window.touchInfo.firstX;
			int totalDeltaY = window.touchInfo.lastY - window.touchInfo.firstY;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				window.touchInfo.lastX = (int) event.getRawX();
				window.touchInfo.lastY = (int) event.getRawY();
				window.touchInfo.firstX = window.touchInfo.lastX;
				window.touchInfo.firstY = window.touchInfo.lastY;
				processed = true;
				break;

			case MotionEvent.ACTION_UP:
				window.touchInfo.lastX = (int) event.getRawX();
				window.touchInfo.lastY = (int) event.getRawY();

				// a touch that barely moved counts as a click
				if (Math.abs(totalDeltaX) < 10 && Math.abs(totalDeltaY) < 10) {
					// The click closes the window and starts its intent before the view's own
					// click handling runs.
					onNotifClick(id);
					v.performClick();
				}
				processed = true;
				break;

			case MotionEvent.ACTION_MOVE:
				processed = true;
				params = window.getLayoutParams();
				deltaX = (int) event.getRawX() - window.touchInfo.lastX;
				deltaY = (int) event.getRawY() - window.touchInfo.lastY;
				window.touchInfo.lastX = (int) event.getRawX();
				window.touchInfo.lastY = (int) event.getRawY();

				// Until the gesture passes the window's drag threshold, moves only update the last
				// point; once moving is set, the threshold no longer applies.
				if (!window.touchInfo.moving
						&& Math.abs(totalDeltaX) < params.threshold
						&& Math.abs(totalDeltaY) < params.threshold) {
					break;
				}

				window.touchInfo.moving = true;

				if (!Utils.isSet(window.flags, StandOutFlags.FLAG_BODY_MOVE_ENABLE)) {
					break;
				}

				// Only single-finger moves shift the window, but the position is committed either
				// way.
				if (event.getPointerCount() == 1) {
					params.x += deltaX;
					params.y += deltaY;
				}

				window.edit().setPosition(params.x, params.y).commit();
				break;
			}

			// Returning true for down, move and up keeps this view receiving the rest of the
			// gesture; other actions return false.
			return processed;
		}
	}
}
