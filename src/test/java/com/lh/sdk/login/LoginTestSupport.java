package com.lh.sdk.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvazo.kinside.Kinside4cpp;
import com.google.gson.Gson;
import com.lh.sdk.SdkTestSupport;
import com.lh.sdk.core.SdkClient;
import com.lh.sdk.core.SdkConfigManager;
import com.lh.sdk.core.data.SdkApiObject;
import com.lh.sdk.core.util.SdkUtil;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import choi.nhanthuat.com.vn.MainActivity;
import choi.nhanthuat.com.vn.R;

/** What the login tests share: a fresh SDK and game, the browser part of a WebView, dialogs. */
public class LoginTestSupport {

	/** What Kinside4cpp handed the engine; each is run at once, calling the engine stand-in. */
	public static final List<Runnable> engineCalls = new ArrayList<Runnable>();
	/**
	 * Runs each queued call at once on the caller's thread, so engine effects can be checked right
	 * after, and keeps it in engineCalls.
	 */
	private static final Kinside4cpp.GLThreadEnqueue RECORDER = new Kinside4cpp.GLThreadEnqueue() {
		@Override
		public void enqueue(Runnable r) {
			engineCalls.add(r);
			r.run();
		}
	};
	/**
	 * One cookie jar across browse calls, so a session cookie set by one page is sent on the next
	 * request and redirect.
	 */
	private static CookieManager cookies = new CookieManager();

	/** A fresh SDK (no receivers, no cookies), then the game's start: MainActivity and its platform setup. */
	public static ActivityController<MainActivity> startGame() throws Exception {
		SdkTestSupport.setUp();
		// LocalBroadcastManager keeps a static instance; clearing it drops receivers registered by
		// earlier tests.
		Field lbm = LocalBroadcastManager.class.getDeclaredField("mInstance");
		lbm.setAccessible(true);
		lbm.set(null, null);
		// The engine bridge stays set up between tests unless initet is reset, and its setup would
		// then not run for this game.
		Field initet = Kinside4cpp.class.getDeclaredField("initet");
		initet.setAccessible(true);
		initet.set(null, false);
		cookies = new CookieManager();
		engineCalls.clear();
		// Set before setup, so calls made while MainActivity is created are recorded too.
		Kinside4cpp.threadEnqueue = RECORDER;
		ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
		Kinside4cpp.threadEnqueue = RECORDER; // in place of the one go() set
		return game;
	}

	/** The codes of the SDK's login results broadcast from now on, in order. */
	public static List<Integer> loginCodes() {
		final List<Integer> codes = new ArrayList<Integer>();
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The "data" extra holds an SdkApiObject as JSON.
				codes.add(new Gson().fromJson(intent.getStringExtra("data"), SdkApiObject.class).getCode());
			}
		}, new IntentFilter("com.mobile.sdk.LOGIN"));
		return codes;
	}

	/** Runs the main looper (and the SDK's threads) until the dialog of that class shows. */
	public static <T extends Dialog> T await(Class<T> type) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			// Searches newest first, so a later dialog of the class wins over an older one.
			for (int i = shown.size() - 1; i >= 0; i--)
				if (type.isInstance(shown.get(i)) && shown.get(i).isShowing())
					return type.cast(shown.get(i));
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	/** Runs the main looper (and the SDK's threads) until the game holds the SDK's new session. */
	public static void awaitGameLogin() throws InterruptedException {
		awaitGameLogin(null);
	}

	/** The same, for a session other than the one the game held before (oldSession). */
	public static void awaitGameLogin(String oldSession) throws InterruptedException {
		SdkClient client = SdkClient.getInstance();
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			// The engine must hold the same token as the client; a null oldSession never equals a
			// token, so any login passes.
			if (client.isLogin() && client.getAccessToken().equals(Kinside4cpp.getSessionID())
					&& !client.getAccessToken().equals(oldSession))
				return;
		}
		throw new AssertionError("the game got no login");
	}

	/** Taps the dialog's positive (true) or negative button. */
	public static void tap(Dialog dialog, boolean positive) {
		dialog.findViewById(positive ? R.id.dialog_button_positive : R.id.dialog_button_negative).performClick();
	}

	/**
	 * The browser's part of the view's last load (a POST of the form's fields if given): fetches
	 * it from the server keeping cookies, follows redirects as the view's client allows, and
	 * tells the client the page finished. Returns the final URL.
	 */
	public static String browse(WebView view, String form) throws Exception {
		WebViewClient client = shadowOf(view).getWebViewClient();
		String url = shadowOf(view).getLastLoadedUrl();
		client.onPageStarted(view, url, null);
		while (true) {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Redirects are followed by hand so each hop can be offered to
			// shouldOverrideUrlLoading, as in a real WebView.
			conn.setInstanceFollowRedirects(false);
			// The jar gives back Cookie headers for this URL; several values go into one header
			// joined by "; ".
			for (Map.Entry<String, List<String>> c : cookies.get(new URI(url), Collections.<String, List<String>>emptyMap()).entrySet())
				conn.setRequestProperty(c.getKey(), String.join("; ", c.getValue()));
			if (form != null) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
				// The form is posted only on the first request; redirects are fetched with GET.
				form = null;
			}
			int status = conn.getResponseCode();
			// Cookies are stored from every response, redirects included.
			cookies.put(new URI(url), conn.getHeaderFields());
			conn.disconnect();
			// Any status outside 3xx, errors included, ends the chain as the final page.
			if (status / 100 != 3)
				break;
			url = new URL(new URL(url), conn.getHeaderField("Location")).toString();
			// When the client takes the URL over, browsing stops there and onPageFinished is never
			// called.
			if (client.shouldOverrideUrlLoading(view, url))
				return url;
			view.loadUrl(url);
		}
		client.onPageFinished(view, url);
		return url;
	}

	/** Registers an account on the server by its quick register page, without logging the SDK in or touching the browser's cookies. */
	public static void register(String name, String password) throws Exception {
		WebView view = new WebView(RuntimeEnvironment.getApplication());
		view.setWebViewClient(new WebViewClient());
		view.loadUrl(SdkConfigManager.getInstance().getQuickRegisterUrl(
				SdkClient.getInstance().getQuickLoginParams(name, SdkUtil.MD5(password))));
		// An empty jar for the register keeps the browser's session untouched; the old jar is put
		// back after.
		CookieManager browserCookies = cookies;
		cookies = new CookieManager();
		// A successful register ends on a URL carrying "code=".
		assertTrue(browse(view, null).contains("code="));
		cookies = browserCookies;
	}
}
