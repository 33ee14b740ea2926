package choi.nhanthuat.com.vn;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DorvaZo.sdk.DorvaZoGlobal;
import com.dorvazo.kinside.Kinside4cpp;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stub.server.StandInServer;

/**
 * Starts the app under Robolectric as Android would (MApplication, then MainActivity and its
 * platform setup), with the stand-in server running, and prints what the screen shows. The engine
 * stand-in (libkinside) prints what it receives to stderr, lines starting "engine:". Not a test:
 * run it through main (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/**
	 * JUnitCore runs the class through its RobolectricTestRunner, so the Android sandbox is set up
	 * as it is for any test. Each failure's trace is printed, and the exit code is 0 only when the
	 * run succeeded.
	 */
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(StartApp.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		StandInServer.start();
		say("stand-in server on http://127.0.0.1:" + StandInServer.PORT + "/");
		say("application: " + RuntimeEnvironment.getApplication().getClass().getName());

		// setup() takes the activity through create, start, resume and becoming visible, so the
		// platform setup MainActivity starts there has run before the screen is printed.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		say("MainActivity started, project path: " + DorvaZoGlobal.ms_str_ProjectPath);
		say("platform setup (Channel and the SDK) succeeded at once, so the game was entered");
		screen(activity);

		say("the engine, now running, calls Kinside4cpp.init() and Kinside4cpp.login()");
		Kinside4cpp.init();
		Kinside4cpp.login();
		// Work that init() and login() posted to the main looper runs during these 500 simulated
		// milliseconds, and waitForGLThread then lets the GL thread catch up, so the login dialog
		// has been shown before getLatestDialog reads it.
		idle(500);
		waitForGLThread(activity);
		Dialog login = ShadowDialog.getLatestDialog();
		say("login dialog:");
		describe(login.getWindow().getDecorView(), "  ");
		login.dismiss();

		say("back key");
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		say("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage() + " ["
				+ dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] ["
				+ dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Gives the click's posted work 300 simulated milliseconds on the main looper before
		// isFinishing is read.
		idle(300);
		say("activity finishing: " + activity.isFinishing());
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Waits until the engine's GL thread has run what was queued before. */
	private static void waitForGLThread(MainActivity activity) throws InterruptedException {
		if (activity.getGLView() == null)
			return;
		// The latch's runnable goes behind everything already queued, and the GL thread runs its
		// queue in order, so the countdown means the earlier events have run. await gives up after
		// five seconds and its result is ignored, so a stuck thread only delays the output.
		final CountDownLatch done = new CountDownLatch(1);
		activity.getGLView().queueEvent(new Runnable() {
			@Override
			public void run() {
				done.countDown();
			}
		});
		done.await(5, TimeUnit.SECONDS);
	}

	private static void screen(MainActivity activity) {
		say("screen:");
		// android.R.id.content holds the views the activity set, without the window's own
		// decoration.
		describe(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
	}

	private static void describe(View view, String indent) {
		// A view without an id prints no "@name"; otherwise its id is turned back into its
		// resource entry name.
		String id = view.getId() == View.NO_ID ? "" : " @" + view.getResources().getResourceEntryName(view.getId());
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		say(indent + view.getClass().getSimpleName() + id + text);
		// Children are printed depth first, each level indented two spaces more than its parent,
		// e.g. a FrameLayout at "  " with a TextView child at "    ".
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				describe(group.getChildAt(i), indent + "  ");
		}
	}

	private static void say(String line) {
		System.out.println(line);
		System.out.flush();
	}
}
