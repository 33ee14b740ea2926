/*
 * Runs the purchase of one product as a singleton: getInstance stores the context, product,
 * transfer id and result callback, then starts the flow. The product must first be found in the
 * Google SKU list, which is fetched if needed. Next the recharge methods are loaded and decide the
 * path: a lone Google method or the IAP choice opens the IAP activity, and otherwise the user
 * confirms paying from the SDK balance, which posts a signed deduct request. All state lives in
 * the enum's fields and is overwritten by each getInstance call, and activeCallback reports errors
 * and cancellations at most once per request.
 */
package com.lh.sdk.payment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lh.sdk.SdkHelper;
import com.lh.sdk.core.SdkClient;
import com.lh.sdk.core.SdkConfigManager;
import com.lh.sdk.core.SdkHttpRequest;
import com.lh.sdk.core.callback.SdkResult;
import com.lh.sdk.core.data.SdkApiObject;
import com.lh.sdk.core.data.SdkRechargeIAPItem;
import com.lh.sdk.core.data.SdkRechargeItem;
import com.lh.sdk.core.ui.dialog.SdkAlertDialog;
import com.lh.sdk.core.ui.dialog.SdkWaitingDialog;
import com.lh.sdk.core.util.SdkResUtil;
import com.lh.sdk.core.util.SdkUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * There is a single constant, so all callers share this state; starting a second purchase replaces
 * the first one's context, product and callback.
 */
public enum SelectPay {
    INSTANCE;
    /**
     * Kept across purchases, so once it has loaded, later requests skip the recharge list call.
     */
    private SdkRechargeItem[] mRechargeItems;
    /**
     * Google SKU list used to look up product names and prices; kept across purchases like
     * mRechargeItems.
     */
    private SdkRechargeIAPItem[] mIAPItems;
    private String mProductId;
    private String mTransferId;
    private Context mContext;
    /**
     * Waiting dialog shown while the recharge list loads.
     */
    private Dialog mLoadingDialog;
    private SdkResult<SdkApiObject> mCallback;
    // set once the callback has been delivered for the current request
    private boolean callbackDelivered = false;

    /**
     * Resetting callbackDelivered before starting lets each new request report once.
     */
    public static SelectPay getInstance(final Context context, final String productId, String transferId, SdkResult<SdkApiObject> callback) {

        INSTANCE.mContext = context;
        INSTANCE.mProductId = productId;
        INSTANCE.mTransferId = transferId;
        INSTANCE.mCallback = callback;

        INSTANCE.callbackDelivered = false;
        INSTANCE.requestInappItems();

        return INSTANCE;
    }

    // delivers the result to the callback only once per request
    private synchronized void activeCallback(final SdkApiObject obj){
    	// Any later error or cancel for the same request is dropped; if mCallback is null the flag
    	// stays false.
    	if(!callbackDelivered){
    		 if(mCallback != null) {
    	            mCallback.onResult(obj);
    	            callbackDelivered = true;
    	         }
    	}
    }

    /**
     * Case-insensitive lookup in the SKU list; an empty string means the product was not found or
     * the list was not loaded, which requestInappItems uses as its test.
     */
    private String getItemName(String id) {
        if (mIAPItems != null) {
            for (SdkRechargeIAPItem item : mIAPItems) {
                if (item.getProductId().equalsIgnoreCase(id)) {
                    return item.getProductName();
                }
            }
        }
        return "";
    }

    /**
     * Returns 0 for an unknown product, which selectRechargeConfirm treats as affordable for any
     * non-negative balance.
     */
    private int getItemPrice(String id) {
        if (mIAPItems != null) {
            for (SdkRechargeIAPItem item : mIAPItems) {
                if (item.getProductId().equalsIgnoreCase(id)) {
                    return item.getPriceGg();
                }
            }
        }
        return 0;
    }

    public String getTransferId() {
        return mTransferId;
    }

    public SdkResult<SdkApiObject> getCallback() {
        return mCallback;
    }

