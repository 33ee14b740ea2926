/*
 * Game launch activity. On creation it finds the project's asset folder, writes a version XML to
 * external storage, copies assets and starts Kinside platform init. When init succeeds, or the
 * intro video is tapped, finishes or cannot load, go() enters the game and routes Kinside4cpp work
 * to the GL thread. The SurfaceView callbacks play CG.mp4 and save the playback position when the
 * surface goes away. Lifecycle events and activity results are forwarded to Kinside, and the back
 * key opens Kinside's exit page when one exists. checkWorkSpace must run first, because later
 * steps build paths from DorvaZoGlobal.ms_str_ProjectPath.
 */
package choi.nhanthuat.com.vn;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

import com.DorvaZo.sdk.DorvaZoAssets;
import com.DorvaZo.sdk.DorvaZoGlobal;
import com.DorvaZo.sdk.utils.DorvaZoLog;
import com.MobiMirages.sdk.baseactivity.DorvaZoBaseGameActivity;
import com.appsflyer.AppsFlyerLib;
import com.dorvazo.kinside.Kinside;
import com.dorvazo.kinside.Kinside4cpp;
import com.dorvazo.kinside.callback.KExitCallback;
import com.dorvazo.kinside.callback.KinsideInitListener;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class MainActivity extends DorvaZoBaseGameActivity implements
		SurfaceHolder.Callback {

	private SurfaceView video;
	private MediaPlayer mPlayer;
	private SurfaceHolder mHolder;
	/**
	 * Playback offset in milliseconds, saved when the surface is destroyed during playback and
	 * used as the seek target on the next prepare.
	 */
	private int position = 0;
	/**
	 * Set to true once a data source is attached; surfaceCreated prepares the player only when it
	 * is true.
	 */
	private boolean mPlayerSettedData = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window flags and requestWindowFeature are applied before any content view is set,
		// because Android requires features to be requested before content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		     Log.e("mobi2sns","onCreate");
		setContentView(R.layout.activity_main);

		setContentView(R.layout.activity_main);
		AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_KEY");
		// Must come before makeVersionFile, the asset copy and surfaceCreated, since all of them
		// read ms_str_ProjectPath, which this call sets.
		checkWorkSpace();
		makeVersionFile();
		(new DorvaZoAssets(this)).Copy(baseGameActivtiyHandler);
		video = findViewById(R.id.surface);

		// 初始化
		Kinside.getInstance().initPlatform(this, new KinsideInitListener() {

			@Override
			public void onSuccess() {
				Log.e("renzhe", "go");
				go();
				DorvaZoLog.d(DorvaZoLog.Tag.GAMEACTIVITY, "enterGame");

			}

			@Override
			public void onFailed(String paramErrorMsg) {
				Log.e("mobi2sns","initPlatform"+" onFailed");
			}
		});

		Kinside.getInstance().setKExitListener(new KExitCallback() {

			@Override
			public void exit() {
				// Closes this activity when Kinside signals an exit.
				finish();
			}

			@Override
			public void enterBBS() {

			}
		});

		mHolder = video.getHolder();
		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		video.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				DorvaZoLog.d(DorvaZoLog.Tag.GAMEACTIVITY,
						"video onclick");
				// The player is stopped and released only while playing; the game is entered in
				// either case.
				if (mPlayer != null && mPlayer.isPlaying()) {
					mPlayer.stop();
					mPlayer.release();
					mPlayer = null;
				}
				go();
				DorvaZoLog.d(DorvaZoLog.Tag.GAMEACTIVITY, "enterGame");
			}
		});
	}

	private void go() {
		// Enters the game first, then installs the enqueuer. Kinside4cpp runnables go to the GL
		// view's queue when a GL view exists, and to the UI thread otherwise.
		enterGame(this, new NULL(this, baseGameActivtiyHandler));
		Kinside4cpp.threadEnqueue = new Kinside4cpp.GLThreadEnqueue() {
			@Override
			public void enqueue(Runnable run) {
				if (getGLView() != null)
					getGLView().queueEvent(run);
				else
					runOnUiThread(run);
			}
		};
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.e("mobi2sns","onConfigurationChanged");
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		DorvaZoLog
				.d(DorvaZoLog.Tag.GAMEACTIVITY, "surfaceChanged");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		DorvaZoLog.d(DorvaZoLog.Tag.GAMEACTIVITY, "surfaceCreated");
		// An existing player is reused, and reset() returns it to the idle state so setDataSource
		// can be called again.
		if (mPlayer == null)
			mPlayer = new MediaPlayer();

		mPlayer.reset();
		// Sources are tried in this order: the file on external storage, then the asset under the
		// project folder, then CG.mp4 at the asset root. If both asset attempts fail, go() runs at
		// once and nothing plays.
		File cg = new File(Environment.getExternalStorageDirectory()
				+ File.separator + DorvaZoGlobal.ms_str_ProjectPath
				+ File.separator + "CG.mp4");
		if (cg.exists()) {
			try {
				mPlayer.setDataSource(cg.getAbsolutePath());
				mPlayerSettedData = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				AssetFileDescriptor assetDescriptor = getAssets().openFd(
						DorvaZoGlobal.ms_str_ProjectPath + File.separator
								+ "CG.mp4");
				FileDescriptor fileDescriptor = assetDescriptor
						.getFileDescriptor();
				// The start offset and length are passed because an asset descriptor can cover a
				// region inside a larger file, not a whole file.
				mPlayer.setDataSource(fileDescriptor,
						assetDescriptor.getStartOffset(),
						assetDescriptor.getLength());
				assetDescriptor.close();
				mPlayerSettedData = true;
			} catch (IOException e) {
				e.printStackTrace();
				try {

					AssetFileDescriptor assetDescriptor = getAssets()
							.openFd("CG.mp4");
					FileDescriptor fileDescriptor = assetDescriptor
							.getFileDescriptor();
					mPlayer.setDataSource(fileDescriptor,
							assetDescriptor.getStartOffset(),
							assetDescriptor.getLength());
					assetDescriptor.close();
					mPlayerSettedData = true;
				} catch (IOException rootAssetError) {
					rootAssetError.printStackTrace();
					go();
				}
			}
		}

		if (mPlayerSettedData) {
			DorvaZoLog.d(DorvaZoLog.Tag.GAMEACTIVITY,
					"mPlayerSettedData");
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			int videowidth = mPlayer.getVideoWidth();
			int videoHeight = mPlayer.getVideoHeight();
			DorvaZoLog.d(DorvaZoLog.Tag.GAMEACTIVITY,
					"video width:height= " + videowidth + " : " + videoHeight);
			mPlayer.setOnPreparedListener(new OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					DorvaZoLog
							.d(DorvaZoLog.Tag.GAMEACTIVITY, "onPrepared");
					// Resumes where playback stopped. For example, a surface destroyed at 12000 ms
					// seeks back to 12000 before starting.
					if(position!=0)mp.seekTo(position);
					mp.start();
				}
			});
			mPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					DorvaZoLog.d(DorvaZoLog.Tag.GAMEACTIVITY,
							"media onCompletion");
					// Releasing and nulling the player makes a later surfaceCreated build a fresh
					// one before the game is entered.
					mPlayer.release();
					mPlayer = null;
					DorvaZoLog.d(DorvaZoLog.Tag.GAMEACTIVITY,
							"mPlayer.release");
					go();
				}
			});

			try {
				mPlayer.setDisplay(holder);
				// prepare() is synchronous, so the prepared listener set above starts playback;
				// any failure here skips the video and enters the game.
				mPlayer.prepare();
			} catch (Exception e) {
				e.printStackTrace();
				go();
			}

		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		DorvaZoLog.d(DorvaZoLog.Tag.GAMEACTIVITY,
				"surfaceDestroyed");
		if (mPlayer != null && mPlayer.isPlaying()) {
			DorvaZoLog.d(DorvaZoLog.Tag.GAMEACTIVITY,
					"mPlayer.pause");
			// The position is saved before pausing so the next prepare can seek to it. Clearing
			// the flag means the next surfaceCreated has to set a source again.
			position = mPlayer.getCurrentPosition();
			mPlayer.pause();
			mPlayerSettedData = false;
		}
	}

	/**
	 * Writes the app's versionName as a single version element into a hidden XML file inside the
	 * project folder on external storage. For example, project folder "game" gives
	 * "game/.game.xml".
	 */
	private void makeVersionFile() {
		File cfgFile = new File(Environment.getExternalStorageDirectory() + "/"
				+ DorvaZoGlobal.ms_str_ProjectPath + "/."
				+ DorvaZoGlobal.ms_str_ProjectPath + ".xml");
		cfgFile.deleteOnExit();

		File projectDir = new File(Environment.getExternalStorageDirectory() + "/"
				+ DorvaZoGlobal.ms_str_ProjectPath);
		if (!projectDir.exists()) {
			// mkdir creates only this last folder, which FileWriter needs before it can create the
			// file.
			projectDir.mkdir();
		}

		StringWriter writerString = new StringWriter();
		FileWriter fwriter = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlSerializer serializer = factory.newSerializer();
			serializer.setOutput(writerString);
			serializer.startDocument("utf-8", true);
			serializer.startTag(null, "version");
			serializer.text(getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionName);
			serializer.endTag(null, "version");
			serializer.endDocument();
			// Any failure, such as package lookup or file I/O, is caught and printed, and the
			// activity continues without the file.
			fwriter = new FileWriter(cfgFile);
			fwriter.write(writerString.toString());
			fwriter.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (writerString != null) {
				try {
					writerString.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fwriter != null) {
				try {
					fwriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void checkWorkSpace() {
		// An empty mainFileName property keeps the global default; any other value replaces the
		// global.
		String mainFileName = mProperties.getProperty("mainFileName");
		if (mainFileName.equalsIgnoreCase("")) {
			mainFileName = DorvaZoGlobal.ms_str_MainFileName;
		} else {
			DorvaZoGlobal.ms_str_MainFileName = mainFileName;
		}
		AssetManager mgr = getAssets();
		try {
			// Scans the top-level asset entries, and the first one that contains mainFileName
			// becomes the project path. For example, with assets "img" and "game", where only
			// "game/<mainFileName>" opens, the path becomes "game".
			String[] lists = mgr.list("");
			if (null != lists) {
				for (int i = 0; i < lists.length; i++) {
					boolean isExist = true;
					try {
						// The opened stream is only used to test that the file exists, and is
						// closed at once.
						mgr.open(lists[i] + "/" + mainFileName).close();
					} catch (Exception e) {
						isExist = false;
					}
					if (isExist) {
						DorvaZoGlobal.ms_str_ProjectPath = lists[i];
						break;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If the scan left the path null, the projectPath property is used instead.
		if (DorvaZoGlobal.ms_str_ProjectPath == null)
			DorvaZoGlobal.ms_str_ProjectPath = mProperties
					.getProperty("projectPath");
		DorvaZoLog.d(DorvaZoLog.Tag.GAMEACTIVITY, "projectPath: "
				+ DorvaZoGlobal.ms_str_ProjectPath);
	}

	static {
		// Loads the kinside native library when the class loads, before any activity instance
		// exists.
		System.loadLibrary("kinside");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Kinside.getInstance().onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Kinside.getInstance().onResume(this);
	}

	@Override
	protected void onRestart() {
		// restart, start and stop call Kinside before super, while pause and resume call it after
		// super.
		Kinside.getInstance().onRestart(this);
		super.onRestart();
	}

	@Override
	protected void onStart() {
		Kinside.getInstance().onStart(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		Kinside.getInstance().onStop(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.e("mobi2sns","onDestroy");
		// Frees the player if the video is still held when the activity ends.
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		Kinside.getInstance().onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Log.e("mobi2sns","onActivityResult");
		Kinside.getInstance().onActivityResult(this, requestCode, resultCode,
				data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		DorvaZoLog.d(DorvaZoLog.Tag.GAMEACTIVITY,
				"onKeyDown");

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 显示退出界面
			if (Kinside.getInstance().hasExitPage()) {
				Kinside.getInstance().exitPage();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.e("mobi2sns","onSaveInstanceState");
	}
}
