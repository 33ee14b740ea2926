/*
 * Looks up drawables in the app's own package by resource name. The constructor fetches the app's
 * Resources once, and both lookups go through them. If that fetch throws, the exception is
 * swallowed and mResources stays null, so both lookups depend on it having succeeded.
 */
package com.dranovan.support.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class ResourcesUtils {

	private final PackageManager mPackageManager;
	private final String mPackagename;
	private Resources mResources;
	
	public ResourcesUtils(Context context){
		mPackageManager=context.getPackageManager();
		mPackagename=context.getPackageName();
		try {
			mResources=mPackageManager.getResourcesForApplication(mPackagename);
		} catch (Exception e) {/*Nothing to do*/}
	}
	
	public Drawable getDrawable(String resourceName){
		// getIdentifier gives 0 when no drawable has this name. getDrawable(0) then throws
		// NotFoundException, which is caught, so an unknown name returns null.
		int resourceId = mResources.getIdentifier(resourceName, "drawable", mPackagename);
		Drawable draw=null;
		try {
			draw=mResources.getDrawable(resourceId);
		} catch (Resources.NotFoundException e) {
		}
		return draw;
	}
	
	public int getDrawIdentifier(String name){
		return mResources.getIdentifier(name, "drawable", mPackagename);
	}
	
}
