package com.dranovan.support.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmetro.sdk.VggSdkManager;
import com.dranovan.support.R;
import com.dranovan.support.utils.NotifyUtils;
import com.lh.sdk.SdkTestSupport;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wei.mark.standout.ui.Window;

@RunWith(RobolectricTestRunner.class)
public class StandOutNotificationServiceTest {

	private static final String IMAGES = "http://127.0.0.1:18088/images/";

	private Application app;
	private StandOutNotificationService service;

	@Before
	public void setUp() throws Exception {
		app = SdkTestSupport.setUp();
		// the game's start hands the layouts to the support library (CSLibPlugin)
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		VggSdkManager.getInstance().onCreate(game);
		service = Robolectric.buildService(StandOutNotificationService.class).create().get();
	}

	@Test
	public void aBannerShowsAtTheTopOrAtTheBottom() {
		NotifyUtils.showBanner(notice("{position:'top', image:'" + IMAGES + "300x40.png'}"));
		Window banner = deliver(StandOutNotificationService.TYPE_BANNER, 600);
		assertEquals(0, banner.getLayoutParams().y);

		NotifyUtils.closeBanner();
		deliver(800);
		NotifyUtils.showBanner(notice("{position:'bottom'}"));
		banner = deliver(StandOutNotificationService.TYPE_BANNER, 600);
		DisplayMetrics dm = app.getResources().getDisplayMetrics();
		assertEquals(dm.heightPixels - banner.getLayoutParams().height, banner.getLayoutParams().y);
	}

	@Test
	public void thePopupShowsOnceItsImageHasLoadedSizedByItAndClosesOnRequest() throws Exception {
		NotifyUtils.showPopup(notice("{image:'" + IMAGES + "200x100.png'}"));
		deliver(0);
		assertNull(service.getWindow(StandOutNotificationService.TYPE_POPUP));
		Window popup = await(StandOutNotificationService.TYPE_POPUP);
		DisplayMetrics dm = app.getResources().getDisplayMetrics();
		assertEquals(dm.widthPixels * 100 / 200, popup.getLayoutParams().height);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, popup.getLayoutParams().width);
		ImageView image = popup.findViewById(R.id.ad_popup_image);
		assertEquals(200, image.getDrawable().getIntrinsicWidth());

		NotifyUtils.closePopup();
		deliver(800);
		assertNull(service.getWindow(StandOutNotificationService.TYPE_POPUP));
	}

	@Test
	public void aMessageShowsItsTextAndHidesItselfAfter10s() {
		NotifyUtils.showMessage("Title", "Hello");
		Window message = deliver(StandOutNotificationService.TYPE_MESSAGE, 600);
		assertEquals("Hello", ((TextView) message.findViewById(R.id.notify_message)).getText().toString());
		idle(9300);
		assertEquals(Window.VISIBILITY_VISIBLE, message.visibility);
		idle(400);
		assertEquals(Window.VISIBILITY_GONE, message.visibility);
	}

	@Test
	public void aTapOpensTheNoticesLinkOrApp() {
		String[] notices = { "{link:'http://127.0.0.1:18088/news'}", "{action:'choi.nhanthuat.com.vn'}" };
		for (String notice : notices) {
			NotifyUtils.showBanner(notice(notice));
			Window banner = deliver(StandOutNotificationService.TYPE_BANNER, 600);
			long now = SystemClock.uptimeMillis();
			banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
			banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
			idle(300);
			assertNull(service.getWindow(StandOutNotificationService.TYPE_BANNER));
			Intent opened = shadowOf(app).getNextStartedActivity();
			if (notice.contains("link")) {
				assertEquals("http://127.0.0.1:18088/news", opened.getDataString());
			} else {
				assertEquals("choi.nhanthuat.com.vn.MainActivity", opened.getComponent().getClassName());
			}
		}
	}

	@Test
	public void theCloseButtonClosesTheWindow() {
		NotifyUtils.showMessage("Title", "Hello");
		Window message = deliver(StandOutNotificationService.TYPE_MESSAGE, 600);
		message.findViewById(R.id.notify_close).performClick();
		idle(300);
		assertNull(service.getWindow(StandOutNotificationService.TYPE_MESSAGE));
		assertFalse(message.isAttachedToWindow());
	}

	@Test
	public void showNotificationPostsASystemNotificationWithIcNotify() throws Exception {
		NotifyUtils.showNotification("{title:'News', message:'Hello', link:'http://127.0.0.1:18088/news', image:'" + IMAGES + "64x64.png'}");
		NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(NotifyUtils.NOTIFICATION_ID);
		// posted at once without the image, then again with it once it has loaded
		assertEquals(R.drawable.ic_notify, n.getSmallIcon().getResId());
		long end = System.currentTimeMillis() + 15000;
		while (n.getLargeIcon() == null && System.currentTimeMillis() < end) {
			idle(20);
			Thread.sleep(20);
			n = shadowOf(nm).getNotification(NotifyUtils.NOTIFICATION_ID);
		}
		assertEquals(R.drawable.ic_notify, n.getSmallIcon().getResId());
		assertEquals("News", shadowOf(n).getContentTitle());
		assertNotNull(n.getLargeIcon());
	}

	@Test
	public void aTapOnANotificationOpensItWithItsOwnExtras() {
		NotifyUtils.showNotification("{title:'One', link:'http://127.0.0.1:18088/news', extradata:{id:'1'}}");
		NotifyUtils.showNotification("{title:'Two', link:'http://127.0.0.1:18088/news', extradata:{id:'2'}}");
		NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(NotifyUtils.NOTIFICATION_ID);
		assertEquals("2", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("id"));
	}

	private static Bundle notice(String json) {
		Bundle data = new Bundle();
		data.putString(StandOutNotificationService.SEND_DATA, json);
		return data;
	}

	/** Hands the intents NotifyUtils sent to the service, then lets ms pass. */
	private void deliver(long ms) {
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
			service.onStartCommand(i, 0, 1);
		}
		idle(ms);
	}

	/** deliver(ms), then the window of id, which must be on the screen. */
	private Window deliver(int id, long ms) {
		deliver(ms);
		Window window = service.getWindow(id);
		assertTrue(window.isAttachedToWindow());
		return window;
	}

	/** Runs the main looper until the window of id shows (its image comes from the server). */
	private Window await(int id) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (service.getWindow(id) == null && System.currentTimeMillis() < end) {
			idle(20);
			Thread.sleep(20);
		}
		return deliver(id, 0);
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
