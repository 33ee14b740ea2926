package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for Google Play services' GoogleAuthUtil: there is no Google sign-in service here,
 * so no token is ever given.
 */
public class GoogleAuthUtil {

	public static String getToken(Context context, String accountName, String scope)
			throws IOException, UserRecoverableAuthException {
		throw new IOException("Google sign-in is not available");
	}
}
