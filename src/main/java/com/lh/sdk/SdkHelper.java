/*
 * Public entry point a game calls to drive SDK login, account screens, balance queries and
 * payments. Each UI action first checks for a context, and some also check for a logged-in
 * account. It then builds an intent or dialog, posting the work to the main-thread handler when
 * called from a background thread. Login and recharge results come back through one-shot local
 * broadcast receivers registered before the UI is shown, while balance and pay results come
 * through SdkHttpRequest callbacks. The static hasPayRequest flag is shared by all instances and
 * links requestPay to later recharge intents.
 */
package com.lh.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dranovan.support.SupportLib;
import com.dranovan.support.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.lh.sdk.core.SdkClient;
import com.lh.sdk.core.SdkConfigManager;
import com.lh.sdk.core.SdkHttpRequest;
import com.lh.sdk.core.SdkService;
import com.lh.sdk.core.callback.SdkResult;
import com.lh.sdk.core.data.SdkApiObject;
import com.lh.sdk.core.ui.dialog.SdkWaitingDialog;
import com.lh.sdk.core.util.SdkUtil;
import com.lh.sdk.login.callback.LoginViaFacebookCallback;
import com.lh.sdk.login.dialog.LoginQuickDialog;
import com.lh.sdk.login.dialog.LoginSelectDialog;
import com.lh.sdk.login.dialog.LoginViaFacebookDialog;
import com.lh.sdk.payment.SelectPay;
import com.lh.sdk.recharge.RequestPayDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SdkHelper {

    /**
     * Shared client holding the session; login state, account id and tokens are all read through
     * it.
     */
    private SdkClient client = SdkClient.INSTANCE;
    /**
     * Bound to the main looper so that dialogs and activity starts requested from worker threads
     * run on the UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Static, so every SdkHelper instance sees the same value; requestPay(Context, String, String,
     * SdkResult) sets it and each later recharge intent copies it as has_item_pay.
     */
    private static boolean hasPayRequest = false;

    //kiem tra xem la thread nao co phai la ui thread khong
    private boolean isOnUiThread() {
        boolean onUiThread = false;
        try {
            // Compares the current thread with the main looper's thread; if this throws, the
            // result stays false and callers fall back to posting through mHandler.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                onUiThread = true;
            } else {
                Log.d("sdk thread checking..", "call from background thread");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return onUiThread;
    }

    //kiem tra xem co context khong
    private boolean hasContext(Context context) {
        // A null context aborts the calling action with a toast, before any intent or dialog is
        // built; otherwise the config manager is initialized again with this context on every
        // check before true is returned.
        if (context == null) {
            SupportLib.SupportLibHelper.showToast("Không thể thực hiện với context null");
            return false;
        }
        //gan lai ung dung khi co context
        SdkConfigManager.getInstance().initialize(context);
        return true;
    }

    //kiem tra xem da dang nhap chua
    private boolean loggedIn() {
        // Used as a gate by profile and recharge only; it toasts and returns false when the client
        // has no session.
        if (!isLogin()) {
            SupportLib.SupportLibHelper.showToast("Cần phải đăng nhập để sử dụng chức năng này");
            return false;
        }
        return true;
    }

    /**
     * Registers the result receiver first and only then shows a login dialog, so a broadcast sent
     * by the dialog cannot arrive before anyone listens. Each call adds its own receiver, so two
     * overlapping calls are both called back on the next login broadcast.
     */
    public void login(final Context initContext, final SdkResult<SdkApiObject> loginCallback, final String fbAccessToken) {
        if (!hasContext(initContext)) return;
        //dang nhap
        LocalBroadcastManager.getInstance(initContext).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregistering on the first broadcast makes the receiver one-shot; a later login
                // needs a new call.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                //kiem tra xem le du lieu nhan duoc co null
                SdkApiObject loginResult;
                try {
                    // A missing or unparsable data extra gives null or an exception, and both end
                    // as a result with code -99; in the null case the message is null because the
                    // thrown Exception carries none.
                    loginResult = new Gson().fromJson(intent.getStringExtra("data"), SdkApiObject.class);
                    if (loginResult == null) {
                        throw new Exception();
                    }
                } catch (Exception e) {
                    loginResult = new SdkApiObject();
                    loginResult.setCode(-99);
                    loginResult.setMessage(e.getMessage());
                }
                // Shows the floating window only if the client now reports a login; after a failed
                // login it is closed instead.
                showSdkFloating(context, true);

                //phan callback
                if (loginCallback != null) {
                    loginCallback.onResult(loginResult);
                }
            }
        }, new IntentFilter("com.mobile.sdk.LOGIN"));//thong bao dang nhap thurc hien login
        //kiem tra xem login co thread ui khong
        if (!isOnUiThread()) {
            // Dialogs must be created on the UI thread, so background callers have the same dialog
            // choice posted to mHandler and run later.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Choice order: a non-empty Facebook token wins and is saved under fb_token;
                    // otherwise a nonzero last login type gets the quick dialog, and zero gets the
                    // full select dialog.
                    if (!TextUtils.isEmpty(fbAccessToken)) {
                        PreferenceUtils.save("fb_token", fbAccessToken);
                        new LoginViaFacebookDialog(initContext, fbAccessToken).show();
                    } else {
                        //lan dang nhap truoc chua bi logout
                        if (client.loadLastLoginType() != 0) {
                            new LoginQuickDialog(initContext).show();
                        } else {
                            new LoginSelectDialog(initContext).show();
                        }
                    }
                }
            });
        } else {
            // Same choice as the posted branch, run directly because the caller is already on the
            // UI thread.
            if (!TextUtils.isEmpty(fbAccessToken)) {
                PreferenceUtils.save("fb_token", fbAccessToken);
                new LoginViaFacebookDialog(initContext, fbAccessToken).show();
            } else {
                //lan dang nhap truoc chua bi logout
                if (client.loadLastLoginType() != 0) {
                    new LoginQuickDialog(initContext).show();
                } else {
                    new LoginSelectDialog(initContext).show();
                }
            }
        }
    }

    /**
     * Registers the Facebook callback on the config manager before the normal login starts, so it
     * is in place before any dialog opens.
     */
    public void login(Context initContext, SdkResult<SdkApiObject> loginCallback, LoginViaFacebookCallback facebookCallback) {
        SdkConfigManager.getInstance().registerFbLoginCallback(facebookCallback);
        login(initContext, loginCallback);
    }

    public void login(Context initContext, SdkResult<SdkApiObject> loginCallback) {
        // The cast selects the String overload; a null token skips the Facebook dialog.
        login(initContext, loginCallback, (String) null);
    }

    public void logOut() {
        // With no context, showSdkFloating falls back to the running SdkService to close the
        // window.
        logOut(null);
    }

    /**
     * Clears the session through the client, then closes the floating window; with show false the
     * window is closed whatever the login state.
     */
    public void logOut(Context context) {
        client.logOut(context);
        showSdkFloating(context, false);
    }

    /**
     * Opens the SDK activity with the RECHARGE action and needs both a context and a session;
     * sdkInvokeData is passed through as extra_data.
     */
    public void recharge(final Context invokeContext, final SdkResult<SdkApiObject> rechargeCallback, final String sdkInvokeData) {
        if (!hasContext(invokeContext)) return;
        if (!loggedIn()) return;
        // A one-shot receiver is registered only when there is a callback; it reports code -99
        // with a fixed message whenever a RECHARGE broadcast arrives and ignores the intent's
        // contents.
        if (rechargeCallback != null) {
            LocalBroadcastManager.getInstance(invokeContext).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                    SdkApiObject rechargeResult = new SdkApiObject();
                    rechargeResult.setCode(-99);
                    rechargeResult.setMessage("Finish recharge without result");
                    rechargeCallback.onResult(rechargeResult);
                }
            }, new IntentFilter("com.mobile.sdk.RECHARGE"));
        }
        //kiem tra xem co chay tren thread ui khong
        if (!isOnUiThread()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    SdkConfigManager cfgMgr = SdkConfigManager.INSTANCE;
                    Intent i = new Intent(invokeContext, cfgMgr.getSdkActivityClass());
                    i.setAction("com.mobile.sdk.RECHARGE");
                    i.putExtra("extra_data", sdkInvokeData);
                    // NEW_TASK lets a context that is not an Activity start the activity.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Carries the shared static flag, true once any requestPay with invoke data
                    // has run in this process.
                    i.putExtra("has_item_pay", hasPayRequest);
                    invokeContext.startActivity(i);
                }
            });
        } else {
            SdkConfigManager cfgMgr = SdkConfigManager.INSTANCE;
            Intent i = new Intent(invokeContext, cfgMgr.getSdkActivityClass());
            i.setAction("com.mobile.sdk.RECHARGE");
            i.putExtra("extra_data", sdkInvokeData);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("has_item_pay", hasPayRequest);
            invokeContext.startActivity(i);
        }
    }

    /**
     * Same launch pattern as recharge with the PROFILE action, and like recharge it needs a
     * logged-in session.
     */
    public void profile(final Context invokeContext) {
        if (!hasContext(invokeContext)) return;
        if (!loggedIn()) return;
        if (!isOnUiThread()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    SdkConfigManager cfgMgr = SdkConfigManager.INSTANCE;
                    Intent i = new Intent(invokeContext, cfgMgr.getSdkActivityClass());
                    i.setAction("com.mobile.sdk.PROFILE");
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    invokeContext.startActivity(i);
                }
            });
        } else {
            SdkConfigManager cfgMgr = SdkConfigManager.INSTANCE;
            Intent i = new Intent(invokeContext, cfgMgr.getSdkActivityClass());
            i.setAction("com.mobile.sdk.PROFILE");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            invokeContext.startActivity(i);
        }
    }

    /**
     * Unlike profile, the awards screen opens without a login check.
     */
    public void award(final Context invokeContext) {
        if (!hasContext(invokeContext)) return;
        if (!isOnUiThread()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    SdkConfigManager cfgMgr = SdkConfigManager.INSTANCE;
                    Intent i = new Intent(invokeContext, cfgMgr.getSdkActivityClass());
                    i.setAction("com.mobile.sdk.AWARDS");
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    invokeContext.startActivity(i);
                }
            });
        } else {
            SdkConfigManager cfgMgr = SdkConfigManager.INSTANCE;
            Intent i = new Intent(invokeContext, cfgMgr.getSdkActivityClass());
            i.setAction("com.mobile.sdk.AWARDS");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            invokeContext.startActivity(i);
        }
    }

    /**
     * Opens the NEWS action; only a context is required, no session.
     */
    public void news(final Context invokeContext) {
        if (!hasContext(invokeContext)) return;
        if (!isOnUiThread()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    SdkConfigManager cfgMgr = SdkConfigManager.INSTANCE;
                    Intent i = new Intent(invokeContext, cfgMgr.getSdkActivityClass());
                    i.setAction("com.mobile.sdk.NEWS");
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    invokeContext.startActivity(i);
                }
            });
        } else {
            SdkConfigManager cfgMgr = SdkConfigManager.INSTANCE;
            Intent i = new Intent(invokeContext, cfgMgr.getSdkActivityClass());
            i.setAction("com.mobile.sdk.NEWS");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            invokeContext.startActivity(i);
        }
    }

    /**
     * Opens the WEB_HOMEPAGE action; only a context is required, no session.
     */
    public void home(final Context invokeContext) {
        if (!hasContext(invokeContext)) return;
        if (!isOnUiThread()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    SdkConfigManager cfgMgr = SdkConfigManager.INSTANCE;
                    Intent i = new Intent(invokeContext, cfgMgr.getSdkActivityClass());
                    i.setAction("com.mobile.sdk.WEB_HOMEPAGE");
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    invokeContext.startActivity(i);
                }
            });
        } else {
            SdkConfigManager cfgMgr = SdkConfigManager.INSTANCE;
            Intent i = new Intent(invokeContext, cfgMgr.getSdkActivityClass());
            i.setAction("com.mobile.sdk.WEB_HOMEPAGE");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            invokeContext.startActivity(i);
        }
    }

    /**
     * Delegates to the shared client; loggedIn() and showSdkFloating() both depend on this answer.
     */
    public boolean isLogin() {
        return client.isLogin();
    }

    public long getAccountId() {
        return client.getAccountId();
    }

    public String getAccountName() {
        return client.getAccountName();
    }

    /**
     * Returns the same value as getAccessToken().
     */
    public String getAccesToken() {
        return client.getAccessToken();
    }

    public String getAccessToken() {
        return client.getAccessToken();
    }

    public String getRefreshToken() {
        return client.getRefreshToken();
    }

    public void setServerCode(String serverCode) {
        client.setServerCode(serverCode);
    }

    /**
     * A null context is replaced by the running SdkService instance, and with no service running
     * nothing happens. The window is shown only when show is true and a session exists; every
     * other case closes it, so show true after a failed login still closes it.
     */
    private void showSdkFloating(Context sdkContext, boolean show) {
        SdkConfigManager cfgMgr = SdkConfigManager.INSTANCE;
        if (sdkContext == null) {
            sdkContext = SdkService.getInstance();
            if (sdkContext == null) {
                return;
            }
        }
        if (show && isLogin()) {
            SdkService.show(sdkContext, cfgMgr.getSdkServiceClass(), SdkService.SDK_FLOATING_WINDOW);
        } else {
            SdkService.close(sdkContext, cfgMgr.getSdkServiceClass(), SdkService.SDK_FLOATING_WINDOW);
        }
    }

    /**
     * Takes effect only while an SdkService instance exists; otherwise the listener is not stored
     * anywhere.
     */
    public void setOnHomeClickListener(View.OnClickListener listener) {
        if (SdkService.getInstance() != null)
            SdkService.getInstance().setOnHomeClick(listener);
    }

    /**
     * Builds the balance URL from the current access token and sends it with no parameters; the
     * raw API object goes to the callback, which may be null, and getBalance reads the amount from
     * it.
     */
    public void requetBalance(final SdkResult<SdkApiObject> balanceCallback) {
        SdkConfigManager cfgMgr = SdkConfigManager.INSTANCE;
        String url = cfgMgr.getBalanceUrl(getAccessToken());
        SdkUtil.Log.d("balance", url);
        SdkHttpRequest.SdkRequestHelper.apiRequest(url, null, new SdkResult<SdkApiObject>() {
            @Override
            public void onResult(SdkApiObject result) {
                if (balanceCallback != null) {
                    balanceCallback.onResult(result);
                }
            }
        });
    }

    /**
     * Reads total from the result's data JSON; a null object, missing field or bad JSON all give
     * 0, so a 0 does not tell an empty balance from a failure.
     */
    public int getBalance(SdkApiObject balanceObject) {
        int balance = 0;
        try {
            JSONObject j = new JSONObject(balanceObject.getData());
            balance = j.getInt("total");
        } catch (Exception e) {
        }
        return balance;
    }

    /**
     * Sends a signed recharge request of eight name/value pairs to the URL built from the access
     * token; the result is handed to the callback when it is not null.
     */
    private void requestPayInt(int price, String prodId, String description, String partnerInfo, String gameServerUrl, String verify, final SdkResult<SdkApiObject> callback) {
        SdkConfigManager cfgMgr = SdkConfigManager.INSTANCE;
        String url = cfgMgr.getRechargeRequestUrl(getAccessToken());
        SdkUtil.Log.d("log url", "url: " + url + ", deduct: " + cfgMgr.getDeductUrl(getAccessToken()));

        String kpartner = "partner_info";
        String vpartner = partnerInfo;
        String kserver = "game_server_url";
        String vserver = gameServerUrl;
        String kmoney = "gg";
        // The amount travels as its decimal string, so 5000 becomes "5000".
        String vmoney = price + "";
        String ktrans = "reference_trans_id";
        String vtrans = prodId;
        String kdesc = "description";
        String vdesc = description;
        String kagency = "agency_id";
        String vagency = cfgMgr.getAgencyId();
        String kcurtime = "request_time";
        // The request time is both sent and included in the signed string, so the same value must
        // be used for both.
        String vcurtime = client.getClientTime();
        String ksign = "sign";
        // Joins amount, transaction id, agency id, partner info, server URL and request time with
        // pipes and appends the client secret before hashing with MD5; description is sent but not
        // signed. For price 5000 and prodId t1 the string begins 5000|t1|, and a null partnerInfo
        // would appear as the text null.
        String vsign = vmoney + "|" + vtrans + "|" + vagency + "|" + vpartner + "|" + vserver + "|" + vcurtime + "|" + cfgMgr.getClientSecret();
        vsign = SdkUtil.MD5(vsign);
        List<NameValuePair> cmdParams = new ArrayList<>();
        cmdParams.add(new BasicNameValuePair(kmoney, vmoney));
        cmdParams.add(new BasicNameValuePair(ktrans, vtrans));
        cmdParams.add(new BasicNameValuePair(kdesc, vdesc));
        cmdParams.add(new BasicNameValuePair(kagency, vagency));

        cmdParams.add(new BasicNameValuePair(kpartner, vpartner));
        cmdParams.add(new BasicNameValuePair(kserver, vserver));

        cmdParams.add(new BasicNameValuePair(kcurtime, vcurtime));
        cmdParams.add(new BasicNameValuePair(ksign, vsign));

        SdkUtil.Log.d("request", "url: " + url + ", params: " + new Gson().toJson(cmdParams));
        SdkHttpRequest.SdkRequestHelper.apiRequest(url, cmdParams, new SdkResult<SdkApiObject>() {
            @Override
            public void onResult(SdkApiObject result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * Sets the shared hasPayRequest flag before anything else, so any later recharge intent
     * carries has_item_pay true; the payment selection itself is handed to SelectPay on the UI
     * thread.
     */
    public void requestPay(final Context invokeContext, final String invokeData, final String transId, final SdkResult<SdkApiObject> callback) {
        hasPayRequest = true;
        if (!isOnUiThread()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    SelectPay.getInstance(invokeContext, invokeData, transId, callback);
                }
            });
        } else {
            SelectPay.getInstance(invokeContext, invokeData, transId, callback);
        }
    }

    /**
     * Builds and shows the confirm dialog directly without posting, so it expects the UI thread.
     * Buttons are attached after show(): the positive one sends the pay request and the negative
     * one opens recharge.
     */
    public void requestPay(final Context context, final int amount, final String transId, final String partnerInfo, final String gameServerUrl, final String description, final SdkResult<SdkApiObject> callback) {
        final RequestPayDialog payDialog = new RequestPayDialog(context);
        payDialog.setInfo(description, amount);

        payDialog.show();

        payDialog.setPositiveButton("Thanh toán", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The confirm dialog is dismissed and a non-cancelable waiting dialog blocks input
                // until the server answers.
                dialog.dismiss();
                final SdkWaitingDialog waiting = new SdkWaitingDialog(context);
                waiting.setCancelable(false);
                waiting.setMessage("Đang thực hiện giao dịch");
                waiting.show();

                requestPayInt(amount, transId, description, partnerInfo, gameServerUrl, "0", new SdkResult<SdkApiObject>() {
                    @Override
                    public void onResult(final SdkApiObject result) {
                        // On any result, success or failure, the waiting dialog is dismissed
                        // before the caller's callback runs.
                        waiting.dismiss();
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }
                });
            }
        });
        payDialog.setNegativeButton("Nạp tài khoản", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Recharge needs a login, so without one only its toast appears; when the recharge
                // screen reports back, getAccountInfo is called on the pay dialog, which stays
                // open in this branch.
                recharge(context, new SdkResult<SdkApiObject>() {
                    @Override
                    public void onResult(SdkApiObject result) {
                        payDialog.getAccountInfo();
                    }
                }, "nothing");
            }
        });
    }

    /**
     * Reads data_verify from the deduct result's data JSON; a null object, missing field or bad
     * JSON all return an empty string.
     */
    public String getPayVerifyData(SdkApiObject deductResult) {
        String verifyData = "";
        try {
            JSONObject j = new JSONObject(deductResult.getData());
            verifyData = j.getString("data_verify");
        } catch (Exception e) {
        }
        return verifyData;
    }
}
