package com.igaworks.interfaces;

/**
 * Stand-in for the vendor's pending reward item (see IgawAdpopcornExtension).
 */
public interface IgawRewardItem {

	String getCampaignKey();

	String getCampaignTitle();

	int getRewardQuantity();

	String getCV();

	String getRTID();
}
