/*
 * Hosts the SDK's web login page in a WebView and finishes the login natively where the page links
 * to Facebook or Google. onViewCreated builds the login URL from the client key and agency id and
 * hands it to a LoginController with either the caller's callback or
 * SdkLoginCallbackWithSocialNetwork. That callback intercepts Facebook and Google URLs. Facebook
 * goes through the configured Facebook login callback and a token listener, and Google goes
 * through the account picker, onActivityResult and RetrieveTokenTask. Both paths POST the token to
 * the OpenID URL in the same WebView, and the final result goes to loginResult, which stores the
 * account, broadcasts the JSON and closes the activity.
 */
package com.lh.sdk.login.fragment;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.dranovan.support.SupportLib;
import com.dranovan.support.utils.PreferenceUtils;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.Gson;
import com.lh.sdk.core.SdkClient;
import com.lh.sdk.core.SdkConfigManager;
import com.lh.sdk.core.callback.SdkResult;
import com.lh.sdk.core.callback.SdkWebViewClient;
import com.lh.sdk.core.data.SdkApiObject;
import com.lh.sdk.core.ui.SdkWebViewFragment;
import com.lh.sdk.core.util.SdkUtil;
import com.lh.sdk.login.callback.DefaultLoginCallback;
import com.lh.sdk.login.controller.LoginController;

import java.io.IOException;

/**
 * Use getLoginControllerInstance when a custom callback is wanted, because clientCallback is only
 * set there and is read in onViewCreated.
 */
public class LoginWebViewFragment extends SdkWebViewFragment {

    /**
     * Built in onViewCreated and also called by RetrieveTokenTask when the token fetch fails, so
     * that task relies on the view having been created first.
     */
    private SdkResult<SdkApiObject> loginResult;

    private SdkConfigManager configMgr = SdkConfigManager.INSTANCE;
    private SdkClient client = SdkClient.INSTANCE;
    /**
     * Set to 2 and saved to SdkClient only after a login result with code 0.
     */
    private int lastLoginType = 0;
    /**
     * Null makes onViewCreated use the built-in social-network callback instead.
     */
    private SdkWebViewClient clientCallback;
    /**
     * Created in onViewCreated and cleaned up when the login result arrives.
     */
    private LoginController loginController;

    /**
     * Preference key under which the picked Google account name is stored.
     */
    private static final String PLUS_MAIL = "plusmail";
    /**
     * Shared by the account picker and the recovery screen started from RetrieveTokenTask, so both
     * results arrive in onActivityResult.
     */
    private static final int GOOGLE_ACCOUNT_REQUEST_CODE = 1234;
    /**
     * Loaded from preferences by loginWithGooglePlus and replaced by the picked account in
     * onActivityResult.
     */
    private String accountName;

    public LoginWebViewFragment() {
        super();
    }

