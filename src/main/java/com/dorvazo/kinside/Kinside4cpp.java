/*
 * Connects native code with the Kinside SDK singleton in both directions. Native code calls the
 * static methods here to log in, pay, report roles and open SDK pages, and each one forwards to
 * Kinside.getInstance(). The SDK reports back through the listener returned by
 * getKinsideAdapterCallback, which maps each state to one matching native method. Delivery uses
 * the first route available: surfaceView.queueEvent, else threadEnqueue, else a direct call. Only
 * onInitializeResult works before init(); init() and onInitializeResult can arrive in either
 * order, and the stored initResult is reported by whichever of them runs second.
 */
package com.dorvazo.kinside;

import android.opengl.GLSurfaceView;
import android.util.Log;

import com.dorvazo.kinside.callback.KinsideAdapterListener;
import com.dorvazo.kinside.platform.bean.KPayInfo;
import com.dorvazo.kinside.platform.bean.KRoleInfo;
import com.dorvazo.kinside.utils.KLog;

public class Kinside4cpp {

	public static native void initJNI();
	
	/**
	 * Set true by init() and never cleared here. Until then, every listener method except
	 * onInitializeResult logs and returns, so those events are dropped rather than queued.
	 */
	private static volatile boolean initet = false;
	/**
	 * Written by onInitializeResult, null until then. Stored before init() runs, it is reported by
	 * init(); stored after, onInitializeResult calls init() again to report it.
	 */
	private static volatile Boolean initResult = null;
	/**
	 * Fallback route used only when surfaceView is null. Whoever sets threadEnqueue decides which
	 * thread runs the runnables handed to it.
	 */
	public static interface GLThreadEnqueue{
		public void enqueue(Runnable r);
	}
	// GL thread queue used to deliver callbacks to native code
	public static GLSurfaceView surfaceView;
	/**
	 * Both routes are public statics read at each callback, so setting or clearing one changes the
	 * route of later callbacks without any re-registration.
	 */
	public static GLThreadEnqueue threadEnqueue;
	
