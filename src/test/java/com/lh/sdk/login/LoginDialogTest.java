package com.lh.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.EditText;

import com.dalmetro.sdk.activity.VggSdkActivity;
import com.dranovan.support.utils.PreferenceUtils;
import com.lh.sdk.SdkTestSupport;
import com.lh.sdk.core.SdkConfigManager;
import com.lh.sdk.core.util.SdkUtil;
import com.lh.sdk.login.dialog.LoginDialog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import choi.nhanthuat.com.vn.R;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {

	@Test
	public void emptyNameOrPasswordAndWrongPasswordAreRefused() throws Exception {
		SdkTestSupport.setUp();
		// nanoTime keeps the account name unique on the shared server.
		String known = "known" + System.nanoTime();
		LoginTestSupport.register(known, "right");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LoginDialog dialog = new LoginDialog(activity);
		dialog.show();
		EditText name = (EditText) dialog.findViewById(R.id.acc_name);
		EditText password = (EditText) dialog.findViewById(R.id.acc_pwd);

		// The name is checked first; the password error shows only once the name is filled.
		dialog.findViewById(R.id.login_button).performClick();
		assertEquals(activity.getString(R.string.account_name_missing), name.getError().toString());
		name.setText(known);
		dialog.findViewById(R.id.login_button).performClick();
		assertEquals(activity.getString(R.string.account_password_missing), password.getError().toString());

		password.setText("wrong");
		dialog.findViewById(R.id.login_button).performClick();
		// The login runs in the dialog's own WebView; browse plays its load so the server's answer
		// reaches the view's client.
		LoginTestSupport.browse((WebView) dialog.findViewById(R.id.webview), null);
		// The toast is posted to the main looper, so it is idled before the toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.account_invalid_username_or_password), ShadowToast.getTextOfLatestToast());

		// register opens the SDK's web login through its action
		dialog.findViewById(R.id.register_button).performClick();
		Intent register = shadowOf(activity).getNextStartedActivity();
		// Register starts by action, not by class, so the intent is resolved to find the screen
		// that takes it.
		assertEquals(VggSdkActivity.class.getName(),
				activity.getPackageManager().resolveActivity(register, 0).activityInfo.name);
	}

	@Test
	public void successfulLoginKeepsTheNameForTheSavedLoginButNotThePassword() throws Exception {
		SdkTestSupport.setUp();
		String known = "saved" + System.nanoTime();
		String secret = "pw" + System.nanoTime();
		LoginTestSupport.register(known, secret);
		// Clearing the saved name first means the value read below can only come from this login.
		PreferenceUtils.save("account_id", "");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LoginDialog dialog = new LoginDialog(activity);
		dialog.show();
		((EditText) dialog.findViewById(R.id.acc_name)).setText(known);
		((EditText) dialog.findViewById(R.id.acc_pwd)).setText(secret);
		dialog.findViewById(R.id.login_button).performClick();
		LoginTestSupport.browse((WebView) dialog.findViewById(R.id.webview), null);
		// Polls every 20 ms for at most 15 s while the SDK's threads finish the login.
		for (long end = System.currentTimeMillis() + 15000; dialog.isShowing() && System.currentTimeMillis() < end; Thread.sleep(20))
			shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());

		// the saved login reads the name back; nothing saved gives the password back
		String key = "KEY_PREFIX_PLACEHOLDER" + SdkConfigManager.getInstance().getClientSecret();
		assertEquals(known, SdkUtil.tripleDesDecrypt(key, PreferenceUtils.load("account_id", "")));
		// Every string preference is checked both as stored and as decrypted with that key, so the
		// password is kept neither in clear nor encrypted.
		for (Object saved : RuntimeEnvironment.getApplication().getSharedPreferences("PreferenceUtils", 0).getAll().values())
			if (saved instanceof String)
				assertFalse(((String) saved).contains(secret) || SdkUtil.tripleDesDecrypt(key, (String) saved).equals(secret));
	}

	@Test
	public void aGoogleTokenThatCannotBeHadEndsTheWebLoginWithAFailure() throws Exception {
		SdkTestSupport.setUp();
		final List<Integer> codes = LoginTestSupport.loginCodes();
		VggSdkActivity web = Robolectric.buildActivity(VggSdkActivity.class,
				new Intent("com.mobile.sdk.WEB_LOGIN")).setup().get();
		Fragment login = web.getSupportFragmentManager().findFragmentById(R.id.content_layout);

		// the user picked a Google account; the token request fails (no network, no service)
		login.onActivityResult(1234, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@gmail.com"));
		for (long end = System.currentTimeMillis() + 15000; codes.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(20))
			shadowOf(Looper.getMainLooper()).idle();

		// Exactly one login result was broadcast, and it was a failure (-1).
		assertEquals("[-1]", codes.toString());
		assertTrue(web.isFinishing());
	}
}
