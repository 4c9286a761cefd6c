/*
 * Gives the popup tests a fresh start and a way to reach the popup on screen. reset writes private
 * statics of PopUpHandler and PopupHistoryDAO through reflection, clears the tracking list and all
 * LiveOps targeting data, and sets user id "user-1". find searches the window of
 * PopUpHandler.popupDialog, so it needs a popup to be showing.
 */
package com.igaworks.liveops.livepopup;

import android.widget.TextView;

import com.igaworks.IgawCommon;
import com.igaworks.liveops.core.LiveOpsUser;
import com.igaworks.liveops.dao.PopupHistoryDAO;
import com.igaworks.liveops.net.PopupTrackingHttpManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import testsupport.Game;

/** What the popup tests share: resetting static state and finding a popup's views by their text. */
final class Popups {

	static void reset() throws Exception {
		setStatic(PopUpHandler.class, "isTestDevice", false);
		setStatic(PopUpHandler.class, "isPopupBackedUp", false);
		setStatic(PopUpHandler.class, "imageDownloader", null);
		setStatic(PopupHistoryDAO.class, "instance", null);
		PopUpHandler.popupDialog = null;
		PopUpHandler.currentPopupCpList = null;
		PopupTrackingHttpManager.TempProcessedConversionList.clear();
		// The keys are copied first, so no entry is removed while the keys iterator is still
		// walking them.
		List<String> keys = new ArrayList<String>();
		for (Iterator<String> it = LiveOpsUser.getTargetingData().keys(); it.hasNext(); )
			keys.add(it.next());
		for (String key : keys)
			LiveOpsUser.getTargetingData().remove(key);
		// whereConditions clears the user id, and where conditions need one to pass.
		IgawCommon.setUserId("user-1");
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		// The fields are private, so access is opened before writing null or false into them.
		field.setAccessible(true);
		field.set(null, value);
	}

	/** The view of the popup on screen whose text is this. */
	static TextView find(final String text) {
		// Matches the whole text exactly, looking at every TextView under the dialog's decor view.
		return (TextView) Game.find(PopUpHandler.popupDialog.getWindow().getDecorView(),
				view -> view instanceof TextView && text.equals(((TextView) view).getText().toString()));
	}
}
