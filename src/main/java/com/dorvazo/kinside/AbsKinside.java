/*
 * Defines what a channel integration must provide: login, payment, role reporting, lifecycle
 * forwarding, and crash and exit hooks. It also supplies the shared step that picks which
 * AbsPlatform to load. findPlatform reads the bundled kinside.cfg asset and keeps the parsed root
 * object and platform list in protected fields. It returns the first configured platform whose
 * classes load and instantiate by reflection. KeyCheckThread later reads the host URL from that
 * root object and, like checkKey, writes the two key flags.
 */
package com.dorvazo.kinside;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;

import com.dorvazo.kinside.callback.KExitCallback;
import com.dorvazo.kinside.callback.KinsideAdapterListener;
import com.dorvazo.kinside.callback.KinsideInitListener;
import com.dorvazo.kinside.platform.AbsPlatform;
import com.dorvazo.kinside.platform.bean.KPayInfo;
import com.dorvazo.kinside.platform.bean.KRoleInfo;
import com.dorvazo.kinside.utils.KLog;
import com.dorvazo.kinside.utils.KinsideParamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONObject;

public abstract class AbsKinside {
	/**
	 * Set by findPlatform from the parsed config, and null when parsing fails; read later to build
	 * the key check URL.
	 */
	protected JSONObject rootObject;
	/**
	 * Platform names from the config, in the order findPlatform tries them.
	 */
	protected List<String> platforms;

	protected boolean mKinsideKeyChecked = false;	//KEY 是否检测过
	protected boolean mKinsideKeyAccessable = true;	//KEY 是否可以使用

	/**
	 * Null until setKExitListener is called; a later call replaces the earlier listener.
	 */
	protected KExitCallback exitCallback = null;
	
	public String buglog;
    public Activity mactivity;
    public String post;
    public String postStr;
    public boolean Iscount = true;

	public void setKExitListener(KExitCallback exitCallback) {
		this.exitCallback = exitCallback;
	}

