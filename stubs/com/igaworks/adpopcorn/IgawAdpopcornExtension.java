package com.igaworks.adpopcorn;

import android.content.Context;
import android.util.Log;

import com.igaworks.adpopcorn.interfaces.IAPOfferwallEventListener;
import com.igaworks.interfaces.IgawRewardItem;
import com.igaworks.interfaces.IgawRewardItemEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor's offerwall extension and reward service. No reward server is here: the
 * only pending rewards are those a test added with addPendingRewardItem. Giving a reward succeeds
 * only for a pending reward key and removes it. Calls are logged under the tag
 * "IgawAdpopcornExtension".
 */
public class IgawAdpopcornExtension {

	private static final String TAG = "IgawAdpopcornExtension";

	private static final List<IgawRewardItem> pendingRewardItems = new ArrayList<IgawRewardItem>();
	private static IAPOfferwallEventListener offerwallEventListener;
	private static IgawRewardItemEventListener rewardItemEventListener;

	/**
	 * For tests only: the one way to have a pending reward, as if the reward server had one for
	 * this user.
	 */
	public static void addPendingRewardItem(final String campaignKey, final String campaignTitle,
			final int quantity, final String cv, final String rtid) {
		pendingRewardItems.add(new IgawRewardItem() {
			public String getCampaignKey() { return campaignKey; }
			public String getCampaignTitle() { return campaignTitle; }
			public int getRewardQuantity() { return quantity; }
			public String getCV() { return cv; }
			public String getRTID() { return rtid; }
		});
	}

	public static void isUnityPlatfrom(boolean isUnity) {
		Log.i(TAG, "isUnityPlatform " + isUnity);
	}

	public static void setOfferwallEventListener(Context context, IAPOfferwallEventListener listener) {
		offerwallEventListener = listener;
		Log.i(TAG, "setOfferwallEventListener");
	}

	public static void setIgawRewardItemEventListener(IgawRewardItemEventListener listener) {
		rewardItemEventListener = listener;
	}

	/** Hands the pending rewards (maybe none) to the reward listener. */
	public static void getClientPendingRewardItems(Context context) {
		Log.i(TAG, "getClientPendingRewardItems: " + pendingRewardItems.size());
		if (rewardItemEventListener != null)
			rewardItemEventListener.onGetRewardInfo(true, "getClientPendingRewardItems",
					pendingRewardItems.toArray(new IgawRewardItem[0]));
	}

	public static void didGiveRewardItemForUnityPlugin(Context context, String cv, String rewardKey) {
		Log.i(TAG, "didGiveRewardItem cv=" + cv + " rewardKey=" + rewardKey);
		for (IgawRewardItem item : pendingRewardItems) {
			if (item.getRTID().equals(rewardKey)) {
				pendingRewardItems.remove(item);
				if (rewardItemEventListener != null)
					rewardItemEventListener.onDidGiveRewardItemResult(true, null, 0, rewardKey);
				return;
			}
		}
		if (rewardItemEventListener != null)
			rewardItemEventListener.onDidGiveRewardItemResult(false, "No pending reward item " + rewardKey, -1, null);
	}

	public static void openPromotionEvent(Context context) {
		Log.i(TAG, "openPromotionEvent: no promotion event");
	}

	public static void openBanner(Context context, String campaignKey) {
		Log.i(TAG, "openBanner " + campaignKey + ": no banner");
	}

	public static void setExceptionPermissionList(Context context, int action) {
		Log.i(TAG, "setExceptionPermissionList " + action);
	}
}
