/*
 * Logs in again with the last used account after a short countdown, or falls back to
 * LoginSelectDialog. About a second after creation, preparing reads the last login type and builds
 * the url. Type 1 uses a quick account token, and type 2 uses the name LoginDialog saved.
 * runCountDown then ticks once per second and calls processing at zero. processing loads the url
 * through a LoginController in quick mode. Success broadcasts the result and dismisses. A failure
 * cancels, and doingOnCancel then stops the timers, logs out and opens the select dialog.
 */
package com.lh.sdk.login.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.dranovan.support.SupportLib;
import com.dranovan.support.utils.ConnectUtils;
import com.dranovan.support.utils.PreferenceUtils;
import com.dranovan.support.utils.ViewUtils;
import com.google.gson.Gson;
import com.lh.sdk.SdkHelper;
import com.lh.sdk.core.SdkClient;
import com.lh.sdk.core.SdkConfigManager;
import com.lh.sdk.core.callback.SdkResult;
import com.lh.sdk.core.data.SdkAccessToken;
import com.lh.sdk.core.data.SdkApiObject;
import com.lh.sdk.core.ui.base.SdkBaseDialog;
import com.lh.sdk.core.util.SdkResUtil;
import com.lh.sdk.core.util.SdkUtil;
import com.lh.sdk.login.controller.LoginController;

public class LoginQuickDialog extends SdkBaseDialog {

    private SdkConfigManager configMgr = SdkConfigManager.INSTANCE;
    private SdkClient client = SdkClient.INSTANCE;

    private View tvPercent;
    private View tvMessage;
    private Handler mHandler;

    private LoginController loginController;
    private String url;

    public LoginQuickDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Outside touches must not cancel, since cancelling logs out and returns to the select
        // dialog.
        setCanceledOnTouchOutside(false);
        // content view
        int contentId = SdkResUtil.getLayoutIdByName(getContext(), "sdk_dialog_quick_login");
        setContentView(contentId);
        mHandler = new Handler();

