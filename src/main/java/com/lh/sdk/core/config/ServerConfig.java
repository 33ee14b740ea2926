/*
 * Builds every endpoint URL the SDK calls from one config object whose fields Gson fills by their
 * serialized keys and which the setters can override. The private format step picks the sandbox or
 * live scheme and inserts a service subdomain before the host, and each getter appends its stored
 * path fragment, plus an access token or device value where one is passed. The sandboxMode flag is
 * read on every call, so switching it changes every URL, client key and client secret returned
 * afterwards. Several getters write a built-in default path into an empty field the first time
 * they are read.
 */
package com.lh.sdk.core.config;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lh.sdk.core.data.SdkConst;

public class ServerConfig implements SdkConst {

    @SerializedName("sandbox_scheme")
    String sandboxScheme;
    @SerializedName("live_scheme")
    String liveScheme;
    @SerializedName("host")
    String host;
    @SerializedName("account_profile")
    String accountProfile;
    @SerializedName("deduct")
    String deduct;
    @SerializedName("refresh_access_token")
    String refreshAccessToken;
    @SerializedName("balance")
    String balance;
    @SerializedName("game_home")
    String gameHome;
    @SerializedName("game_news")
    String gameNews;
    @SerializedName("game_award")
    String gameAward;
    @SerializedName("time")
    String time;
    @SerializedName("google_iap_list")
    String googleIAPList;
    @SerializedName("sandbox_mode")
    boolean sandboxMode;

    @SerializedName("client_key_sandbox")
    String clientKeySandbox;
    @SerializedName("client_key_live")
    String clientKeyLive;
    @SerializedName("client_secret_sandbox")
    String clientSecretSandbox;
    @SerializedName("client_secret_live")
    String clientSecretLive;


    @SerializedName("login_quick")
    String loginQuick;
    @SerializedName("login_salt")
    String loginSalt;
    @SerializedName("login_web")
    String loginWeb;
    @SerializedName("register_quick")
    String registerQuick;
    @SerializedName("salt")
    String salt;
    @SerializedName("authorization")
    String authorization;
    @SerializedName("open_id_auth")
    String openIdAuth;

    @SerializedName("payment")
    String payment;

    @SerializedName("recharge_bank")
    String rechargeBank;
    @SerializedName("recharge_card")
    String rechargeCard;
    @SerializedName("recharge_gg")
    String rechargeGG;
    @SerializedName("recharge_iap_order")
    String rechargeIAPOrder;
    @SerializedName("recharge_iap_update")
    String rechargeIAPUpate;

    @SerializedName("recharge_list")
    String rechargeList;
    @SerializedName("recharge_sms")
    String rechargeSms;


    @SerializedName("recharge_deduct")
    String rechargeDeduct;

    @SerializedName("rechare_request")
    String rechargeRequest;

    @SerializedName("recharge_deduct_init")
    String rechargeDeductInit;
    @SerializedName("recharge_deduct_confirm")
    String rechargeDeductConfirm;

    /**
     * Returns only the service base, ending in a slash, to which the path fields are appended. In
     * sandbox mode, with func "id", the result is sandboxScheme + "id.sandbox." + host + "/". In
     * live mode it is liveScheme + "id." + host + "/". The scheme fields are concatenated as they
     * are, so they must already carry their own separator, and host must be a bare host name.
     */
    String format(String func) {
        return sandboxMode ? sandboxScheme + func + "." + "sandbox" + "." + host + "/" :
                liveScheme + func + "." + host + "/";
    }

    /**
     * The mode flag is not cached anywhere, so flipping it with the setter affects the URL, key
     * and secret getters called from then on.
     */
    public boolean getSandboxMode() {
        return sandboxMode;
    }

    public void setSandboxMode(boolean sandboxMode) {
        this.sandboxMode = sandboxMode;
    }

    /**
     * Base for the billing, game page, store list and Google order endpoints.
     */
    public String getBillingGraphUrl() {
        return format("billingmgraph");
    }

    /**
     * Base for the payment, bank, card, GG and SMS recharge endpoints.
     */
    public String getIdUrl() {
        return format("id");
    }

    /**
     * Base for the login, register, salt, token, time and authorization endpoints.
     */
    public String getIdmgraphUrl() {
        return format("idmgraph");
    }

    /**
     * Unlike format, this adds no service subdomain. Sandbox gives sandboxScheme + "sandbox." +
     * host + "/" + accountProfile, and live gives liveScheme + host + "/" + accountProfile.
     */
    public String getAccountProfileUrl() {
        return sandboxMode ? (sandboxScheme + "sandbox" + "." + host + "/" + accountProfile) : (liveScheme + host + "/" + accountProfile);
    }

    /**
     * Despite the name, this stores only the path fragment, and the getter adds the scheme and
     * host. The same holds for every setXUrl method below.
     */
    public void setAccountProfileUrl(String accountProfileUrl) {
        this.accountProfile = accountProfileUrl;
    }

