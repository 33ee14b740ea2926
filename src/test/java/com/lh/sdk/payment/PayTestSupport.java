package com.lh.sdk.payment;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lh.sdk.SdkHelper;
import com.lh.sdk.SdkTestSupport;
import com.lh.sdk.core.SdkClient;
import com.lh.sdk.core.callback.SdkResult;
import com.lh.sdk.core.data.SdkApiObject;
import com.lh.sdk.core.util.SdkResUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

/** What the pay, recharge and screen tests share: a logged-in fresh app, dialogs, results, a browser. */
public class PayTestSupport {

	/** Every result a callback got, in order. */
	public static class Results implements SdkResult<SdkApiObject> {
		public final List<SdkApiObject> all = new ArrayList<SdkApiObject>();

		@Override
		public void onResult(SdkApiObject result) {
			all.add(result);
		}

		/** Waits (bounded) for the first result. */
		public SdkApiObject await() throws InterruptedException {
			waitFor(new Check() {
				public boolean done() {
					return !all.isEmpty();
				}
			});
			// null when 15 s pass with no result.
			return all.isEmpty() ? null : all.get(0);
		}
	}

	public interface Check {
		boolean done();
	}

	/**
	 * A fresh app (no pay request made, no lists kept) with a new quick account logged in on the
	 * stand-in server; returns the game's activity the SDK is called from.
	 */
	public static Activity start(boolean login) throws Exception {
		SdkTestSupport.setUp();
		// SelectPay keeps its item lists in its singleton; nulling them makes each test fetch them
		// again.
		for (String name : new String[]{"mRechargeItems", "mIAPItems"}) {
			Field f = SelectPay.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(SelectPay.INSTANCE, null);
		}
		Field pending = SdkHelper.class.getDeclaredField("hasPayRequest");
		pending.setAccessible(true);
		// The flag is static, so it is reset for each test to start with no pay request pending.
		pending.set(null, false);
		// Drops intents started by earlier tests, so nextActivity sees only this test's.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		if (login)
			SdkTestSupport.register("p" + System.nanoTime(), "secret7");
		else
			SdkClient.getInstance().logOut(RuntimeEnvironment.getApplication());
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Runs the main looper, its clock going on with real time, until the check holds or 15 s pass. */
	public static void waitFor(Check check) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!check.done() && System.currentTimeMillis() < end) {
			// idleFor moves the looper clock 20 ms while the sleep lets real time pass, so delayed
			// posts and background threads both progress.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		// A last idle runs whatever the final check's work has posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a showing dialog with this title, and returns it (null when none came). */
	public static Dialog dialog(final String title) throws InterruptedException {
		final AtomicReference<Dialog> found = new AtomicReference<Dialog>();
		waitFor(new Check() {
			public boolean done() {
				for (Dialog d : ShadowDialog.getShownDialogs())
					if (d.isShowing() && title.equals(String.valueOf(((ShadowDialog) Shadow.extract(d)).getTitle())))
						found.set(d);
				return found.get() != null;
			}
		});
		return found.get();
	}

	/** Taps a view of a dialog or activity found by its id name. */
	public static void tap(Object window, String idName) {
		int id = SdkResUtil.getIdByName(RuntimeEnvironment.getApplication(), idName);
		View v = window instanceof Dialog ? ((Dialog) window).findViewById(id) : ((Activity) window).findViewById(id);
		assertNotNull(idName, v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts a dialog shows, joined by newlines. */
	public static String text(Dialog d) {
		StringBuilder sb = new StringBuilder();
		collect(d.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}

	/** Waits for the next activity the app starts. */
	public static Intent nextActivity() throws InterruptedException {
		final AtomicReference<Intent> next = new AtomicReference<Intent>();
		waitFor(new Check() {
			public boolean done() {
				// getNextStartedActivity removes the intent it returns; compareAndSet keeps the
				// first one found.
				next.compareAndSet(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
				return next.get() != null;
			}
		});
		return next.get();
	}

	/** The WebView an SDK screen shows. */
	public static WebView webView(Activity screen) {
		return (WebView) screen.findViewById(SdkResUtil.getIdByName(screen, "webview"));
	}

	public static int balance() throws InterruptedException {
		Results r = new Results();
		new SdkHelper().requetBalance(r);
		return new SdkHelper().getBalance(r.await());
	}

	/**
	 * Plays the browser: fetches the url (posting the form, if any), follows redirects, puts the
	 * page it ends on in the WebView's history and hands it to the WebView's client. Returns
	 * {final url, body}.
	 */
	public static String[] browse(WebView webView, String url, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
		}
		// Statuses of 400 and up are read from the error stream, so a failing page still yields
		// its body.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// read returns -1 at the end of the stream, which ends the loop.
		for (int n; (n = in.read(buf)) > 0; )
			body.write(buf, 0, n);
		// This connection follows redirects itself, so getURL is the URL after them.
		String finalUrl = conn.getURL().toString();
		conn.disconnect();
		// Pushing the page into history is what lets back and goBack see it.
		shadowOf(webView).pushEntryToHistory(finalUrl);
		shadowOf(webView).getWebViewClient().onPageFinished(webView, finalUrl);
		// Runs what the client's onPageFinished posted.
		shadowOf(Looper.getMainLooper()).idle();
		return new String[]{finalUrl, body.toString("UTF-8")};
	}
}