        int webviewId =SdkResUtil.getIdByName(getContext(), "webview");
        mWebView = (WebView) findViewById(webviewId);
        // view
        int tvPercentId =SdkResUtil.getIdByName(getContext(), "waiting_percent_textview");
        tvPercent = findViewById(tvPercentId);
        int tvMsgId =SdkResUtil.getIdByName(getContext(), "waiting_message_textview");
        tvMessage = findViewById(tvMsgId);
        // events
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                doingOnCancel();
            }
        });
        int btnCancelId =SdkResUtil.getStringIdByName(getContext(), "sdk_cancel");
        setNegativeButton(btnCancelId, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancel();
            }
        });
        int stringId = SdkResUtil.getStringIdByName(getContext(), "login_checking");
        setTitle(stringId);
        // Shows "3s" before preparing runs.
        setCountDown(countTime);
        postDelayed(runChecking, 999);
    }

    private WebView mWebView;

    /**
     * Type 1 needs a token that is a quick account, and type 2 needs a non-empty decrypted name;
     * otherwise the label drops to 0s and the dialog cancels after 999 ms.
     */
    private void preparing() {
        String secrets = "KEY_PREFIX_PLACEHOLDER" + configMgr.getClientSecret();
        int type = client.loadLastLoginType();
        try {
            if (type == 1) {
                SdkAccessToken sdkAccessToken = SdkAccessToken.quickAccount();
                if (!sdkAccessToken.isQuickAccount()) {
                    throw new Exception();
                }
                accName = sdkAccessToken.getAccountName();
                accPwd = sdkAccessToken.getAccountPwd();
                url = SdkConfigManager.getInstance().getQuickLoginUrl(getQuickLoginParams());
            } else if (type == 2) {
                accName = SdkUtil.tripleDesDecrypt(secrets,
                        PreferenceUtils.load("account_id", ""));
                if (TextUtils.isEmpty(accName)) {
                    throw new Exception();
                }
                // Type 2 needs no password; accName only fills the message line.
                url = SdkConfigManager.getInstance().getLoginUrl() + "?mode=" + 5 + "&" + "client_key" + "=" + configMgr.getClientKey() + "&" + "agency_id" + "=" + configMgr.getAgencyId();
            } else {
                throw new Exception();
            }
            int stringId = SdkResUtil.getStringIdByName(getContext(), "account_login");
            ViewUtils.setText(tvMessage, getString(stringId) + accName);
            postDelayed(runCountDown, 0);
        } catch (Exception e) {
            // At count 0 setCountDown also makes the dialog non-cancelable, yet runCancel still
            // works because cancel() called from code ignores setCancelable(false).
            setCountDown(0);
            postDelayed(runCancel, 999);
        }
    }

    private void processing() {
        // The back key no longer cancels once the login starts.
        setCancelable(false);
        int type = SdkClient.getInstance().loadLastLoginType();
        // With no connection the type is forced to 0, so the default branch opens the select
        // dialog instead of loading.
        if (!ConnectUtils.isConnected(getContext())) {
            int stringId = SdkResUtil.getStringIdByName(getContext(), "check_internet_connect");
            SupportLib.SupportLibHelper.showToast(stringId);
            type = 0;
        }
        switch (type) {
            case 1:
            case 2:
                loginController = new LoginController(mWebView, true, mLoginListener);
                loginController.login(url);
                SdkUtil.Log.d("Login", "with url: " + url);
                break;
            default:
                new LoginSelectDialog(getContext()).show();
                dismiss();
                break;
        }
    }

    /**
     * From 3 the ticks show 2, 1 and then 0, which calls processing about two seconds after
     * preparing.
     */
    private int countTime = 3;

    private Runnable runChecking = new Runnable() {
        @Override
        public void run() {
            preparing();
        }
    };

    private Runnable runCountDown = new Runnable() {
        @Override
        public void run() {
            setCountDown(--countTime);
            if (countTime > 0) {
                postDelayed(this, 1000);
            } else {
                processing();
            }
        }
    };

    private SdkResult<SdkApiObject> mLoginListener = new SdkResult<SdkApiObject>() {
        @Override
        public void onResult(SdkApiObject result) {
            if (result.getCode() == 0) {
                String json = new Gson().toJson(result);
                Intent intent = new Intent("com.mobile.sdk.LOGIN");
                intent.putExtra("data", json);
                SupportLib.getInstance().sendLocalBroadCast(intent);
                dismiss();
            } else {
                // A -3 code while SdkHelper reports a login ends with dismiss, skipping
                // doingOnCancel and its logout; other failures show the message and cancel.
                if (result.getCode() == -3 && helper.isLogin()) {
                    dismiss();
                } else {
                    SupportLib.getInstance().showToast(result.getMessage());
                    cancel();
                }
            }
        }
    };

    private Runnable runCancel = new Runnable() {
        @Override
        public void run() {
            cancel();
        }
    };

    private String accName;
    private String accPwd;

    private String getQuickLoginParams() {
        return SdkClient.getInstance().getQuickLoginParams(accName, SdkUtil.MD5(accPwd));
    }

    private void doingOnCancel() {
        // Clearing every pending runnable stops a countdown or delayed cancel from firing after
        // the dialog has gone.
        mHandler.removeCallbacksAndMessages(null);
        if (loginController != null) {
            loginController.cleanUp();
        }
        helper.logOut();
        new LoginSelectDialog(getContext()).show();
    }

    private void setCountDown(int count) {
        ViewUtils.setText(tvPercent, count + "s");
        if (count <= 0) {
            int stringId = SdkResUtil.getStringIdByName(getContext(), "sdk_cancel");
            setNegativeButton(stringId, null);
            setCancelable(false);
        }
    }

    /**
     * Removing first keeps at most one pending copy of each runnable, so the self-reposting
     * countdown never runs twice per tick.
     */
    private void postDelayed(Runnable run, int delay) {
        mHandler.removeCallbacks(run);
        mHandler.postDelayed(run, delay);
    }

    private SdkHelper helper = new SdkHelper();
}
