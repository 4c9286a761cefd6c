/*
 * Checks which campaigns of one stored popup space "s" PopUpHandler.getSpaceInfo lets through. The
 * filters covered are the store format and revision, status and test devices, schedule bounds,
 * show caps, weekdays, the stop-today option and targeting conditions. Each test writes the space
 * as lenient JSON with store, reads back the kept ids with shown, and compares them against the
 * stored order, which the kept list preserves. setUp runs Popups.reset before starting a fresh
 * game activity, so popup history, the test-device flag and targeting data never carry from one
 * test to the next. seen records showings through showPopup, so the cap test has history to count.
 */
package com.igaworks.liveops.livepopup;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import com.igaworks.IgawCommon;
import com.igaworks.core.AESGetPuid;
import com.igaworks.liveops.core.LiveOpsUser;
import com.igaworks.liveops.dao.LiveOpsCommonDAO;
import com.igaworks.liveops.dao.PopupHistoryDAO;
import com.igaworks.liveops.model.LiveOpsPopupCampaign;
import com.igaworks.liveops.pushservice.PushServiceImpl;
import com.igaworks.liveops.utils.LanguageUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Game;

/** The rules by which PopUpHandler lets a space's campaigns through. JSON is written leniently. */
@RunWith(RobolectricTestRunner.class)
public class PopUpHandlerTest {

	private Activity activity;

	@Before
	public void setUp() throws Exception {
		Popups.reset();
		activity = Game.start();
		// PopUpHandler holds its opener in a static field, so each test points it at its own fresh
		// activity before any popup is shown.
		PopUpHandler.dialogOpenner = activity;
	}

	/** A campaign with status 0 and these further fields. */
	private static String cp(String id, String fields) {
		// For example, cp("a", "noticeMax:2") gives {_id:'a',status:0,noticeMax:2}, and empty
		// fields add no trailing comma; status 0 is a status statusAndTestDevicePuids expects to
		// pass.
		return "{_id:'" + id + "',status:0" + (fields.isEmpty() ? "" : "," + fields) + "}";
	}

	private void store(String... campaigns) {
		StringBuilder list = new StringBuilder();
		for (String campaign : campaigns)
			list.append(list.length() == 0 ? "" : ",").append(campaign);
		// The campaigns are comma-joined into the single space keyed 's' with placementType 0, and
		// each call stores a whole new space list.
		LiveOpsCommonDAO.getInstance().setPopUpSpaces(activity, "[{popupSpaceKey:'s',placementType:0,campaigns:[" + list + "]}]");
	}

	/** The ids of the campaigns that PopUpHandler lets through. */
	private List<String> shown(String... campaigns) {
		store(campaigns);
		List<String> ids = new ArrayList<String>();
		// getSpaceInfo returns only the campaigns that pass its filters, so the ids collected here
		// are what the handler would show.
		for (LiveOpsPopupCampaign campaign : PopUpHandler.getSpaceInfo(activity, "s").getCampaigns())
			ids.add(campaign.getCampaignId());
		return ids;
	}

	/** Shows the campaign's popup this many times. */
	private void seen(String id, int times) {
		LiveOpsPopupCampaign campaign = new LiveOpsPopupCampaign();
		campaign.setCampaignId(id);
		// Only the id is set on the campaign, and the last argument is null; capsCountTheShowings
		// relies on each call counting as one showing of space "s".
		for (int i = 0; i < times; i++)
			PopUpHandler.showPopup(activity, 0, "s", campaign, null);
	}

	private boolean where(String condition) {
		// True when the single campaign "w", carrying this where object, passes.
		return shown(cp("w", "where:" + condition)).size() == 1;
	}

	private boolean store2SP(String response) {
		return PopUpHandler.storePopUpSpaces2SP(activity, response);
	}

	@Test
	public void storePopUpSpaces2SP() {
		// The calls rejected here are null, non-JSON, a missing code, a missing revision, a
		// missing popupSpaces and a nonzero code.
		assertFalse(store2SP(null));
		assertFalse(store2SP("not json"));
		assertFalse(store2SP("{revision:2,popupSpaces:'[1]'}"));
		assertFalse(store2SP("{code:0,popupSpaces:'[1]'}"));
		assertFalse(store2SP("{code:0,revision:2}"));
		assertFalse(store2SP("{code:1,revision:2,popupSpaces:'[1]'}"));
		// Revision 0 is accepted but stores nothing, so the stored spaces stay the empty string.
		assertTrue(store2SP("{code:0,revision:0,popupSpaces:'[1]'}"));
		assertEquals("", LiveOpsCommonDAO.getInstance().getPopUpSpaces(activity));
		// Revision 2 stores [2]; sending revision 2 again still returns true but keeps [2], and
		// only the newer revision 3 replaces it.
		assertTrue(store2SP("{code:0,revision:2,popupSpaces:'[2]'}"));
		assertTrue(store2SP("{code:0,revision:2,popupSpaces:'[3]'}"));
		assertEquals("[2]", LiveOpsCommonDAO.getInstance().getPopUpSpaces(activity));
		assertTrue(store2SP("{code:0,revision:3,popupSpaces:'[3]'}"));
		assertEquals("[3]", LiveOpsCommonDAO.getInstance().getPopUpSpaces(activity));
	}