    private SdkApiObject getFailResult(int code, String msg) {
        SdkApiObject obj = new SdkApiObject();
        obj.setCode(code);
        obj.setMessage(msg);
        return obj;
    }

    /**
     * A null list (failed load) reports -1 at once, while an empty list shows a dialog that
     * reports only when it is closed.
     */
    private void selectRecharge(SdkRechargeItem[] items) {
        if (items == null) {
        	activeCallback(getFailResult(-1, "Không có list recharge"));
        } else {
            switch (items.length) {
                case 0:
                	showErrorMessage("Không có list recharge");
                    break;
                case 1:  // chỉ có 1 hình thức nạp tiền
                    // chuyển sang giao diện iab
                    try {
                        // A single Google method opens the IAP activity with the product id as the
                        // intent action; any other single method, or an exception, falls through
                        // to default.
                        if (items[0].getType().equalsIgnoreCase("google")) {
                            Intent intent = new Intent(mContext, SdkConfigManager.INSTANCE.getSdkIAPActivityClass());
                            intent.setAction(mProductId);
                            mContext.startActivity(intent);
                            break;
                        }
                    } catch (Exception e) {
                    }
                default: // có 2 hoặc nhiều hơn hình thức nạp
                    // nếu có ggpay thì hiển thị dialog lựa chọn ggpay và ggplay, ngược lại thì nạp tiền
                    if (hasGoogleIAP(items)) {
                        showSelectDeductDialog();
                    } else {
                        // Without Google IAP the balance is fetched first, and the confirm dialog
                        // shows it.
                        new SdkHelper().requetBalance(new SdkResult<SdkApiObject>() {
                            @Override
                            public void onResult(SdkApiObject result) {
                                selectRechargeConfirm(new SdkHelper().getBalance(result));
                            }
                        });
                    }
                    break;
            }
        }
    }

    /**
     * Example: if product P is already in mIAPItems and the recharge list is cached, this goes
     * straight to selectRecharge; if mIAPItems lacks P, the SKU list is fetched and P is looked up
     * again.
     */
    private void requestInappItems() {
        if (!TextUtils.isEmpty(getItemName(mProductId))) {
            if (mRechargeItems != null) {
                selectRecharge(mRechargeItems);
            } else {
                loadRechargeInfo();
            }
        } else {
            SdkClient client = SdkClient.getInstance();
            SdkConfigManager config = SdkConfigManager.getInstance();
            // The SKU list URL must already carry a query string, because the parameters are
            // appended with an ampersand.
            final String url = config.getGoogleSkuListUrl() + "&" + "access_token" + "=" + client.getAccessToken() + "&" + "agency_id" + "=" + config.getAgencyId();
            SdkHttpRequest.SdkRequestHelper.apiRequest(url, null, new SdkResult<SdkApiObject>() {
                @Override
                public void onResult(SdkApiObject result) {
                    if (result == null) {
                        activeCallback(getFailResult(-1, "Lỗi không xác định"));
                    } else if (result.getCode() == -3) {
                        requestInappItems();
                    } else if (result.getCode() == 0) {
                        mIAPItems = result.getData(SdkRechargeIAPItem[].class);

                        // The product must appear in the fresh list, or the flow ends with -1
                        // before the recharge methods are loaded.
                        if (!TextUtils.isEmpty(getItemName(mProductId))) {
                            loadRechargeInfo();
                        } else {
                        	activeCallback(getFailResult(-1, "Không tìm thấy item"));
                        }
                    } else {
                    	activeCallback(getFailResult(-1, "Lỗi không xác định"));
                    }
                }
            });
        }
    }

