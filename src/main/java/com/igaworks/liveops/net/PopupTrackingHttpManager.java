/*
 * Conversion reporting without a reply. A per-campaign key blocks repeats, then a small JSON body
 * goes to /popupConversion with no response listener.
 */
package com.igaworks.liveops.net;

import android.content.Context;

import com.igaworks.liveops.LiveOpsHttp;
import com.igaworks.liveops.model.LiveOpsPopupCampaign;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends popup conversions (a campaign's button was pressed) to the LiveOps server.
 */
public class PopupTrackingHttpManager {

	/**
	 * "spaceKey/campaignId" of the conversions already sent since the last
	 * PopUpHandler.checkAvailableCampaign, which clears it.
	 */
	public static List<String> TempProcessedConversionList = new ArrayList<String>();

	/**
	 * Posts the campaign's ck and sub_ck once per campaign until the list is cleared.
	 */
	public static void sendPopupConversion(Context context, String spaceKey, LiveOpsPopupCampaign campaign) {
		// Example: space "main" and campaign "c1" give "main/c1", so the same campaign in another
		// space is tracked separately.
		String key = spaceKey + "/" + campaign.getCampaignId();
		if (TempProcessedConversionList.contains(key))
			return;
		// The key is marked before the post, so a post that fails is not tried again until the
		// list is cleared.
		TempProcessedConversionList.add(key);

		JSONObject body = new JSONObject();
		try {
			body.put("ck", campaign.getCk());
			body.put("sub_ck", campaign.getSub_ck());
			body.put("spaceKey", spaceKey);
			body.put("campaignId", campaign.getCampaignId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// With a null listener, the post's success or failure is never seen here.
		LiveOpsHttp.post(context, "/popupConversion", body, null);
	}
}
