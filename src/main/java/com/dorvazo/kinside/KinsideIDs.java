/*
 * Groups constants shared across the SDK: a platform id, numeric result codes for login and
 * payment, and the key strings used in HTTP messages. Each nested interface holds only constants,
 * so callers read them by qualified name, e.g. KinsideIDs.PayResultID.SUCCESS.
 */
package com.dorvazo.kinside;

public interface KinsideIDs {
	
	// Platform id
	public interface PlatformID {
		public static final int ND = 0;
	}

	// Login的回调ID
	public interface LoginResultID {
		/**
		 * Login codes run upward from 10000. ERROR is the negation of SUCCESS.
		 */
		public static final int SUCCESS = 10000;// login success
		public static final int FAILED = 10001;// login failed
		public static final int CANNCEL = 10002;// login canncel
		public static final int ERROR = -10000;// login error
	}

	// 支付的回调ID
	public interface PayResultID {
		/**
		 * Pay codes follow the same pattern starting at 10010, so login and pay values never
		 * collide.
		 */
		public static final int SUCCESS = 10010;// pay success
		public static final int FAILED = 10011;// pay failed
		public static final int CANNCEL = 10012;// pay canncel
		public static final int UNKNOWNRESULT = 10013;// pay unknown result
		public static final int ERROR = -10010;// pay error
	}

	// http 通信对应的key
	public interface HttpProtocol {

		public static final String CHANNEL = "channel";//渠道对应的控制id
		/**
		 * CHANNELID, ID and DEVICEID all equal "id", so a received key cannot be mapped back to
		 * one of them by value alone.
		 */
		public static final String CHANNELID = "id";//渠道对应的控制id

		public static final String VERSION = "v";


		public static final String STATUS = "status";
		public static final String MSG = "msg";
		public static final String CODE = "code";
		public static final String DATA = "data";

		/**
		 * These two are int status values, not key strings like the other members here.
		 */
		public static final int HTTPOK = 0;
		public static final int HTTPERROR = -1;
		public static final String PID = "pid";
		public static final String APP = "app";
		public static final String APPVERSION = "version";// app 版本
		public static final String DEVICE = "device";// 硬件信息

		public static final String KEY = "key";
		public static final String USERID = "uid";
		public static final String USERNAME = "username";
		public static final String NICKNAME = "nickname";
		public static final String SERVERID = "server";
		public static final String ORDERID = "order";
		public static final String TOKEN = "token";
		public static final String SESSION = "session";
		public static final String LIFETIME = "lifetime";
		public static final String EMAIL = "email";
		public static final String AVATAR = "avatar";
		public static final String CUSTOM = "custom";
		public static final String EXT = "ext";
		public static final String PACKAGECHECK = "packagecheck";
		public static final String ISVIP = "isvip";
		public static final String NOTIFYURL = "paycallback";
		
		public static final String SUBMIT_TIME = "submit_time";
		
		public static final String SIGN = "sign";
		public static final String PACKAGE = "package";
		/**
		 * These values keep mixed case, and string keys are matched exactly, so they must be sent
		 * with the same case.
		 */
		public static final String PakgeName = "PakgeName";
		public static final String ProductVersion = "ProductVersion";
		public static final String Pcustom = "Pcustom";
		

		public static final String ID = "id";
		public static final String SYS = "sys";
		public static final String MFR = "mfr";
		public static final String DEVICEID = "id";// device的 id信息
		public static final String MODEL = "model";// device model型号
		public static final String OS = "os";// device os
		public static final String OSVERSION = "osversion";// device os version
		public static final String MOD = "mod";// mod
		public static final String CPU = "cpu";// device cpu
		public static final String OPENGL = "\topengl";// device openGL
		public static final String RAM = "ram";// device ram
		public static final String SCREEN = "screen";// device screen
		
        public static final String Description = "description";
	}

}
