/*
 * Starts a local LiveOps HTTP server, runs the play test through JUnit under Robolectric, then
 * stops the server and exits with 0 or 1 depending on the test result. play drives the plugin
 * activity through static bridge calls in start-up order. After each call that answers
 * asynchronously, play hands control to run. run idles the main looper and echoes every log line
 * starting with "UnitySendMessage " until the expected callback names appear. The printed field is
 * a cursor shared across run calls, so each logged message is echoed once.
 */
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.igaworks.unity.plugin.IgaworksUnityPluginAos;
import com.mad.madplugin.MadPlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import liveopsserver.LiveOpsServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Robolectric runs IgaworksUnityPluginAos as the game's main activity while the LiveOps
 * server replacement runs, and this class plays the game scripts' part, a few bridge calls in a
 * game's order, printing every message the game gets back. Run it with
 * mvn -B -q -Pstart test-compile exec:exec
 */
@RunWith(RobolectricTestRunner.class)
public class GameSession {

	public static void main(String[] args) throws Exception {
		// The server must be listening before runClasses, because play's requests reach it; it is
		// stopped only after the test has returned.
		LiveOpsServer server = new LiveOpsServer(18765, new File("stubs/liveopsserver/popup_spaces.json"));
		server.start();
		Result result = JUnitCore.runClasses(GameSession.class);
		server.stop();
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		// The exit code follows JUnit's verdict; the failure traces are printed above it.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * Index of the next log entry to echo; it is never reset, so later run calls skip messages
	 * already printed.
	 */
	private int printed;

	@Test
	public void play() throws Exception {
		// setup() takes the activity through its creation and resume callbacks, so it exists
		// before the static bridge calls below.
		Robolectric.buildActivity(IgaworksUnityPluginAos.class).setup();

		IgaworksUnityPluginAos.startApplication();
		IgaworksUnityPluginAos.setUserId("player-1");
		IgaworksUnityPluginAos.initializeLiveOps("123456789012");
		IgaworksUnityPluginAos.requestPopupResource();
		// Blocks until the popup resource callback has been logged, so showPopUp runs only after
		// the answer has arrived.
		run("onRequestPopupResourceForUnity");
		IgaworksUnityPluginAos.showPopUp("main");
		IgaworksUnityPluginAos.setRegistrationIdEventListener();
		run("onReceiveRegistrationIdForUnity");
		IgaworksUnityPluginAos.checkCoupon("WELCOME");
		run("onSendCoupon");
		// Read straight from the singleton rather than from a sent message, so nothing has to be
		// waited for.
		System.out.println("game got: MadPlugin permissions " + MadPlugin.getInstance().getMadValue().getAndroidPermissions());
	}

	/** Runs the UI thread and prints what reaches the game until each method named got a message (10 s at most). */
	private void run(String... methods) throws InterruptedException {
		// Copied into an ArrayList because the list from Arrays.asList is fixed-size and removeIf
		// on it would throw UnsupportedOperationException.
		List<String> waiting = new ArrayList<String>(Arrays.asList(methods));
		long end = System.currentTimeMillis() + 10000;
		while (!waiting.isEmpty() && System.currentTimeMillis() < end) {
			// idle() runs tasks posted to the main looper, including Handler posts from worker
			// threads, which is how callbacks reach the log.
			shadowOf(Looper.getMainLooper()).idle();
			List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
			for (; printed < logs.size(); printed++) {
				final String message = logs.get(printed).msg;
				if (message.startsWith("UnitySendMessage ")) {
					System.out.println("game got: " + message.substring("UnitySendMessage ".length()));
					// Matches on "." plus the name, so a message containing "Obj.onSendCoupon"
					// clears the wait for "onSendCoupon".
					waiting.removeIf(method -> message.contains("." + method));
				}
			}
			// The 20 ms pause gives worker threads, such as the HTTP one, time to progress between
			// idles.
			Thread.sleep(20);
		}
		// Names left over are only reported; the test still passes.
		for (String method : waiting)
			System.out.println("no answer at " + method + " within 10 s");
	}
}
