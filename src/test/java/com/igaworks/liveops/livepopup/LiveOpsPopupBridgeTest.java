/*
 * Robolectric tests that drive IgaworksUnityPluginAos the way the game's scripts do.
 * LiveOpsServerRule serves a local scratch copy of a sample spaces file. Each test starts from a
 * fresh copy and a started Game, requests the popup resource, and then checks three things: Unity
 * messages, the dialog held in PopUpHandler, and the HTTP requests the rule recorded.
 */
package com.igaworks.liveops.livepopup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.igaworks.liveops.dao.LiveOpsCommonDAO;
import com.igaworks.liveops.pushservice.LiveOpsReceiver;
import com.igaworks.unity.plugin.IgaworksUnityPluginAos;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import testsupport.Game;
import testsupport.LiveOpsServerRule;

/** Popup resources, popups and targeting as the game's scripts call them through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class LiveOpsPopupBridgeTest {

	private static final File SAMPLE = new File("stubs/liveopsserver/popup_spaces.json");
	/**
	 * A scratch copy under target, so tests may rewrite or delete it without touching the sample.
	 */
	private static final File SPACES = new File("target/popup-bridge-spaces.json");

	@Rule
	public LiveOpsServerRule rule = new LiveOpsServerRule(SPACES);

	@Before
	public void setUp() throws Exception {
		Popups.reset();
		Files.copy(SAMPLE.toPath(), SPACES.toPath(), StandardCopyOption.REPLACE_EXISTING);
		Game.start();
	}

	private void requestPopupResource(String expected) {
		ShadowLog.clear();
		IgaworksUnityPluginAos.requestPopupResource();
		// The game hears the resource outcome as the text "true" or "false" through
		// onRequestPopupResourceForUnity.
		assertEquals(expected, Game.awaitMessage("onRequestPopupResourceForUnity"));
	}

	@Test
	public void requestPopupResourceStoresTheServersSpaces() throws Exception {
		requestPopupResource("true");
		String stored = LiveOpsCommonDAO.getInstance().getPopUpSpaces(UnityPlayer.currentActivity);
		// Both sides go through JSONArray.toString, so only content is compared, not the sample
		// file's formatting.
		assertEquals(new JSONArray(new String(Files.readAllBytes(SAMPLE.toPath()), "UTF-8")).toString(), new JSONArray(stored).toString());
		SPACES.delete();
		// With the served file deleted, the next request fails and the callback says false.
		requestPopupResource("false");
	}

	@Test
	public void popupsShowOneAfterAnotherAndHandTheirDeepLinkToTheGame() {
		requestPopupResource("true");
		IgaworksUnityPluginAos.showPopUp("main");
		// Game.idle lets queued main-thread work run, so the dialog has really been shown before
		// it is checked.
		Game.idle();
		LiveOpsPopup first = PopUpHandler.popupDialog;
		assertTrue(first.isShowing());
		// Pause hides the dialog and marks the app as background. Resume shows the very same
		// instance again rather than a new one.
		IgaworksUnityPluginAos.pauseLiveOps();
		Game.idle();
		assertFalse(first.isShowing());
		assertFalse(LiveOpsReceiver.isAppForeground);
		IgaworksUnityPluginAos.resumeLiveOps();
		Game.idle();
		assertTrue(first.isShowing());
		assertTrue(LiveOpsReceiver.isAppForeground);
		assertSame(first, PopUpHandler.popupDialog);

		// The first campaign's landing button: its deep link reaches the game, its conversion
		// carries ck-notice, and closing moves on to the next campaign in a new dialog.
		Popups.find("Go to shop").performClick();
		assertEquals("game://shop?item=gold_pack", Game.awaitMessage("onReceiveDeeplinkDataForUnity"));
		assertTrue(rule.awaitRequest("POST /popupConversion").contains("\"ck\":\"ck-notice\""));
		assertFalse(first.isShowing());
		assertNotSame(first, PopUpHandler.popupDialog);
		assertTrue(PopUpHandler.popupDialog.isShowing());
		// The second campaign is a web-page notice, loaded into the creator's static webview from
		// the rule's local address.
		assertEquals("http://127.0.0.1:18765/pages/event.html", shadowOf(LiveDialogContentsCreator.popup_webview).getLastLoadedUrl());
		LiveOpsPopup last = PopUpHandler.popupDialog;
		IgaworksUnityPluginAos.pauseLiveOps();
		Game.idle();
		assertFalse(last.isShowing());
		IgaworksUnityPluginAos.resumeLiveOps();
		Game.idle();
		assertTrue(last.isShowing());
		// After destroyPopup the last popup is gone and none replaces it, since no campaign is
		// left.
		IgaworksUnityPluginAos.destroyPopup();
		Game.idle();
		assertFalse(PopUpHandler.popupDialog.isShowing());

		IgaworksUnityPluginAos.showPopUp("main");
		Game.idle();
		first = PopUpHandler.popupDialog;
		// After destroyAllPopups the first popup is hidden and stays in PopUpHandler.popupDialog,
		// so no next campaign took its place.
		IgaworksUnityPluginAos.destroyAllPopups();
		Game.idle();
		assertFalse(first.isShowing());
		assertSame(first, PopUpHandler.popupDialog);
	}

	@Test
	public void targetingDataDecidesTheWhereConditionAndFlushUploadsIt() throws Exception {
		// One space whose only campaign requires level of at least 10. The single quotes and bare
		// keys are accepted by org.json's lenient parser.
		Files.write(SPACES.toPath(), "[{popupSpaceKey:'lv',placementType:0,campaigns:[{_id:'vip',status:0,where:{level:{$gte:10}}}]}]".getBytes("UTF-8"));
		requestPopupResource("true");
		IgaworksUnityPluginAos.setTargetingData("level", 5);
		IgaworksUnityPluginAos.showPopUp("lv");
		Game.idle();
		// At level 5 the where condition fails, so no dialog is ever created.
		assertNull(PopUpHandler.popupDialog);
		IgaworksUnityPluginAos.setTargetingData("level", 12);
		IgaworksUnityPluginAos.showPopUp("lv");
		Game.idle();
		assertTrue(PopUpHandler.popupDialog.isShowing());
		IgaworksUnityPluginAos.flush();
		// flush uploads the latest value, 12, not the earlier 5.
		assertTrue(rule.awaitRequest("POST /targeting").contains("\"targetingData\":{\"level\":12}"));
	}
}
