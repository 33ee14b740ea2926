/*
 * Drives VggSdkService's floating button with simulated touches and looper time after a real login
 * flow. setUp registers an account, logs in through the LOGIN broadcast and starts the service
 * from the intent the login asks for. Each test then moves, taps or waits on the button window.
 * Window lists come from Robolectric's window manager shadow, and animation results are read at
 * their end times rather than by running frames.
 */
package com.dalmetro.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.dalmetro.gamesdk.R;
import com.dalmetro.sdk.VggSdkManager;
import com.dranovan.support.SupportLib;
import com.dranovan.support.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.lh.sdk.SdkHelper;
import com.lh.sdk.SdkTestSupport;
import com.lh.sdk.core.SdkService;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import wei.mark.standout.ui.Window;

@RunWith(RobolectricTestRunner.class)
public class VggSdkServiceTest {

	private Application app;
	private Activity game;
	private VggSdkService service;
	/**
	 * The service's floating window; its layout params x and y are the button's screen position.
	 */
	private Window button;

	/** Logs in (a registered account, then the LOGIN broadcast a login dialog sends) and starts the service it asks for. */
	@Before
	public void loginShowsTheButton() throws Exception {
		app = SdkTestSupport.setUp();
		// The nanoTime suffix gives each run a new account name, so the registration does not
		// clash with an earlier one.
		String login = new Gson().toJson(SdkTestSupport.register("f" + System.nanoTime(), "secret3"));
		game = Robolectric.buildActivity(Activity.class).setup().get();
		// The manager has to see the game activity's onCreate before the login starts.
		VggSdkManager.getInstance().onCreate(game);
		new SdkHelper().login(game, null);
		SupportLib.getInstance().sendLocalBroadCast(new Intent("com.mobile.sdk.LOGIN").putExtra("data", login));
		// idle(0) runs what is already due on the main looper without moving its clock.
		idle(0);
		Intent show = shadowOf(app).getNextStartedService();
		assertEquals(VggSdkService.class.getName(), show.getComponent().getClassName());
		// The started-service intent is only recorded, so the service is built here and given that
		// intent by hand.
		service = Robolectric.buildService(VggSdkService.class).create().get();
		service.onStartCommand(show, 0, 1);
		idle(0);
		button = service.getWindow(SdkService.SDK_FLOATING_WINDOW);
	}

	@Test
	public void theButtonShowsAfterLoginHidesOnPauseAndShowsOnResume() {
		assertTrue(windows().contains(button));
		VggSdkManager.getInstance().onPause(game);
		// 300 ms lets the pause hide the window, and 1000 ms after resume lets it be shown again.
		idle(300);
		assertFalse(windows().contains(button));
		VggSdkManager.getInstance().onResume(game);
		idle(1000);
		assertEquals(Window.VISIBILITY_VISIBLE, service.getWindow(SdkService.SDK_FLOATING_WINDOW).visibility);
		assertTrue(windows().contains(service.getWindow(SdkService.SDK_FLOATING_WINDOW)));
	}

	@Test
	public void aDragMovesTheButtonAndSavesItsPosition() {
		int x = button.getLayoutParams().x, y = button.getLayoutParams().y;
		drag(100, 50);
		// The drag moves x and y by exactly 100 and 50, and the new values are saved under
		// floating_xpos and floating_ypos.
		assertEquals(x + 100, button.getLayoutParams().x);
		assertEquals(y + 50, button.getLayoutParams().y);
		assertEquals(x + 100, PreferenceUtils.load("floating_xpos", 0));
		assertEquals(y + 50, PreferenceUtils.load("floating_ypos", 0));
	}

	@Test
	public void nearAnEdgeItSnapsAndTucksHalfAwayAfter5sAndATouchBringsItBack() {
		// The button starts at x 0, so a 20 px drag leaves it near the left edge. It stays at 20
		// until about 5 s, then snaps to 0 and slides half the home view's width out of sight at
		// half alpha.
		drag(20, 0);
		idle(4900);
		assertEquals(20, button.getLayoutParams().x);
		idle(200);
		View home = service.getHomeView();
		assertEquals(0, button.getLayoutParams().x);
		assertEquals(-home.getWidth() / 2, translationX(end(home)), 0.5f);
		assertEquals(0.5f, home.getAlpha(), 0.01f);

		// A touch brings the home view fully back within 100 ms.
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		idle(100);
		assertEquals(0, translationX(end(home)), 0.5f);
		assertEquals(1f, home.getAlpha(), 0.01f);
	}

