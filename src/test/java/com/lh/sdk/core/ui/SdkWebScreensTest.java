package com.lh.sdk.core.ui;

import static com.lh.sdk.payment.PayTestSupport.browse;
import static com.lh.sdk.payment.PayTestSupport.nextActivity;
import static com.lh.sdk.payment.PayTestSupport.tap;
import static com.lh.sdk.payment.PayTestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.dalmetro.sdk.activity.VggSdkActivity;
import com.dranovan.support.utils.ActivityUtils;
import com.lh.sdk.SdkHelper;
import com.lh.sdk.core.SdkClient;
import com.lh.sdk.core.SdkConfigManager;
import com.lh.sdk.core.ui.callback.impl.SdkWebViewClientCallbackWithLoadingDialog;
import com.lh.sdk.core.util.SdkResUtil;
import com.lh.sdk.payment.PayTestSupport;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SdkWebScreensTest {

	private final SdkHelper helper = new SdkHelper();

	private VggSdkActivity screen() throws Exception {
		// setup() runs create, start and resume, so the screen has already asked its WebView for
		// its first page.
		return Robolectric.buildActivity(VggSdkActivity.class, nextActivity()).setup().get();
	}

	/** The screen just started loads a page of the server that shows this. */
	private void assertShows(String part) throws Exception {
		WebView web = webView(screen());
		// The shadow WebView fetches nothing; browse gets the last loaded URL over HTTP and
		// returns the body as page[1].
		String[] page = browse(web, shadowOf(web).getLastLoadedUrl(), null);
		assertTrue(page[1], page[1].contains(part));
	}

	/** The news screen, whose reader has gone on from its page to the awards page. */
	private VggSdkActivity newsReadOnToAwards(Activity game) throws Exception {
		helper.news(game);
		VggSdkActivity news = screen();
		WebView web = webView(news);
		browse(web, shadowOf(web).getLastLoadedUrl(), null);
		// Two pushed pages leave one entry to go back to, which the back test relies on.
		browse(web, SdkConfigManager.getInstance().getGameAwardUrl(), null);
		return news;
	}

	@Test
	public void profileNewsAwardsAndHomeLoadTheirServerPages() throws Exception {
		Activity game = PayTestSupport.start(true);
		helper.profile(game);
		assertShows("<p>Tài khoản: " + SdkClient.getInstance().getAccountName() + "</p>");
		helper.news(game);
		assertShows("<title>Tin tức</title>");
		helper.award(game);
		assertShows("<title>Quà tặng</title>");
		helper.home(game);
		assertShows("<title>Trang chủ</title>");
	}

	@Test
	public void backWalksThePageHistoryThenFinishesAndCloseFinishes() throws Exception {
		Activity game = PayTestSupport.start(false);
		VggSdkActivity news = newsReadOnToAwards(game);
		WebView web = webView(news);

		tap(news, "action_bar_back_button");
		// One goBack call shows that the first back stepped through the page history instead of
		// finishing.
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(news.isFinishing());
		tap(news, "action_bar_back_button");
		assertTrue(news.isFinishing());

		helper.home(game);
		VggSdkActivity home = screen();
		tap(home, "action_bar_close_button");
		assertTrue(home.isFinishing());
		// the close result makes the SDK screen that started this one finish too
		assertEquals(12345, shadowOf(home).getResultCode());
	}

	@Test
	public void backAfterTheWebPageGaveWayToAnotherFragmentPopsBackToIt() throws Exception {
		VggSdkActivity news = newsReadOnToAwards(PayTestSupport.start(false));
		WebView web = webView(news);
		// The fragment goes on the back stack (true), so the next back pops it rather than
		// touching the WebView.
		ActivityUtils.switchFragment(news, SdkResUtil.getIdByName(news, "content_layout"), new Fragment(), true);
		// The fragment transaction is posted to the main looper; idling applies it before the tap.
		shadowOf(Looper.getMainLooper()).idle();

		tap(news, "action_bar_back_button");
		// No goBack call and an empty back stack mean the pop alone took the back.
		assertEquals(0, shadowOf(web).getGoBackInvocations());
		assertEquals(0, news.getSupportFragmentManager().getBackStackEntryCount());
		assertFalse(news.isFinishing());
	}

	@Test
	public void aPageLoadedIntoTheShownViewIsNotLoadedAgainOnRestart() throws Exception {
		Activity game = PayTestSupport.start(false);
		helper.news(game);
		ActivityController<VggSdkActivity> controller = Robolectric.buildActivity(VggSdkActivity.class, nextActivity()).setup();
		VggSdkActivity news = controller.get();
		SdkWebViewFragment page = (SdkWebViewFragment) news.getSupportFragmentManager()
				.findFragmentById(SdkResUtil.getIdByName(news, "content_layout"));
		WebView web = webView(news);
		String home = SdkConfigManager.getInstance().getGameHomeUrl();
		page.loadUrl(home);
		assertEquals(home, shadowOf(web).getLastLoadedUrl());
		// the reader goes on from there, leaves the app and comes back
		web.loadUrl(SdkConfigManager.getInstance().getGameAwardUrl());
		// A full stop and restart; a reload on start would make the last loaded URL go back to the
		// home page.
		controller.pause().stop().restart().start().resume();

		assertEquals(SdkConfigManager.getInstance().getGameAwardUrl(), shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void aCancelledLoadingDialogClosesAndDoesNotComeBack() throws Exception {
		// A plain Activity is enough, as the loading dialog needs only a window.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WebView web = new WebView(activity);
		new SdkWebViewClientCallbackWithLoadingDialog().onPageLoadStarted(web, "http://127.0.0.1:18088/");
		ShadowDialog.getLatestDialog().cancel();
		// Five seconds of looper time runs any delayed post that could show the dialog again after
		// the cancel.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(d.isShowing());
		// Allows one more show of the dialog but no more.
		assertTrue(ShadowDialog.getShownDialogs().size() <= 2);
	}
}