    /**
     * The waiting dialog is shown before the login check, so both paths dismiss it.
     */
    private synchronized void loadRechargeInfo() {
        mLoadingDialog = SdkWaitingDialog.showDialog(mContext);

        SdkClient client = SdkClient.getInstance();
        SdkConfigManager configMgr = SdkConfigManager.INSTANCE;

        if (!client.isLogin()) {
        	mLoadingDialog.dismiss();
        	activeCallback(getFailResult(-1, "Lỗi, chưa đăng nhập"));
        } else {
            // Unlike the SKU URL, this base URL must end with ? or & because access_token is
            // appended directly.
            StringBuilder sb = new StringBuilder(String.valueOf(configMgr.getRechargeListUrl()));
            sb.append("access_token");
            sb.append('=');
            sb.append(client.getAccessToken());
            sb.append('&');
            sb.append("agency_id");
            sb.append('=');
            sb.append(configMgr.getAgencyId());
            String url = sb.toString();

            SdkHttpRequest.SdkRequestHelper.apiRequest(url, null, new SdkResult<SdkApiObject>() {
                @Override
                public void onResult(SdkApiObject result) {
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                    // The result is stored even when null, so a failed load is tried again on the
                    // next request.
                    mRechargeItems = getItems(result);
                    selectRecharge(mRechargeItems);
                }
            });
        }
    }

    /**
     * Drops apple-type methods; for example, item types google, apple and X give google and X. A
     * null result or missing data throws and yields null.
     */
    private SdkRechargeItem[] getItems(SdkApiObject result) {
        SdkRechargeItem[] items;
        try {
            SdkRechargeItem[] rc = result.getData(SdkRechargeItem[].class);
            List<SdkRechargeItem> itemLst = new ArrayList<>();
            for (SdkRechargeItem item : rc) {
                if (!item.getType().equalsIgnoreCase("apple")) {
                    itemLst.add(item);
                }
            }
            items = itemLst.toArray(new SdkRechargeItem[itemLst.size()]);
        } catch (Exception e) {
            // a failed request (no result or no list) is a failure, not an empty list
            items = null;
        }
        return items;
    }

