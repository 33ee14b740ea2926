/*
 * Declares the callbacks through which an implementer receives the outcomes of several flows as an
 * enum state plus a message string. The flows are initialization, payment, login and account
 * changes, anti-addiction checks, the exit choice and real-name sign-in. Each flow has its own
 * enum and its own method, so a result from one flow can never arrive through another flow's
 * callback.
 */
package com.dorvazo.kinside.callback;

public interface KinsideAdapterListener {

	public enum INITIALIZE_STATE{
		INIT_SUCCESS,
		INIT_FAILED
	}

	/**
	 * 初始化的时候的回调
	 *
	 */
	public void onInitializeResult(INITIALIZE_STATE code, String msg);

	public enum PAY_STATE{
		PAY_SUCCESS,	//支付成功
		PAY_FAILED_ERROR,	//支付失败/出错
		PAY_SUBMIT,	//提交购买信息
		PAY_FAILED_CANCEL,	//取消支付
		PAY_UNLOGIN,	//用户未登录
		PAY_FAILED_OTHER	//其他支付结果
	}

	/**
	 * 购买的时候的回调
	 *
	 */
	public void onPayResult(PAY_STATE code, String msg);

	public enum USER_STATE{
		LOGIN_SUCC,	//用户登录成功
		LOGIN_ERROR,	//用户登录失败
		LOGOUT_SUCC,	//用户注销登录成功
		LOGOUT_FAILED,	//用户注销登录失败
		SWITCH_ACCOUNT_SUCC,	//切换账号并登录成功
		SWITCH_ACCOUNT_FAILED,	//切换账号登录失败
		USER_INITIATIVE_LOGOUT_SUCC //用户主动注销成功
	}

	/**
	 * 用户状态的回调，注销、登陆、登陆结果、切换账号、切换账号登陆结果
	 *
	 */
	public void onUserState(USER_STATE code, String msg);

	public enum ANTI_STATE{
		NOMESSAGE,	//没有防沉迷信息
		NONAGE,		//未成年人
		ADULTHOOD	//成年人

	}
	/**
	 * 防沉迷返回的回调
	 *
	 */
	public void onAntiAddictionResult(ANTI_STATE code, String msg);

	public enum EXIT_STATE{
		EXIT,		//退出游戏
		ENTER_BBS	//进入论坛

	}
	public void onExitResult(EXIT_STATE code, String msg);

	/**
	 * This enum has a single constant, so every call to onRealNameSignInResult passes the same
	 * state and only msg can differ.
	 */
	public enum REAL_NAME_SIGNIN_STATE{
		REAL_NAME_SIGNIN_OVER //实名注册结束

	}
	public void onRealNameSignInResult(REAL_NAME_SIGNIN_STATE code, String msg);
}
