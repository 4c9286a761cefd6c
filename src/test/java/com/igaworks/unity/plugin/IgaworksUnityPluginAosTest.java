/*
 * Calls IgaworksUnityPluginAos the way game scripts do and checks three kinds of result: messages
 * sent back to the game (read with Game.awaitMessage, Game.texts and Game.messages), log lines the
 * library classes write under their own tags (read with logs), and static state such as
 * AdPOPcornStyler.themeStyle and couponDialog. Game.start runs before each test. Most tests call
 * Game.idle before asserting, so calls the bridge has queued have finished.
 */
package com.igaworks.unity.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.igaworks.IgawCommon;
import com.igaworks.adpopcorn.IgawAdpopcornExtension;
import com.igaworks.adpopcorn.style.AdPOPcornStyler;
import com.igaworks.coupon.IgawCoupon;
import com.igaworks.promotion.IgawPromotion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import testsupport.Game;

/** The bridge's ad and tracking calls, made as the game makes them, through the stand-ins of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class IgaworksUnityPluginAosTest {

	@Before
	public void setUp() {
		Game.start();
	}

	/**
	 * The messages logged under the tag, in the order they were written.
	 */
	static List<String> logs(String tag) {
		List<String> list = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			list.add(item.msg);
		return list;
	}

	@Test
	public void sessionAndUser() {
		IgaworksUnityPluginAos.startApplication("app-key");
		// The call without a key is logged with "app-key" again, so the key from the first call is
		// reused.
		IgaworksUnityPluginAos.startApplication();
		IgaworksUnityPluginAos.startSession();
		IgaworksUnityPluginAos.setUserId("player-1");
		IgaworksUnityPluginAos.endSession();
		Game.idle();
		assertEquals(Arrays.asList("startApplication appKey=app-key", "startApplication appKey=app-key",
				"startSession", "setUserId player-1", "endSession"), logs("IgawCommon"));
		assertEquals("player-1", IgawCommon.getUserId());
	}

	@Test
	public void referralParameters() {
		// %20 is decoded from the URL and form-encoded again as +, giving sub_ck=a+b.
		IgaworksUnityPluginAos.setReferralUrl("game://open?ck=5&sub_ck=a%20b");
		IgaworksUnityPluginAos.getTrackingParameter();
		assertEquals("ck=5&sub_ck=a+b", Game.awaitMessage("OnGetTrackingParameterForUnity"));
	}

	@Test
	public void trackingParameterOmitsSubCkWhenNoneOrNoReferral() {
		// With no sub_ck only the ck is reported, and with ck 0 the sub_ck is left out even when
		// the URL gives one.
		IgaworksUnityPluginAos.setReferralUrl("game://open?ck=7");
		IgaworksUnityPluginAos.getTrackingParameter();
		IgaworksUnityPluginAos.setReferralUrl("game://open?ck=0&sub_ck=s");
		IgaworksUnityPluginAos.getTrackingParameter();
		Game.idle();
		assertEquals(Arrays.asList("ck=7", "ck=0"), Game.texts("OnGetTrackingParameterForUnity"));
	}

	@Test
	public void eventAndCohortTracking() {
		IgaworksUnityPluginAos.setUnityPlatform();
		IgaworksUnityPluginAos.retention("tutorial");
		IgaworksUnityPluginAos.retention("stage", "1");
		IgaworksUnityPluginAos.firstTimeExperience("login");
		IgaworksUnityPluginAos.firstTimeExperience("shop", "open");
		IgaworksUnityPluginAos.buy("gem");
		IgaworksUnityPluginAos.buy("gem", "pack");
		IgaworksUnityPluginAos.purchase("{\"price\":1}");
		IgaworksUnityPluginAos.setGender(2);
		IgaworksUnityPluginAos.setAge(30);
		IgaworksUnityPluginAos.setCustomCohort("COHORT_2", "vip");
		Game.idle();
		assertEquals(Arrays.asList("isUnityPlatform true"), logs("IgawAdpopcornExtension"));
		// Every tracking call logs under IgawAdbrix in call order, with its optional second
		// argument appended.
		assertEquals(Arrays.asList("retention tutorial", "retention stage 1", "firstTimeExperience login",
				"firstTimeExperience shop open", "buy gem", "buy gem pack", "purchase {\"price\":1}", "setGender 2",
				"setAge 30", "setCustomCohort COHORT_2 vip"), logs("IgawAdbrix"));
	}

	@Test
	public void promotion() {
		IgaworksUnityPluginAos.showAD("lobby");
		// No ad is available, so the no-ad listener receives an empty message.
		assertEquals("", Game.awaitMessage("OnNoADAvailableListenerForUnity"));
		IgaworksUnityPluginAos.hideAD();
		IgaworksUnityPluginAos.setDeferredLinkListener();
		Game.idle();
		// A deferred link that arrives after the listener is set is passed on to the game.
		IgawPromotion.receiveDeferredLink("game://event/7");
		assertEquals(Arrays.asList("game://event/7"), Game.texts("DeferredLinkListenerForUnity"));
		assertTrue(logs("IgawPromotion").contains("hideAD: no ad is shown"));
	}

	@Test
	public void offerwallAndRewards() {
		IgawAdpopcornExtension.addPendingRewardItem("c1", "Gems", 10, "cv1", "rt1");
		IgawAdpopcornExtension.addPendingRewardItem("c2", "Gold", 5, "cv2", "rt2");
		IgaworksUnityPluginAos.setAdpopcornOfferwallEventListener();
		IgaworksUnityPluginAos.openOfferwall();
		IgaworksUnityPluginAos.setIgawRewardServerReceiver();
		IgaworksUnityPluginAos.getClientPendingRewardItems();
		IgaworksUnityPluginAos.didGiveRewardItem("cv1", "rt1");
		IgaworksUnityPluginAos.didGiveRewardItem("cv2", "rt2");
		IgaworksUnityPluginAos.openPromotion();
		IgaworksUnityPluginAos.openBanner("b1");
		IgaworksUnityPluginAos.setExceptionPermissionList(1);
		IgaworksUnityPluginAos.setSensorLandscapeEnable(true);
		IgaworksUnityPluginAos.openNanooFanPage(true);
		Game.idle();
		// Each pending item becomes its own message, with a 1-based index and the total length: 1
		// of 2, then 2 of 2.
		assertEquals(Arrays.asList("campaignkey=c1&campaignname=Gems&quantity=10&cv=cv1&rewardkey=rt1&index=1&length=2",
				"campaignkey=c2&campaignname=Gold&quantity=5&cv=cv2&rewardkey=rt2&index=2&length=2"),
				Game.texts("OnGetRewardInfoForUnity"));
		// Giving a known cv and reward key pair succeeds and echoes that reward key.
		assertEquals(Arrays.asList("isSuccess=true&completedRewardKey=rt1", "isSuccess=true&completedRewardKey=rt2"),
				Game.texts("OnDidGiveRewardItemRequestResultForUnity"));
		assertEquals(Arrays.asList(""), Game.texts("onOpenNanooFanPageForUnity"));
		assertTrue(logs("IgawAdpopcornExtension").containsAll(Arrays.asList("setOfferwallEventListener",
				"openPromotionEvent: no promotion event", "openBanner b1: no banner", "setExceptionPermissionList 1")));
		// The IgawAdpopcorn tag is expected to hold exactly these three lines, in call order.
		assertEquals(Arrays.asList("openOfferWall: no offerwall campaign is available", "setSensorLandscapeEnable true",
				"openNanooFanPage true: no fan page server"), logs("IgawAdpopcorn"));
	}

	@Test
	public void rewardFailureAndEmptyList() {
		IgaworksUnityPluginAos.setIgawRewardServerReceiver();
		IgaworksUnityPluginAos.getClientPendingRewardItems();
		IgaworksUnityPluginAos.didGiveRewardItem("cv9", "rt9");
		Game.idle();
		// With no pending items, no reward-info message is sent, and the unknown pair fails with
		// completedRewardKey=null; Game.messages shows the full target-and-method form of that
		// single message.
		assertEquals(Arrays.asList("IgaworksUnityPluginAOS.OnDidGiveRewardItemRequestResultForUnity(isSuccess=false&completedRewardKey=null)"),
				Game.messages());
	}

	@Test
	public void videoAds() {
		IgaworksUnityPluginAos.loadVideoAd();
		IgaworksUnityPluginAos.showVideoAd();
		Game.idle();
		assertEquals(Arrays.asList("No video ad is available"), Game.texts("OnLoadVideoAdFailureForUnity"));
		assertEquals(Arrays.asList("No video ad is available"), Game.texts("OnShowVideoAdFailureForUnity"));
	}

	@Test
	public void offerwallColours() {
		IgaworksUnityPluginAos.setOfferwallTextThemeColor("FF8800");
		IgaworksUnityPluginAos.setOfferwallRewardThemeColor("00FF00");
		IgaworksUnityPluginAos.setOfferwallThemeColor("0000FF");
		IgaworksUnityPluginAos.setOfferwallRewardCheckThemeColor("123456");
		AdPOPcornStyler.ThemeStyle style = AdPOPcornStyler.themeStyle;
		// Each hex string becomes a plain RGB int, with no alpha byte added.
		assertEquals(Arrays.asList(0xFF8800, 0x00FF00, 0x0000FF, 0x123456), Arrays.asList(style.textThemeColor,
				style.rewardThemeColor, style.themeColor, style.rewardCheckThemeColor));
	}

	@Test
	public void hexToIntTakesLowercaseAndIgnoresHash() {
		IgaworksUnityPluginAos.setOfferwallThemeColor("ff8800");
		assertEquals(0xFF8800, AdPOPcornStyler.themeStyle.themeColor);
		// A leading # is skipped, so "#1A2B3C" parses like "1A2B3C".
		IgaworksUnityPluginAos.setOfferwallThemeColor("#1A2B3C");
		assertEquals(0x1A2B3C, AdPOPcornStyler.themeStyle.themeColor);
	}

	static <T extends View> T find(View view, Class<T> type) {
		// Returns the first view under this one that is of the given type.
		return type.cast(Game.find(view, type::isInstance));
	}

	@Test
	public void couponDialog() {
		// Registers key "SPRING" with item key 7, item name "Gem box" and quantity 3.
		IgawCoupon.registerCoupon("SPRING", 7, "Gem box", 3);
		IgaworksUnityPluginAos.showCouponDialog(false);
		Game.idle();
		Dialog dialog = IgaworksUnityPluginAos.couponDialog;
		View root = dialog.getWindow().getDecorView();
		// A click with the field empty reports a missing key and leaves the dialog open.
		find(root, Button.class).performClick();
		assertEquals("No coupon key was entered", Game.awaitMessage("onSendCouponFailedForUnity"));
		assertTrue(dialog.isShowing());
		find(root, EditText.class).setText("SPRING");
		find(root, Button.class).performClick();
		// On success the message is form-encoded, with spaces as +, and the dialog closes.
		assertEquals("Message=Coupon+SPRING+redeemed&ItemKey=7&ItemName=Gem+box&Quantity=3",
				Game.awaitMessage("onSendCouponSucceedForUnity"));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void checkCouponSucceedsEncodedThenFailsRaw() {
		IgawCoupon.registerCoupon("K 1", 1, "Gold", 100);
		// The same key is checked twice: the first check succeeds with the key encoded as K+1, and
		// the second fails, naming the key unencoded.
		IgaworksUnityPluginAos.checkCoupon("K 1");
		IgaworksUnityPluginAos.checkCoupon("K 1");
		Game.idle();
		assertEquals(Arrays.asList("Message=Coupon+K+1+redeemed&ItemKey=1&ItemName=Gold&Quantity=100"),
				Game.texts("onSendCouponSucceedForUnity"));
		assertEquals(Arrays.asList("Unknown coupon key K 1"), Game.texts("onSendCouponFailedForUnity"));
	}

	@Test
	public void startLogging() {
		// Starts from false so the assertion shows that startLogging set the flag.
		IgaworksUnityPluginAos.isLogging = false;
		IgaworksUnityPluginAos.startLogging();
		Game.idle();
		assertTrue(IgaworksUnityPluginAos.isLogging);
	}
}
