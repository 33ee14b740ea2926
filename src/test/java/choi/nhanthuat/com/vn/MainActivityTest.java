/*
 * Starts MainActivity under Robolectric and checks how the game starts: it finds the project and
 * writes its version file, enters the game (creating the GL view) when the intro is tapped or
 * ends, and shows an exit dialog on the back key. When no platform is found, the intro stays up,
 * so the intro tests start with a platform class that does not exist. The media player is faked so
 * that every intro lasts one second, which fixes the times the intro test idles.
 */
package choi.nhanthuat.com.vn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.DorvaZo.sdk.DorvaZoGlobal;
import com.dorvazo.kinside.Kinside;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		// Reset before each test, because start() is expected to set it to the project's folder
		// name.
		DorvaZoGlobal.ms_str_ProjectPath = null;
		// every intro the player is given lasts one second
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public MediaInfo get(DataSource source) {
				// A duration of 1000 ms and no preparation delay.
				return new MediaInfo(1000, 0);
			}
		});
	}

	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Starts with no platform found (its class missing), so the intro stays until it ends or is tapped. */
	private MainActivity startWithoutPlatform() {
		// The platform class named here cannot be loaded, so no platform setup succeeds and
		// nothing enters the game before the intro ends.
		Kinside.getInstance().setNeadParams(RuntimeEnvironment.getApplication(), true, false, "yuenanandroid",
				"no.such.Platform", null);
		return start();
	}

	private void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void startFindsProjectAndWritesVersionFile() throws Exception {
		MainActivity activity = start();

		assertEquals("nhanthuat", DorvaZoGlobal.ms_str_ProjectPath);
		// The version file lies in the project folder on external storage, and its content must
		// end with the version element.
		File version = new File(Environment.getExternalStorageDirectory(), "nhanthuat/.nhanthuat.xml");
		String xml = new String(Files.readAllBytes(version.toPath()), "UTF-8");
		assertTrue(xml, xml.endsWith("<version>1.0</version>"));
		// the project folder was copied out for the engine
		assertTrue(new File(Environment.getExternalStorageDirectory(), "nhanthuat/main.lua").exists());
		// Channel's platform setup succeeds at once, and the game is entered
		assertNotNull(activity.getGLView());
		assertSame(activity.getGLView(), DorvaZoGlobal.ms_c_GLView);
	}

	@Test
	public void tapOnSurfaceEntersGameWithNull() {
		MainActivity activity = startWithoutPlatform();
		assertNull(activity.getGLView());
		// The tap enters the game; idle(0) runs the posted step, after which the GL view exists
		// and is the same one DorvaZoGlobal holds.
		activity.findViewById(R.id.surface).performClick();
		idle(0);

		assertNotNull(activity.getGLView());
		assertSame(activity.getGLView(), DorvaZoGlobal.ms_c_GLView);
	}

	@Test
	public void introEndEntersGame() {
		MainActivity activity = startWithoutPlatform();
		SurfaceView surface = activity.findViewById(R.id.surface);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		// Calls surfaceCreated on every callback of the fake holder, which starts the one-second
		// intro.
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		// At 500 ms the intro is still playing, so there is no GL view; by 1100 ms it has ended
		// and the game has been entered.
		idle(500);
		assertNull(activity.getGLView());

		idle(600);
		assertNotNull(activity.getGLView());
	}

	@Test
	public void backKeyShowsExitDialogWhoseCancelKeepsAndConfirmFinishes() {
		MainActivity activity = start();

		// onKeyDown returns true for the back key, consuming it, and shows the exit dialog.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.mirage_exit_msg) + "?", shadowOf(dialog).getMessage().toString());
		// The negative button closes the dialog within 300 ms and leaves the activity running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(300);
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming does not finish the activity at once: it is not finishing at 100 ms but is
		// finishing by 250 ms.
		idle(100);
		assertFalse(activity.isFinishing());
		idle(150);
		assertTrue(activity.isFinishing());
	}
}