	/**
	 * One listener instance shared by all callers. Each method logs, then turns the enum state
	 * into at most one native call; a state with no branch is logged and ignored.
	 */
	private static KinsideAdapterListener mCallback = new KinsideAdapterListener() {
		@Override
		public void onUserState(final USER_STATE e_state, final String errMsg) {
			Log.e("tag","onUserState----e_state" + e_state);
			Log.e("tag","onUserState----errMsg" + errMsg);
			if(!initet)
				return;
			// Waits 500 ms on Kinside's handler before routing. The user getters are read inside
			// the runnable, so native code gets the values current at delivery time, not at the
			// time of the event.
			Kinside.getInstance().mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (surfaceView != null) {
						surfaceView.queueEvent(new Runnable() {

							@Override
							public void run() {
								// LOGIN_SUCC and SWITCH_ACCOUNT_SUCC pass the same six fields in
								// the same order: uid, session ID, user name, nickname, email,
								// avatar.
								if (e_state == USER_STATE.LOGIN_SUCC) {
									onLoginSuccess(getUid(), getSessionID(),
											getUserName(), getNickName(),
											getEmail(), getUserAvatar());
									Log.e("tag",getUid());
								} else if(e_state == USER_STATE.LOGIN_ERROR){
									onLoginFailed(errMsg);
								} else if(e_state == USER_STATE.LOGOUT_SUCC){
									onLogoutSuccess();
								} else if(e_state == USER_STATE.LOGOUT_FAILED){
									onLogoutFailed();
								} else if(e_state == USER_STATE.USER_INITIATIVE_LOGOUT_SUCC){
									onUserLogout();
								} else if(e_state == USER_STATE.SWITCH_ACCOUNT_SUCC){
									onSwitchUsered(getUid(), getSessionID(),
											getUserName(), getNickName(),
											getEmail(), getUserAvatar());
								}
								
							}
						});
					} else if (threadEnqueue != null) {
						threadEnqueue.enqueue(new Runnable() {

							@Override
							public void run() {
								if (e_state == USER_STATE.LOGIN_SUCC) {
									onLoginSuccess(getUid(), getSessionID(),
											getUserName(), getNickName(),
											getEmail(), getUserAvatar());
									Log.e("tag",getUid());
								} else if(e_state == USER_STATE.LOGIN_ERROR){
									onLoginFailed(errMsg);
								} else if(e_state == USER_STATE.LOGOUT_SUCC){
									onLogoutSuccess();
								} else if(e_state == USER_STATE.LOGOUT_FAILED){
									onLogoutFailed();
								} else if(e_state == USER_STATE.USER_INITIATIVE_LOGOUT_SUCC){
									onUserLogout();
								}  else if(e_state == USER_STATE.SWITCH_ACCOUNT_SUCC){
									onSwitchUsered(getUid(), getSessionID(),
											getUserName(), getNickName(),
											getEmail(), getUserAvatar());
								}
							}
						});
					} else {
						// With no queue set, the native call runs on whichever thread runs
						// mHandler, after the delay.
						if (e_state == USER_STATE.LOGIN_SUCC) {
							onLoginSuccess(getUid(), getSessionID(),
									getUserName(), getNickName(), getEmail(),
									getUserAvatar());
							Log.e("tag",getUid());
						} else if(e_state == USER_STATE.LOGIN_ERROR) {
							onLoginFailed(errMsg);
						} else if(e_state == USER_STATE.LOGOUT_SUCC){
							onLogoutSuccess();
						} else if(e_state == USER_STATE.LOGOUT_FAILED){
							onLogoutFailed();
						} else if(e_state == USER_STATE.USER_INITIATIVE_LOGOUT_SUCC){
							onUserLogout();
						}  else if(e_state == USER_STATE.SWITCH_ACCOUNT_SUCC){
							onSwitchUsered(getUid(), getSessionID(),
									getUserName(), getNickName(),
									getEmail(), getUserAvatar());
						}	
					}
				}
			}, 500);
		}

		@Override
		public void onPayResult(final PAY_STATE e_state, final String errMsg) {
			Log.e("tag","onPayResult----e_state" + e_state);
			Log.e("tag","onPayResult----errMsg" + errMsg);
			if(!initet)
				return;
			// Unlike onUserState, pay results are routed at once with no delay.
			if (surfaceView != null) {
				surfaceView.queueEvent(new Runnable() {

					@Override
					public void run() {
						if (e_state == PAY_STATE.PAY_SUCCESS) {
							onPaySuccess(getOrderID(), getPlatformOrderID(),
									getCustomData());
						} else if (e_state == PAY_STATE.PAY_FAILED_ERROR) {
							onPayFailed(errMsg);
						} else if(e_state == PAY_STATE.PAY_SUBMIT) {
							// PAY_SUBMIT is reported to native code as an unknown result, with the
							// same three order fields as a success.
							onPayUnknown(getOrderID(), getPlatformOrderID(),
									getCustomData());
						} else if(e_state == PAY_STATE.PAY_UNLOGIN) {
							onPayUnLogin(errMsg);
						}
					}
				});
			} else if (threadEnqueue != null) {
				threadEnqueue.enqueue(new Runnable() {

					@Override
					public void run() {
						if (e_state == PAY_STATE.PAY_SUCCESS) {
							onPaySuccess(getOrderID(), getPlatformOrderID(),
									getCustomData());
						} else if (e_state == PAY_STATE.PAY_FAILED_ERROR) {
							onPayFailed(errMsg);
						} else if(e_state == PAY_STATE.PAY_SUBMIT) {
							onPayUnknown(getOrderID(), getPlatformOrderID(),
									getCustomData());
						} else if(e_state == PAY_STATE.PAY_UNLOGIN) {
							onPayUnLogin(errMsg);
						}
					}
				});
			} else {
				if (e_state == PAY_STATE.PAY_SUCCESS) {
					onPaySuccess(getOrderID(), getPlatformOrderID(),
							getCustomData());
				} else if (e_state == PAY_STATE.PAY_FAILED_ERROR) {
					onPayFailed(errMsg);
				} else if(e_state == PAY_STATE.PAY_SUBMIT) {
					onPayUnknown(getOrderID(), getPlatformOrderID(),
							getCustomData());
				} else if(e_state == PAY_STATE.PAY_UNLOGIN) {
					onPayUnLogin(errMsg);
				}
			}
		}

		@Override
		public void onInitializeResult(final INITIALIZE_STATE e_state, final String errMsg) {
			Log.e("tag","onInitializeResult----e_state" + e_state);
			Log.e("tag","onInitializeResult----errMsg" + errMsg);
			
			// Records initResult; native code learns it through init(), which is called again here
			// if it has already run.
			if (surfaceView != null) {
				Log.e("tag","surfaceView != null");
				surfaceView.queueEvent(new Runnable() {
					@Override
					public void run() {
						// initResult is written inside the routed runnable, so with a queue it is
						// stored only when that queue runs it. Any state other than INIT_SUCCESS
						// is stored as false.
						if (e_state == INITIALIZE_STATE.INIT_SUCCESS) {
							KLog.d(KLog.Tag.KPLATFORM,
									"onInitializeResult: INIT_SUCCESS" + e_state);
							// Written on the GL or enqueue thread and read by init().
							initResult = true;
							
						} else {
							initResult = false;
							KLog.d(KLog.Tag.KPLATFORM, "onInitializeResult: INIT_FAILED" + e_state);
							
						}
						if (initet)
							init();
					}
				});
			} else if (threadEnqueue != null) {
				Log.e("tag","threadEnqueue != null");
				threadEnqueue.enqueue(new Runnable() {

					@Override
					public void run() {
						if (e_state == INITIALIZE_STATE.INIT_SUCCESS) {
							KLog.d(KLog.Tag.KPLATFORM,
									"onInitializeResult: INIT_SUCCESS" + e_state);
							initResult = true;
							
						} else {
							initResult = false;
							KLog.d(KLog.Tag.KPLATFORM, "onInitializeResult: INIT_FAILED" + e_state);
						}
						if (initet)
							init();
					}
				});
			} else {
				// With neither queue set, initResult is stored and init() is called on the SDK's
				// calling thread before this method returns.
				if (e_state == INITIALIZE_STATE.INIT_SUCCESS) {
					KLog.d(KLog.Tag.KPLATFORM, "onInitializeResult: INIT_SUCCESS" + e_state);
					initResult = true;
				} else {
					initResult = false;
					KLog.d(KLog.Tag.KPLATFORM, "onInitializeResult: INIT_FAILED" + e_state);
				}
				if (initet)
					init();
			}
		}

		@Override
		public void onExitResult(final EXIT_STATE e_state, final String errMsg) {
			Log.e("tag","onExitResult----e_state" + e_state);
			Log.e("tag","onExitResult----errMsg" + errMsg);
			if( !initet )
				return;
			if (surfaceView != null) {
				surfaceView.queueEvent(new Runnable() {

					@Override
					public void run() {
						// Any state other than EXIT is treated as a request to open the BBS page.
						if (e_state == EXIT_STATE.EXIT) {
							onRealExit();
						} else {
							onEnterBBS();
						}
					}
				});
			} else if (threadEnqueue != null) {
				threadEnqueue.enqueue(new Runnable() {

					@Override
					public void run() {
						if (e_state == EXIT_STATE.EXIT) {
							onRealExit();
						} else {
							onEnterBBS();
						}
					}
				});
			} else {
				if (e_state == EXIT_STATE.EXIT) {
					onRealExit();
				} else {
					onEnterBBS();
				}
			}
		}
		
		@Override
		public void onAntiAddictionResult(ANTI_STATE e_state, String errMsg) {
			Log.e("tag","onAntiAddictionResult----e_state" + e_state);
			Log.e("tag","onAntiAddictionResult----errMsg" + errMsg);
			if(!initet)
				return;
			if (e_state == ANTI_STATE.NOMESSAGE) {
			}
		}

		@Override
		public void onRealNameSignInResult(REAL_NAME_SIGNIN_STATE e_state,
				String errMsg) {
			Log.e("tag","onRealNameSignInResult----e_state" + e_state);
			Log.e("tag","onRealNameSignInResult----errMsg" + errMsg);
			if(!initet)
				return;
			if (e_state == REAL_NAME_SIGNIN_STATE.REAL_NAME_SIGNIN_OVER) {
			}
		}
	};
	
	/**
	 * Returns the same static instance on every call. The SDK needs this listener so that its
	 * events reach native code.
	 */
	public static KinsideAdapterListener getKinsideAdapterCallback() {
		return mCallback;
	}

	/**
	 * Each getter reads the value from the Kinside singleton on every call and caches nothing. The
	 * listener calls these getters at delivery time.
	 */
	public static String getChannel() {
		return Kinside.getInstance().getChannel();
	}

	public static String getUid() {
		return Kinside.getInstance().getUid();
	}

	public static String getUserName() {
		return Kinside.getInstance().getUserName();
	}

	public static String getNickName() {
		return Kinside.getInstance().getNickName();
	}

	public static String getSessionID() {
		return Kinside.getInstance().getSessionID();
	}
	
	public static String getEmail() {
		return Kinside.getInstance().getEmail();
	}

	public static String getUserAvatar() {
		return Kinside.getInstance().getUserAvatar();
	}

	public static String getOrderID() {
		return Kinside.getInstance().getOrderID();
	}

	public static String getPlatformOrderID() {
		return Kinside.getInstance().getPlatformOrderID();
	}

	public static String getCustomData() {
		return Kinside.getInstance().getCustomData();
	}
	
	// initSuccess(),call when init success
    private static native void initSuccess();
    
	// onLoginSuccess。
	private static native void onLoginSuccess(String uid, String sessionID, String userName, String nickName, String email, String userAvatar);
    
	// onLoginFailed。
	private static native void onLoginFailed(String msg);
	
	// onLogoutSuccess()，登出成功时回调

	private static native void onLogoutSuccess();
	
	// onUserLogout()，用户主动登出成功回调
	
	private static native void onUserLogout();

	
	// onLogoutFailed()，登出失败时回调

	private static native void onLogoutFailed();
	
	private static native void onSwitchUsered(String uid, String sessionID, String userName, String nickName, String email, String userAvatar);
	
	//--------------------------------pay-----------------------------------------//
	// onPaySuccess，pay success callback
	private static native void onPaySuccess(String orderID, String platformID, String customID);
	
	// onPayFailed。
	private static native void onPayFailed(String msg);
	
	// onPayUnknown。
	private static native void onPayUnknown(String orderID, String platformID, String data);
	// onPayUnLogin。
	private static native void onPayUnLogin(String msg);
	
	//--------------------------------initialize    anti_addiction  real_name_signin-----------------------------------------//

	// init()，reports the stored init result to cpp
	public static void init() {
		// initet is set before the null check. If initResult is still null, a later
		// onInitializeResult then sees initet true and calls init() again.
		initet = true;
		// Reports the value known now; if onInitializeResult has not stored one yet, it calls
		// init() again when it does.
		if (initResult == null)
			return;
		if(initResult) {
			// Uses the same route order as the listener, except for the last fallback. With
			// neither queue set, the native call runs on a new Thread instead of the caller's
			// thread.
			if (surfaceView != null) {
				surfaceView.queueEvent(new Runnable() {
					public void run() {
						initSuccess();
					}
				});
			} else if (threadEnqueue != null) {
				threadEnqueue.enqueue(new Runnable() {
					public void run() {
						initSuccess();
					}
				});
			} else {
				new Thread() {
					public void run() {
						initSuccess();
					}
				}.start();
			}
		}else {
			if (surfaceView != null) {
				surfaceView.queueEvent(new Runnable() {
					public void run() {
						// The failure reaches native code with an empty message; the errMsg given
						// to onInitializeResult is not kept.
						initFailed("");
					}
				});
			} else if (threadEnqueue != null) {
				threadEnqueue.enqueue(new Runnable() {
					public void run() {
						initFailed("");
					}
				});
			} else {
				new Thread() {
					public void run() {
						initFailed("");
						super.run();
					}
				}.start();
			}
		}
	}
	
	// if init failed,call back to cpp
	private static native void initFailed(String msg);
    
	// onAntiAddictionResult
	private static native void onAntiAddictionResult(int i,String s);
	

	// onRealNameSignInResult
	private static native void onRealNameSignInResult(int i, String s);
	//--------------------------------exit/BBS-----------------------------------------//
	// onRealExit。
	private static native void onRealExit();

	// onEnterBBS。
	private static native void onEnterBBS();


	//--------------------------------platform use below interface-----------------------------------------//
	// Kinside sdk API

	public static void login() {
	    KLog.d(KLog.Tag.KINSIDE, "static void login");
		Kinside.getInstance().login();
	}
	

	public static void logout(){

		Kinside.getInstance().logout();
	}
	

	public static void pay(String serverID, String gameUserID, String roleID, String productName, double productPrice, int productCount,
			String customField4Server, String productID, int changeRate){
		KLog.d(KLog.Tag.KINSIDE, "Kinside4cpp pay price: serverID="+serverID+"gameUserID="+gameUserID+"productName="+productName+"customField4Server="+customField4Server
				+productPrice);
		// Each null string becomes "" before KPayInfo is built; price, count and changeRate pass
		// through unchanged.
		String SERVERID = new String((serverID==null)?(""):serverID);
		String GAMEUSERID = new String((gameUserID==null)?(""):gameUserID);
		String ROLEID = new String((roleID==null)?(""):roleID);
		String PRODUCTID = new String((productID==null)?(""):productID);
		String PRODUCTNAME = new String((productName==null)?(""):productName);
		String CUSTOMFIELD4SERVER = new String((customField4Server==null)?(""):customField4Server);
		// The constructor takes productName before the price and productID near the end, an order
		// that differs from this method's parameters. Keep the two orders in step when editing.
		KPayInfo payInfo= new KPayInfo(SERVERID , GAMEUSERID , ROLEID , PRODUCTNAME, productPrice, productCount , CUSTOMFIELD4SERVER , PRODUCTID, changeRate);
		Kinside.getInstance().pay(payInfo);
		KLog.d(KLog.Tag.KINSIDE, "Kinside4cpp pay end");
		
	}

	// exitPage hasExitPage userCenter hasUserCenter
	public static void exitPage() {
		Kinside.getInstance().exitPage();
	}
	

	public static int hasExitPage() {
		// Booleans are returned to native code as int, 1 for true and 0 for false. The same
		// mapping is used by hasUserCenter, hasBBS and hasFeedBack.
		return Kinside.getInstance().hasExitPage()?1:0;
	}
	
	public static int hasUserCenter() {
		return Kinside.getInstance().hasUserCenter()?1:0;
	}
	
	public static void userCenter() {
		Kinside.getInstance().userCenter();
	}
	
	// anti_addiction real_name_signin
	public static void antiAddiction() {
		Kinside.getInstance().antiAddiction();
	}
	public static void realNameSignIn() {
		Kinside.getInstance().realNameSignIn();
	}
	
	// hasBBS() enterBBS() hasFeedBack() userFeedBack()
	public static int hasBBS() {
		return Kinside.getInstance().hasBBS()?1:0;
	}
	
	public static void enterBBS() {
		Kinside.getInstance().enterBBS();
	}
	
	public static int hasFeedBack() {
		return Kinside.getInstance().hasFeedBack()?1:0;
	}
	
	public static void userFeedBack() {
		Kinside.getInstance().userFeedBack();
	}
	
	
	//create_role role_upgrade enter_game    show_balance
	public static void createRole(String server_ID, String server_name,String role_name,String gameUser_ID 
									,String role_ID, int role_rank) {
		// Uses the same null-to-"" rule as pay, and role_rank is passed as given. roleUpgrade and
		// enterGame build an identical KRoleInfo and differ only in which Kinside method receives
		// it.
		String SERVERID = new String((server_ID==null)?(""):server_ID);
		String SERVER_NAME = new String((server_name==null)?(""):server_name);
		String GAMEUSER_ID = new String((gameUser_ID==null)?(""):gameUser_ID);
		String ROLE_ID = new String((role_ID==null)?(""):role_ID);
		String ROLE_NAME = new String((role_name==null)?(""):role_name);
		KRoleInfo roleInfo = new KRoleInfo();
		roleInfo.setServer_ID(SERVERID);
		roleInfo.setServer_name(SERVER_NAME);
		roleInfo.setGameUser_ID(GAMEUSER_ID);
		roleInfo.setRole_ID(ROLE_ID);
		roleInfo.setRole_name(ROLE_NAME);
		roleInfo.setRole_rank(role_rank);
		Kinside.getInstance().createRole(roleInfo);
	}
	
	public static void roleUpgrade(String server_ID, String server_name,String role_name,String gameUser_ID 
									,String role_ID, int role_rank) {
		String SERVERID = new String((server_ID==null)?(""):server_ID);
		String SERVER_NAME = new String((server_name==null)?(""):server_name);
		String GAMEUSER_ID = new String((gameUser_ID==null)?(""):gameUser_ID);
		String ROLE_ID = new String((role_ID==null)?(""):role_ID);
		String ROLE_NAME = new String((role_name==null)?(""):role_name);
		KRoleInfo roleInfo = new KRoleInfo();
		roleInfo.setServer_ID(SERVERID);
		roleInfo.setServer_name(SERVER_NAME);
		roleInfo.setGameUser_ID(GAMEUSER_ID);
		roleInfo.setRole_ID(ROLE_ID);
		roleInfo.setRole_name(ROLE_NAME);
		roleInfo.setRole_rank(role_rank);
		Kinside.getInstance().roleUpgrade(roleInfo);
	}
	
	public static void enterGame(String server_ID, String server_name,String role_name,String gameUser_ID 
									,String role_ID, int role_rank) {
		String SERVERID = new String((server_ID==null)?(""):server_ID);
		String SERVER_NAME = new String((server_name==null)?(""):server_name);
		String GAMEUSER_ID = new String((gameUser_ID==null)?(""):gameUser_ID);
		String ROLE_ID = new String((role_ID==null)?(""):role_ID);
		String ROLE_NAME = new String((role_name==null)?(""):role_name);
		KRoleInfo roleInfo = new KRoleInfo();
		roleInfo.setServer_ID(SERVERID);
		roleInfo.setServer_name(SERVER_NAME);
		roleInfo.setGameUser_ID(GAMEUSER_ID);
		roleInfo.setRole_ID(ROLE_ID);
		roleInfo.setRole_name(ROLE_NAME);
		roleInfo.setRole_rank(role_rank);
		Kinside.getInstance().enterGame(roleInfo);
	}
	
	public static void showBalance() {
		Kinside.getInstance().showBalance();
	}

}
