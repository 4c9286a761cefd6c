package com.igaworks.liveops.livepopup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.igaworks.IgawCommon;
import com.igaworks.liveops.core.LiveOpsUser;
import com.igaworks.liveops.dao.PopupHistoryDAO;
import com.igaworks.liveops.net.PopupTrackingHttpManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** What the popup tests share: resetting static state and finding a popup's views by their text. */
final class Popups {

	static void reset() throws Exception {
		setStatic(PopUpHandler.class, "isTestDevice", false);
		setStatic(PopUpHandler.class, "imageDownloader", null);
		setStatic(PopupHistoryDAO.class, "instance", null);
		PopUpHandler.popupDialog = null;
		PopUpHandler.currentPopupCpList = null;
		PopupTrackingHttpManager.TempProcessedConversionList.clear();
		List<String> keys = new ArrayList<String>();
		for (Iterator<String> it = LiveOpsUser.getTargetingData().keys(); it.hasNext(); )
			keys.add(it.next());
		for (String key : keys)
			LiveOpsUser.getTargetingData().remove(key);
		IgawCommon.setUserId("user-1");
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** The view of the popup on screen whose text is this. */
	static TextView find(String text) {
		return find(PopUpHandler.popupDialog.getWindow().getDecorView(), text);
	}

	private static TextView find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return (TextView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}
}
