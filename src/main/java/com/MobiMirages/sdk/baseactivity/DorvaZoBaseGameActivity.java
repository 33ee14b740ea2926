package com.MobiMirages.sdk.baseactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import com.DorvaZo.sdk.DorvaZoAssets;
import com.DorvaZo.sdk.DorvaZoGLSurfaceView;
import com.DorvaZo.sdk.DorvaZoGlobal;
import com.DorvaZo.sdk.platform.impl.DorvaZoSDK;
import com.DorvaZo.sdk.utils.DorvaZoLog;
import com.DorvaZo.sdk.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The engine's game activity. It reads the game's settings (assets/game.properties: mainFileName,
 * projectPath, wxAppId), enters the game through a platform binding (DorvaZoSDK) and, once the
 * binding reports it is ready, shows the engine's view. Lifecycle, activity results and the back
 * key go on to the binding.
 */
public class DorvaZoBaseGameActivity extends Activity {

	/** Sent by a DorvaZoSDK's init() when the platform is ready. */
	public static final int SDK_INIT_FINISHED = 1;

	private static final String PROPERTIES_ASSET = "game.properties";

	protected Properties mProperties = new Properties();

	/**
	 * Bound to the main looper, so startEngine's setContentView runs on the UI thread even when
	 * init() reports from another thread. DorvaZoAssets reports its copy here too when given this
	 * handler.
	 */
	protected Handler baseGameActivtiyHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_INIT_FINISHED:
				DorvaZoLog.d(DorvaZoLog.Tag.GAMEACTIVITY, "platform ready, starting the engine");
				startEngine();
				break;
			case DorvaZoAssets.COPY_FINISHED:
				DorvaZoLog.d(DorvaZoLog.Tag.GAMEACTIVITY, "project copied: " + msg.arg1 + " files");
				break;
			case DorvaZoAssets.COPY_FAILED:
				DorvaZoLog.e(DorvaZoLog.Tag.GAMEACTIVITY, "project not copied: " + msg.obj);
				break;
			default:
				break;
			}
		}
	};

	private DorvaZoSDK mSDK;
	private DorvaZoGLSurfaceView mGLView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Without the asset the properties stay empty and wxAppId is null.
			InputStream in = getAssets().open(PROPERTIES_ASSET);
			mProperties.load(in);
			in.close();
		} catch (IOException e) {
			DorvaZoLog.e(DorvaZoLog.Tag.GAMEACTIVITY, "cannot read assets/" + PROPERTIES_ASSET + ": " + e);
		}
		// WeChat hands its share results to WXEntryActivity through this api
		WXEntryActivity.setIWXAPI(WXAPIFactory.createWXAPI(this, mProperties.getProperty("wxAppId")));
	}

	/**
	 * Enters the game of activity (this one) through sdk: its init() tells the game handler when
	 * the platform is ready, and the engine's view is shown then.
	 */
	public void enterGame(Activity activity, DorvaZoSDK sdk) {
		DorvaZoLog.d(DorvaZoLog.Tag.GAMEACTIVITY, "enterGame: " + sdk.getClass().getName());
		// Stored before init() so that lifecycle calls made during init already reach the binding.
		mSDK = sdk;
		sdk.init();
	}

	private void startEngine() {
		// A repeated SDK_INIT_FINISHED keeps the first view.
		if (mGLView != null)
			return;
		mGLView = new DorvaZoGLSurfaceView(this);
		// Published so that send2StageWapper queues results on this view's GL thread.
		DorvaZoGlobal.ms_c_GLView = mGLView;
		setContentView(mGLView);
	}

	/** The engine's view, or null before the game is entered. */
	public DorvaZoGLSurfaceView getGLView() {
		return mGLView;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (mSDK != null)
			mSDK.onRestart(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mSDK != null)
			mSDK.onStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A GLSurfaceView must hear the activity's pause and resume to stop and restart its GL
		// thread.
		if (mGLView != null)
			mGLView.onResume();
		if (mSDK != null)
			mSDK.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mGLView != null)
			mGLView.onPause();
		if (mSDK != null)
			mSDK.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mSDK != null)
			mSDK.onStop(this);
	}

	@Override
	protected void onDestroy() {
		if (mSDK != null)
			mSDK.onDestroy(this);
		// Cleared only if it still holds this view, so a newer activity's view stays in place.
		if (DorvaZoGlobal.ms_c_GLView == mGLView)
			DorvaZoGlobal.ms_c_GLView = null;
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mSDK != null)
			mSDK.onGameActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (mSDK != null)
			mSDK.onGameActivityNewIntent(intent);
	}

	/** Once the game is entered, the back key asks the platform binding to exit. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Before the game is entered, the back key keeps its default action.
		if (keyCode == KeyEvent.KEYCODE_BACK && mSDK != null) {
			mSDK.exitApp();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
