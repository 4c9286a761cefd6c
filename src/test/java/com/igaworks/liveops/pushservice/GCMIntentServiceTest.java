/*
 * Sends GCM messages through Push.gcm, which runs the broadcast receiver and then the intent
 * service as delivery would. Each test checks the notification that gets posted, the messages
 * stored in PushMsgList, and the requests that reach LiveOpsServerRule's server. Push.reset runs
 * first, so the framework and the last conversion left by one test never reach the next. The cases
 * are tracking and display, deep-link taps, the local push switch, the custom flag, repeated ck
 * values, foreground suppression, stacking and the image fallback.
 */
package com.igaworks.liveops.pushservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;

import com.igaworks.liveops.IgawLiveOps;
import com.igaworks.liveops.dao.LiveOpsCommonDAO;
import com.igaworks.liveops.dao.PushMsgList;
import com.igaworks.unity.plugin.IgaworksUnityPluginAos;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Game;
import testsupport.LiveOpsServerRule;

/** Server pushes and tapped notifications from a GCM message on, and GCMIntentService's rules. */
@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

	@Rule
	public LiveOpsServerRule rule = new LiveOpsServerRule();

	@Before
	public void setUp() throws Exception {
		Push.reset();
	}

	@Test
	public void serverPushIsTrackedStoredAndShown() {
		// The ck value also serves as the notification id, 101.
		Push.gcm("ck", "101", "sub_ck", "s", "title", "Hi", "msg", "There");
		Notification notification = Push.notifications().getNotification(101);
		assertEquals("Hi", Push.text(notification, Notification.EXTRA_TITLE));
		assertEquals("There", Push.text(notification, Notification.EXTRA_BIG_TEXT));
		assertEquals(1, PushMsgList.getPushMsgList(Push.app()).size());
		// The conversion report carries the message's ck.
		assertTrue(rule.awaitRequest("POST /pushConversion").contains("\"ck\":\"101\""));
	}

	@Test
	public void tappedNotificationOpensTheAppWithItsDeepLink() {
		Push.gcm("ck", "102", "title", "Hi", "msg", "There", "deepLink", "shop", "deepLinkUrl", "game://shop");
		// The saved intent of the tap is fed to the launcher activity, which is expected to start
		// the plugin activity with the deep-link extras and then finish.
		Intent tapped = shadowOf(Push.notifications().getNotification(102).contentIntent).getSavedIntent();
		Activity launcher = Robolectric.buildActivity(IgawLiveOpsPushMessageLauncherActivity.class, tapped).create().get();
		Intent opened = shadowOf(launcher).getNextStartedActivity();
		assertEquals(IgaworksUnityPluginAos.class.getName(), opened.getComponent().getClassName());
		assertEquals("shop", opened.getStringExtra("com.igaworks.liveops.deepLink"));
		assertEquals("game://shop", opened.getStringExtra("com.igaworks.liveops.deepLinkUrl"));
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void withLocalPushOffNothingIsStoredOrShown() throws Exception {
		LiveOpsCommonDAO.getInstance().setLocalPushEnable(Push.app(), false);
		final Intent intent = new Intent().putExtra("ck", "103").putExtra("msg", "m");
		final GCMIntentService service = Robolectric.buildIntentService(GCMIntentService.class, intent).create().get();
		// Run on its own thread so the test can wait for the enable request while the service is
		// still inside onHandleIntent.
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				service.onHandleIntent(intent);
			}
		});
		worker.start();
		// With local push off, the service tells the server that push is disabled.
		assertTrue(rule.awaitRequest("POST /enable").contains("false"));
		worker.interrupt(); // ends the service's 15 s sleep
		worker.join();
		assertEquals(0, Push.notifications().size());
		assertTrue(PushMsgList.getPushMsgList(Push.app()).isEmpty());
	}

	@Test
	public void customFlagForwardsThePayloadInsteadOfShowing() {
		IgawLiveOps.setCustomNotificationFlag(Push.app(), true);
		Push.gcm("ck", "104", "sub_ck", "s", "title", "Hi", "msg", "There");
		// The first broadcast sent is the forwarded message, with ck and sub_ck removed from its
		// extras.
		Intent forwarded = shadowOf(Push.app()).getBroadcastIntents().get(0);
		assertEquals("com.igaworks.liveops.gcm.intent.RECEIVE", forwarded.getAction());
		assertEquals("There", forwarded.getStringExtra("msg"));
		assertFalse(forwarded.hasExtra("ck") || forwarded.hasExtra("sub_ck"));
		assertEquals(0, Push.notifications().size());
	}

	@Test
	public void aRepeatedCkIsNotStoredAgain() {
		Push.gcm("ck", "1", "msg", "one");
		Push.gcm("ck", "2", "msg", "two");
		// The second message with ck 1 is neither stored nor shown, so notification 1 keeps the
		// text "one".
		Push.gcm("ck", "1", "msg", "one again");
		assertEquals(2, PushMsgList.getPushMsgList(Push.app()).size());
		assertEquals("one", Push.text(Push.notifications().getNotification(1), Notification.EXTRA_TEXT));
	}

	@Test
	public void genWhileRunFalseShowsNothingInTheForeground() {
		// With genWhileRun set to false and the app in the foreground, the message is stored but
		// not shown.
		LiveOpsReceiver.isAppForeground = true;
		Push.gcm("ck", "105", "msg", "later", "genWhileRun", "false");
		assertEquals(0, Push.notifications().size());
		assertEquals(1, PushMsgList.getPushMsgList(Push.app()).size());
	}

	@Test
	public void stackingShowsAnInboxWithTheStackingTexts() throws Exception {
		// The stacking option goes through the bridge, so the game must be running, and Game.idle
		// lets the queued call finish before any message arrives.
		Game.start();
		IgaworksUnityPluginAos.setStackingNotificationOption(true, false, "Stack", "New news", "Big", "Sum");
		Game.idle();
		Push.gcm("ck", "11", "title", "A", "msg", "first");
		// A short pause separates the two messages, which the inbox lists newest first.
		Thread.sleep(5);
		Push.gcm("ck", "12", "title", "B", "msg", "second");
		// Stacking takes down the earlier notification, and the latest id carries the inbox.
		assertNull(Push.notifications().getNotification(11));
		Notification inbox = Push.notifications().getNotification(12);
		assertEquals("Stack", Push.text(inbox, Notification.EXTRA_TITLE));
		assertEquals("New news", Push.text(inbox, Notification.EXTRA_TEXT));
		assertEquals("Big", Push.text(inbox, Notification.EXTRA_TITLE_BIG));
		assertEquals("Sum", Push.text(inbox, Notification.EXTRA_SUMMARY_TEXT));
		assertEquals("[second, first]", Arrays.toString(inbox.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)));
	}

	@Test
	public void bigPictureFallsBackToBigTextWhenTheDownloadFails() throws Exception {
		// the port is out of range, so the download throws
		Push.gcm("ck", "106", "title", "Hi", "msg", "There", "img", "http://127.0.0.1:99999/none.png");
		// The image is fetched on another thread, so the test waits for the notification.
		Notification notification = Push.awaitNotification(106);
		assertEquals("There", Push.text(notification, Notification.EXTRA_BIG_TEXT));
	}
}
