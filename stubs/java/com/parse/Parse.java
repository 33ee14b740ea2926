package com.parse;

import android.content.Context;

/**
 * Stand-in for the Parse SDK's Parse: connects to nothing.
 */
public class Parse {

	public static void initialize(Context context, String applicationId, String clientKey) {
	}
}
