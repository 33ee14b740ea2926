/*
 * Collects an account name and password and logs in through a quick login url loaded in the
 * dialog's embedded web view. On code 0 the result stores the encrypted name, clears the "up"
 * preference, records login type 2, broadcasts the result as JSON and closes the dialog. Other
 * results show a toast. Cancelling reopens LoginSelectDialog, and each dismiss cleans up the
 * controller.
 */
package com.lh.sdk.login.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.dranovan.support.SupportLib;
import com.dranovan.support.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.lh.sdk.core.SdkClient;
import com.lh.sdk.core.SdkConfigManager;
import com.lh.sdk.core.callback.SdkResult;
import com.lh.sdk.core.data.SdkApiObject;
import com.lh.sdk.core.ui.base.SdkBaseDialog;
import com.lh.sdk.core.util.SdkResUtil;
import com.lh.sdk.core.util.SdkUtil;
import com.lh.sdk.login.controller.LoginController;

public class LoginDialog extends SdkBaseDialog {

    private SdkConfigManager configMgr = SdkConfigManager.INSTANCE;
    private SdkClient client = SdkClient.INSTANCE;
    private DialogInterface.OnCancelListener onCancelListener;

    public LoginDialog(Context context) {
        super(context);
        // The super setter is used because the override below only stores the caller's listener,
        // so this internal listener stays installed and calls the caller's listener first.
        super.setOnCancelListener(mOnCancelListener);
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mLoginController != null) {
                    mLoginController.cleanUp();
                }
            }
        });
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        // Storing instead of installing keeps the cleanup and the return to the select dialog on
        // every cancel.
        this.onCancelListener = listener;
    }

    private DialogInterface.OnCancelListener mOnCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            if (onCancelListener != null) {
                onCancelListener.onCancel(dialog);
            }
            if (mLoginController != null) {
				mLoginController.cleanUp();
            }
            // Every cancel, including a touch outside, opens LoginSelectDialog.
            new LoginSelectDialog(getContext()).show();
        }
    };

    private EditText edtUserName;
    private EditText edtUserPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int contentId = SdkResUtil.getLayoutIdByName(getContext(), "sdk_dialog_login");
        int btnLoginId = SdkResUtil.getIdByName(getContext(), "login_button");
        int btnRegId = SdkResUtil.getIdByName(getContext(), "register_button");
        setContentView(contentId);
        // bind events
        findViewById(btnLoginId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processLogin();
            }
        });
        findViewById(btnRegId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration goes to whichever activity handles this action, and the dialog
                // stays open.
                Intent intent = new Intent("com.mobile.sdk.WEB_LOGIN");
                getContext().startActivity(intent);
            }
        });

        // get object
        int edUserNameId = SdkResUtil.getIdByName(getContext(), "acc_name");
        edtUserName = (EditText) findViewById(edUserNameId);
        int edUserPwdId = SdkResUtil.getIdByName(getContext(), "acc_pwd");
        edtUserPwd = (EditText) findViewById(edUserPwdId);

        int webviewId = SdkResUtil.getIdByName(getContext(), "webview");
        mWebview = (WebView) findViewById(webviewId);


    }

    private void showToast(int id) {
        SupportLib.getInstance().showToast(id);
    }


    private String accName;
    private String accPwd;
    private WebView mWebview;

    private void processLogin() {
        try {
            // Clearing first removes an error left from an earlier press; an empty name throws, so
            // the catch marks the field and stops.
            edtUserName.setError(null);
            accName = edtUserName.getText().toString();
            if (TextUtils.isEmpty(accName)) {
                throw new Exception();
            }
        } catch (Exception e) {
            if (edtUserName != null) {
                int stringId = SdkResUtil.getStringIdByName(getContext(), "account_name_missing");
                edtUserName.setError(getContext().getString(stringId));
                edtUserName.requestFocus();
                return;
            }
        }

        // The password is checked only after the name passes, so a press flags at most one field.
        try {
            edtUserPwd.setError(null);
            accPwd = edtUserPwd.getText().toString();
            if (TextUtils.isEmpty(accPwd)) {
                throw new Exception();
            }
        } catch (Exception e) {
            if (edtUserPwd != null) {
                int stringId = SdkResUtil.getStringIdByName(getContext(), "account_password_missing");
                edtUserPwd.setError(getContext().getString(stringId));
                edtUserPwd.requestFocus();
                return;
            }
        }

        // quick login
        String url = SdkConfigManager.getInstance().getQuickLoginUrl(getQuickLoginParams());
        // Quick mode means DefaultLoginCallback fails any finished page that is neither an
        // authorize page nor a back or close page; each press builds a new controller.
        mLoginController = new LoginController(mWebview, true, mLoginCallback);
        mLoginController.login(url);
    }

    private String getQuickLoginParams() {
        // SdkClient receives the name and only the MD5 hash of the password.
        return SdkClient.getInstance().getQuickLoginParams(accName, SdkUtil.MD5(accPwd));
    }

    private SdkResult<SdkApiObject> mLoginCallback = new SdkResult<SdkApiObject>() {
        @Override
        public void onResult(SdkApiObject result) {
            // DefaultLoginCallback also gives code 0 for a back or close page when SdkClient
            // reports a login.
            if (result.getCode() == 0) {
                // The key must match the one LoginQuickDialog builds, or it can't decrypt the
                // saved name.
                String secrets = "KEY_PREFIX_PLACEHOLDER" + configMgr.getClientSecret();

                // save account; its password is not kept (the saved login needs only the name),
                // and one an earlier login kept is cleared
                PreferenceUtils.save("account_id", SdkUtil.tripleDesEncrypt(secrets, accName));
                PreferenceUtils.save("up", "");
                // Type 2 makes LoginQuickDialog log in next time with the saved name.
                SdkClient.getInstance().saveLastLoginType(2);

                // The whole result goes as JSON in the "data" extra of a local broadcast with
                // action com.mobile.sdk.LOGIN.
                String json = new Gson().toJson(result);
                Intent intent = new Intent("com.mobile.sdk.LOGIN");
                intent.putExtra("data", json);
                SupportLib.getInstance().sendLocalBroadCast(intent);

                dismiss();
            } else if (result.getMessage().contains("not available")) {
                int stringId = SdkResUtil.getStringIdByName(getContext(), "check_internet_connect");
                showToast(stringId);
            } else {
                int stringId = SdkResUtil.getStringIdByName(getContext(), "account_invalid_username_or_password");
                showToast(stringId);
            }
        }
    };

    private LoginController mLoginController;
}