	@Test
	public void awayFromAnEdgeItFadesAfter5sAndATouchBringsItBack() {
		// At 100 px from the edge there is no snap: nothing animates at 4.9 s, and by 5.5 s the
		// home view has faded to 0.2 alpha while x stays at 100.
		drag(100, 0);
		idle(4900);
		View home = service.getHomeView();
		assertNull(home.getAnimation());
		idle(600);
		assertEquals(100, button.getLayoutParams().x);
		assertEquals(0.2f, end(home).getAlpha(), 0.01f);

		touch(MotionEvent.ACTION_DOWN, 10, 10);
		idle(600);
		assertEquals(1f, end(home).getAlpha(), 0.01f);
	}

	@Test
	public void aTapOpensThePopupAndASecondTapClosesIt() {
		// The popup has three items and is wider than the button; a second tap removes its window.
		tap();
		VggPopupLayout popup = popup();
		assertEquals(3, popup.getChildCount());
		assertTrue(popup.getWidth() > button.getWidth());
		tap();
		assertNull(popup());
	}

	@Test
	public void inTheLowerRightQuarterThePopupOpensUpAndLeftFromTheButton() {
		// After moving by 200, 100 the button lies in the lower right quarter, so the popup's
		// right and bottom edges line up with the button's. For example, with x 200, a 50 px
		// button and a 150 px popup, the popup's x is 100.
		drag(200, 100);
		tap();
		VggPopupLayout popup = popup();
		WindowManager.LayoutParams at = (WindowManager.LayoutParams) popup.getRootView().getLayoutParams();
		assertEquals(button.getLayoutParams().x + button.getWidth() - popup.getMeasuredWidth(), at.x);
		assertEquals(button.getLayoutParams().y + button.getHeight() - popup.getMeasuredHeight(), at.y);
	}

	@Test
	public void afterARotationTheEdgesAreThoseOfTheNewScreen() {
		// Switching to landscape changes the display metrics, and the service is told through
		// onConfigurationChanged, as the system would tell it on rotation.
		RuntimeEnvironment.setQualifiers("+land");
		service.onConfigurationChanged(app.getResources().getConfiguration());
		int width = app.getResources().getDisplayMetrics().widthPixels;
		// three button widths from the landscape right edge, within two of the portrait one
		drag(width - 3 * button.getWidth() - button.getLayoutParams().x, 0);
		// After 5.1 s the x has not changed, so no snap to the landscape right edge happened.
		idle(5100);
		assertEquals(width - 3 * button.getWidth(), button.getLayoutParams().x);
	}

	@Test
	public void thePopupsHomeOpensNewsProfileOpensProfileAndCloseDismissesIt() {
		// Items are clicked in order, and each click closes the popup. The first should start
		// NEWS, the second PROFILE, and the third no activity; getNextStartedActivity consumes
		// each started intent, so one is read per loop.
		String[] actions = { "com.mobile.sdk.NEWS", "com.mobile.sdk.PROFILE", null };
		for (int i = 0; i < 3; i++) {
			tap();
			popup().getChildAt(i).performClick();
			idle(0);
			assertNull(popup());
			Intent started = shadowOf(app).getNextStartedActivity();
			assertEquals(actions[i], started == null ? null : started.getAction());
		}
	}

	/**
	 * Each window is searched for item_layout; null means no popup is shown.
	 */
	private VggPopupLayout popup() {
		for (View v : windows()) {
			if (v.findViewById(R.id.item_layout) != null) {
				return v.findViewById(R.id.item_layout);
			}
		}
		return null;
	}

	/**
	 * Down and up at one point with no move between them, so the button reads it as a tap, not a
	 * drag.
	 */
	private void tap() {
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		touch(MotionEvent.ACTION_UP, 10, 10);
		idle(0);
	}

	private List<View> windows() {
		WindowManager wm = (WindowManager) app.getSystemService(Application.WINDOW_SERVICE);
		return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
	}

	private void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Coordinates are relative to the button view, and the down time and event time are both
		// now.
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** A drag that moves the button by dx, dy: the first move only passes the threshold. */
	private void drag(int dx, int dy) {
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		touch(MotionEvent.ACTION_MOVE, 30, 30);
		touch(MotionEvent.ACTION_MOVE, 30 + dx, 30 + dy);
		// The up is sent where the last move ended, finishing the drag at the moved position.
		touch(MotionEvent.ACTION_UP, 30 + dx, 30 + dy);
	}

	/** Where the view's current animation leaves it. */
	private static Transformation end(View v) {
		Animation a = v.getAnimation();
		Transformation t = new Transformation();
		// Sampling at start plus duration gives the animation's final transformation without
		// advancing its clock.
		a.getTransformation(a.getStartTime() + a.getDuration(), t);
		return t;
	}

	private static float translationX(Transformation t) {
		float[] m = new float[9];
		t.getMatrix().getValues(m);
		// MTRANS_X is the index of the x translation among the 3x3 matrix's nine values.
		return m[Matrix.MTRANS_X];
	}

	private static void idle(long ms) {
		// idleFor advances the main looper's clock by ms and runs each task that falls due in that
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