	@Test
	public void statusAndTestDevicePuids() throws Exception {
		// The adid is set so that the encrypted puid of "test" matches this device, while
		// "otherDevice" carries a different adid's puid.
		LiveOpsCommonDAO.getInstance().setAdid(activity, "adid-1");
		String over = "noticePeriodEnd:'2000-01-01T00:00:00'";
		// Expected: status 1 is dropped but a null status passes; a puid list that matches this
		// device lets "test" through despite its ended period; a foreign puid list drops
		// "otherDevice"; an empty puid list behaves like none.
		assertEquals(asList("active", "nullStatus", "test", "noPuids"), shown(cp("active", ""), "{_id:'paused',status:1}",
				"{_id:'nullStatus',status:null}", cp("test", "puids:['" + AESGetPuid.encrypt("adid-1") + "']," + over),
				cp("otherDevice", "puids:['" + AESGetPuid.encrypt("adid-2") + "']"), cp("expired", over), cp("noPuids", "puids:[]")));
	}

	@Test
	public void scheduleBounds() {
		// Only "open" has date bounds around now; a time window that starts at the last second of
		// the day or ends at its first second leaves nothing open for the other two.
		assertEquals(asList("open"), shown(cp("open", "noticePeriodStart:'2000-01-01T00:00:00',noticePeriodEnd:'2099-01-01T00:00:00'"),
				cp("notYet", "noticePeriodStart:'2099-01-01T00:00:00'"), cp("over", "noticePeriodEnd:'2000-01-01T00:00:00'"),
				cp("beforeTime", "noticeTimeStart:'23:59:59'"), cp("afterTime", "noticeTimeEnd:'00:00:00'")));
	}

	@Test
	public void capsCountTheShowings() {
		// Session 1 with start time 100 is the session the showings made by seen are counted in.
		PushServiceImpl.sessionIndex = 1;
		PushServiceImpl.startSessionTime = 100;
		for (String id : asList("max", "max3", "day", "day3", "hour", "hour3", "session", "session3"))
			seen(id, 2);
		// Each campaign was shown twice, so every cap of 2 drops its campaign and every cap of 3
		// passes; noticeLimitTime 0 and 1 select the two window kinds the ids call day and hour,
		// and noticeMax 0 passes as no cap at all.
		assertEquals(asList("max3", "day3", "hour3", "session3", "neverShown"), shown(cp("max", "noticeMax:2"), cp("max3", "noticeMax:3"),
				cp("day", "noticeLimitTime:0,noticeLimitMax:2"), cp("day3", "noticeLimitTime:0,noticeLimitMax:3"),
				cp("hour", "noticeLimitTime:1,noticeLimitMax:2"), cp("hour3", "noticeLimitTime:1,noticeLimitMax:3"),
				cp("session", "noticeSessionMax:2"), cp("session3", "noticeSessionMax:3"), cp("neverShown", "noticeMax:0")));
		// A new session index restarts the per-session count, so the session cap of 2 lets
		// "session" through again.
		PushServiceImpl.sessionIndex = 2;
		assertEquals(asList("session"), shown(cp("session", "noticeSessionMax:2")));
	}

	@Test
	public void noticeDaysAreKstWeekdays() {
		// The weekday is taken in GMT+9, where DAY_OF_WEEK minus 1 makes Sunday 0 and Saturday 6.
		int today = Calendar.getInstance(TimeZone.getTimeZone("GMT+9")).get(Calendar.DAY_OF_WEEK) - 1;
		// The value wraps, so a Saturday (6) gives 0.
		int tomorrow = (today + 1) % 7;
		// A noticeDay list passes when it holds today in any position; a list without today, or an
		// empty list, drops the campaign.
		assertEquals(asList("today"), shown(cp("today", "noticeDay:[" + tomorrow + "," + today + "]"),
				cp("otherDay", "noticeDay:[" + tomorrow + "]"), cp("noDay", "noticeDay:[]")));
	}