	/**
	 * Returns the first platform in config order that loads. It returns null when the asset cannot
	 * be opened or parsed, the list is missing, or no entry yields an instance. An entry equal to
	 * defalutRun is probed with defaultClassName, any other with its KinsideParamUtil mapping.
	 * Example: with platforms [a, b] and defalutRun b, if a's class is absent the loop moves on
	 * and b is probed through defaultClassName.
	 */
	protected AbsPlatform findPlatform(Context context, boolean isLandscape, boolean isDebug, String defalutRun, String defaultClassName, String defalutRunClassName) {
		AbsPlatform platform = null;

		AssetManager assetManager = context.getAssets();
		InputStream inputStream = null;

		try {
			inputStream = assetManager.open("kinside.cfg");

			rootObject = KinsideParamUtil.getRootObject(inputStream);
			
			if(rootObject == null) {
				KLog.e(KLog.Tag.KINSIDE, "cant parse kinside.cfg");
				return null;
			}
			
			platforms = KinsideParamUtil.getPlatforms(rootObject);
			if (platforms != null) {
				for (String p : platforms) {
					String className;
					if(p.equals(defalutRun)) {
						className = defaultClassName;
					} else {
						className = KinsideParamUtil.getClassName(p);
					}
					if(className!=null) {
						try {
							// Only a probe: if the class is absent, ClassNotFoundException skips
							// to the next platform before anything is instantiated.
							Class.forName(className);
							Log.i("kisinde","find class: "+className);
							Class<?> channelClass;
							if("".equals(defalutRunClassName) || defalutRunClassName==null) {
	  							channelClass = Class.forName(KinsideParamUtil.getClassName(p + "_PLATFORM"));
	  						}else{
	  							channelClass = Class.forName(defalutRunClassName);
	  						}
							// Needs an accessible no-argument constructor; otherwise the catch
							// clauses below skip this platform.
							platform = (AbsPlatform) channelClass.newInstance();
							// The platform is configured with this entry's bean, orientation and
							// debug flag before the caller receives it.
							platform.setParam(KinsideParamUtil.getPlatformBean(rootObject, platforms, p), isLandscape, isDebug);
							return platform;
						} catch (ClassNotFoundException e) {
							continue;
  						} catch (InstantiationException e) {
  							continue;
  						} catch (IllegalAccessException e) {
  							continue;
  						}
					}else{
						// no class configured for this platform: fall back to <package>.Channel
						String channleClassName = context.getPackageName()+".Channel";
						try{
							Class<?> channelClass = Class.forName(channleClassName);
							Log.i("kisinde","find class by package : "+channleClassName);
							platform = (AbsPlatform) channelClass.newInstance();
							platform.setParam(KinsideParamUtil.getPlatformBean(rootObject, platforms, p), isLandscape, isDebug);
							return platform;
						}catch(Exception e){
							Log.e("kinside", "cant find platform class config: "+p);
							continue;
						}
					}
				}
				// Reached when every listed platform failed; a null platform list instead falls
				// through to the final return, which is also null.
				Log.e("kinside", "not find platform");
				return null;
			}

		} catch (IOException e) {
			KLog.e(KLog.Tag.KINSIDE, "cant open config file, please check assets/kiside.cfg file");
			e.printStackTrace();
			return null;
		} finally {
			// Closes the asset on every exit path, including the early returns above.
			if(inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return platform;
	}

	/**
	 * Marks the key checked and usable without any request; KeyCheckThread sets the same two flags
	 * from a signed server reply instead.
	 */
	protected void checkKey(Activity activity, String platformKey) {
		mKinsideKeyChecked = true;
		mKinsideKeyAccessable = true;
	}

	public abstract void initPlatform(Activity activity, KinsideInitListener listener);

	public abstract void initPlatform(Activity activity, GLSurfaceView glSurfaceView, KinsideInitListener listener);

	public abstract void onOpenGl(String url, String jsonName);
	
	public abstract void setNeedBusyAnimattion(boolean needBusyAnimattion);
	
	public abstract void initPlatform(Activity activity, KinsideAdapterListener listener);
	
	public abstract void setGLSurfaceView(GLSurfaceView glSurfaceView);
	
	public abstract void antiAddiction();
	
	public abstract void realNameSignIn();

	public abstract void login();

	public abstract void logout();

	public abstract void pay(KPayInfo info);

	public abstract void showPausePage();
	
	public abstract String getChannel();

	public abstract String getPlatformKey();

	public abstract String getAppKey();

	public abstract String getSessionID();

	public abstract String getOrderID();

	public abstract String getPlatformOrderID();

	public abstract String getCustomData();
	
	/**
	 * Sent as the v parameter of the key check request.
	 */
	public abstract String getVersion();
	
	public abstract void onResume(Activity activity);

	public abstract void onPause(Activity activity);

	public abstract void onStart(Activity activity);

	public abstract void onConfigurationChanged(Configuration newConfig);
	
	public abstract void onStop(Activity activity);

	public abstract void onDestroy(Activity activity);

	public abstract void onSaveInstanceState(Activity activity, Bundle outIstance);

	public abstract void onRestart(Activity activity);

	public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
	
	public abstract void submitExtendData(KRoleInfo info);

	public abstract void createRole(KRoleInfo info);
	
	public abstract void enterGame(KRoleInfo info);

	public abstract void roleUpgrade(KRoleInfo info);

	public abstract void enterBBS();
	
	public abstract void userCenter();
	
	public abstract void userFeedBack();
	
	public abstract void exitPage();
	
	public abstract void showBalance();

	public abstract boolean hasExitPage();

	public abstract boolean hasFeedBack();

	public abstract boolean hasUserCenter();

	public abstract boolean hasBBS();
	
	public abstract String getUid();

	/**
	 * Called from the default uncaught-exception handler installed by KApplication, before the
	 * previous handler runs.
	 */
	public abstract void onCatchCrash(final Thread thread, final Throwable ex, Context context);
	
	public abstract String getEmail();
	public abstract String getNickName();
	public abstract String getUserAvatar();
	public abstract String getUserName();
}