    /**
     * Appends "/?" after the authorization path, so the caller adds query parameters directly to
     * the result.
     */
    public String getAuthrizationUrl() {
        return new StringBuilder(getIdmgraphUrl()).append(authorization).append("/?").toString();
    }

    public void setAuthrizationUrl(String authRizeUrl) {
        this.authorization = authRizeUrl;
    }

    /**
     * The result ends in "&client_key=", so the caller must append the key value, which
     * getClientKey can supply.
     */
    public String getAuthOpenIdUrl() {
        return new StringBuilder(getIdmgraphUrl()).append(openIdAuth).append("&client_key=").toString();
    }

    public void setAuthOpenIdUrl(String openIdUrl) {
        this.openIdAuth = openIdUrl;
    }

    /**
     * The token is appended directly after the path, so the balance path must already end with the
     * parameter name, as in the "?access_token=" form used by the built-in defaults.
     */
    public String getBalanceUrl(String access_token) {
        return new StringBuilder(getBillingGraphUrl()).append(balance).append(access_token).toString();
    }

    public void setBalanceUrl(String balanceUrl) {
        this.balance = balanceUrl;
    }

    public String getDeductUrl(String access_token) {
        return new StringBuilder(getBillingGraphUrl()).append(deduct).append(access_token).toString();
    }

    /**
     * An empty or null path is replaced by a built-in default and stored back in the field. Later
     * calls therefore keep using that default until setter-free reconfiguration, because no setter
     * exists for this field.
     */
    public String getRechargeDeductUrl(String access_token) {
        if (TextUtils.isEmpty(rechargeDeduct)) {
            rechargeDeduct = "billing/rechargedeductgg/?access_token=";
        }
        return new StringBuilder(getBillingGraphUrl()).append(rechargeDeduct).append(access_token).toString();
    }

    /**
     * Same lazy default as above; a later setRechargeRequestUrl call replaces the stored default.
     */
    public String getRechargeRequestUrl(String access_token) {
        if (TextUtils.isEmpty(rechargeRequest)) {
            rechargeRequest = "billing/rechargerequest/?access_token=";
        }
        return new StringBuilder(getBillingGraphUrl()).append(rechargeRequest).append(access_token).toString();
    }

    public void setRechargeRequestUrl(String rechargeRequest) {
        this.rechargeRequest = rechargeRequest;
    }


    public void setDeductUrl(String deductUrl) {
        this.deduct = deductUrl;
    }

    public String getGameHomeUrl() {
        return new StringBuilder(getBillingGraphUrl()).append(gameHome).toString();
    }

    public void setGameHomeUrl(String gameHomeUrl) {
        this.gameHome = gameHomeUrl;
    }

    /**
     * When no news path is configured, this copies the current gameHome path into gameNews on
     * first use. A later setGameHomeUrl does not change the news URL once the copy holds a
     * non-empty value.
     */
    public String getGameNewsUrl() {
        if (TextUtils.isEmpty(gameNews)) {
            gameNews = gameHome;
        }
        return new StringBuilder(getBillingGraphUrl()).append(gameNews).toString();
    }

    public void setGameNewsUrl(String gameNewsUrl) {
        this.gameNews = gameNewsUrl;
    }

    /**
     * Same fallback to the game home path as getGameNewsUrl, with the same one-time copy.
     */
    public String getGameAwardUrl() {
        if (TextUtils.isEmpty(gameAward)) {
            gameAward = gameHome;
        }
        return new StringBuilder(getBillingGraphUrl()).append(gameAward).toString();
    }

    public void setGameAwardUrl(String gameAwardUrl) {
        this.gameAward = gameAwardUrl;
    }

    public String getTimeUrl() {
        return new StringBuilder(getIdmgraphUrl()).append(time).toString();
    }

    public void setTimeUrl(String timeUrl) {
        this.time = timeUrl;
    }

    public String getGoogleSkuListUrl() {
        return new StringBuilder(getBillingGraphUrl()).append(googleIAPList).toString();
    }

    public void setGoogleSkuListUrl(String googleSkuListUrl) {
        this.googleIAPList = googleSkuListUrl;
    }

    /**
     * The device or region value is appended directly after the quick login path, with no
     * separator added.
     */
    public String getQuickLoginUrl(String deviceOrRegion) {
        return new StringBuilder(getIdmgraphUrl()).append(loginQuick).append(deviceOrRegion).toString();
    }

    public void setQuickLoginUrl(String url) {
        this.loginQuick = url;
    }

    public String getSaltLoginUrl() {
        return new StringBuilder(getIdmgraphUrl()).append(loginSalt).toString();
    }

    public void setSaltLoginUrl(String url) {
        this.loginSalt = url;
    }

    public String getLoginUrl() {
        return new StringBuilder(getIdmgraphUrl()).append(loginWeb).toString();
    }

    public void setLoginUrl(String url) {
        this.loginWeb = url;
    }