    /**
     * Creates the login fragment.
     *
     * @param callback custom web view callback, or null to use the default social network login callback
     * @return the new fragment
     */
    public static LoginWebViewFragment getLoginControllerInstance(SdkWebViewClient callback) {
        // The field is set right after construction, before the framework calls onViewCreated,
        // which reads it.
        LoginWebViewFragment f = new LoginWebViewFragment();
        f.clientCallback = callback;
        return f;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled pickers are ignored, so the WebView stays on the page
        // it showed.
        if (requestCode == GOOGLE_ACCOUNT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            if (!TextUtils.isEmpty(accountName)) {
                // Stores the account for the next Google login, then fetches the OAuth token off
                // the main thread.
                PreferenceUtils.save(PLUS_MAIL, accountName);
                new RetrieveTokenTask().execute(accountName);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // default handling of the login result
        loginResult = new SdkResult<SdkApiObject>() {
            @Override
            public void onResult(SdkApiObject result) {
                // Code 0 means success: the account name is triple-DES encrypted with a key built
                // from a fixed prefix plus the client secret and stored as account_id.
                if (result.getCode() == 0) {
                    String secrets = "KEY_PREFIX_PLACEHOLDER" + configMgr.getClientSecret();
                    PreferenceUtils.save("account_id",
                            SdkUtil.tripleDesEncrypt(secrets, client.getAccountName()));
                    lastLoginType = 2;
                    client.saveLastLoginType(lastLoginType);
                }

                // let others know that
                Gson gson = new Gson();
                String loginResultJson = gson.toJson(result);
                // Failures are broadcast as well, so listeners must check the code inside the JSON
                // in the data extra.
                Intent intent = new Intent("com.mobile.sdk.LOGIN");
                intent.putExtra("data", loginResultJson);
                SupportLib.getInstance().sendLocalBroadCast(intent);

                // Runs for success and failure alike, so both outcomes end the login screen.
                if (loginController != null) {
                    loginController.cleanUp();
                }
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        };

        // Example: base URL U, client key K and agency A give U?mode=5&client_key=K&agency_id=A;
        // String.valueOf turns a null base into the text null.
        StringBuilder sb = new StringBuilder(String.valueOf(SdkConfigManager.getInstance().getLoginUrl()));
        sb.append("?mode=5");
        sb.append("&");
        sb.append("client_key");
        sb.append("=");
        sb.append(configMgr.getClientKey());
        sb.append("&");
        sb.append("agency_id");
        sb.append("=");
        sb.append(configMgr.getAgencyId());
        String url = sb.toString();

        // A custom callback replaces this class's Facebook and Google interception entirely.
        if (clientCallback == null) {
            loginController = new LoginController(getWebView(), new SdkLoginCallbackWithSocialNetwork(false, loginResult));
        } else {
            loginController = new LoginController(getWebView(), clientCallback);
        }

        loginController.login(url);
    }

    /**
     * Facebook login
     *
     * @param fbToken
     */
    private void doneWithFaceLogin(String fbToken) {

        // The OpenID URL must end where the client key goes: base U, key K and agency A give U +
        // K&login_type=4&agency_id=A, and the token goes in the POST body as face_token=T.
        StringBuilder sb = new StringBuilder(String.valueOf(configMgr.getAuthOpenIdUrl()));
        sb.append(configMgr.getClientKey());
        sb.append("&login_type=4&");
        sb.append("agency_id");
        sb.append("=");
        sb.append(configMgr.getAgencyId());
        String url = sb.toString();

        StringBuilder sb2 = new StringBuilder();
        sb2.append("face_token");
        sb2.append("=");
        sb2.append(fbToken);
        String postData = sb2.toString();

        SdkUtil.Log.e("Login Fb", "DONE: " + url);

        // postUrl loads the server's reply in the same WebView, so the reply goes through the same
        // page callbacks as any other page.
        getWebView().postUrl(url, postData.getBytes());
    }

    private void loginWithFacebook() {
        SdkConfigManager cfgMgr = SdkConfigManager.INSTANCE;
        // Without a configured Facebook callback nothing happens here, and foundFacebook then
        // returns false, so such URLs are not intercepted at all.
        if (cfgMgr.getFbLoginCallback() != null) {
            // this is internal listener to get result back
            cfgMgr.registerFbTokenListener(new SdkResult<String>() {
                @Override
                public void onResult(String token) {
                    SdkUtil.Log.e("LoginFb result", "result received");
                    doneWithFaceLogin(token);
                }
            });
            cfgMgr.getFbLoginCallback().fbLoginStart(getActivity());
        }
    }

    /**
     * Google plus login
     *
     * @param token
     */
    private void doneWithGooglePlusLogin(String token) {

        // Built the same way as the Facebook request, but with login_type=8 and the token sent as
        // google_token.
        StringBuilder sb = new StringBuilder(String.valueOf(configMgr.getAuthOpenIdUrl()));
        sb.append(configMgr.getClientKey());
        sb.append("&login_type=8&");
        sb.append("agency_id");
        sb.append("=");
        sb.append(configMgr.getAgencyId());
        String url = sb.toString();

        StringBuilder sb2 = new StringBuilder();
        sb2.append("google_token");
        sb2.append("=");
        sb2.append(token);
        String postData = sb2.toString();

        getWebView().postUrl(url, postData.getBytes());
    }

    private void loginWithGooglePlus() {
        accountName = PreferenceUtils.load(PLUS_MAIL, "");

        // pick a Google account; the token is fetched in onActivityResult
        Intent intent = AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null, null, null, null);
        // The picker lists only accounts of type com.google.
        startActivityForResult(intent, GOOGLE_ACCOUNT_REQUEST_CODE);
    }

    /**
     * Fetches a Google OAuth token for the account name passed to execute; doInBackground runs off
     * the main thread and onPostExecute runs on it.
     */
    private class RetrieveTokenTask extends AsyncTask<String, Void, String> {
        /**
         * Set for I/O and other errors so onPostExecute reports a failure; it stays false when a
         * recoverable auth error opens the consent screen.
         */
        private boolean failed;

        @Override
        protected String doInBackground(String... params) {
            String accountName = params[0];
            String token = null;
            String scopes = "oauth2:profile email"; // must add "oauth2:" prefix
            try {
                token = GoogleAuthUtil.getToken(getActivity().getApplicationContext(), accountName, scopes);
            } catch (IOException e) {
                failed = true;
            } catch (UserRecoverableAuthException e) {
                // A recoverable error, such as consent not yet given, opens Google's screen, and
                // its result comes back to onActivityResult under the same request code.
                startActivityForResult(e.getIntent(), GOOGLE_ACCOUNT_REQUEST_CODE);
            } catch (Exception e) {
                failed = true;
            }
            // Null whenever an exception was caught.
            return token;
        }

        @Override
        protected void onPostExecute(String token) {
            super.onPostExecute(token);
            // There are three outcomes: a token continues the login, a failure ends it through
            // loginResult with code -1, and a null token without failure (the recoverable case)
            // does nothing and waits for the recovery screen.
            if (!TextUtils.isEmpty(token)) {
                doneWithGooglePlusLogin(token);
            } else if (failed) {
                // the login ends with a failure, as a failed page does
                SdkApiObject result = new SdkApiObject();
                result.setCode(-1);
                result.setMessage("Đăng nhập thất bại. Vui lòng thử lại");
                loginResult.onResult(result);
            }
        }
    }

    /**
     * Login callback that redirects Facebook and Google pages to the native logins.
     */
    private class SdkLoginCallbackWithSocialNetwork extends DefaultLoginCallback {

        /**
         * onViewCreated passes quickLogin as false.
         */
        public SdkLoginCallbackWithSocialNetwork(boolean quickLogin, SdkResult<SdkApiObject> callback) {
            super(quickLogin, callback);
        }

        @Override
        public void onPageLoadStarted(WebView view, String url) {
            super.onPageLoadStarted(view, url);
            SdkUtil.Log.e("page load started", url);
        }

        /**
         * Returning true stops the WebView loading the Facebook or Google page and starts the
         * native login instead; all other URLs get the default handling.
         */
        @Override
        public boolean overrideUrlLoading(WebView view, String url) {
            SdkUtil.Log.e("overrride url", url);
            boolean result;
            if (foundFacebook(url)) {
                SdkUtil.Log.e("override custom facebook login", url);
                loginWithFacebook();
                result = true;
            } else if (foundGoogle(url)) {
                SdkUtil.Log.e("override custom g+ login", url);
                loginWithGooglePlus();
                result = true;
            } else {
                result = super.overrideUrlLoading(view, url);
            }

            return result;
        }

        /**
         * Facebook, Google and OpenID authorize pages skip the default finish handling, so it only
         * sees other pages.
         */
        @Override
        public void onPageLoadFinished(WebView view, String url) {

            if (foundFacebook(url)) {
                SdkUtil.Log.e("pagefinish. facebook login", url);
            } else if (foundGoogle(url)) {
                SdkUtil.Log.e("pagefinish. g+ login", url);
            } else if (authorizeOpenId(url)) {
                // do nothing here
            } else {
                super.onPageLoadFinished(view, url);
            }
        }

        /**
         * Case-insensitive match on the authorize path; a null url throws inside and yields false.
         */
        private boolean authorizeOpenId(String url) {
            boolean result = false;
            try {
                result = url.toLowerCase().contains("oauth/authorizeopenid");
            } catch (Exception e) {

            }
            return result;
        }

        /**
         * Matches any URL containing facebook.com, but only while a Facebook callback is
         * configured; exceptions such as a null url give false.
         */
        private boolean foundFacebook(String url) {
            try {
                boolean result = false;
                SdkConfigManager cfgMgr = SdkConfigManager.INSTANCE;
                if (cfgMgr.getFbLoginCallback() != null) {
                    result = url.toLowerCase().contains("facebook.com");
                }
                return result;
            } catch (Exception e) {

            }
            return false;
        }

        private boolean foundGoogle(String url) {
            boolean result = false;
            // Google URLs are intercepted only when Play services report SUCCESS, since the
            // account picker and token fetch come from them; otherwise the page loads normally.
            boolean hasGooglePlayService = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) == ConnectionResult.SUCCESS;
            if (hasGooglePlayService) {
                try {
                    // This is a substring test, so any URL containing google.com matches,
                    // subdomains included.
                    result = url.toLowerCase().contains("google.com");
                } catch (Exception e) {

                }
            }
            return result;
        }
    }
}
