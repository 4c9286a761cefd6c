/*
 * Robolectric test that makes every ADBrixManager static call once, in a fixed order, then reads
 * back the messages logged under the IgawAdbrix tag. Those log lines stand as the record of what
 * reached tracking, so one list comparison checks both that each call was forwarded and what it
 * carried.
 */
package com.igaworks.adbrixtracersdk;

import static org.junit.Assert.assertEquals;

import com.igaworks.adbrixtracersdk.interfaces.ADBrixManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The deprecated tracking facade: each call reaches the tracking module. */
@RunWith(RobolectricTestRunner.class)
public class ADBrixManagerTest {

	@Test
	@SuppressWarnings("deprecation")
	public void forwardsEachCallToTracking() {
		ADBrixManager.startSession(RuntimeEnvironment.getApplication());
		ADBrixManager.setDemographic("level", "3");
		ADBrixManager.setUserId("u1");
		ADBrixManager.setAge(20);
		// FEMALE is expected to appear as "setGender 1" in the list below.
		ADBrixManager.setGender(ADBrixManager.Gender.FEMALE);
		ADBrixManager.buy("gem");
		ADBrixManager.retention("stage", "2");
		// The one-argument overloads log no trailing value, as the expected "retention stage" and
		// "firstTimeExperience login" show.
		ADBrixManager.retention("stage");
		ADBrixManager.firstTimeExperience("login");
		ADBrixManager.firstTimeExperience("shop", "open");
		ADBrixManager.endSession();
		List<String> tracked = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IgawAdbrix"))
			tracked.add(item.msg);
		// List equality compares element by element, so a call logged out of order fails just as a
		// missing one does.
		assertEquals(Arrays.asList("startSession", "setDemographic level 3", "setUserId u1", "setAge 20", "setGender 1",
				"buy gem", "retention stage 2", "retention stage", "firstTimeExperience login",
				"firstTimeExperience shop open", "endSession"), tracked);
	}
}
