/*
 * Application base that sends uncaught crashes to Kinside before the previous default handler,
 * runs the subclass hook setParams ahead of super.onCreate, and enables all KLog output only for
 * debuggable builds.
 */
package com.dorvazo.kinside;

import android.support.multidex.MultiDexApplication;

import com.dorvazo.kinside.utils.KLog;
import com.dorvazo.kinside.utils.KUtils;

public abstract class KApplication extends MultiDexApplication
{
	@Override 
	public void onCreate()
	{
		final Thread.UncaughtExceptionHandler uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
		    @Override
		    public void uncaughtException(Thread thread, Throwable ex) {
		    	ex.printStackTrace();
		    	Kinside.getInstance().onCatchCrash(thread, ex, getApplicationContext());
		    	// Passing on to the captured handler keeps the normal crash handling after
		    	// onCatchCrash returns.
		    	uncaughtExceptionHandler.uncaughtException(thread, ex);
		    }
		});
		setParams();
		super.onCreate();
		
		if (KUtils.isDebuggable(this))
			KLog.showAllLogs = true;
		else
			KLog.showAllLogs = false;
	}
	public abstract void setParams();
	public void Exit() {
		// Ends the whole process with status 0.
		System.runFinalization();
		System.exit(0);
	}

}
