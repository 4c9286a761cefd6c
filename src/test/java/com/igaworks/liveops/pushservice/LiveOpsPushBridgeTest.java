/*
 * Drives LiveOps through the plugin's static bridge methods, as game scripts call them, against
 * the server of LiveOpsServerRule. Push.reset and Game.start run before each test. Results are
 * read from three places: server requests parsed by body, messages the game receives through
 * Game.awaitMessage and Game.texts, and the alarms and notifications that Push exposes. Client
 * pushes are scheduled through the bridge, then fired through Push.fire.
 */
package com.igaworks.liveops.pushservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.support.v4.app.NotificationCompat;

import com.igaworks.liveops.dao.LiveOpsCommonDAO;
import com.igaworks.unity.plugin.IgaworksUnityPluginAos;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import testsupport.Game;
import testsupport.LiveOpsServerRule;

/** LiveOps start, push registration and switch, notification look and client pushes, as the game's scripts call them through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class LiveOpsPushBridgeTest {

	@Rule
	public LiveOpsServerRule rule = new LiveOpsServerRule();

	@Before
	public void setUp() throws Exception {
		Push.reset();
		Game.start();
	}

	private JSONObject body(String request) throws Exception {
		// A recorded request is its request line followed by the JSON body, so parsing starts at
		// the first brace.
		return new JSONObject(request.substring(request.indexOf('{')));
	}

	@Test
	public void startRegistersTheSenderAndStartsSessions() throws Exception {
		// The session index is read before the calls because each of the three start and resume
		// calls below adds one.
		int before = PushServiceImpl.sessionIndex;
		IgaworksUnityPluginAos.initializeLiveOps("1234");
		JSONObject registration = body(rule.awaitRequest("POST /registration"));
		// The expected id joins the app's package name and the sender id.
		assertEquals("com.example.sample:1234", registration.getString("registrationId"));
		assertEquals("1234", registration.getString("senderId"));
		IgaworksUnityPluginAos.initializeLiveOps();
		IgaworksUnityPluginAos.resumeLiveOps();
		Game.idle();
		assertEquals(before + 3, PushServiceImpl.sessionIndex);
		assertTrue(LiveOpsReceiver.isAppForeground);
	}

	@Test
	public void registrationIdReachesTheGame() {
		IgaworksUnityPluginAos.setRegistrationIdEventListener();
		IgaworksUnityPluginAos.initializeLiveOps("77");
		// The registration id reaches the game once the listener is set and LiveOps is started.
		assertEquals("com.example.sample:77", Game.awaitMessage("onReceiveRegistrationIdForUnity"));
		// Setting the listener again sends the known id again, so the game gets it twice.
		IgaworksUnityPluginAos.setRegistrationIdEventListener();
		Game.idle();
		assertEquals(Arrays.asList("com.example.sample:77", "com.example.sample:77"), Game.texts("onReceiveRegistrationIdForUnity"));
	}

	@Test
	public void enableServiceSwitchesPushAndTellsTheServer() throws Exception {
		// Switching off posts enable false and also stores the switch locally.
		IgaworksUnityPluginAos.enableService(false);
		assertFalse(body(rule.awaitRequest("POST /enable")).getBoolean("enable"));
		assertFalse(LiveOpsCommonDAO.getInstance().getLocalPushEnable(Push.app()));
		// The delegate form also reports the new state back to the game.
		IgaworksUnityPluginAos.enableServiceWithDelegate(true);
		assertEquals("true", Game.awaitMessage("onEnableServiceForUnity"));
		assertTrue(LiveOpsCommonDAO.getInstance().getLocalPushEnable(Push.app()));
	}

	@Test
	public void enableServiceReportsTheOldStateWhenTheServerFails() {
		// Stopping the server makes the enable request fail, and the game then hears false rather
		// than the requested true.
		rule.server.stop();
		IgaworksUnityPluginAos.enableServiceWithDelegate(true);
		assertEquals("false", Game.awaitMessage("onEnableServiceForUnity"));
	}

	@Test
	public void notificationLookShapesTheNotifications() {
		IgaworksUnityPluginAos.setNotificationIconStyle("app_icon", "app_icon", "FF8800");
		IgaworksUnityPluginAos.setNotificationOption(NotificationCompat.PRIORITY_HIGH, NotificationCompat.VISIBILITY_PUBLIC);
		// Delay 0, event id 5, and true to show even in the foreground; Game.idle lets the
		// bridge's call run before the alarm is looked up.
		IgaworksUnityPluginAos.setNormalClientPushEvent(0, "hello", 5, true);
		Game.idle();
		Push.fire(Push.alarm(5));
		Notification notification = Push.notifications().getNotification(5);
		assertEquals(0xFFFF8800, notification.color); // the platform makes a colour opaque
		assertTrue(notification.extras.containsKey(Notification.EXTRA_LARGE_ICON));
		assertEquals(NotificationCompat.PRIORITY_HIGH, notification.priority);
		assertEquals(NotificationCompat.VISIBILITY_PUBLIC, notification.visibility);
		// No title was given, so the app's label "Sample Game" is expected as the title.
		assertEquals("Sample Game", Push.text(notification, Notification.EXTRA_TITLE));
		assertEquals("hello", Push.text(notification, Notification.EXTRA_TEXT));
	}

	@Test
	public void clientPushesAreScheduledCancelledAndShown() {
		// Taken before scheduling, so it is a lower bound for the alarm's trigger time.
		long now = System.currentTimeMillis();
		IgaworksUnityPluginAos.setNormalClientPushEvent(60000, "normal", 7, true);
		IgaworksUnityPluginAos.setBigTextClientPushEvent(60000, "msg", "summary", "title", "ticker", 8, true);
		IgaworksUnityPluginAos.cancelClientPushEvent(7);
		Game.idle();
		assertNull(Push.alarm(7));
		ScheduledAlarm alarm = Push.alarm(8);
		assertTrue(alarm.triggerAtTime >= now + 60000);
		Push.fire(alarm);
		Notification notification = Push.notifications().getNotification(8);
		assertEquals("msg", Push.text(notification, Notification.EXTRA_TEXT));
		// The big-text arguments are expected in these extras: summary as the big title, title as
		// the big text, and ticker as the summary text.
		assertEquals("summary", Push.text(notification, Notification.EXTRA_TITLE_BIG));
		assertEquals("title", Push.text(notification, Notification.EXTRA_BIG_TEXT));
		assertEquals("ticker", Push.text(notification, Notification.EXTRA_SUMMARY_TEXT));
	}
}
