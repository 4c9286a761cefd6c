/*
 * Reads back what the game received by filtering Robolectric's log for the "Unity" tag and PREFIX,
 * then splitting each line into object, method and text. texts and awaitMessage build on messages.
 * awaitMessage idles the main looper between reads so that posted work can send the message.
 */
package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.igaworks.unity.plugin.IgaworksUnityPluginAos;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the host's part in tests: starts the game's main activity and reads what reached the game
 * through UnityPlayer.UnitySendMessage (the stand-in logs each message under the tag "Unity").
 */
public final class Game {

	private static final String PREFIX = "UnitySendMessage ";

	public static IgaworksUnityPluginAos start() {
		return Robolectric.buildActivity(IgaworksUnityPluginAos.class).setup().get();
	}

	/** Runs the work posted to the UI thread. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Every message so far, as "object.method(text)". */
	public static List<String> messages() {
		List<String> list = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
			if (item.msg.startsWith(PREFIX))
				list.add(item.msg.substring(PREFIX.length()));
		return list;
	}

	/** The texts the bridge's object got at this method, oldest first. */
	public static List<String> texts(String method) {
		return texts("IgaworksUnityPluginAOS", method);
	}

	public static List<String> texts(String object, String method) {
		String head = object + "." + method + "(";
		List<String> list = new ArrayList<String>();
		for (String message : messages())
			if (message.startsWith(head))
				list.add(message.substring(head.length(), message.length() - 1));
		return list;
	}

	/** Idles the UI thread until the bridge's object gets a message at this method, for 10 s at most. */
	public static String awaitMessage(String method) {
		return awaitMessage("IgaworksUnityPluginAOS", method);
	}

	public static String awaitMessage(String object, String method) {
		long end = System.currentTimeMillis() + 10000;
		// Each pass idles the looper, checks the list and sleeps 20 ms; once any text exists, the
		// newest one is returned.
		while (System.currentTimeMillis() < end) {
			idle();
			List<String> list = texts(object, method);
			if (!list.isEmpty())
				return list.get(list.size() - 1);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early and falls through to the failure.
				break;
			}
		}
		// fail throws, so the null return is never reached.
		fail("no message to " + object + "." + method + "; got " + messages());
		return null;
	}

	/** The first view under view, depth first, that the test accepts; null when none. */
	public static View find(View view, Predicate<View> test) {
		// Checks the view itself before its children, so a matching parent wins over its
		// descendants.
		if (test.test(view))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), test);
				if (found != null)
					return found;
			}
		return null;
	}
}
