/*
 * Immutable record of a logged-in user, handed to Kinside by KLoginCallback.onSuccess. All six
 * values are fixed in the constructor and only read through getters; nulls are kept as given, and
 * nothing is parsed or checked.
 */
package com.dorvazo.kinside.platform.bean;

/**
 * The user a platform reports after a login.
 */
public class KUserInfo {

	private String uid;
	private String userName;
	private String nickName;
	private String session;
	private String email;
	private String avatar;

	public KUserInfo(String uid, String userName, String nickName, String session, String email, String avatar) {
		this.uid = uid;
		this.userName = userName;
		this.nickName = nickName;
		this.session = session;
		this.email = email;
		this.avatar = avatar;
	}

	public String getUid() {
		return uid;
	}

	public String getUserName() {
		return userName;
	}

	public String getNickName() {
		return nickName;
	}

	public String getSession() {
		return session;
	}

	public String getEmail() {
		return email;
	}

	public String getAvatar() {
		return avatar;
	}
}
