/*
 * Gson-mapped holder for the action strings the SDK reads from configuration, one each for home,
 * profile, recharge, login and web login, each with a getter and a setter.
 */
package com.lh.sdk.core.config;

import com.google.gson.annotations.SerializedName;

public class ActionConfig {
	// Action
	@SerializedName("action_home")
	String actionHome;

	@SerializedName("action_profile")
	String actionProfile;

	public String getActionLoginWeb() {
        return actionLoginWeb;
    }

    public void setActionLoginWeb(String actionLoginWeb) {
        this.actionLoginWeb = actionLoginWeb;
    }

    @SerializedName("action_recharge")
	String actionRecharge;

	@SerializedName("action_login")
	String actionLogin;
	
	@SerializedName("action_login_web")
    String actionLoginWeb;

	public String getActionLogin() {
		return actionLogin;
	}

	public void setActionLogin(String actionLogin) {
		this.actionLogin = actionLogin;
	}

	public String getActionRecharge() {
		return actionRecharge;
	}

	public void setActionRecharge(String actionRecharge) {
		this.actionRecharge = actionRecharge;
	}

	public String getActionProfile() {
		return actionProfile;
	}

	public void setActionProfile(String actionProfile) {
		this.actionProfile = actionProfile;
	}

	public String getActionHome() {
		return actionHome;
	}

	public void setActionHome(String actionHome) {
		this.actionHome = actionHome;
	}
}