    public String getPaymentUrl() {
        return new StringBuilder(getIdUrl()).append(payment).toString();
    }

    public void setPaymentUrl(String url) {
        this.payment = url;
    }

    public String getRechargeBankUrl() {
        return new StringBuilder(getIdUrl()).append(rechargeBank).toString();
    }

    public void setRechargeBankUrl(String url) {
        this.rechargeBank = url;
    }

    public String getRechargeCardUrl() {
        return new StringBuilder(getIdUrl()).append(rechargeCard).toString();
    }

    public void setRechargeCardUrl(String rechargeCardUrl) {
        this.rechargeCard = rechargeCardUrl;
    }

    public String getRechargeGGUrl() {
        return new StringBuilder(getIdUrl()).append(rechargeGG).toString();
    }

    public void setRechargeGGUrl(String url) {
        this.rechargeGG = url;
    }

    public String getRechargeGoogleOrderUrl() {
        return new StringBuilder(getBillingGraphUrl()).append(rechargeIAPOrder).toString();
    }
    
    /**
     * This path is defaulted lazily and has no setter in this class, so only deserialized JSON or
     * the default can supply it.
     */
    public String getRechargeDeductInitUrl() {
        if (TextUtils.isEmpty(rechargeDeductInit)) {
        	rechargeDeductInit = "billing/RechargeMobileDeductInit/";
        }
        return new StringBuilder(getBillingGraphUrl()).append(rechargeDeductInit).toString();
    }

    public void setRechargeGoogleOrderUrl(String url) {
        this.rechargeIAPOrder = url;
    }
    
    public String getRechargeGoogleUpdateUrl() {
        return new StringBuilder(getBillingGraphUrl()).append(rechargeIAPUpate).toString();
    }
    
    /**
     * Defaulted lazily like getRechargeDeductInitUrl, and likewise has no setter.
     */
    public String getRechargeDeductConfirmUrl() { 
    	if (TextUtils.isEmpty(rechargeDeductConfirm)) {
    		rechargeDeductConfirm = "billing/RechargeGooglePlayDeductConfirm/";
    	}
        return new StringBuilder(getBillingGraphUrl()).append(rechargeDeductConfirm).toString();
    }

    public void setRechargeGoogleUpdateUrl(String url) {
        this.rechargeIAPUpate = url;
    }

    public String getRechargeListUrl() {
        return new StringBuilder(getBillingGraphUrl()).append(rechargeList).toString();
    }

    public void setRechargeListUrl(String url) {
        this.rechargeList = url;
    }
    public String getRechargeSmsUrl() {
        return new StringBuilder(getIdUrl()).append(rechargeSms).toString();
    }

    public void setRechargeSmsUrl(String rechargeSmsUrl) {
        this.rechargeSms = rechargeSmsUrl;
    }

    public String getRefreshTokenUrl() {
        return new StringBuilder(getIdmgraphUrl()).append(refreshAccessToken).toString();
    }

    public void setRefreshTokenUrl(String refreshTokenUrl) {
        this.refreshAccessToken = refreshTokenUrl;
    }

    /**
     * Like getQuickLoginUrl, this appends the caller's value with no separator.
     */
    public String getQuickRegisterUrl(String deviceOrRegion) {
        return new StringBuilder(getIdmgraphUrl()).append(registerQuick).append(deviceOrRegion).toString();
    }

    public void setQuickRegisterUrl(String url) {
        this.registerQuick = url;
    }

    public String getSaltUrl() {
        return new StringBuilder(getIdmgraphUrl()).append(salt).toString();
    }

    public void setSaltUrl(String url) {
        this.salt = url;
    }

    /**
     * Picks the key that matches the current mode at call time, so it must be read after
     * setSandboxMode to match the URLs being used.
     */
    public String getClientKey() {
        return sandboxMode ? clientKeySandbox : clientKeyLive;
    }

    public void setClientKeySandbox(String clientKeySandbox) {
        this.clientKeySandbox = clientKeySandbox;
    }

    public void setClientKeyLive(String clientKeyLive) {
        this.clientKeyLive = clientKeyLive;
    }

    /**
     * Chosen by the same mode rule as getClientKey, so the key and secret always come from the
     * same environment.
     */
    public String getClientSecret() {
        return sandboxMode ? clientSecretSandbox : clientSecretLive;
    }

    public void setClientSecretSandbox(String clientSecretSandbox) {
        this.clientSecretSandbox = clientSecretSandbox;
    }

    public void setClientSecretLive(String clientSecretLive) {
        this.clientSecretLive = clientSecretLive;
    }

    public void setLiveScheme(String liveScheme) {
        this.liveScheme = liveScheme;
    }

    public void setSandboxScheme(String sandboxScheme) {
        this.sandboxScheme = sandboxScheme;
    }

    /**
     * The value becomes the host part inserted by format after the service subdomain, so it should
     * hold no scheme or trailing slash.
     */
    public void setRootUrl(String rootUrl) {
        this.host = rootUrl;
    }

}
