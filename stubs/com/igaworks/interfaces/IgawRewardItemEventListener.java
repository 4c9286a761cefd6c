package com.igaworks.interfaces;

/**
 * Stand-in for the vendor's reward callbacks (see IgawAdpopcornExtension).
 */
public interface IgawRewardItemEventListener {

	void onGetRewardInfo(boolean isSuccess, String callingPoint, IgawRewardItem[] rewardItems);

	void onDidGiveRewardItemResult(boolean isSuccess, String errorMsg, int errorCode, String completedRewardKey);
}
