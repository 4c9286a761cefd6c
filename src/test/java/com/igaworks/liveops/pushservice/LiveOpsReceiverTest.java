/*
 * Schedules client pushes directly on the push service returned by LiveOpsPushService.framework(),
 * delivers each alarm to LiveOpsReceiver with Push.fire, and checks the notification that results.
 * Two tests cover the foreground rule and the big-picture style. One of them serves a real PNG
 * from a JDK HttpServer on a free local port, and another points at a port with nothing to
 * download, to reach the big-text fallback. Downloads finish on another thread, so both picture
 * tests wait with Push.awaitNotification.
 */
package com.igaworks.liveops.pushservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Notification;
import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LiveOpsReceiver's rules: the foreground, and the big picture with its fallback. */
@RunWith(RobolectricTestRunner.class)
public class LiveOpsReceiverTest {

	private final PushServiceInterface push = LiveOpsPushService.framework();

	@Before
	public void setUp() throws Exception {
		Push.reset();
	}

	@Test
	public void inTheForegroundOnlyAlwaysShownPushesShow() {
		LiveOpsReceiver.isAppForeground = true;
		// Both pushes fire at once in the foreground; only the one whose last argument is true is
		// expected to show.
		push.setNormalClientPushEvent(Push.app(), 0, "quiet", 1, false);
		push.setNormalClientPushEvent(Push.app(), 0, "loud", 2, true);
		Push.fire(Push.alarm(1));
		Push.fire(Push.alarm(2));
		assertNull(Push.notifications().getNotification(1));
		assertEquals("loud", Push.text(Push.notifications().getNotification(2), Notification.EXTRA_TEXT));
	}

	@Test
	public void bigPictureShowsTheDownloadedImage() throws Exception {
		final ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 100 by 50 image, so the decoded bitmap's 2:1 shape can be checked.
		ImageIO.write(new BufferedImage(100, 50, BufferedImage.TYPE_INT_RGB), "png", png);
		// Port 0 lets the system choose a free port, which is read back when the URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/pic.png", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// The length is known up front, so it is sent in the headers before the body.
				exchange.sendResponseHeaders(200, png.size());
				exchange.getResponseBody().write(png.toByteArray());
				exchange.close();
			}
		});
		server.start();
		try {
			push.setBigPictureClientPushEvent(Push.app(), 0, "look", "Big", "Sum", "http://127.0.0.1:" + server.getAddress().getPort() + "/pic.png", 3, true);
			Push.fire(Push.alarm(3));
			Notification notification = Push.awaitNotification(3);
			Bitmap picture = (Bitmap) notification.extras.getParcelable(Notification.EXTRA_PICTURE);
			assertEquals(2 * picture.getHeight(), picture.getWidth());
			assertEquals("Big", Push.text(notification, Notification.EXTRA_TITLE_BIG));
			assertEquals("Sum", Push.text(notification, Notification.EXTRA_SUMMARY_TEXT));
		} finally {
			// Stopped in finally so a failed assertion doesn't leave the server bound.
			server.stop(0);
		}
	}

	@Test
	public void bigPictureFallsBackToBigTextWithoutAnImage() throws Exception {
		// No download is expected to succeed from port 1 here, so the notification is expected to
		// fall back to big text, with "Sum" as the text and "Big" as the title.
		push.setBigPictureClientPushEvent(Push.app(), 0, "look", "Big", "Sum", "http://127.0.0.1:1/none.png", 4, true);
		Push.fire(Push.alarm(4));
		Notification notification = Push.awaitNotification(4);
		assertEquals("Sum", Push.text(notification, Notification.EXTRA_BIG_TEXT));
		assertEquals("Big", Push.text(notification, Notification.EXTRA_TITLE_BIG));
	}
}