	@Test
	public void stopTodayHoldsUntilTheNextLocalDay() {
		store(cp("stop", "stopTodayOption:true"), cp("next", ""));
		// Shows the space's popups, starting with "stop", so its checkbox and close button can be
		// found in popupDialog.
		PopUpHandler.checkAvailableCampaign(activity, "s", null);
		LanguageUtil language = LanguageUtil.getInstance(activity);
		((CheckBox) Popups.find(language.getMessageByLocale(LanguageUtil.STOP_SHOW_AGAIN_TODAY))).setChecked(true);
		Popups.find(language.getMessageByLocale(LanguageUtil.CLOSE_BTN_TEXT)).performClick();
		// After the close, popupDialog is still showing, so closing with the box checked does not
		// end the run of popups.
		assertTrue(PopUpHandler.popupDialog.isShowing());
		// The stop-today hold drops "stop" for the rest of this day.
		assertEquals(asList("next"), shown(cp("stop", "stopTodayOption:true"), cp("next", "")));

		// Backdating the last showing to a past day ends the hold, while the stored flag itself
		// stays 1, as the final assertion shows.
		PopupHistoryDAO.getDAO(activity).getWritableDatabase().execSQL("UPDATE popup_history SET last_time_shown = '2000-01-01 12:00:00'");
		assertEquals(asList("stop", "next"), shown(cp("stop", "stopTodayOption:true"), cp("next", "")));
		assertEquals(1, PopupHistoryDAO.getDAO(activity).getSingleCampaignHistory("s", "stop").getIsShowTodayOption());
	}

	@Test
	public void whereConditions() {
		// The values cover a string, an int, a long beyond the int range, a double, a boolean, and
		// the two date-text forms.
		LiveOpsUser.setTargetingData("name", "kim");
		LiveOpsUser.setTargetingData("level", 12);
		LiveOpsUser.setTargetingData("big", 5000000000L);
		LiveOpsUser.setTargetingData("ratio", 0.5);
		LiveOpsUser.setTargetingData("vip", true);
		LiveOpsUser.setTargetingData("joined", "2020-01-02T03:04:05");
		LiveOpsUser.setTargetingData("since", "2020-01-02 03:04:05");

		// Plain literals must equal the stored values; "joined" was stored with a T but is matched
		// by the spaced form, so date texts compare as dates, not as strings.
		assertTrue(where("{name:'kim',level:12,big:5000000000,ratio:0.5,vip:true,joined:'2020-01-02 03:04:05',since:'2020-01-02 03:04:05'}"));
		// Every mismatch fails, including ratio 0 against 0.5 and an array [12] against the scalar
		// 12.
		for (String literal : asList("name:'lee'", "level:11", "big:5000000001", "ratio:0.25", "ratio:0", "vip:false", "joined:'2020-01-02 03:04:06'", "level:[12]"))
			assertFalse(literal, where("{" + literal + "}"));

		// Every operator in one object must hold: name lies between jim and lee in string order,
		// and big is compared beyond the int range.
		assertTrue(where("{level:{$ne:11,$gte:12,$lte:12,$gt:11,$lt:13},name:{$gt:'jim',$lt:'lee'},big:{$gt:4999999999}}"));
		// Slash-separated date bounds are compared with the stored T-form date.
		assertTrue(where("{joined:{$ne:'2020/01/02 03:04:06',$gte:'2020/01/02 03:04:05',$lte:'2020/01/02 03:04:05',$gt:'2020/01/01 00:00:00',$lt:'2020/01/03 00:00:00'}}"));
		assertTrue(where("{name:{$regex:'^k',$exists:true},none:{$exists:false}}"));
		// Expected failures include a number bound against a string, $ne on a missing key, $regex
		// on a number, $exists:true on a missing key and the $in operator.
		for (String operation : asList("level:{$ne:12}", "level:{$gte:13}", "level:{$lte:11}", "level:{$gt:12}", "level:{$lt:12}",
				"name:{$gt:5}", "none:{$ne:1}", "joined:{$ne:'2020/01/02 03:04:05'}", "joined:{$gt:'2020/01/03 00:00:00'}",
				"joined:{$lt:'2020/01/01 00:00:00'}", "name:{$regex:'^l'}", "level:{$regex:'1'}", "none:{$exists:true}", "level:{$in:[12]}"))
			assertFalse(operation, where("{" + operation + "}"));

		// $or needs one branch to match and $and needs all; both can appear in the same condition.
		assertTrue(where("{$or:[{level:1},{name:'kim'}],$and:[{level:12},{vip:true}]}"));
		assertFalse(where("{$or:[{level:1},{name:'lee'}]}"));
		assertFalse(where("{$and:[{level:12},{vip:false}]}"));

		// With no user id set, even the empty condition fails; the next reset restores "user-1".
		IgawCommon.setUserId(null);
		assertFalse(where("{}"));
	}
}