    /**
     * Any exception, such as a null array or a null type, counts as having no Google IAP.
     */
    private boolean hasGoogleIAP(SdkRechargeItem[] items) {
        try {
            for (SdkRechargeItem item : items) {
                if (item.getType().equalsIgnoreCase("google")) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    // shows a message when there is no recharge package
    private void showErrorMessage(final String msg) {
    	// The callback fires only when the user closes the dialog, with a fixed -1 message rather
    	// than msg.
    	new AlertDialog.Builder(mContext)
    	.setTitle("Thông báo")
    	.setMessage(msg)
    	.setCancelable(false)
    	.setNegativeButton("ĐÓNG", new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activeCallback(getFailResult(-1, "Giao dịch tạm thời không thực hiện được. Vui lòng thử lại sau!"));
			}
		}).create().show();
    }

    private void selectRechargeConfirm(final int balance) {
        final SdkHelper helper = new SdkHelper();
        TextView tvContent = new TextView(mContext);
        tvContent.setTextColor(Color.WHITE);
        // Example: with a balance of 50 and a price of 80, a not-enough-GG note follows the coin
        // name, and the last line shows the product name.
        tvContent.setText(String.format("Tài khoản: %s\nSố dư: %s %s %s\n\nMua: %s",
                helper.getAccountName(),
                balance,
                SdkResUtil.getStringByName(mContext, "sdk_coin"),
                getItemPrice(mProductId) > balance ? "- Không đủ GG" : "",
                getItemName(mProductId)));

        SdkAlertDialog alert = new SdkAlertDialog(mContext);
        alert.setTitle("Xác nhận thanh toán");
        alert.setContentView(tvContent);
        alert.setPositiveButton("Đồng ý", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With too low a balance, clicking agree does nothing and the dialog stays open.
                if (getItemPrice(mProductId) <= balance) {
                    selectRechargeDeduct(mProductId, mTransferId, mCallback);
                    dialog.dismiss();
                }
            }
        });
        // Closing the dialog reports -2 as a cancellation.
        alert.setCloseButton(true, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            	activeCallback(getFailResult(-2, "Canceled"));
            }
        });
        // After the recharge flow returns, whatever its result, the balance is fetched again and
        // this confirmation reopens with it.
        alert.setNegativeButton("Nạp tài khoản", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                new SdkHelper().recharge(mContext, new SdkResult<SdkApiObject>() {
                    @Override
                    public void onResult(SdkApiObject result) {
                        new SdkHelper().requetBalance(new SdkResult<SdkApiObject>() {
                            @Override
                            public void onResult(SdkApiObject result) {
                                selectRechargeConfirm(new SdkHelper().getBalance(result));
                            }
                        });
                    }
                }, "no_extra_data");
            }
        });
        alert.setCancelable(false);
        alert.show();
    }

    /**
     * The server result goes straight to the given callback, outside activeCallback's once-only
     * flag.
     */
    private void selectRechargeDeduct(String productId, String refId, final SdkResult<SdkApiObject> callback) {
        SdkConfigManager cfgMgr = SdkConfigManager.INSTANCE;
        SdkClient client = SdkClient.INSTANCE;
        String url = cfgMgr.getRechargeDeductUrl(client.getAccessToken());
        SdkUtil.Log.d("log url", "url: " + url);

        final String kProdId = "product_id";
        final String vProdId = productId;
        final String kRefId = "reference_trans_id";
        final String vRefId = refId;
        final String kAgencyId = "agency_id";
        final String vAgencyId = cfgMgr.getAgencyId();
        final String kServerId = "server_id";
        final String vServerId = client.getServerId();
        final String kTime = "request_time";
        final String vTime = client.getClientTime();
        final String kSign = "sign";
        // The sign is the MD5 of product, server, agency, reference, time and client secret joined
        // by |, for example P|S|A|R|T|secret, so the field order must not change.
        String vSign = productId + '|' + vServerId + '|' + vAgencyId + '|' + vRefId + '|' + vTime + '|' + cfgMgr.getClientSecret();
        vSign = SdkUtil.MD5(vSign);

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair(kProdId, vProdId));
        params.add(new BasicNameValuePair(kRefId, vRefId));
        params.add(new BasicNameValuePair(kAgencyId, vAgencyId));
        params.add(new BasicNameValuePair(kServerId, vServerId));
        params.add(new BasicNameValuePair(kTime, vTime));
        params.add(new BasicNameValuePair(kSign, vSign));

        SdkUtil.Log.d("request", "url: " + url + ", params: " + new Gson().toJson(params));
        SdkHttpRequest.SdkRequestHelper.apiRequest(url, params, new SdkResult<SdkApiObject>() {
            @Override
            public void onResult(SdkApiObject result) {
                SdkUtil.Log.d("requestDeduct result", new Gson().toJson(result));
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * Offers GG, which pays from the balance through the confirm dialog, or IAP, which opens the
     * IAP activity; the close button reports -2.
     */
    private void showSelectDeductDialog() {
        SdkAlertDialog dialog = new SdkAlertDialog(mContext);
        int layoutId = SdkResUtil.getLayoutIdByName(mContext, "sdk_dialog_select_pay");
        dialog.setContentView(layoutId);
        dialog.setTitle("Chọn hình thức thanh toán");
        dialog.setNegativeButton("GG", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                new SdkHelper().requetBalance(new SdkResult<SdkApiObject>() {
                    @Override
                    public void onResult(SdkApiObject result) {
                        selectRechargeConfirm(new SdkHelper().getBalance(result));
                    }
                });
            }
        });

        dialog.setPositiveButton("IAP", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                // The product id travels as the intent action, as in selectRecharge.
                Intent intent = new Intent(mContext, SdkConfigManager.INSTANCE.getSdkIAPActivityClass());
                intent.setAction(mProductId);
                mContext.startActivity(intent);

            }
        });
        dialog.setCloseButton(true, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            	activeCallback(getFailResult(-2, "Cancelled!"));
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }
}
