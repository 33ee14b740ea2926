package com.dranovan.support.utils;

import android.content.Context;
import android.os.Environment;

import com.dranovan.support.SupportLib;
import com.dranovan.support.datasource.cache.naming.HashCodeNameGenerator;
import com.dranovan.support.datasource.cache.naming.NameGenerator;

import java.io.File;

/**
 * Where the library keeps cached files on disk.
 */
public class DiskCacheUtils {

	private static final NameGenerator NAMES = new HashCodeNameGenerator();

	/**
	 * The app's external cache folder when preferred and mounted, otherwise its internal one; made
	 * if missing.
	 */
	public static File getCacheDirectory(Context context, boolean preferExternal) {
		File dir = null;
		if (preferExternal && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// getExternalCacheDir can still give null, which falls through to the internal folder
			// below.
			dir = context.getExternalCacheDir();
		}
		if (dir == null) {
			dir = context.getCacheDir();
		}
		if (!dir.exists()) {
			// The result of mkdirs is not checked, so the folder is returned even if it could not
			// be made.
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * The cache file for a source uri, named from the uri, in the library context's cache folder.
	 */
	public static File getFromCache(String uri) {
		Context context = SupportLib.SupportLibHelper.getContext();
		// This only builds the path: the file is neither created nor checked for existence here.
		return new File(getCacheDirectory(context, true), NAMES.generate(uri));
	}
}
